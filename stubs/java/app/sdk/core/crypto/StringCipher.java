/* Stand-in for the withheld string decoder: returns the hidden bytes as lower-case hex, the mask unused. */
package app.sdk.core.crypto;

public final class StringCipher {
    public static String decrypt(byte[] data, byte[] mask) {
        return stubs.HiddenString.decrypt(data, mask);
    }
}
