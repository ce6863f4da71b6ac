package app.device;

/**
 * The source of device identifiers that {@link app.analytics.Tracker} holds
 * ({@link DeviceIdProvider}); callers cast it to read the identifiers.
 */
public interface IdSource {
}
