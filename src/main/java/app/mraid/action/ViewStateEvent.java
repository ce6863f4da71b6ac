/*
 * Wraps one ViewState so that notifyStateChange can send it to the ad's script as a lowercase
 * name.
 */
package app.mraid.action;

/**
 * A change of the ad's MRAID view state, as reported to the ad.
 */
public class ViewStateEvent {
    public final MraidController.ViewState viewState;

    public ViewStateEvent(MraidController.ViewState viewState) {
        this.viewState = viewState;
    }
}
