/*
 * Checks BidResponse.fromJson on a full bid document and on one that holds only markup. The nested
 * adm, trackers and sdk_config are mapped onto one seat bid, its single bid and the ad config.
 * Tracker lists that are absent become empty lists.
 */
package app.ad.bid.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ad.playback.PlaybackFlags;

@RunWith(RobolectricTestRunner.class)
public class BidResponseTest {

    @Test
    public void fromJsonReadsBidTrackersAndConfig() throws Exception {
        // The short top-level keys a, b and p sit beside adm; only "a" is asserted, as requestId.
        JSONObject json = new JSONObject("{\"a\":\"req-1\",\"b\":\"pl-1\",\"p\":\"pub-1\","
                + "\"adm\":{\"type\":\"HTML\",\"html\":\"<p>ad</p>\",\"deeplink\":\"app://d\","
                + "\"ext\":{\"disclaimer\":{\"text\":\"Ad\",\"percent\":\"x\"}}},"
                + "\"trackers\":{\"IMP\":[\"https://t/imp\"],\"BILL\":[\"https://t/b1\",\"https://t/b2\"]},"
                + "\"sdk_config\":{\"bill_rule\":{\"visible_area_ratio\":0.57,\"show_duration_ms\":1500,"
                + "\"play_duration_ms\":999},\"reward_video_allow_skip_time_ms\":5000,"
                + "\"endcard_close_button_show_time_ms\":1,\"close_button_size_ratio\":0.1,\"reward_name\":\"coin\","
                + "\"reward_value\":3,\"reward_video_close_button_show_time_ms\":2,"
                + "\"instl_close_button_show_time_ms\":3,\"ad_cache_ttl_ms\":4,\"jump_method\":2,"
                + "\"black_area_click_enable\":true}}");
        BidResponse r = BidResponse.fromJson(json);
        assertEquals("req-1", r.requestId);
        BidResponse.SeatBid.Bid bid = r.seatBids.get(0).bids.get(0);
        // The markup is taken from adm.html and deeplinkUrl from adm.deeplink; adm.type is not
        // asserted.
        assertEquals("<p>ad</p>", bid.markup);
        assertEquals("app://d", bid.deeplinkUrl);
        assertEquals(Arrays.asList("https://t/imp"), bid.impressionTrackers);
        assertEquals(Arrays.asList("https://t/b1", "https://t/b2"), bid.billingTrackers);
        // There is no CLICK key under trackers, so the click list is empty rather than null.
        assertTrue(bid.clickTrackers.isEmpty());
        assertEquals("Ad", bid.disclaimer.content.text);
        // The non-numeric percent "x" reads as 0.
        assertEquals(0, bid.disclaimer.content.percent);
        BidResponse.AdConfig.BillRule rule = r.adConfig.billRule;
        // The ratio 0.57 becomes the percent 57. 1500 ms becomes 1 s and 999 ms becomes 0 s, so
        // the conversion to seconds truncates rather than rounds.
        assertEquals(57, rule.visibleAreaPercent);
        assertEquals(1, rule.showDurationSec);
        assertEquals(0, rule.playDurationSec);
        assertEquals("coin", r.adConfig.sdkConfig.rewardName);
        // Parsing with jump_method 2 sets the process-wide PlaybackFlags.openLinksExternally as a
        // side effect, which is why MraidActionsTest resets it.
        assertTrue(PlaybackFlags.openLinksExternally);

        // Even with no seat or bid wrapper in the JSON, fromJson builds one seat bid holding one
        // bid.
        BidResponse.SeatBid.Bid bare = BidResponse.fromJson(new JSONObject("{\"adm\":{\"html\":\"x\"}}"))
                .seatBids.get(0).bids.get(0);
        assertTrue(bare.impressionTrackers.isEmpty() && bare.billingTrackers.isEmpty());
    }
}
