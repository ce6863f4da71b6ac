/*
 * Keeps the display state of one MRAID ad: its screen size in dp, current view state, custom-close
 * flag, and the views used while it is expanded. The constructor reads display metrics through the
 * controller's context, so the controller's WebView must already exist. applyOrientationLock pins
 * the hosting activity's orientation. setCloseButtonVisible builds the close button lazily inside
 * contentContainer.
 */
package app.mraid.action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * The ad's place on screen: its size and view state, and the views that hold it while expanded.
 */
public class DisplayController {
    public final MraidController mraidController;
    public final MraidController.ExpandMode expandMode;
    public final MraidController.CloseVisibility closeVisibility;
    public final float density;
    // The default expanded size, in dp, is the screen's.
    public final int defaultWidth;
    public final int defaultHeight;
    /**
     * Starts as DEFAULT. The controller reports state changes to the ad as lowercase names.
     */
    public MraidController.ViewState viewState = MraidController.ViewState.DEFAULT;
    public boolean useCustomClose;
    public FrameLayout rootLayout;
    // Keeps the ad's place in its parent while it is expanded.
    public final View placeholder;
    public int originalIndex;
    public MraidController expandedController;
    public final RelativeLayout outerContainer;
    public final RelativeLayout contentContainer;
    public ImageButton closeButton;

    public DisplayController(MraidController mraidController, MraidController.ExpandMode expandMode,
            MraidController.CloseVisibility closeVisibility) {
        this.mraidController = mraidController;
        this.expandMode = expandMode;
        this.closeVisibility = closeVisibility;
        Context context = mraidController.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        // Pixels are converted to dp and truncated: 1080 px at density 2.75 gives 392.
        defaultWidth = (int) (metrics.widthPixels / density);
        defaultHeight = (int) (metrics.heightPixels / density);
        placeholder = new View(context);
        outerContainer = new RelativeLayout(context);
        contentContainer = new RelativeLayout(context);
    }

    /** Locks the activity to its current orientation; without a lock nothing changes. */
    public void applyOrientationLock(boolean lock) {
        Context context = mraidController.getContext();
        // Only an Activity has a requested orientation. With any other context, or with lock
        // false, the orientation is left as it is.
        if (lock && context instanceof Activity) {
            // Anything but landscape, including an undefined orientation, locks to portrait.
            boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            ((Activity) context).setRequestedOrientation(landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Shows or hides the close button at the top right of the expanded ad. */
    public void setCloseButtonVisible(boolean visible) {
        // The button is built and added only once. Later calls only toggle it, so repeated calls
        // never add a duplicate view.
        if (closeButton == null) {
            closeButton = new ImageButton(mraidController.getContext());
            closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentContainer.addView(closeButton, params);
        }
        // GONE also takes the button out of the layout, not only out of sight.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
