/*
 * Runs the first step of a fuel station detail flow. It shows the station's pump columns in a
 * five-wide grid and, once a column is picked, that column's fuels in a four-wide grid. All
 * selection state lives in the parent FuelStationDetailFragment (selectedColumn, selectedFuel,
 * columns), which this fragment reads and writes on every click and every LiveData update from the
 * parent's view model. A station structure response rebuilds the parent's columns list, a price
 * response patches prices into that same list, and both then reset selection and redraw. The Next
 * button and pager swiping are enabled only while both a column and a fuel are chosen.
 */
package ru.bratanor.taxopark_stab.domain.ui.fuel_station_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yandex.metrica.YandexMetrica
import ru.bratanor.taxopark_stab.MainActivity
import ru.bratanor.taxopark_stab.R
import ru.bratanor.taxopark_stab.data.remote.models_fuels.ColumnInfoBenzuber
import ru.bratanor.taxopark_stab.data.remote.models_fuels.FuelPriceFuelUp
import ru.bratanor.taxopark_stab.data.remote.models_fuels.findFuelById
import ru.bratanor.taxopark_stab.databinding.FragmentFuelStationDetailFirstStageBinding
import ru.bratanor.taxopark_stab.domain.adapters.ColumnFuelClickListener
import ru.bratanor.taxopark_stab.domain.adapters.ColumnsListAdapter
import ru.bratanor.taxopark_stab.domain.adapters.FuelsListAdapter
import ru.bratanor.taxopark_stab.domain.adapters.StationColumnItemListener
import ru.bratanor.taxopark_stab.domain.models.ColumnInfoDomain
import ru.bratanor.taxopark_stab.domain.models.FuelInfoDomain
import ru.bratanor.taxopark_stab.utils.killAuth

/**
 * Depends on being hosted inside a FuelStationDetailFragment, because every parentFragment access
 * is a hard cast that throws ClassCastException under any other parent.
 */
class FirstStageFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it before that throws, since it is lateinit.
     */
    private lateinit var binding: FragmentFuelStationDetailFirstStageBinding

    /**
     * Created in setupFuelsRecycler; its own click lambda reads fuelsAdapter, which works because
     * clicks can only arrive after the assignment.
     */
    private lateinit var fuelsAdapter: FuelsListAdapter
    private lateinit var columnsAdapter: ColumnsListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFuelStationDetailFirstStageBinding.inflate(inflater, container, false)

        // The station address comes from the parent's navigation args, not from this fragment's
        // own arguments.
        binding.address.text = (parentFragment as FuelStationDetailFragment).args.address

        binding.nextButton.setOnClickListener {
            (parentFragment as FuelStationDetailFragment).nextStage()
        }

        // Both adapters must exist before the observers are attached, because LiveData that
        // already holds a value delivers it at once and updateUIWithNewData touches both adapters.
        setupFuelsRecycler()
        setupColumnsRecycler()

        // Sets the initial Next state from the parent's selection, which can outlive this
        // fragment's view.
        setNextButtonVisibility()

        observeStationStructureChange()
        observeStationFuelPriceChange()

        return binding.root
    }

    private fun setupFuelsRecycler() {
        binding.fuelRecycler.setHasFixedSize(true)
        binding.fuelRecycler.layoutManager = GridLayoutManager(
            context,
            4,
            RecyclerView.VERTICAL,
            false
        )
        // Restyles rows directly instead of rebinding them; a view holder that is not currently
        // laid out comes back null and is simply skipped.
        fuelsAdapter = FuelsListAdapter(ColumnFuelClickListener { fuel, pos ->
            val prevViewHolder =
                fuelsAdapter.selectedItemPosition?.let { binding.fuelRecycler.findViewHolderForAdapterPosition(it) as? FuelsListAdapter.FuelViewHolder }
            // pos is the clicked row's adapter position; the previous one comes from
            // selectedItemPosition and is null on the first click.
            val clickedViewHolder =
                binding.fuelRecycler.findViewHolderForAdapterPosition(pos) as? FuelsListAdapter.FuelViewHolder
            prevViewHolder?.binding?.root?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.f_fuels_list_item_row_bg
                )
            prevViewHolder?.binding?.fuelPrice?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.f_fuels_list_item_title
                )
            )
            prevViewHolder?.binding?.fuelTitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.f_fuels_list_item_title
                )
            )
            clickedViewHolder?.binding?.root?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.f_fuels_list_item_row_selected_bg
                )
            clickedViewHolder?.binding?.fuelPrice?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.f_fuels_list_item_title_selected
                )
            )
            clickedViewHolder?.binding?.fuelTitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.f_fuels_list_item_title_selected
                )
            )
            // Stored so the next click can find and unstyle this row.
            fuelsAdapter.selectedItemPosition = pos

            (parentFragment as FuelStationDetailFragment).selectedFuel = fuel

            // The column is pinged only when one is already selected, using the column's columnId
            // and the clicked fuel's id together with the parent's stationId, apiKey and service
            // args.
            val column = (parentFragment as FuelStationDetailFragment).selectedColumn
            if (column != null)
                (parentFragment as FuelStationDetailFragment).viewModel.pingColumn(
                    (parentFragment as FuelStationDetailFragment).args.stationId,
                    columnId = column.columnId,
                    fuelId = fuel.id,
                    (parentFragment as FuelStationDetailFragment).args.apiKey,
                    (parentFragment as FuelStationDetailFragment).args.service
                )

            // Re-evaluated after every fuel click, since picking a fuel can complete the
            // column-plus-fuel pair.
            setNextButtonVisibility()
            (parentFragment as FuelStationDetailFragment).progressFirstStageStatus()

        })
        binding.fuelRecycler.adapter = fuelsAdapter
        binding.fuelRecycler.isNestedScrollingEnabled = false
    }

    private fun setupColumnsRecycler() {
        binding.columnRecycler.setHasFixedSize(true)
        binding.columnRecycler.layoutManager = GridLayoutManager(
            requireContext(),
            5,
            RecyclerView.VERTICAL,
            false
        )
        // A column click swaps the fuel grid to that column's fuels and drops any fuel picked for
        // the previous column.
        columnsAdapter = ColumnsListAdapter(StationColumnItemListener { column, pos ->
            val prevViewHolder =
                columnsAdapter.selectedPosition?.let { binding.columnRecycler.findViewHolderForAdapterPosition(it) as? ColumnsListAdapter.ColumnViewHolder }
            val clickedViewHolder =
                binding.columnRecycler.findViewHolderForAdapterPosition(pos) as? ColumnsListAdapter.ColumnViewHolder

            prevViewHolder?.binding?.root?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.f_fuels_list_item_row_bg
                )
            prevViewHolder?.binding?.columnNumber?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.f_columns_list_item_title
                )
            )

            clickedViewHolder?.binding?.root?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.f_fuels_list_item_row_selected_bg
                )
            clickedViewHolder?.binding?.columnNumber?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.f_columns_list_item_title_selected
                )
            )
            // Fuel views are hidden after each data reset, so the first column click is what
            // reveals them.
            showFuelRelatedViews()
            // Cleared because the fuel grid is about to show a different column's list, so the old
            // position no longer refers to the same fuel.
            fuelsAdapter.selectedItemPosition = null
            // Submitting null first empties the list, so the next submit does not diff against the
            // previous column's fuels.
            fuelsAdapter.submitList(null)
            fuelsAdapter.submitList(column.fuels)
            // Recorded only after the restyling above, which still needed the old value to find
            // the previously selected column.
            columnsAdapter.selectedPosition = pos

            // Forces a re-measure of the just-shown fuel views.
            binding.fuelLabel.requestLayout()
            binding.fuelLabel.invalidate()
            binding.fuelRecycler.requestLayout()
            binding.fuelRecycler.invalidate()

            (parentFragment as FuelStationDetailFragment).selectedFuel = null
            (parentFragment as FuelStationDetailFragment).selectedColumn = column

            // After a column click selectedFuel is null, so this always hides Next and disables
            // swiping until a fuel is picked.
            setNextButtonVisibility()
            (parentFragment as FuelStationDetailFragment).progressFirstStageStatus()
        })
        binding.columnRecycler.adapter = columnsAdapter

        binding.columnRecycler.isNestedScrollingEnabled = false

    }

    /**
     * Gates both the Next button and swiping in the parent's stagesViewPager, so a user cannot
     * reach the next stage without a column and a fuel.
     */
    private fun setNextButtonVisibility() {
        val selectedColumn = (parentFragment as FuelStationDetailFragment).selectedColumn
        val selectedFuel = (parentFragment as FuelStationDetailFragment).selectedFuel
        if (selectedFuel != null && selectedColumn != null) {
            binding.nextButton.visibility = View.VISIBLE
            (parentFragment as FuelStationDetailFragment).binding.stagesViewPager.isUserInputEnabled =
                true
        } else {
            binding.nextButton.visibility = View.GONE
            (parentFragment as FuelStationDetailFragment).binding.stagesViewPager.isUserInputEnabled =
                false
        }
    }

    /**
     * Used on column click; hideFuelRelatedViews is its counterpart, used on data reset.
     */
    private fun showFuelRelatedViews() {
        binding.fuelLabel.visibility = View.VISIBLE
        binding.fuelRecycler.visibility = View.VISIBLE
    }

    private fun hideFuelRelatedViews() {
        binding.fuelLabel.visibility = View.GONE
        binding.fuelRecycler.visibility = View.GONE

    }


    /**
     * Only a non-null response with code 200 and non-null data is applied; any other response
     * leaves the current columns and UI untouched.
     */
    private fun observeStationStructureChange() {

        (parentFragment as FuelStationDetailFragment).viewModel.stationStructure.observe(
            viewLifecycleOwner,
            Observer { response ->
                if (response != null) {
                    // response.response is cast to a list of ColumnInfoBenzuber; a null value is
                    // skipped by the check below.
                    val data = response.response as List<ColumnInfoBenzuber>?

                    // Handle response based on data
                    if (data != null && response.code == 200) {
                        (parentFragment as FuelStationDetailFragment).columns.clear()
                        // Ids, column numbers and prices are turned into strings for the domain
                        // models, and each product becomes one FuelInfoDomain.
                        data.forEach { columnInfo ->
                            val columnInfoDomain = ColumnInfoDomain(
                                columnInfo.columnId.toString(),
                                columnInfo.columnNumber.toString(),
                                columnInfo.columnLocked,
                                columnInfo.postpay,
                                columnInfo.products.map { fuelInfo ->
                                    FuelInfoDomain(
                                        fuelInfo.productId,
                                        fuelInfo.productName,
                                        fuelInfo.productPrice.toString()
                                    )
                                }
                            )
                            (parentFragment as FuelStationDetailFragment).columns.add(
                                columnInfoDomain
                            )
                        }
                        // Passes the parent's shared list, which the price observer later mutates
                        // in place.
                        updateUIWithNewData((parentFragment as FuelStationDetailFragment).columns)
                    }
                }
            }
        )
    }

    /**
     * Resets every selection, because the incoming columns may differ from the ones that were
     * selected.
     */
    private fun updateUIWithNewData(data: List<ColumnInfoDomain>) {
        (parentFragment as FuelStationDetailFragment).selectedFuel = null
        (parentFragment as FuelStationDetailFragment).selectedColumn = null
        columnsAdapter.selectedPosition = null
        fuelsAdapter.selectedItemPosition = null
        // Empties the fuel grid as well, since no column is selected after the reset.
        fuelsAdapter.submitList(null)
        columnsAdapter.submitList(null)

        // toList hands the adapter a new list instance, so later clear/add calls on the parent's
        // list do not change what the adapter already holds.
        columnsAdapter.submitList(data.toList())

        binding.columnRecycler.requestLayout()
        binding.columnRecycler.invalidate()

        // Fuel views stay hidden until a column is clicked again.
        hideFuelRelatedViews()
        setNextButtonVisibility()

    }

    /**
     * Prices arrive separately from the structure and are merged into the columns the structure
     * observer already built.
     */
    private fun observeStationFuelPriceChange() {
        (parentFragment as FuelStationDetailFragment).viewModel.stationFuelPrices.observe(
            viewLifecycleOwner,
            Observer { response ->
                if (response != null) {
                    // A 401 shows a toast, reports the same text as a YandexMetrica event, passes
                    // the "preferences" store to killAuth, then restarts at MainActivity.
                    if (response.code == 401) {
                        val preferences =
                            requireActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE)

                        Toast.makeText(
                            requireContext(),
                            getString(R.string.kill_auth_toast),
                            Toast.LENGTH_SHORT
                        ).show()

                        YandexMetrica.reportEvent(getString(R.string.kill_auth_toast))

                        killAuth(preferences)

                        startActivity(Intent(requireContext(), MainActivity::class.java))
                        // Finishing the current activity keeps back navigation from returning to
                        // this screen after the logout.
                        requireActivity().finish()

                    } else {
                        // Any other response is applied only when it has code 200 and non-null
                        // data.
                        val data = response.response as List<FuelPriceFuelUp>?
                        if (data != null && response.code == 200) {
                            (parentFragment as FuelStationDetailFragment).columns.forEach { column ->
                                column.fuels.forEach { fuel ->
                                    fuel.price = findFuelById(data, fuel.id)?.price
                                }
                            }
                            // Each fuel's price is replaced by the matching entry from
                            // findFuelById, so a fuel missing from the response ends up with a
                            // null price; the full reset also clears any selection, even though
                            // only prices changed.
                            updateUIWithNewData((parentFragment as FuelStationDetailFragment).columns)
                        }
                    }
                }
            })
    }

    /**
     * Takes no arguments, since all station data is read through parentFragment.
     */
    companion object {
        @JvmStatic
        fun newInstance() = FirstStageFragment()
    }
}
