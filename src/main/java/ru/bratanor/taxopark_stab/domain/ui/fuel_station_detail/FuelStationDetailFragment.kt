/*
 * The fuel station screen is a two-page ViewPager2. The choices its stage pages read through
 * parentFragment live on this fragment: the column list, the selected column and the selected
 * fuel. Arguments come from the launching intent's extras, and any missing key reads as an empty
 * string. Loading goes through the view model, which survives recreation, and starts only if no
 * columns answer is held yet.
 */
package ru.bratanor.taxopark_stab.domain.ui.fuel_station_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.bratanor.taxopark_stab.R
import ru.bratanor.taxopark_stab.databinding.FragmentFuelStationDetailBinding
import ru.bratanor.taxopark_stab.domain.models.ColumnInfoDomain
import ru.bratanor.taxopark_stab.domain.models.FuelInfoDomain

/** A fuel station's screen; its stages share the driver's choice through it. */
class FuelStationDetailFragment : Fragment() {

    class Args(val stationId: String, val address: String, val apiKey: String, val service: String)

    val args by lazy {
        requireArguments().run {
            Args(getString("stationId", ""), getString("address", ""), getString("apiKey", ""), getString("service", ""))
        }
    }

    lateinit var binding: FragmentFuelStationDetailBinding
    val viewModel: FuelStationDetailViewModel by viewModels()
    /**
     * These are plain fields, not saved state, so after process death they start empty and null
     * again.
     */
    val columns = mutableListOf<ColumnInfoDomain>()
    var selectedColumn: ColumnInfoDomain? = null
    var selectedFuel: FuelInfoDomain? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFuelStationDetailBinding.inflate(inflater, container, false)
        binding.stagesViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int) =
                if (position == 0) FirstStageFragment.newInstance() else SecondStageFragment()
        }
        // Only the columns answer is checked, so a load that was started but had not answered yet
        // is started again on recreation.
        if (viewModel.stationStructure.value == null)
            viewModel.loadStation(args.stationId, args.apiKey, args.service)
        return binding.root
    }

    fun nextStage() {
        // No bound check is needed here, since ViewPager2 clamps a position past the last page and
        // the second stage stays current.
        binding.stagesViewPager.currentItem = binding.stagesViewPager.currentItem + 1
    }

    /** Shows how far the first stage is: nothing, the column, or the column and the fuel. */
    fun progressFirstStageStatus() {
        // For example, a selected column with no fuel shows only the column text, and no selection
        // at all gives empty text, since listOfNotNull drops nulls before joining.
        binding.stageStatus.text = listOfNotNull(
            selectedColumn?.let { getString(R.string.column_number, it.columnNumber) }, selectedFuel?.name
        ).joinToString(", ")
    }
}

/** The stage after [FirstStageFragment]: shows the chosen column, fuel and price. */
class SecondStageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        TextView(requireContext()).apply { setPadding(32, 32, 32, 32) }

    override fun onResume() {
        super.onResume()
        // Read in onResume, which runs each time this page becomes current, so a choice made on
        // the first stage after this page was created still shows. Null choices reach the format
        // string as nulls.
        val parent = parentFragment as FuelStationDetailFragment
        (view as TextView).text = getString(
            R.string.second_stage_choice,
            parent.selectedColumn?.columnNumber, parent.selectedFuel?.name, parent.selectedFuel?.price
        )
    }
}
