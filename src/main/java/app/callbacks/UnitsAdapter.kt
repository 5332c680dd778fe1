/*
 * Shows a course's units in a RecyclerView, one row each with its title and a completed mark, and
 * lights up the row at selectedPosition. Each bind hands the row new click and long-click
 * listeners that hold this adapter, the unit and its position; what they emit on unitClicks and
 * unitLongClicks is handled by the fragment owning the adapter. Setting units redraws every row,
 * while moving the selection redraws only the rows it leaves and enters.
 */
package app.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.databinding.ItemUnitBinding
import events.EventEmitter
import itemstate.ItemState
import units.UnitsScreen

/** The units of a course, the picked one highlighted; taps and long presses go out as events. */
class UnitsAdapter(private val longClicksEnabled: Boolean = true) : RecyclerView.Adapter<UnitsAdapter.UnitViewHolder>() {

    /**
     * Taps on rows go out here.
     */
    @JvmField val unitClicks = EventEmitter<UnitsScreen.UnitClickEvent>()
    /**
     * Long presses on rows go out here.
     */
    @JvmField val unitLongClicks = EventEmitter<UnitsScreen.UnitClickEvent>()

    var units: List<ItemState> = emptyList()
        set(value) {
            field = value
            // A new list may change any row, so every row is redrawn.
            notifyDataSetChanged()
        }

    /**
     * Moving the selection from 2 to 5 redraws just rows 2 and 5; NO_POSITION on either side
     * redraws nothing for that side.
     */
    var selectedPosition = RecyclerView.NO_POSITION
        set(value) {
            val old = field
            field = value
            if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
            if (value != RecyclerView.NO_POSITION) notifyItemChanged(value)
        }

    override fun getItemCount() = units.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UnitViewHolder(ItemUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        val unit = units[position]
        // Binding passes false, so the row's enabled state is left as it is.
        holder.updateUnit(unit, false)
        // The activated state is what marks the picked row.
        holder.itemView.isActivated = position == selectedPosition
        // New listeners on each bind, so a reused row reports its current unit and position.
        holder.itemView.setOnClickListener(UnitClickListener(this, unit, position))
        holder.itemView.setOnLongClickListener(UnitLongClickListener(unit, longClicksEnabled, this, position))
    }

    class UnitViewHolder(private val binding: ItemUnitBinding) : RecyclerView.ViewHolder(binding.root) {
        /** Shows the unit's title and whether it is completed; refresh also re-reads its enabled state. */
        fun updateUnit(unit: ItemState, refresh: Boolean) {
            binding.textTitle.text = unit.title
            binding.imageCompleted.visibility = if (unit.completed) android.view.View.VISIBLE else android.view.View.INVISIBLE
            // With refresh, the row is enabled when the unit is enabled or playable.
            if (refresh) itemView.isEnabled = unit.enabled || unit.playable
        }
    }
}
