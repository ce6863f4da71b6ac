/*
 * Checks HostMapper.replaceHosts over a list of two URLs: each of the seven placeholders in the
 * first is replaced by one ReportInfo field, and a URL with no placeholder passes through
 * unchanged and keeps its position.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.tracking.report.ReportInfo;

@RunWith(RobolectricTestRunner.class)
public class HostMapperTest {

    @Test
    public void replaceHostsFillsEachPlaceholderFromReportInfo() {
        // Each field gets a distinct one-letter value so the output shows which placeholder took
        // which field: PLACEHOLDER_1 to PLACEHOLDER_7 take name, value, path, token, extra, code
        // and message in turn, giving "nvptxcm".
        ReportInfo info = new ReportInfo();
        info.name = "n";
        info.value = "v";
        info.path = "p";
        info.token = "t";
        info.extra = "x";
        info.code = "c";
        info.message = "m";
        ArrayList<String> hosts = new ArrayList<>(Arrays.asList(
                "https://h.test/?" + HostMapper.PLACEHOLDER_1 + HostMapper.PLACEHOLDER_2 + HostMapper.PLACEHOLDER_3
                        + HostMapper.PLACEHOLDER_4 + HostMapper.PLACEHOLDER_5 + HostMapper.PLACEHOLDER_6
                        + HostMapper.PLACEHOLDER_7,
                "https://h.test/plain"));
        ArrayList out = HostMapper.replaceHosts(hosts, info);
        assertEquals(Arrays.asList("https://h.test/?nvptxcm", "https://h.test/plain"), out);
    }
}
