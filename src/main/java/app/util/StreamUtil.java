/*
 * Helpers that read streams and files into strings and turn bytes into a lowercase hex digest.
 * Each one catches its failures and returns null or "" instead of throwing.
 */
package app.util;

import com.tornerel.tax.log.LogUtil;

import app.CipherHolder;
import app.sdk.core.crypto.StringDecryptor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class StreamUtil {
  public final static String TAG = CipherHolder.cipher.decrypt(new byte[]{101, -100, 92, -121, 88, -95, 88, -128, 73, -109, 65, -89, 88, -101, 64}, new byte[]{44, -14});
  /**
   * Joins lines with no separator, so the input "a\nb" becomes "ab". Closing the reader also
   * closes the underlying stream. Catching Error as well means, for example, an OutOfMemoryError
   * on a huge stream produces null rather than propagating.
   */
  public static String readToString(InputStream stream, Charset charset) {
    Reader reader = null;
    try {
      reader = new InputStreamReader(stream, charset);
      StringBuilder builder = new StringBuilder();
      BufferedReader br = new BufferedReader(reader);
      String line = br.readLine();
      while (line != null) {
        builder.append(line);
        line = br.readLine();
      }
      return builder.toString();
    } catch (Exception | Error exception) {
      LogUtil.e(TAG, exception.toString());
      exception.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  private static final AtomicLong atomicLong = new AtomicLong(1);

  /**
   * Hashes the whole array and formats each digest byte with the decrypted format string. The
   * result is lowercased with Locale.US, so it does not depend on the device locale. Any failure,
   * including a null array, yields "".
   */
  public static String digestHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    try {
      MessageDigest digest = MessageDigest.getInstance(StringDecryptor.decrypt(new byte[]{(byte) 86, (byte) 27, (byte) 68, (byte) 126, (byte) 52}, new byte[]{(byte) 5, (byte) 83}));
      digest.update(bytes, 0, bytes.length);
      for (byte b : digest.digest()) {
        sb.append(String.format(StringDecryptor.decrypt(new byte[]{(byte) 199, (byte) 249, (byte) 208, (byte) 145}, new byte[]{(byte) 226, (byte) 201}), b));
      }
      return sb.toString().toLowerCase(Locale.US);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Copies in 1024-byte chunks until read returns 0 or -1. The bytes are then decoded with the
   * platform default charset by ByteArrayOutputStream.toString(). On failure it logs and returns
   * null.
   */
  public static String readStream(InputStream stream) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      byte[] buffer = new byte[1024];
      for (int count; (count = stream.read(buffer)) > 0; ) {
        out.write(buffer, 0, count);
      }
      stream.close();
      return out.toString();
    } catch (Exception e) {
      LogUtil.e(StringDecryptor.decrypt(new byte[]{(byte) 220, (byte) 112, (byte) 221, (byte) 99, (byte) 221, (byte) 98, (byte) 208}, new byte[]{(byte) 168, (byte) 17}), StringDecryptor.decrypt(new byte[]{(byte) 161, (byte) 198, (byte) 182, (byte) 219, (byte) 182, (byte) 148, (byte) 254, (byte) 148}, new byte[]{(byte) 196, (byte) 180}) + e);
      return null;
    }
  }

  /**
   * Returns null when the file cannot be opened, for example when it does not exist, and also when
   * reading fails.
   */
  public static String readFile(String filePath) {
    try {
      return readStream(new FileInputStream(filePath));
    } catch (Exception e) {
      return null;
    }
  }
}
