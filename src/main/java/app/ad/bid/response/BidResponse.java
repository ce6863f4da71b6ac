/*
 * Turns one flat bid JSON object into a tree of plain public-field holders: request, placement and
 * publisher ids, one SeatBid holding one Bid built from the adm creative and its trackers, and an
 * AdConfig of billing rules and SDK display settings. fromJson is the only code with behaviour,
 * apart from the Bid constructor that prepares empty tracker lists. Settings missing from
 * sdk_config, or sdk_config itself when absent, are mostly filled from RemoteConfig, though a few
 * flags have no such fallback. All nested classes are Serializable, so a parsed response can be
 * written out as one object graph.
 */
package app.ad.bid.response;

import com.tornerel.tax.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.CipherHolder;
import app.ad.playback.PlaybackFlags;
import app.sdk.core.license.handler.RemoteConfig;
import app.util.ContextUtils;

public class BidResponse implements java.io.Serializable {
    public String requestId;
    public String placementId;
    public String publisherId;
    /**
     * fromJson always fills this with exactly one SeatBid, whatever the input holds.
     */
    public ArrayList<SeatBid> seatBids;
    public AdConfig adConfig; // sdk_config

    public static class SeatBid implements java.io.Serializable {
        /**
         * Holds exactly one entry after fromJson, and that entry is null when the JSON had no adm
         * key.
         */
        public ArrayList<Bid> bids;

        public static class Bid implements java.io.Serializable {
            public String trackUrlPrefix; // track_url_prefix
            public String creativeType; // vast, native or html
            /**
             * Copied from the adm field whose name matches creativeType, so it is null when the
             * type is none of vast, native or html.
             */
            public String markup;
            public String endcardIconUrl; // endcard2_icon_url
            public String endcardTitle; // endcard2_title
            public String endcardCta; // endcard2_cta
            public String deeplinkUrl; // deeplink
            public String fallbackUrl; // fallback
            public ArrayList<String> impressionTrackers;
            public ArrayList<String> clickTrackers;
            public ArrayList<String> billingTrackers;
            /**
             * Null unless adm carries an ext object; see fromJson for when content is also null.
             */
            public Disclaimer disclaimer;

            public static class Disclaimer implements java.io.Serializable {
                public DisclaimerDetail content;

                public static class DisclaimerDetail implements java.io.Serializable {
                    public String text;
                    /**
                     * Falls back to 0 when the disclaimer's percent is missing or cannot be read
                     * as an int.
                     */
                    public int percent;
                }
            }

            public int width;
            public int height;

            /**
             * The tracker lists start empty so fromJson can addAll without null checks and readers
             * can iterate a bid that came with no trackers.
             */
            public Bid() {
                this.impressionTrackers = new ArrayList<>();
                this.clickTrackers = new ArrayList<>();
                this.billingTrackers = new ArrayList<>();
            }
        }
    }

    public static class AdConfig implements java.io.Serializable {
        public BillRule billRule;
        public SdkConfig sdkConfig;

        public static class SdkConfig implements java.io.Serializable {
            public int rewardSkipTimeMs; // reward_video_allow_skip_time_ms
            public int endcardCloseTimeMs; // endcard_close_button_show_time_ms
            public float closeButtonSizeRatio; // close_button_size_ratio
            public String rewardName; // reward_name
            public int rewardValue; // reward_value
            public long rewardCloseTimeMs; // reward_video_close_button_show_time_ms
            public long instlCloseTimeMs; // instl_close_button_show_time_ms
            public long adCacheTtlMs; // ad_cache_ttl_ms
            public int jumpMethod; // jump_method
            public boolean blackAreaClickEnabled; // black_area_click_enable
            public boolean endcard2Enabled; // endcard2_enable_v2
            public int endcard2CloseTimeMs; // endcard2_close_time_ms
            public boolean blurEnabled; // blur_enable
            public boolean playWhileDownloadingEnabled; // play_while_downloading_enable_v2
        }

