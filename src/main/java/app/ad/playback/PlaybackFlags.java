/*
 * One static switch for the whole process: each parse overwrites it, so the last parsed response
 * decides how every later link opens.
 */
package app.ad.playback;

/**
 * Process-wide playback state. BidResponse.fromJson sets it from the response's jump method on every
 * parse; OpenAction reads it to choose an external browsable intent (true) or the in-app web screen.
 */
public class PlaybackFlags {
    public static boolean openLinksExternally;
}
