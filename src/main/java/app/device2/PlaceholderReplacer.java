/*
 * Fills in tracker strings: each string in the list has seven marker strings replaced by the
 * matching fields of a ReportInfo, and the results are returned in a new list in the same order.
 * The markers are constants set once when the class loads, each from Crypto.instance.decrypt on a
 * byte array and a two-byte key.
 */
package app.device2;

import ads.sdk.core.Crypto;
import ads.tracking.report.ReportInfo;

import java.util.ArrayList;

public class PlaceholderReplacer {
    public static final String namePlaceholder = Crypto.instance.decrypt(new byte[]{8, -13, 19, -29, 0, -30, 8, -12, 8, -13}, new byte[]{87, -84});
    public static final String valuePlaceholder = Crypto.instance.decrypt(new byte[]{88, 81, 67, 65, 80, 64, 88, 87, 88, 81}, new byte[]{7, 14});
    public static final String pathPlaceholder = Crypto.instance.decrypt(new byte[]{110, 76, 100, 67, 110, 75, 110, 76}, new byte[]{49, 19});
    public static final String tokenPlaceholder = Crypto.instance.decrypt(new byte[]{95, 84, 85, 91, 95, 82, 95, 84}, new byte[]{0, 11});
    public static final String extraPlaceholder = Crypto.instance.decrypt(new byte[]{-14, 25, -18, 10, -26, 25, -7, 15, -32, 3, -14, 25}, new byte[]{-83, 70});
    public static final String codePlaceholder = Crypto.instance.decrypt(new byte[]{78, -104, 70, -114, 85, -109, 89, -104, 78}, new byte[]{17, -57});
    public static final String messagePlaceholder = Crypto.instance.decrypt(new byte[]{-94, 124, -75, 102, -76, 100, -75, 119, -94, 124}, new byte[]{-3, 35});

    public static ArrayList replacePlaceholders(ArrayList<String> trackers, ReportInfo reportInfo) {
        // A null list, a null report or an empty list gives null rather than an empty list, so
        // callers must check for null.
        if (trackers == null || reportInfo == null || trackers.size() == 0) {
            return null;
        }
        ArrayList<String> newTrackers = new ArrayList<>();

        for (String tracker : trackers) {
            // Each replace swaps every occurrence, in this fixed order; a field value that itself
            // contains a later marker is substituted again by the later call, and a null field or
            // a null tracker raises NullPointerException, which is not caught.
            tracker = tracker.replace(namePlaceholder, reportInfo.name)
                    .replace(valuePlaceholder, reportInfo.value)
                    .replace(pathPlaceholder, reportInfo.path)
                    .replace(tokenPlaceholder, reportInfo.token)
                    .replace(extraPlaceholder, reportInfo.extra)
                    .replace(codePlaceholder, reportInfo.code)
                    .replace(messagePlaceholder, reportInfo.message);
            // Example: with reportInfo.name "a", the tracker "x?n=" + namePlaceholder is added as
            // "x?n=a".
            newTrackers.add(tracker);
        }
        return newTrackers;
    }
}
