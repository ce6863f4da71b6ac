/*
 * Checks that NativeAdResponse.fromJson turns a flat JSON object into an ordered list of assets
 * whose ids are fixed regardless of key order, and that the link is filled from the same value as
 * one data asset.
 */
package app.ad.bid.response;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdResponseTest {

    @Test
    public void fromJsonMakesOneAssetPerKeyInFixedOrder() throws Exception {
        JSONObject json = new JSONObject("{\"image\":\"https://i/2.png\",\"cta\":\"Install\","
                + "\"link\":\"https://l/\",\"title\":\"T\",\"body\":\"B\",\"icon\":\"https://i/1.png\"}");
        NativeAdResponse r = NativeAdResponse.fromJson(json);
        // These are the expected ids in list order: index 0 holds the title, 2 the link data and 5
        // the image, whatever order the JSON keys come in.
        int[] ids = {100, 402, 404, 412, 201, 203};
        assertEquals(ids.length, r.assets.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], r.assets.get(i).assetId);
        }
        assertEquals("T", r.assets.get(0).title.text);
        assertEquals("https://l/", r.assets.get(2).data.value);
        // The single "link" value feeds both the data asset at index 2 and r.link.url.
        assertEquals("https://l/", r.link.url);
        assertEquals("https://i/2.png", r.assets.get(5).image.url);
    }
}
