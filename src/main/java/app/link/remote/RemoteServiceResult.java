/*
 * An immutable pair: the id returned by the bound id service and its limit-ad-tracking flag, both
 * fixed at construction.
 */
package app.link.remote;

/**
 * What the bound id service returned: the id and whether ad tracking is limited.
 */
public class RemoteServiceResult {
    public final String id;
    public final boolean limitAdTracking;

    public RemoteServiceResult(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }
}
