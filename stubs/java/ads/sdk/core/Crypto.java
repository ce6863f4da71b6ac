/* Stand-in for the withheld string decoder: returns the hidden bytes as lower-case hex, the mask unused. */
package ads.sdk.core;

public final class Crypto {
    public static final stubs.HiddenString.Decryptor instance = new stubs.HiddenString.Decryptor();
}
