package app.config;

import app.ads.sdk.crypto.ByteCipher;
import app.net.http.RequestLauncher;
import app.device.info.CipherUtils;
import app.analytics.Tracker;
import app.sdk.core.license.handler.RemoteConfig;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import java.io.FileOutputStream;

/**
 * Handles the reply of a config request: stores the reply body in the config file, then starts the
 * SDK with the context and tracker given here.
 */
public class ResultHandler implements RequestLauncher.ResultListener {
    public final Context context;
    public final Tracker tracker;

    /**
     * Both values are kept only to hand on to RemoteConfig.initSdk once a reply has been handled.
     */
    public ResultHandler(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public void onResult(int code, String message, String result) {
            // An empty result is only logged; nothing is written, but the SDK is still started below.
            if (TextUtils.isEmpty(result)) {
                LogUtil.i(ByteCipher.decrypt(new byte[]{
                        (byte) 0xC0, (byte) 0x90, (byte) 0xC1, (byte) 0x83, (byte) 0xC1, (byte) 0x82, (byte) 0xCC
                }, new byte[]{
                        (byte) 0xB4, (byte) 0xF1
                }), ByteCipher.decrypt(new byte[]{
                        (byte) 0x49, (byte) 0x4E, (byte) 0x4C, (byte) 0x4A, (byte) 0x1A, (byte) 0x4C, (byte) 0x55, (byte) 0x41,
                        (byte) 0x5C, (byte) 0x46, (byte) 0x5D, (byte) 0x0F, (byte) 0x5F, (byte) 0x5D, (byte) 0x48, (byte) 0x40,
                        (byte) 0x48, (byte) 0x0F, (byte) 0x00, (byte) 0x0F, (byte) 0x5B, (byte) 0x4B, (byte) 0x1A, (byte) 0x4C,
                        (byte) 0x55, (byte) 0x41, (byte) 0x5C, (byte) 0x46, (byte) 0x5D, (byte) 0x0F, (byte) 0x53, (byte) 0x5C,
                        (byte) 0x1A, (byte) 0x4A, (byte) 0x57, (byte) 0x5F, (byte) 0x4E, (byte) 0x56
                }, new byte[]{
                        (byte) 0x3A, (byte) 0x2F
                }));
            } else if (TorneRelAds.getContext() == null) {
                // Without a context from TorneRelAds the file is not written, but the SDK is still
                // started and status is still reported below.
                LogUtil.i(ByteCipher.decrypt(new byte[]{
                        (byte) 0xEC, (byte) 0x01, (byte) 0xED, (byte) 0x12, (byte) 0xED, (byte) 0x13, (byte) 0xE0
                }, new byte[]{
                        (byte) 0x98, 0x60
                }), ByteCipher.decrypt(new byte[]{
                        0x47, 0x64, 0x42, 0x60, 0x14, 0x66, 0x5B, 0x6B, 0x52, 0x6C,
                        0x53, 0x25, 0x51, 0x77, 0x46, 0x6A,
                        0x46, 0x25, 0x0E, 0x25, 0x57, 0x6A, 0x5A, 0x71,
                        0x51, 0x7D, 0x40, 0x25, 0x5D, 0x76, 0x14, 0x6B, 0x41, 0x69,
                        0x58
                }, new byte[]{
                        0x34, 0x05
                }));
            } else {
                // An empty path skips the write and the refresh. Startup below goes ahead with
                // whatever config is already present.
                String filePath = RemoteConfig.getCacheFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    LogUtil.i(ByteCipher.decrypt(new byte[]{
                            (byte) 0xFB, (byte) 0x8D,
                            (byte) 0xFA, (byte) 0x9E,
                            (byte) 0xFA, (byte) 0x9F,
                            (byte) 0xF7
                    }, new byte[]{
                            (byte) 0x8F, (byte) 0xEC
                    }), ByteCipher.decrypt(new byte[]{
                            (byte) 0xE1, (byte) 0x88, (byte) 0xE4, (byte) 0x8C,
                            (byte) 0xB2, (byte) 0x8A, (byte) 0xFD, (byte) 0x87,
                            (byte) 0xF4, (byte) 0x80, (byte) 0xF5, (byte) 0xC9,
                            (byte) 0xF7, (byte) 0x9B, (byte) 0xE0, (byte) 0x86,
                            (byte) 0xE0, (byte) 0xC9, (byte) 0xA8, (byte) 0xC9,
                            (byte) 0xFC, (byte) 0x88, (byte) 0xE6, (byte) 0x81,
                            (byte) 0xC6, (byte) 0x88, (byte) 0xEA, (byte) 0xAF,
                            (byte) 0xFB, (byte) 0x85, (byte) 0xF7, (byte) 0xB9,
                            (byte) 0xF3, (byte) 0x9D, (byte) 0xFA, (byte) 0xC9,
                            (byte) 0xFB, (byte) 0x9A, (byte) 0xB2, (byte) 0x87,
                            (byte) 0xE7,
                            (byte) 0x85,
                            (byte) 0xFE
                    }, new byte[]{
                            (byte) 0x92, (byte) 0xE9
                    }));
                } else {
                    FileOutputStream fos;
                    try {
                        String encodedText;
                        // a failed encoding leaves the value null, so the write below fails before
                        // the file is opened
                        try {
                            // The file never holds the raw reply. The result bytes are transformed
                            // with a key prepared from RemoteConfig.secretKey, then encoded to
                            // text.
                            encodedText = CipherUtils.encodeToString(CipherUtils.transform(CipherUtils.prepareKey(RemoteConfig.secretKey.getBytes()), result.getBytes()));
                        } catch (Exception ignored) {
                            encodedText = null;
                        }
                        byte[] text = encodedText.getBytes();
                        fos = new FileOutputStream(filePath);
                        fos.write(text);
                        fos.close();
                        // The refresh runs only after the file is fully written. Any failure above
                        // jumps to the catch and leaves the old config loaded.
                        RemoteConfig.refreshConfig(true);
                        LogUtil.i(ByteCipher.decrypt(new byte[]{
                                (byte) 0xFA, (byte) 0xCF, (byte) 0xFB, (byte) 0xDC, (byte) 0xFB, (byte) 0xDD, (byte) 0xF6
                        }, new byte[]{
                                (byte) 0x8E, (byte) 0xAE
                        }), ByteCipher.decrypt(new byte[]{
                                0x22, 0x20, 0x33, 0x31, 0x23, 0x35, 0x77, 0x31,
                                0x33, 0x70, 0x34, 0x3F, 0x39, 0x36, 0x3E, 0x37, 0x77, 0x23, 0x22,
                                0x33, 0x34, 0x35, 0x24, 0x23
                        }, new byte[]{
                                0x57, 0x50
                        }));
                    } catch (Exception e) {
                        // Every failure while writing ends up here, including a null encoded
                        // value. The log line holds only a label and the exception text; it is not
                        // rethrown.
                        LogUtil.i(ByteCipher.decrypt(new byte[]{
                                (byte) 0xE7, (byte) 0xE1,
                                (byte) 0xE6, (byte) 0xF2,
                                (byte) 0xE6, (byte) 0xF3,
                                (byte) 0xEB
                        }, new byte[]{
                                (byte) 0x93, (byte) 0x80
                        }), new StringBuilder().append(ByteCipher.decrypt(
                                new byte[]{
                                        (byte) 0xCC, (byte) 0xE8, (byte) 0xC9, (byte) 0xEC,
                                        (byte) 0x9F, (byte) 0xEA, (byte) 0xD0, (byte) 0xE7,
                                        (byte) 0xD9, (byte) 0xE0, (byte) 0xD8, (byte) 0xA9,
                                        (byte) 0xDA, (byte) 0xFB, (byte) 0xCD, (byte) 0xE6,
                                        (byte) 0xCD, (byte) 0xA9,
                                        (byte) 0x85, (byte) 0xA9
                                }, new byte[]{
                                        (byte) 0xBF, (byte) 0x89
                                })).append(e).toString());
                    }
                }
            }

            // This runs for every result, whether or not the write succeeded. Startup must
            // therefore cope with a stale or missing config file.
            RemoteConfig.initSdk(context, tracker);
            RemoteConfig.checkInstalledPackages(context);
    }
}
