/*
 * Turns Handler messages into calls to d on a stored e_2. A message with what 0 calls d with field
 * r and a null bitmap when r is set. A message with what 1 calls d with r and the message's Bitmap
 * only when r is set, s is true and arg1 equals t. Any other what returns false, leaving the
 * message unhandled by this callback.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.playback.Player;

import com.google.android.exoplayer2.ui.e_2;

public final class BitmapMessageHandler implements Handler.Callback {
    public final e_2 previewView;

    public BitmapMessageHandler(e_2 previewView) {
        this.previewView = previewView;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        e_2 previewView = this.previewView;
        int i = message.what;
        if (i != 0) {
            if (i == 1) {
                // Only deliver the bitmap if it belongs to the current request.
                Player player = previewView.r;
                // A message whose arg1 differs from t is dropped but still returns true below, so
                // it counts as handled.
                if (player != null && previewView.s && previewView.t == message.arg1) {
                    previewView.d(player, (Bitmap) message.obj);
                }
            } else {
                return false;
            }
        } else if (previewView.r != null) {
            previewView.d(previewView.r, null);
        }
        // Returning true for whats 0 and 1 stops the Handler from passing those messages on to its
        // own handleMessage.
        return true;
    }
}
