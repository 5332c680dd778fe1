package app.listeners;

import android.view.View;

import zn.f_2;

/**
 * Every click forwards the captured item to the fragment's listener. The view argument is ignored.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final /* synthetic */ ListItem listItem;
    public final /* synthetic */ TestFragment testFragment;

    public ItemClickListener(TestFragment testFragment, ListItem listItem) {
        this.testFragment = testFragment;
        this.listItem = listItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TestFragment testFragment = this.testFragment;
        ListItem listItem = this.listItem;
        f_2.r(testFragment, "this$0");
        f_2.r(listItem, "$item");
        testFragment.listener.onItemSelected(listItem);
    }
}
