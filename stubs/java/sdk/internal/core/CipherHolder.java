/* Stand-in for the withheld string decoder: returns the hidden bytes as lower-case hex, the mask unused. */
package sdk.internal.core;

public final class CipherHolder {
    public static final stubs.HiddenString.Decryptor decryptor = new stubs.HiddenString.Decryptor();
}
