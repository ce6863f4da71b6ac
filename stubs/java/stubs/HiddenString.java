/* Stand-in for the withheld string decoder: returns the hidden bytes as lower-case hex, the mask unused. */
package stubs;

public final class HiddenString {
    private HiddenString() {
    }

    public static String decrypt(byte[] data, byte[] mask) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** An instance form, for the names that call the decoder through a field. */
    public static class Decryptor {
        public String decrypt(byte[] data, byte[] mask) {
            return HiddenString.decrypt(data, mask);
        }
    }
}
