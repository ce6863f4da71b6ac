package app.device.info;

/**
 * Static helpers the SDK shares: the config file's cipher, request tokens and signatures, device
 * queries and activity starts.
 */
public class CipherUtils {
    // @section start-and-config

    // @section device-queries

    // @section reports

    // @section activity-starts
}
