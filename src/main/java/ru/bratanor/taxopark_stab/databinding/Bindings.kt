/*
 * Each binding class inflates one layout and looks up its child views by id once, in its
 * constructor. A missing id, or a root of another view type, therefore fails while inflating
 * rather than later on use. The companion inflate keeps the generated signature: the view is
 * always inflated detached and is added to the parent afterwards only when attachToParent is true.
 */
package ru.bratanor.taxopark_stab.databinding

// Written by hand in the shape of the view binding classes that the Android Gradle plugin generates.

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ru.bratanor.taxopark_stab.R

/**
 * Inflating with attachToParent false makes inflate return the layout's own root rather than the
 * parent; attaching is then done by hand. The cast is unchecked here, so a wrong root type only
 * fails where the caller's constructor receives it.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> LayoutInflater.inflateView(layout: Int, parent: ViewGroup?, attachToParent: Boolean): T =
    (inflate(layout, parent, false) as T).also { if (attachToParent) parent?.addView(it) }

class FragmentBannerItemBinding(val root: ConstraintLayout) {
    val banner: ImageView = root.findViewById(R.id.banner)
    val bannerGif: WebView = root.findViewById(R.id.banner_gif)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentBannerItemBinding(inflater.inflateView(R.layout.fragment_banner_item, parent, attachToParent))
    }
}

class FragmentFuelStationDetailBinding(val root: LinearLayout) {
    val stageStatus: TextView = root.findViewById(R.id.stage_status)
    val stagesViewPager: ViewPager2 = root.findViewById(R.id.stages_view_pager)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFuelStationDetailBinding(inflater.inflateView(R.layout.fragment_fuel_station_detail, parent, attachToParent))
    }
}

class FragmentFuelStationDetailFirstStageBinding(val root: LinearLayout) {
    val address: TextView = root.findViewById(R.id.address)
    val columnRecycler: RecyclerView = root.findViewById(R.id.column_recycler)
    val fuelLabel: TextView = root.findViewById(R.id.fuel_label)
    val fuelRecycler: RecyclerView = root.findViewById(R.id.fuel_recycler)
    val nextButton: Button = root.findViewById(R.id.next_button)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFuelStationDetailFirstStageBinding(inflater.inflateView(R.layout.fragment_fuel_station_detail_first_stage, parent, attachToParent))
    }
}

class FuelsListItemBinding(val root: LinearLayout) {
    val fuelTitle: TextView = root.findViewById(R.id.fuel_title)
    val fuelPrice: TextView = root.findViewById(R.id.fuel_price)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FuelsListItemBinding(inflater.inflateView(R.layout.fuels_list_item, parent, attachToParent))
    }
}

class ColumnsListItemBinding(val root: TextView) {
    /**
     * The layout's root is the TextView itself, so columnNumber and root are the same view.
     */
    val columnNumber: TextView = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ColumnsListItemBinding(inflater.inflateView(R.layout.columns_list_item, parent, attachToParent))
    }
}
