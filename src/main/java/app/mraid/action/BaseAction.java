/*
 * Base for MRAID commands. A subclass reads its string arguments, parses numbers with getInt, acts
 * on the controller in execute, and uses isSupported to say which placement types allow it.
 */
package app.mraid.action;

import java.util.Map;

/**
 * One MRAID command from the ad, with its arguments and the controller it acts on.
 */
public abstract class BaseAction {
    public final Map<String, String> args;
    public final MraidController controller;

    public BaseAction(Map<String, String> args, MraidController controller) {
        this.args = args;
        this.controller = controller;
    }

    /** The argument as an int, or -1 when it is missing or not a number. */
    public int getInt(String key) {
        // A missing key gives null, which parseInt rejects with NumberFormatException, so absent
        // and malformed values both end as -1. For example, "12" gives 12 and "1.5" gives -1. A
        // real "-1" argument cannot be told apart from these.
        try {
            return Integer.parseInt(args.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public abstract void execute();

    public abstract boolean isSupported(MraidController.PlacementType placementType);
}
