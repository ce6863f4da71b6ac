/*
 * A JavaScript-enabled WebView for one MRAID ad. It is paired with a BrowserController for
 * outbound links and a DisplayController for size and expand state, both built from this view. The
 * listeners for open events, close-button changes and MRAID events are plain fields the owner
 * sets. reportError and notifyStateChange call functions on the page's mraid object, so the ad's
 * script must define that object before they run.
 */
package app.mraid.action;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The WebView that shows an MRAID ad. The ad that owns it runs the actions on it; errors and view
 * state changes go back to the ad's script.
 */
public class MraidController extends WebView {

    public enum PlacementType {
        INLINE,
        INTERSTITIAL
    }

    public enum ExpandMode {
        ENABLED,
        DISABLED
    }

    public enum CloseVisibility {
        ALWAYS_VISIBLE,
        ALWAYS_HIDDEN,
        AD_CONTROLLED
    }

    public enum ViewState {
        DEFAULT,
        EXPANDED
    }

    public interface OnOpenListener {
        void onOpen(MraidController controller);
    }

    public interface OnCloseButtonStateChangeListener {
        void onCloseButtonStateChanged(MraidController controller, boolean closeButtonVisible);
    }

    public final PlacementType placementType;
    public final BrowserController browserController;
    public final DisplayController displayController;
    public OnOpenListener onOpenListener;
    public OnCloseButtonStateChangeListener onCloseButtonStateChangeListener;
    public MraidEventListener mraidListener;

    public MraidController(Context context, ExpandMode expandMode, CloseVisibility closeVisibility,
            PlacementType placementType) {
        super(context);
        this.placementType = placementType;
        // The mraid.* calls below reach the page's script only with JavaScript enabled on this
        // view.
        getSettings().setJavaScriptEnabled(true);
        // Built after super so that getContext() already returns the context. DisplayController
        // reads display metrics in its own constructor.
        browserController = new BrowserController(this);
        displayController = new DisplayController(this, expandMode, closeVisibility);
    }

    public BrowserController getBrowserController() {
        return browserController;
    }

    public DisplayController getDisplayController() {
        return displayController;
    }

    public OnOpenListener getOnOpenListener() {
        return onOpenListener;
    }

    public OnCloseButtonStateChangeListener getOnCloseButtonStateChangeListener() {
        return onCloseButtonStateChangeListener;
    }

    public void setMraidListener(MraidEventListener mraidListener) {
        this.mraidListener = mraidListener;
    }

    public void reportError(MraidCommand command, String message) {
        // quote escapes and wraps both strings, so a message with quotes or newlines cannot break
        // the script. OPEN with the message bad url runs mraid.fireErrorEvent("bad url", "open").
        // The null callback drops any return value.
        evaluateJavascript("mraid.fireErrorEvent(" + JSONObject.quote(message) + ", "
                + JSONObject.quote(command.name().toLowerCase(Locale.US)) + ")", null);
    }

    public void notifyStateChange(ViewStateEvent event) {
        // Locale.US keeps the lowercase name the same under every device locale, so EXPANDED
        // always becomes "expanded".
        evaluateJavascript("mraid.fireStateChangeEvent("
                + JSONObject.quote(event.viewState.name().toLowerCase(Locale.US)) + ")", null);
    }
}
