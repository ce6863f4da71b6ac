/*
 * Maps a flat native-ad JSON object onto a list of assets, where each key present becomes one
 * Asset tagged with a fixed numeric id and one filled payload. fromJson checks title, body, link,
 * cta, icon and image in that order, so the assets appear in that order. Absent keys produce no
 * asset, and only link also fills the separate Link object.
 */
package app.ad.bid.response;

import java.util.ArrayList;

import org.json.JSONObject;

public class NativeAdResponse {
    public ArrayList<Asset> assets;
    /**
     * Set only when the JSON has a link key; fromJson never fills its label.
     */
    public Link link;

    public static class Asset {
        /**
         * Fixed per source key: 100 for title, 402 for body, 404 for link, 412 for cta, 201 for
         * icon and 203 for image.
         */
        public int assetId;
        /**
         * fromJson sets exactly one of title, image or data for each asset and leaves the other
         * two null.
         */
        public Title title;
        public Image image;
        public Data data;

        public static class Title {
            public String text;
        }

        public static class Image {
            public String url;
        }

        public static class Data {
            public String value;
        }
    }

    public static class Link {
        public String url;
        public String label;
    }

    /**
     * Parse a NativeAdResponse from a flat JSON object.
     * Keys: title, body, link, cta, icon, image
     */
    public static NativeAdResponse fromJson(JSONObject json) {
        NativeAdResponse response = new NativeAdResponse();
        // The list starts empty, so a JSON with none of the six keys gives an empty list, not
        // null.
        response.assets = new ArrayList<>();

        // Asset (title, type=100)
        if (json.has("title")) {
            Asset titleAsset = new Asset();
            Asset.Title titleObj = new Asset.Title();
            titleObj.text = json.optString("title");
            titleAsset.title = titleObj;
            titleAsset.assetId = 100;
            response.assets.add(titleAsset);
        }

        // Asset (body, type=402)
        if (json.has("body")) {
            Asset descAsset = new Asset();
            Asset.Data dataObj = new Asset.Data();
            dataObj.value = json.optString("body");
            descAsset.data = dataObj;
            descAsset.assetId = 402;
            response.assets.add(descAsset);
        }

        // Link (url, type=404)
        if (json.has("link")) {
            Asset linkAsset = new Asset();
            Asset.Data dataObj = new Asset.Data();
            dataObj.value = json.optString("link");
            linkAsset.data = dataObj;
            linkAsset.assetId = 404;
            response.assets.add(linkAsset);

            Link linkObj = new Link();
            linkObj.url = json.optString("link");
            response.link = linkObj;
        }

        // CTA (type=412)
        if (json.has("cta")) {
            Asset ctaAsset = new Asset();
            Asset.Data dataObj = new Asset.Data();
            dataObj.value = json.optString("cta");
            ctaAsset.data = dataObj;
            ctaAsset.assetId = 412;
            response.assets.add(ctaAsset);
        }

        // Icon (type=201)
        if (json.has("icon")) {
            Asset iconAsset = new Asset();
            Asset.Image imageObj = new Asset.Image();
            imageObj.url = json.optString("icon");
            iconAsset.image = imageObj;
            iconAsset.assetId = 201;
            response.assets.add(iconAsset);
        }

        // Image (type=203)
        if (json.has("image")) {
            Asset imageAsset = new Asset();
            Asset.Image imageObj = new Asset.Image();
            imageObj.url = json.optString("image");
            imageAsset.image = imageObj;
            imageAsset.assetId = 203;
            response.assets.add(imageAsset);
        }

        return response;
    }
}
