/*
 * Turns a tap on a unit row into a UnitClickEvent carrying the unit and the row position captured
 * when the listener was built, and emits it on the owning adapter's unitClicks stream.
 */
package app.callbacks;

import android.view.View;

import itemstate.ItemState;
import kotlin.jvm.internal.Intrinsics;
import units.UnitsScreen;

public final class UnitClickListener implements View.OnClickListener {
    public final UnitsAdapter owner;
    public final int position;
    public final ItemState unit;

    public UnitClickListener(final UnitsAdapter owner, final ItemState unit, final int position) {
        this.owner = owner;
        this.unit = unit;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        UnitsAdapter unitsAdapter = this.owner;
        final ItemState itemState = this.unit;
        final int clickedPosition = this.position;
        Intrinsics.checkNotNullParameter(unitsAdapter, "this$0");
        Intrinsics.checkNotNullParameter(itemState, "$unit");
        // The position is the one stored at bind time, so a row that moved since binding reports
        // its old index.
        unitsAdapter.unitClicks.emit(new UnitsScreen.UnitClickEvent(itemState, clickedPosition));
    }
}