        public static class BillRule implements java.io.Serializable {
            /**
             * fromJson always sets this to true once the three values below are filled.
             */
            public boolean enabled;
            /**
             * Visible area ratio scaled by 100 and truncated to an int, so a ratio of 0.5 becomes
             * 50.
             */
            public int visibleAreaPercent;
            public int showDurationSec; // show_duration_ms converted to seconds
            public int playDurationSec; // play_duration_ms converted to seconds
        }
    }

    /**
     * Besides building the response, this overwrites the process-wide
     * PlaybackFlags.openLinksExternally, so the most recently parsed response decides it.
     */
    public static BidResponse fromJson(JSONObject json) {
        BidResponse response = new BidResponse();
        // Each id is set only when its key exists, so an absent key leaves the field null rather
        // than an empty string.
        if (json.has("a")) {
            response.requestId = json.optString("a");
        }
        if (json.has("b")) {
            response.placementId = json.optString("b");
        }
        if (json.has("p")) {
            response.publisherId = json.optString("p");
        }

        SeatBid seatBid = new SeatBid();
        ArrayList<SeatBid.Bid> bids = new ArrayList<>();
        seatBid.bids = bids;

        // Stays null when adm is missing; the null is still added to the bid list further down.
        SeatBid.Bid bid = null;
        if (json.has("adm")) {
            bid = new SeatBid.Bid();
            bid.trackUrlPrefix = json.optString("track_url_prefix");
            // Price is read but not stored
            Double price = json.optDouble("price");
            if (price != null) {
                price.floatValue();
            }
            JSONObject trackers = json.optJSONObject("trackers");
            // a bid without trackers keeps its tracker lists empty
            if (trackers == null) {
                trackers = new JSONObject();
            }
            // IMP
            List<String> impressionTrackers = ContextUtils.jsonArrayToList(trackers.optJSONArray("IMP"));
            // A null or empty list adds nothing, leaving the constructor's empty list in place.
            if (impressionTrackers != null && !impressionTrackers.isEmpty()) {
                bid.impressionTrackers.addAll(impressionTrackers);
            }
            // BILL
            List<String> billingTrackers = ContextUtils.jsonArrayToList(trackers.optJSONArray("BILL"));
            if (billingTrackers != null && !billingTrackers.isEmpty()) {
                bid.billingTrackers.addAll(billingTrackers);
            }
            // CLICK
            List<String> clickTrackers = ContextUtils.jsonArrayToList(trackers.optJSONArray("CLICK"));
            if (clickTrackers != null && !clickTrackers.isEmpty()) {
                bid.clickTrackers.addAll(clickTrackers);
            }
            // Bundle is read but not used
            json.optString("bundle");
            JSONObject adm = ContextUtils.getJsonObject(json, "adm");
            // Parse creative type and markup
            bid.creativeType = ContextUtils.getJsonString(adm, "type");
            // Set markup based on creative type
            if ("vast".equalsIgnoreCase(bid.creativeType)) {
                bid.markup = ContextUtils.getJsonString(adm, "vast");
            } else if ("native".equalsIgnoreCase(bid.creativeType)) {
                bid.markup = ContextUtils.getJsonString(adm, "native");
            } else if ("html".equalsIgnoreCase(bid.creativeType)) {
                bid.markup = ContextUtils.getJsonString(adm, "html");
            }

            // Parse disclaimer text and percent from adm.ext.disclaimer
            JSONObject ext1 = ContextUtils.getJsonObject(adm, "ext");
            // A Disclaimer is created whenever ext exists, even when ext has no disclaimer object;
            // in that case its content stays null.
            if (ext1 != null) {
                bid.disclaimer = new SeatBid.Bid.Disclaimer();
                JSONObject disclaimer = ContextUtils.getJsonObject(ext1, "disclaimer");
                if (disclaimer != null) {
                    bid.disclaimer.content = new SeatBid.Bid.Disclaimer.DisclaimerDetail();
                    String text = ContextUtils.getJsonString(disclaimer, "text");
                    int percent;
                    try {
                        // getInt throws when percent is missing or is not a number, and the catch
                        // turns either case into 0.
                        percent = disclaimer.getInt("percent");
                    } catch (Exception ignored) {
                        percent = 0;
                    }
                    bid.disclaimer.content.text = text;
                    bid.disclaimer.content.percent = percent;
                }
            }

            // Parse endcard and link information (endcard2_icon_url, endcard2_title,
            // endcard2_cta, deeplink, fallback)
            bid.endcardIconUrl = ContextUtils.getJsonString(adm, "endcard2_icon_url");
            bid.endcardTitle = ContextUtils.getJsonString(adm, "endcard2_title");
            bid.endcardCta = ContextUtils.getJsonString(adm, "endcard2_cta");
            bid.deeplinkUrl = ContextUtils.getJsonString(adm, "deeplink");
            bid.fallbackUrl = ContextUtils.getJsonString(adm, "fallback");
        }
        LogUtil.i("adkit", "bid : " + bid);
        // Added unconditionally, so a response without adm still yields one SeatBid whose bid list
        // holds a single null.
        bids.add(bid);
        response.seatBids = new ArrayList<>();
        response.seatBids.add(seatBid);

        // Parse AdConfig
        AdConfig adConfig = new AdConfig();

        AdConfig.BillRule billRule;
        // getDouble is the only call here that throws the checked JSONException; it is rethrown
        // unchecked, so a visible_area_ratio that is not numeric aborts the whole parse.
        try {
            billRule = new AdConfig.BillRule();
            // Parse sdk_config object
            JSONObject sdkConfigJson = json.optJSONObject("sdk_config");

            if (sdkConfigJson != null) {
                // Parse bill_rule object from within sdk_config
                JSONObject billRuleJson = sdkConfigJson.optJSONObject("bill_rule");

                if (billRuleJson != null) {
                    // Parse visible_area_ratio -> visibleAreaPercent
                    if (billRuleJson.has("visible_area_ratio")) {
                        double visibleAreaRatio = billRuleJson.getDouble("visible_area_ratio");
                        // Building BigDecimal from the decimal string keeps the digits as written:
                        // 0.29 gives exactly 29, while 0.29 * 100 in double is 28.999999999999996
                        // and would truncate to 28. The int cast still drops any fraction, so
                        // 0.555 becomes 55.
                        billRule.visibleAreaPercent = (int) (new java.math.BigDecimal(String.valueOf(visibleAreaRatio))
                                .multiply(new java.math.BigDecimal(String.valueOf(100)))
                                .doubleValue());
                    } else {
                        // Default ratio converted to percent
                        billRule.visibleAreaPercent = (int) (new java.math.BigDecimal(String.valueOf(RemoteConfig.getVisibleAreaRatio()))
                                .multiply(new java.math.BigDecimal(String.valueOf(100))).doubleValue());
                    }

                    // Parse show_duration_ms -> showDurationSec (milliseconds to seconds)
                    if (billRuleJson.has("show_duration_ms")) {
                        long showDurationMs = billRuleJson.optLong("show_duration_ms");
                        // Integer division truncates toward zero, so 1500 ms gives 1 second and
                        // 999 ms gives 0.
                        billRule.showDurationSec = (int) (showDurationMs / 1000);
                    } else {
                        // Default converted from ms to seconds
                        billRule.showDurationSec = (int) (RemoteConfig.getShowDurationMs() / 1000);
                    }

                    // Parse play_duration_ms -> playDurationSec (milliseconds to seconds)
                    if (billRuleJson.has("play_duration_ms")) {
                        long playDurationMs = billRuleJson.optLong("play_duration_ms");
                        // Same truncation as the show duration: 2500 ms gives 2 seconds.
                        billRule.playDurationSec = (int) (playDurationMs / 1000);
                    } else {
                        // Default converted from ms to seconds
                        billRule.playDurationSec = (int) (RemoteConfig.getPlayDurationMs() / 1000);
                    }
                } else {
                    // bill_rule object is missing - use defaults
                    billRule.visibleAreaPercent = (int) (new java.math.BigDecimal(String.valueOf(RemoteConfig.getVisibleAreaRatio()))
                            .multiply(new java.math.BigDecimal(String.valueOf(100))).doubleValue());
                    // With bill_rule absent, all three values come from RemoteConfig using the
                    // same percent scaling and millisecond division as above.
                    billRule.showDurationSec = (int) (RemoteConfig.getShowDurationMs() / 1000);
                    billRule.playDurationSec = (int) (RemoteConfig.getPlayDurationMs() / 1000);
                }
            } else {
                // sdk_config is missing - use defaults only
                billRule.visibleAreaPercent = (int) (new java.math.BigDecimal(String.valueOf(RemoteConfig.getVisibleAreaRatio()))
                        .multiply(new java.math.BigDecimal(String.valueOf(100))).doubleValue());
                // Same RemoteConfig defaults as the missing bill_rule case; the billing rule never
                // depends on other sdk_config keys.
                billRule.showDurationSec = (int) (RemoteConfig.getShowDurationMs() / 1000);
                billRule.playDurationSec = (int) (RemoteConfig.getPlayDurationMs() / 1000);
            }

            // Set enabled
            billRule.enabled = true;

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        adConfig.billRule = billRule;

        // Parse SDK Config
        AdConfig.SdkConfig sdkConfig = new AdConfig.SdkConfig();
        // sdk_config is looked up again here; the billing block above kept its own local copy
        // inside the try.
        JSONObject sdkConfigJson = json.optJSONObject("sdk_config");
        if (sdkConfigJson != null) {
            // Each setting prefers the response value and falls back to RemoteConfig only when the
            // key is absent. A key that is present but cannot be parsed yields the opt default
            // instead, which is 0, NaN, false or an empty string, not the RemoteConfig value.
            if (sdkConfigJson.has("reward_video_allow_skip_time_ms")) {
                sdkConfig.rewardSkipTimeMs = sdkConfigJson.optInt("reward_video_allow_skip_time_ms");
            } else {
                sdkConfig.rewardSkipTimeMs = (int) RemoteConfig.getRewardSkipTimeMs();
            }
            if (sdkConfigJson.has("endcard_close_button_show_time_ms")) {
                sdkConfig.endcardCloseTimeMs = sdkConfigJson.optInt("endcard_close_button_show_time_ms");
            } else {
                sdkConfig.endcardCloseTimeMs = (int) RemoteConfig.getEndcardCloseTimeMs();
            }

            if (sdkConfigJson.has("close_button_size_ratio")) {
                sdkConfig.closeButtonSizeRatio = (float) sdkConfigJson.optDouble("close_button_size_ratio");
            } else {
                sdkConfig.closeButtonSizeRatio = RemoteConfig.getCloseButtonSizeRatio();
            }
            if (sdkConfigJson.has("reward_name")) {
                sdkConfig.rewardName = sdkConfigJson.optString("reward_name");
            } else {
                sdkConfig.rewardName = RemoteConfig.getRewardName();
            }
            if (sdkConfigJson.has("reward_value")) {
                sdkConfig.rewardValue = sdkConfigJson.optInt("reward_value");
            } else {
                sdkConfig.rewardValue = RemoteConfig.getRewardValue();
            }
            if (sdkConfigJson.has("reward_video_close_button_show_time_ms")) {
                sdkConfig.rewardCloseTimeMs = sdkConfigJson.optLong("reward_video_close_button_show_time_ms");
            } else {
                sdkConfig.rewardCloseTimeMs = RemoteConfig.getRewardCloseTimeMs();
            }
            if (sdkConfigJson.has("instl_close_button_show_time_ms")) {
                sdkConfig.instlCloseTimeMs = sdkConfigJson.optLong("instl_close_button_show_time_ms");
            } else {
                sdkConfig.instlCloseTimeMs = RemoteConfig.getInstlCloseTimeMs();
            }
            if (sdkConfigJson.has("ad_cache_ttl_ms")) {
                sdkConfig.adCacheTtlMs = sdkConfigJson.optLong("ad_cache_ttl_ms");
            } else {
                sdkConfig.adCacheTtlMs = RemoteConfig.getAdCacheTtlMs();
            }

            if (sdkConfigJson.has("jump_method")) {
                sdkConfig.jumpMethod = sdkConfigJson.optInt("jump_method");
            } else {
                sdkConfig.jumpMethod = RemoteConfig.getJumpMethod();
            }

            if (sdkConfigJson.has("black_area_click_enable")) {
                sdkConfig.blackAreaClickEnabled = sdkConfigJson.optBoolean("black_area_click_enable");
            } else {
                sdkConfig.blackAreaClickEnabled = RemoteConfig.isBlackAreaClickEnabled();
            }

            // These four settings have no RemoteConfig fallback in this branch, so an absent key
            // leaves them false or 0.
            if (sdkConfigJson.has("endcard2_enable_v2")) {
                sdkConfig.endcard2Enabled = sdkConfigJson.optBoolean("endcard2_enable_v2");
            }
            if (sdkConfigJson.has("endcard2_close_time_ms")) {
                sdkConfig.endcard2CloseTimeMs = sdkConfigJson.optInt("endcard2_close_time_ms");
            }

            if (sdkConfigJson.has("blur_enable")) {
                sdkConfig.blurEnabled = sdkConfigJson.optBoolean("blur_enable");
            }

            if (sdkConfigJson.has("play_while_downloading_enable_v2")) {
                sdkConfig.playWhileDownloadingEnabled = sdkConfigJson.optBoolean("play_while_downloading_enable_v2");
            }
        } else {
            // sdk_config is missing, use defaults only
            sdkConfig.rewardSkipTimeMs = (int) RemoteConfig.getRewardSkipTimeMs();
            sdkConfig.endcardCloseTimeMs = (int) RemoteConfig.getEndcardCloseTimeMs();
            sdkConfig.closeButtonSizeRatio = RemoteConfig.getCloseButtonSizeRatio();
            sdkConfig.rewardName = RemoteConfig.getRewardName();
            sdkConfig.rewardValue = RemoteConfig.getRewardValue();
            sdkConfig.rewardCloseTimeMs = RemoteConfig.getRewardCloseTimeMs();
            sdkConfig.instlCloseTimeMs = RemoteConfig.getInstlCloseTimeMs();
            sdkConfig.adCacheTtlMs = RemoteConfig.getAdCacheTtlMs();
            sdkConfig.jumpMethod = RemoteConfig.getJumpMethod();
            sdkConfig.blackAreaClickEnabled = RemoteConfig.isBlackAreaClickEnabled();
            // The RemoteConfig key is decrypted at run time from the two byte arrays, and a
            // missing entry gives Boolean.FALSE.
            sdkConfig.playWhileDownloadingEnabled = RemoteConfig.getConfigValue(
                    CipherHolder.StringDecryptor.decrypt(
                            new byte[] { (byte) 163, (byte) 57, (byte) 178, (byte) 44, (byte) 140, (byte) 34, (byte) 187, (byte) 60, (byte) 191, (byte) 48,
                                    (byte) 140, (byte) 49, (byte) 188, (byte) 34, (byte) 189, (byte) 57, (byte) 188, (byte) 52, (byte) 183, (byte) 60,
                                    (byte) 189, (byte) 50, (byte) 140, (byte) 48, (byte) 189, (byte) 52, (byte) 177, (byte) 57, (byte) 182, (byte) 10,
                                    (byte) 165, (byte) 103 },
                            new byte[] { (byte) 211, (byte) 85 }),
                    Boolean.FALSE).booleanValue();
        }

        // Only jump_method 2 turns this on; any other value turns it off, including the 0 left by
        // an unparsable jump_method.
        PlaybackFlags.openLinksExternally = (sdkConfig.jumpMethod == 2);

        // Set SDK config to AdConfig
        adConfig.sdkConfig = sdkConfig;

        response.adConfig = adConfig;

        return response;
    }
}
