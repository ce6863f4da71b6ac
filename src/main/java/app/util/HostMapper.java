package app.util;

import ads.tracking.report.ReportInfo;

import app.CipherHolder;

import java.util.ArrayList;

/**
 * Replaces placeholder tokens in a list of strings with values from a {@link ReportInfo}.
 */
public class HostMapper {

  /**
   * Tokens are decrypted once at class load. replaceHosts matches them as literal text, not
   * patterns.
   */
  public static final String PLACEHOLDER_1;
  public static final String PLACEHOLDER_2;
  public static final String PLACEHOLDER_3;
  public static final String PLACEHOLDER_4;
  public static final String PLACEHOLDER_5;
  public static final String PLACEHOLDER_6;
  public static final String PLACEHOLDER_7;

  static {
    PLACEHOLDER_1 = CipherHolder.cipher.decrypt(new byte[]{-36, 54, -57, 38, -44, 39, -36, 49, -36, 54}, new byte[]{-125, 105});
    PLACEHOLDER_2 = CipherHolder.cipher.decrypt(new byte[]{-49, 41, -44, 57, -57, 56, -49, 47, -49, 41}, new byte[]{-112, 118});
    PLACEHOLDER_3 = CipherHolder.cipher.decrypt(new byte[]{40, -6, 34, -11, 40, -3, 40, -6}, new byte[]{119, -91});
    PLACEHOLDER_4 = CipherHolder.cipher.decrypt(new byte[]{44, 79, 38, 64, 44, 73, 44, 79}, new byte[]{115, 16});
    PLACEHOLDER_5 = CipherHolder.cipher.decrypt(new byte[]{36, -38, 56, -55, 48, -38, 47, -52, 54, -64, 36, -38}, new byte[]{123, -123});
    PLACEHOLDER_6 = CipherHolder.cipher.decrypt(new byte[]{-59, -76, -51, -94, -34, -65, -46, -76, -59}, new byte[]{-102, -21});
    PLACEHOLDER_7 = CipherHolder.cipher.decrypt(new byte[]{-21, 67, -4, 89, -3, 91, -4, 72, -21, 67}, new byte[]{-76, 28});
  }

  /**
   * Replace placeholders in every entry with the matching values of the given user info.
   *
   * @param rawHosts entries containing placeholders
   * @param userInfo user info container
   * @return list of replaced entries, or null if an argument is null or the list is empty
   */
  public static ArrayList replaceHosts(ArrayList<String> rawHosts, ReportInfo userInfo) {
    // A null argument or an empty list gives null, never an empty list.
    if (rawHosts == null || userInfo == null || rawHosts.size() == 0) {
      return null;
    }

    ArrayList result = new ArrayList();
    for (String rawHost : rawHosts) {
      // Replacements run in this fixed order on the output of the previous one, so an inserted
      // value that contains a later token is replaced too. A null field in userInfo makes
      // String.replace throw. Duplicate entries and list order are kept.
      result.add(rawHost
          .replace(PLACEHOLDER_1, userInfo.name)
          .replace(PLACEHOLDER_2, userInfo.value)
          .replace(PLACEHOLDER_3, userInfo.path)
          .replace(PLACEHOLDER_4, userInfo.token)
          .replace(PLACEHOLDER_5, userInfo.extra)
          .replace(PLACEHOLDER_6, userInfo.code)
          .replace(PLACEHOLDER_7, userInfo.message));
    }
    return result;
  }
}
