/*
 * Swallows every touch on the overlay around an expanded ad, and keeps a reference to that ad's
 * display controller.
 */
package app.mraid.action;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches on the overlay around an expanded ad, so the screen beneath gets none.
 */
public class OverlayTouchListener implements View.OnTouchListener {
    public final DisplayController displayController;

    public OverlayTouchListener(DisplayController displayController) {
        this.displayController = displayController;
    }

    /**
     * Returning true marks every event as consumed, down events included, so no view beneath
     * receives any part of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
