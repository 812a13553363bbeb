/*
 * Two RecyclerView list adapters show a station's columns and a column's fuels, one row per item.
 * Each passes a tap to its listener with the item and the adapter position at the moment of the
 * tap. Each also holds a nullable selected position set by the caller; a row is drawn as selected
 * when its position equals it. Both share one row styling and one equality-based diff.
 */
package ru.bratanor.taxopark_stab.domain.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.bratanor.taxopark_stab.R
import ru.bratanor.taxopark_stab.databinding.ColumnsListItemBinding
import ru.bratanor.taxopark_stab.databinding.FuelsListItemBinding
import ru.bratanor.taxopark_stab.domain.models.ColumnInfoDomain
import ru.bratanor.taxopark_stab.domain.models.FuelInfoDomain

fun interface ColumnFuelClickListener {
    fun onClick(fuel: FuelInfoDomain, position: Int)
}

fun interface StationColumnItemListener {
    fun onClick(column: ColumnInfoDomain, position: Int)
}

class FuelsListAdapter(private val listener: ColumnFuelClickListener) :
    ListAdapter<FuelInfoDomain, FuelsListAdapter.FuelViewHolder>(EqualityDiff()) {

    /**
     * Null means no row is selected. Setting it does not redraw any row, so the caller must notify
     * the adapter for the new style to show.
     */
    var selectedItemPosition: Int? = null

    class FuelViewHolder(val binding: FuelsListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FuelViewHolder(FuelsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FuelViewHolder, position: Int) {
        val fuel = getItem(position)
        holder.binding.fuelTitle.text = fuel.name
        /**
         * price is nullable, and a null price leaves the view with empty text.
         */
        holder.binding.fuelPrice.text = fuel.price
        styleRow(
            holder.binding.root, position == selectedItemPosition, R.color.f_fuels_list_item_title,
            R.color.f_fuels_list_item_title_selected, holder.binding.fuelTitle, holder.binding.fuelPrice
        )
        /**
         * The position is read when the tap happens, not when the row was bound, because rows can
         * move after binding. It is -1 (NO_POSITION) while the row is being removed.
         */
        holder.binding.root.setOnClickListener { listener.onClick(fuel, holder.adapterPosition) }
    }
}

class ColumnsListAdapter(private val listener: StationColumnItemListener) :
    ListAdapter<ColumnInfoDomain, ColumnsListAdapter.ColumnViewHolder>(EqualityDiff()) {

    /**
     * Same rule as selectedItemPosition in FuelsListAdapter.
     */
    var selectedPosition: Int? = null

    class ColumnViewHolder(val binding: ColumnsListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ColumnViewHolder(ColumnsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ColumnViewHolder, position: Int) {
        val column = getItem(position)
        holder.binding.columnNumber.text = column.columnNumber
        styleRow(
            holder.binding.root, position == selectedPosition, R.color.f_columns_list_item_title,
            R.color.f_columns_list_item_title_selected, holder.binding.columnNumber
        )
        holder.binding.root.setOnClickListener { listener.onClick(column, holder.adapterPosition) }
    }
}

/** Styled on every bind, so that a recycled row never keeps an old selection. */
private fun styleRow(row: View, selected: Boolean, color: Int, selectedColor: Int, vararg titles: TextView) {
    // Both lists use the fuel row backgrounds; only the text colors differ between them.
    row.background = ContextCompat.getDrawable(
        row.context, if (selected) R.drawable.f_fuels_list_item_row_selected_bg else R.drawable.f_fuels_list_item_row_bg
    )
    titles.forEach { it.setTextColor(ContextCompat.getColor(row.context, if (selected) selectedColor else color)) }
}

/** Both lists are cleared before each new one, so equality is enough. */
private class EqualityDiff<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Items match only when every field is equal, so an edited item counts as removed and
     * re-inserted, not changed. A price changed in place on an object the adapter already holds
     * compares equal to itself and triggers no rebind.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
