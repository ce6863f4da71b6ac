/*
 * Carries out an MRAID expand command: it reads the size, URL, custom-close and orientation-lock
 * arguments, moves the ad view out of its layout, and shows it, or a second view loading the URL,
 * centered in a full-screen overlay on the activity content frame. The shared DisplayController
 * records each change it makes: root layout, custom-close choice, original index, expanded
 * controller and view state. Once the views are in place, the ad is notified through
 * notifyStateChange.
 */
package app.mraid.action;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Map;

public class ExpandAction extends BaseAction {

    public ExpandAction(Map<String, String> args, MraidController mraidController) {
        super(args, mraidController);
    }

    @Override
    public void execute() {
        // A width or height of zero or less is replaced by the DisplayController defaults before
        // any other check.
        int width = getInt("w");
        int height = getInt("h");
        String url = args.get("url");
        // Only the exact string "true" enables either option; any other value, or a missing one,
        // means false.
        boolean shouldUseCustomClose = "true".equals(args.get("shouldUseCustomClose"));
        boolean lockOrientation = "true".equals(args.get("lockOrientation"));

        if(width <= 0) {
            width = controller.getDisplayController().defaultWidth;
        }
        if(height <= 0) {
            height = controller.getDisplayController().defaultHeight;
        }

        DisplayController displayController = controller.getDisplayController();
        // In disabled mode the command returns before any view or state is touched.
        if(displayController.expandMode == MraidController.ExpandMode.DISABLED) {
            return;
        }

        // A null URL is allowed and means the current view is expanded; only a non-null URL that
        // fails URLUtil.isValidUrl is reported as an error.
        if(url != null && !URLUtil.isValidUrl(url)) {
            displayController.mraidController.reportError(MraidCommand.EXPAND, "URL passed to expand() was invalid.");
            return;
        }

        displayController.rootLayout = (FrameLayout) displayController.mraidController.getRootView().findViewById(android.R.id.content);
        displayController.useCustomClose = shouldUseCustomClose;
        MraidController mraidController = displayController.mraidController;
        // The listener gets true when the SDK's own close button is to be used, which is the
        // inverse of shouldUseCustomClose.
        if(mraidController.getOnCloseButtonStateChangeListener() != null) {
            mraidController.getOnCloseButtonStateChangeListener().onCloseButtonStateChanged(mraidController, !shouldUseCustomClose);
        }
        displayController.applyOrientationLock(lockOrientation);

        // Swap out the MRAID view in the original View hierarchy with a placeholder view.
        ViewGroup parent = (ViewGroup) displayController.mraidController.getParent();
        if(parent != null) {
            // If the view is not found, the loop ends with index equal to the child count, so the
            // placeholder is appended at the end.
            int index = 0;
            for(int count = parent.getChildCount(); index < count; ++index) {
                if(parent.getChildAt(index) == displayController.mraidController) {
                    break;
                }
            }
            displayController.originalIndex = index;
            // The placeholder is inserted at the view's index before the view is removed; this
            // pushes the view to index + 1, and after its removal the placeholder holds the
            // original slot at the view's current pixel size.
            parent.addView(displayController.placeholder, index, new ViewGroup.LayoutParams(displayController.mraidController.getWidth(), displayController.mraidController.getHeight()));
            parent.removeView(displayController.mraidController);
        }

        // When a URL is given, load it in a second MRAID view and show that one instead.
        MraidController viewToExpand = displayController.mraidController;
        if(url != null) {
            // The second controller is created with expanding disabled, so the loaded page cannot
            // expand again.
            displayController.expandedController = new MraidController(displayController.mraidController.getContext(), MraidController.ExpandMode.DISABLED, MraidController.CloseVisibility.AD_CONTROLLED, MraidController.PlacementType.INLINE);
            displayController.expandedController.setMraidListener(new MraidEventListener(displayController));
            displayController.expandedController.loadUrl(url);
            viewToExpand = displayController.expandedController;
        }

        // Apply current density to expandedWidth and expandedHeight.
        float density = displayController.density;
        // Sizes are in dp and are converted by truncation: w = 320 at density 2.0 gives 640 px.
        int expandedWidth = (int) (width * density);
        int expandedHeight = (int) (height * density);

        // Make sure the expanded ad is at least 50dp in each dimension.
        int minSizePx = (int) (50.0F * density + 0.5F);
        if(expandedWidth < minSizePx) expandedWidth = minSizePx;
        if(expandedHeight < minSizePx) expandedHeight = minSizePx;

        // The transparent overlay fills the outer container and sends touches outside the ad to
        // OverlayTouchListener.
        View overlay = new View(displayController.mraidController.getContext());
        overlay.setBackgroundColor(Color.TRANSPARENT);
        overlay.setOnTouchListener(new OverlayTouchListener(displayController));
        displayController.outerContainer.addView(overlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        displayController.contentContainer.addView(viewToExpand, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content container takes the expanded pixel size and is centered in the full-size
        // outer container.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(expandedWidth, expandedHeight);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        displayController.outerContainer.addView(displayController.contentContainer, contentLayoutParams);
        displayController.rootLayout.addView(displayController.outerContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The button is shown when visibility is ALWAYS_VISIBLE, or when the ad uses no custom
        // close and visibility is not ALWAYS_HIDDEN; in other cases it is left as it was.
        if(displayController.closeVisibility == MraidController.CloseVisibility.ALWAYS_VISIBLE || (!displayController.useCustomClose && displayController.closeVisibility != MraidController.CloseVisibility.ALWAYS_HIDDEN)) {
            displayController.setCloseButtonVisible(true);
        }

        // Update the ad's view state and notify the ad that it's been expanded.
        displayController.viewState = MraidController.ViewState.EXPANDED;
        // The state event goes to the original controller even when a separate URL view was
        // expanded.
        displayController.mraidController.notifyStateChange(new ViewStateEvent(displayController.viewState));
    }

    @Override
    public boolean isSupported(MraidController.PlacementType placementType) {
        // Only inline placements support expanding.
        return placementType == MraidController.PlacementType.INLINE;
    }
}
