/*
 * Decides whether a long press on a unit row is handled, emitting a UnitClickEvent with the
 * captured unit and position on the adapter's unitLongClicks stream only when the unit allows it.
 */
package app.callbacks;

import android.view.View;

import itemstate.ItemState;
import kotlin.jvm.internal.Intrinsics;
import units.UnitsScreen;

public final class UnitLongClickListener implements View.OnLongClickListener {
    public final boolean enabled;
    public final UnitsAdapter owner;
    public final int position;
    public final ItemState unit;

    public UnitLongClickListener(final ItemState unit, final boolean enabled, final UnitsAdapter owner, final int position) {
        this.unit = unit;
        this.enabled = enabled;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(final View view) {
        ItemState itemState = this.unit;
        boolean enabled = this.enabled;
        UnitsAdapter unitsAdapter = this.owner;
        int position = this.position;
        Intrinsics.checkNotNullParameter(itemState, "$unit");
        Intrinsics.checkNotNullParameter(unitsAdapter, "this$0");
        // Passes when the unit is long-clickable, or when completed is exactly TRUE and enabled is
        // set; a null completed counts as not completed. Example: longClickable false, completed
        // TRUE, enabled false gives no event.
        if (itemState.longClickable || (Intrinsics.areEqual(itemState.completed, Boolean.TRUE) && enabled)) {
            unitsAdapter.unitLongClicks.emit(new UnitsScreen.UnitClickEvent(itemState, position));
            return true;
        }
        // Returning false leaves the long press unconsumed, so Android keeps the view's default
        // handling.
        return false;
    }
}
