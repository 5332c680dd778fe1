/*
 * Routes a click to one of two listeners based on kind: kind 0 passes the captured list item to
 * the fragment's onItemSelected, and any other kind passes the captured object to the target's
 * onItemClick.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.ClickTarget;
import zn.f_2;

public final /* synthetic */ class ClickDispatcher implements View.OnClickListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object item;

    /**
     * Although the parameter is typed as an adapter, onClick later casts target to TestFragment or
     * ClickTarget depending on kind.
     */
    public ClickDispatcher(RecyclerView.f_2 adapter, Object obj, int i) {
        this.kind = i;
        this.target = adapter;
        this.item = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 is the only explicit case; every other value runs the default branch.
        switch (this.kind) {
            case 0: {
                TestFragment testFragment = (TestFragment) this.target;
                ListItem listItem = (ListItem) this.item;
                f_2.r(testFragment, "this$0");
                f_2.r(listItem, "$item");
                testFragment.listener.onItemSelected(listItem);
                return;
            }
            default: {
                ClickTarget clickTarget = (ClickTarget) this.target;
                Object clicked = this.item;
                f_2.r(clickTarget, "this$0");
                clickTarget.clickListener.onItemClick(clicked);
                return;
            }
        }
    }
}
