package ads.tracking.report;

import app.ads.sdk.crypto.ByteCipher;

/**
 * Plain holder of the fields of one report. All fields are public and may be null.
 */
public class ReportInfo {
    public String name;
    public String value;
    public String path;
    public String token;
    public String code;
    public String message;
    public String extra;

    @Override
    public String toString() {
        // Fields are printed in the order name, value, path, token, extra, code, message, which is
        // not their declaration order. A null field prints as "null" through StringBuilder.append.
        // Each label is decoded again on every call.
        return new StringBuilder().append(ByteCipher.decrypt(new byte[]{
                (byte) 0x98, (byte) 0xCD, (byte) 0xB4, (byte) 0xD0,
                (byte) 0xBF, (byte) 0xCB, (byte) 0xB5, (byte) 0xC3,
                (byte) 0xAF, (byte) 0xC7, (byte) 0x92, (byte) 0xCC,
                (byte) 0xBD, (byte) 0xCD, (byte) 0xFB, (byte) 0xCA,
                (byte) 0xBA, (byte) 0xD1, (byte) 0xFB, (byte) 0xCF,
                (byte) 0x9F, (byte) 0xCD, (byte) 0xAC, (byte) 0xCC,
                (byte) 0x83, (byte) 0x98, (byte) 0xFB
        }, new byte[]{
                (byte) 0xDB, (byte) 0xA2
        })).append(name).append(ByteCipher.decrypt(new byte[]{
                (byte) 0xC1, (byte) 0x00, (byte) 0xA5, (byte) 0x02, (byte) 0x96,
                (byte) 0x03, (byte) 0xB8, (byte) 0x57, (byte) 0xC1
        }, new byte[]{
                (byte) 0xE1, (byte) 0x6D
        })).append(value).append(ByteCipher.decrypt(new byte[]{
                0x12, 0x42, 0x67, 0x5F, 0x6A, 0x15, 0x12
        }, new byte[]{
                0x32, 0x2F
        })).append(path).append(ByteCipher.decrypt(new byte[]{
                (byte) 0x98, (byte) 0x98, (byte) 0xED, (byte) 0x85, (byte) 0xE1, (byte) 0xCF, (byte) 0x98
        }, new byte[]{
                (byte) 0xB8, (byte) 0xF5
        })).append(token)
                .append(ByteCipher.decrypt(new byte[]{
                        0x78, (byte) 0xDE, 0x79, (byte) 0xF4, 0x76, (byte) 0xF6, 0x41, (byte) 0xF4,
                        0x78, (byte) 0xF8, 0x2F, (byte) 0xBD
                }, new byte[]{
                        0x15, (byte) 0x9D
                })).append(extra)
                .append(ByteCipher.decrypt(new byte[]{
                        (byte) 0x8C, (byte) 0xA8, (byte) 0xC5, (byte) 0xBB, (byte) 0xD8, (byte) 0xB7,
                        (byte) 0x96, (byte) 0xFF
                }, new byte[]{
                        (byte) 0xAC, (byte) 0xDF
                })).append(code)
                .append(ByteCipher.decrypt(new byte[]{
                        (byte) 0xBC, (byte) 0x81, (byte) 0xD4, (byte) 0x89, (byte) 0xF5,
                        (byte) 0x8B, (byte) 0xF4, (byte) 0x98, (byte) 0xA6, (byte) 0xCC
                }, new byte[]{
                        (byte) 0x9C, (byte) 0xEC
                })).append(message).toString();
    }
}
