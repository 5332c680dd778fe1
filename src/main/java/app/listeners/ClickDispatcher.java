package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.ClickTarget;
import kotlin.jvm.internal.Intrinsics;

public final /* synthetic */ class ClickDispatcher implements View.OnClickListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object item;

    public ClickDispatcher(RecyclerView.Adapter adapter, Object obj, int i) {
        this.kind = i;
        this.target = adapter;
        this.item = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 forwards the captured item to the fragment's listener. Any other kind hands the
        // item to the click target's listener. The clicked view is never read.
        switch (this.kind) {
            case 0: {
                TestFragment testFragment = (TestFragment) this.target;
                ListItem listItem = (ListItem) this.item;
                Intrinsics.checkNotNullParameter(testFragment, "this$0");
                Intrinsics.checkNotNullParameter(listItem, "$item");
                testFragment.listener.onItemSelected(listItem);
                return;
            }
            default: {
                ClickTarget clickTarget = (ClickTarget) this.target;
                Object clicked = this.item;
                Intrinsics.checkNotNullParameter(clickTarget, "this$0");
                clickTarget.clickListener.onItemClick(clicked);
                return;
            }
        }
    }
}
