/*
 * Handles a click on a complete button at a given position. It starts morphing the holder's button
 * into the loading state, passing a callback built from the same holder and position, and then
 * marks the holder as clicked.
 */
package app.unit;

import android.view.View;

import com.ixnolor.android.core.application.util.view.morphable.MorphableButton;

import morph.MorphState;

public final class MorphButtonClickListener implements View.OnClickListener {
    public final CompleteButtonHolder holder;
    public final int position;

    public MorphButtonClickListener(CompleteButtonHolder holder, int i) {
        this.holder = holder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        CompleteButtonHolder holder = this.holder;
        int position = this.position;
        MorphableButton button = holder.getButton();
        MorphableButton.morph(button, MorphState.LOADING, false, new MorphFinishedCallback(holder, position), 2);
        holder.clicked = true;
    }
}
