package app.listeners;

import android.view.View;

import app.util.InfiniteAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every click forwards the captured item to the list adapter's listener (its data source). The view argument is ignored.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final /* synthetic */ Object listItem;
    public final /* synthetic */ InfiniteAdapter testFragment;

    public ItemClickListener(InfiniteAdapter testFragment, Object listItem) {
        this.testFragment = testFragment;
        this.listItem = listItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InfiniteAdapter testFragment = this.testFragment;
        Object listItem = this.listItem;
        Intrinsics.checkNotNullParameter(testFragment, "this$0");
        Intrinsics.checkNotNullParameter(listItem, "$item");
        testFragment.listener.onItemSelected(listItem);
    }
}
