/*
 * Acts as a per-row callback that, whenever it receives a DownloadState, redraws the row's view
 * holder with the unit and refresh flag captured at construction.
 */
package app.callbacks;

import itemstate.ItemState;
import functions.Mapper;
import util.Checks;
import model.DownloadState;

public final class UnitCompletionCallback implements Mapper {
    public final UnitsAdapter.UnitViewHolder owner;
    public final boolean refresh;
    public final ItemState unit;

    public UnitCompletionCallback(final UnitsAdapter.UnitViewHolder owner, final ItemState unit, final int n, final boolean refresh) {
        this.owner = owner;
        this.unit = unit;
        this.refresh = refresh;
    }

    @Override
    public final void accept(final Object object) {
        UnitsAdapter.UnitViewHolder viewHolder = this.owner;
        ItemState itemState = this.unit;
        boolean refresh = this.refresh;
        DownloadState progressState = (DownloadState) object;
        Checks.checkParameter(viewHolder, "this$0");
        Checks.checkParameter(itemState, "$unit");
        // Each emission re-renders the same captured unit, so the row shows that unit's data with
        // the stored refresh flag rather than anything read from the incoming value.
        viewHolder.updateUnit(itemState, refresh);
    }
}
