/*
 * Dispatches one of five click actions chosen by the integer type fixed at construction, casting
 * the shared target and payload fields to different types in each case. Type 0 signals a dialog
 * host and closes a confirm dialog, 1 pushes a course onto an adapter's resume stream, 2 opens a
 * settings item's URL, 3 forwards a unit event to a weakly held presenter, and any other value
 * delivers an option choice and dismisses its dialog. Callers must pair each type with the
 * matching target and payload classes, or the cast in that case throws ClassCastException.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;

import courselist.CoursesAdapter;
import kotlin.Unit;
import courses.ReviewDetails;
import com.ixnolor.android.core.application.util.impl.dialog_presenter.DefaultDialogPresenter;
import dialogs.DialogHost;
import listeners.OptionListener;
import options.OptionDialogFragment;
import app.widget.DialogHelper;
import app.unit.UnitFragment;
import app.unit.UnitPresenter;
import util.Checks;
import widgets.SettingsItem;
import app.ui.UrlOpener;

import java.lang.ref.WeakReference;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Second object of the pair: a ConfirmDialog, ReviewDetails, Context, UnitEvent or option
     * value, depending on type.
     */
    public final Object payload;
    /**
     * First object of the pair, whose class also depends on type; for type 3 it is a
     * WeakReference, not the presenter itself.
     */
    public final Object target;
    /**
     * 0 to 3 pick the explicit cases; every other value, negative ones included, falls to the
     * option-dialog branch.
     */
    public final int type;

    public ActionClickListener(final Object target, final Object payload, final int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(final View view) {
        // The type selects which of the shared click actions runs
        int type = this.type;
        switch (type) {
            case 0:
                DialogHost dialogHost = (DialogHost) this.target;
                ConfirmDialog confirmDialog = (ConfirmDialog) this.payload;
                Checks.checkParameter(dialogHost, "$parent");
                Checks.checkParameter(confirmDialog, "this$0");
                // The confirm signal is emitted before the dialog closes, so subscribers hear the
                // click even though the dialog is being torn down.
                dialogHost.confirmClicks.emit(Unit.INSTANCE);
                confirmDialog.close(false, true, null);
                return;
            case 1:
                CoursesAdapter coursesAdapter = (CoursesAdapter) this.target;
                final ReviewDetails reviewDetails = (ReviewDetails) this.payload;
                Checks.checkParameter(coursesAdapter, "this$0");
                Checks.checkParameter(reviewDetails, "$course");
                coursesAdapter.getResumeClicks().emit(reviewDetails);
                return;
            case 2:
                final SettingsItem settingsItem = (SettingsItem) this.target;
                final Context context = (Context) this.payload;
                Checks.checkParameter(settingsItem, "$this_toSettingsButton");
                Checks.checkParameter(context, "$context");
                // A new opener is built per click around the captured context, so the URL is read
                // from the item at click time rather than at construction.
                new UrlOpener.ViewIntentUrlOpener(context).open(settingsItem.getUrl());
                return;
            case 3:
                WeakReference weakReference = (WeakReference) this.target;
                UnitFragment.UnitEvent unitEvent = (UnitFragment.UnitEvent) this.payload;
                Checks.checkParameter(weakReference, "$weakSelf");
                Checks.checkParameter(unitEvent, "$event");
                // The presenter may already have been collected; then the event is dropped
                // silently instead of keeping the presenter alive through this listener.
                final UnitPresenter reviewPresenter = (UnitPresenter) weakReference.get();
                if (reviewPresenter != null) {
                    reviewPresenter.sendEvent(unitEvent);
                }
                return;
            default:
                OptionDialogFragment optionDialogFragment = (OptionDialogFragment) this.target;
                Object option = this.payload;
                Checks.checkParameter(optionDialogFragment, "this$0");
                Checks.checkParameter(option, "$option");
                DialogHelper dialogHelper = optionDialogFragment.getDialogConfig().presenter;
                // Only a DefaultDialogPresenter carries an optionListener, so any other presenter
                // type is nulled here and no listener is called.
                if (!(dialogHelper instanceof DefaultDialogPresenter)) {
                    dialogHelper = null;
                }
                DefaultDialogPresenter defaultDialogPresenter = (DefaultDialogPresenter) dialogHelper;
                if (defaultDialogPresenter != null) {
                    OptionListener optionListener = defaultDialogPresenter.optionListener;
                    if (optionListener != null) {
                        optionListener.onOptionSelected(optionDialogFragment, option);
                    }
                }
                // Dismissal happens whether or not a listener received the option, so a click
                // always closes the dialog.
                optionDialogFragment.dismiss();
                return;
        }
    }
}
