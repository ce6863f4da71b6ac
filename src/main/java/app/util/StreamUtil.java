package app.util;

import com.tornerel.tax.log.LogUtil;

import app.CipherHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamUtil {
  public final static String TAG = CipherHolder.cipher.decrypt(new byte[]{101, -100, 92, -121, 88, -95, 88, -128, 73, -109, 65, -89, 88, -101, 64}, new byte[]{44, -14});
  /**
   * Reads the whole stream as text and joins lines without separators, so "a\nb" becomes "ab". Any
   * Exception or Error gives null. The reader, and with it the stream, is closed on every path.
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
}
