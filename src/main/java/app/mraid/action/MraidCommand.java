/*
 * Names the MRAID commands. reportError sends a name in lowercase, so EXPAND reaches the script as
 * "expand".
 */
package app.mraid.action;

/**
 * The MRAID commands, as named in errors reported to the ad.
 */
public enum MraidCommand {
    OPEN,
    EXPAND
}
