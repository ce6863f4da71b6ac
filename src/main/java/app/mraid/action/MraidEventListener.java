/*
 * Ties MRAID event handling for the second, expanded view to the DisplayController that shows it.
 * The reference is fixed at construction.
 */
package app.mraid.action;

/**
 * Listens to the second view that expand() loads, on behalf of the display controller that shows
 * it.
 */
public class MraidEventListener {
    public final DisplayController displayController;

    public MraidEventListener(DisplayController displayController) {
        this.displayController = displayController;
    }
}
