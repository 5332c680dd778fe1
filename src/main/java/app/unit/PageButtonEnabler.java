/*
 * Applies a Boolean to the fragment's page button only when this listener's page is the one the
 * view pager currently shows. For example, a listener built for page 2 changes the button while
 * item 2 is shown and does nothing on page 3.
 */
package app.unit;

import android.widget.ImageButton;

import functions.Mapper;

public final class PageButtonEnabler implements Mapper {
    public final int page;
    public final UnitFragment fragment;

    public PageButtonEnabler(int i, UnitFragment fragment) {
        this.page = i;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object obj) {
        int page = this.page;
        UnitFragment fragment = this.fragment;
        Boolean enabled = (Boolean) obj;
        try {
            if (page == fragment.getBinding().viewPager.getCurrentItem()) {
                ImageButton button = fragment.getBinding().pageButton;
                button.setEnabled(enabled);
            }
        } catch (Throwable e) {
            // failures while updating the button are ignored
        }
    }
}
