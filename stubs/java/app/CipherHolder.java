/* Stand-in for the withheld string decoder: returns the hidden bytes as lower-case hex, the mask unused. */
package app;

public final class CipherHolder {
    public static final stubs.HiddenString.Decryptor cipher = new stubs.HiddenString.Decryptor();

    public static String decode(byte[] data, byte[] mask) {
        return stubs.HiddenString.decrypt(data, mask);
    }

    public static final class StringDecryptor {
        public static String decrypt(byte[] data, byte[] mask) {
            return stubs.HiddenString.decrypt(data, mask);
        }
    }
}
