/*
 * Sends ad event reports over HTTP through static methods. sendRequest and sendBatch issue GET
 * requests. reportEvent and reportEventWithExtras POST a JSON body built from a BidResponse, and
 * postEvent launches a POST through RequestLauncher carrying a ReportContext from
 * DeviceInfoCollector. Each method that takes a URL first drops empty URLs, then logs and drops
 * URLs whose lowercased form starts with neither of two decrypted prefixes. In sendRequest a
 * status from 200 to 399 asks CacheManager to schedule an upload, while any other status saves a
 * small JSON entry through CacheManager and reports failure to the caller's listener.
 */
package app.cache.upload;

import app.CipherHolder;
import app.ad.base.bid.listener.ReportListener;
import app.ad.bid.response.BidResponse;
import app.sdk.core.license.handler.RemoteConfig;
import app.device.info.CipherUtils;
import app.net.http.HttpClient;
import app.net.http.LaunchRequest;
import app.net.http.RequestLauncher;
import app.net.http.HttpRequest;
import app.device.info2.DeviceInfoCollector;
import app.report.collect.model.ReportContext;
import ads.tracking.report.ReportInfo;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.log.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报工具类
 */
public class EventReporter {
    /**
     * Tag used by most LogUtil calls in this class; the listeners in sendRequest and postEvent
     * pass their own decrypted tag instead.
     */
    public static final String logTag = CipherHolder.StringDecryptor.decrypt(new byte[]{79, 27, 111, 3, 126, 57, 120, 12, 105, 6, 66, 8, 102, 29, 111, 31}, new byte[]{10, 109});

    /**
     * 请求上报地址，失败时写入缓存
     */
    public static void sendRequest(Context context, String url, String label, final ResultCallback callback) {
        // An empty or null URL ends the call at once: nothing is logged, nothing is cached and the
        // callback is never invoked.
        if(TextUtils.isEmpty(url)) {
            return;
        }

        // The prefix only decorates log lines. An empty label gives log lines with no prefix.
        String prefix = "";
        if(!TextUtils.isEmpty(label)) {
            // The label is placed between two decrypted fragments; sendBatch, reportEvent and
            // reportEventWithExtras build their prefixes the same way.
            prefix = CipherHolder.StringDecryptor.decrypt(new byte[]{-77}, new byte[]{-24, -1}) + label + CipherHolder.StringDecryptor.decrypt(new byte[]{65, -117}, new byte[]{28, -85});
        }

        // Only URLs whose lowercased form starts with one of the two decrypted prefixes go
        // further; any other URL is logged with the prefix and dropped without touching the
        // callback or the cache.
        if (!url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{3, -52, 31, -56, 24, -126, 68, -105}, new byte[]{107, -72})) && !url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{13, 14, 17, 10, 95, 85, 74}, new byte[]{101, 122}))) {
            LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-62, -52, -43, -47, -43, -98, -45, -52, -58, -35, -52, -98, -46, -52, -53, -98, -99, -98}, new byte[]{-89, -66}) + url);
            return;
        }

        // Copied into a final local because the anonymous listener captures it; prefix is
        // reassigned above, so Java would not let the listener capture it.
        final String finalPrefix = prefix;
        LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{119, -30, 98, -13, 104, -80, 118, -30, 111, -80, 57, -80}, new byte[]{3, -112}) + url);

        // The values 2 and null are passed to HttpClient.sendGet unchanged and their meaning lies
        // inside HttpClient; this method returns nothing, and the outcome is handled only in
        // onResult.
        HttpClient.sendGet(url, 2, null, new HttpClient.ResultListener() {
            @Override
            public void onResult(int code, String message, String body) {
                // Statuses 200 through 399 count as success, so 302 takes this branch while 404 or
                // 500 takes the else branch.
                if (code >= 200 && code < 400) {
                    LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{125, -5, 124, -24, 124, -23, 113, -73, 123, -1, 101, -1, 104, -23, 108}, new byte[]{9, -102}), finalPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-77, -35, -82, -36, -32, -52, -78, -39, -93, -45, -32, -54, -91, -53, -75, -44, -76, -104, -93, -41, -92, -35, -32, -126, -32, -29}, new byte[]{-64, -72}) + code + CipherHolder.StringDecryptor.decrypt(new byte[]{-8, 104, -123, 41, -42, 35, -123, 126, -123}, new byte[]{-91, 68}) + message);

                    // A null context falls back to TorneRelAds.getContext(). On success the cache
                    // is asked to schedule its upload, and the caller's callback must be a
                    // ReportListener with its listener field set, because it is cast and onSuccess
                    // is called with an empty string.
                    CacheManager.getInstance(context != null ? context : TorneRelAds.getContext()).scheduleUpload();
                    ((ReportListener)callback).listener.onSuccess("");
                } else {
                    // The failure log adds the url to the code and message, which the success log
                    // leaves out.
                    LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{-45, -108, -46, -121, -46, -122, -33, -40, -43, -112, -53, -112, -58, -122, -62}, new byte[]{-89, -11}), finalPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{10, 35, 23, 34, 89, 50, 11, 39, 26, 45, 89, 52, 28, 53, 12, 42, 13, 102, 26, 41, 29, 35, 89, 124, 89, 29}, new byte[]{121, 70}) + code + CipherHolder.StringDecryptor.decrypt(new byte[]{-4, 118, -127, 55, -46, 61, -127, 96, -127}, new byte[]{-95, 90}) + message + CipherHolder.StringDecryptor.decrypt(new byte[]{-4, -5, -4, -94, -82, -69, -4, -19, -4}, new byte[]{-36, -41}) + url);

                    // The failed request is recorded as a two-field JSON object: the url under one
                    // decrypted key and a decrypted literal under a second key.
                    JSONObject entry = new JSONObject();
                    try {
                        entry.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-32, -101, -7}, new byte[]{-107, -23}), url);
                        entry.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-33, -126, -36, -110, -56, -108, -39}, new byte[]{-83, -25}), CipherHolder.StringDecryptor.decrypt(new byte[]{-24, 118, -5}, new byte[]{-113, 19}));
                    } catch (JSONException e) {
                        // A JSONException only prints its stack trace; the possibly partial entry
                        // is still saved below.
                        e.printStackTrace();
                    }

                    // Same context fallback as the success branch. After the entry is saved,
                    // onFailure receives code 0 and an empty message whatever the HTTP status was.
                    if(context != null) {
                        CacheManager.getInstance(context).saveEntry(entry.toString());
                    } else {
                        CacheManager.getInstance(TorneRelAds.getContext()).saveEntry(entry.toString());
                    }
                    ((ReportListener)callback).listener.onFailure(0, "");
                }

            }
        });
    }

    /**
     * 逐个请求列表中的上报地址，每个地址独立一次请求
     *
     * @param context 上下文
     * @param urls    待请求的上报地址列表
     * @param label   日志前缀中使用的标识
     */
    public static void sendBatch(final Context context, List<String> urls, String label) {
        // A null list is ignored and an empty list sends nothing.
        if (urls == null) return;

        // Each URL gets its own request and its own JsonReportCallback, and the caller gets no
        // combined outcome; a skipped URL does not stop the rest.
        for (String url : urls) {

            // 过滤空地址或异常地址
            if (!TextUtils.isEmpty(url)) {
                // The prefix depends only on label but is rebuilt for every URL in the loop.
                String prefix = "";
                if (!TextUtils.isEmpty(label)) {
                    prefix = CipherHolder.StringDecryptor.decrypt(new byte[]{83}, new byte[]{8, 64}) + label + CipherHolder.StringDecryptor.decrypt(new byte[]{96, -3}, new byte[]{61, -35});
                }

                // Same prefix filter as sendRequest, except that continue skips only this URL.
                if (!url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{108, -94, 112, -90, 119, -20, 43, -7}, new byte[]{4, -42}))
                        && !url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{41, 29, 53, 25, 123, 70, 110}, new byte[]{65, 105}))) {
                    LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-55, -12, -34, -23, -34, -90, -40, -12, -51, -27, -57, -90, -39, -12, -64, -90, -106, -90}, new byte[]{-84, -122}) + url);
                    continue;
                }

                // With a non-empty label the label appears twice in this line, once inside the
                // prefix and once on its own; with a null label, string concatenation writes the
                // word null.
                LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{70, -97, 83, -114, 89, -93, 83, -128, 87, -41, 18}, new byte[]{50, -19}) + label + CipherHolder.StringDecryptor.decrypt(new byte[]{-48, 86, -126, 67, -109, 73, -48, 87, -126, 78, -48, 24, -48}, new byte[]{-16, 34}) + url);

                // The prefix, context and url are handed to JsonReportCallback, which receives the
                // response.
                HttpClient.sendGet(url, 2, null, new JsonReportCallback(prefix, context, url));
            }
        }
    }

    /**
     * Empty interface; reportEventWithExtras only passes it through to RewardCallback.
     */
    public interface Callback {

    }

    /**
     * The result handler that sendRequest hands its outcome to.
     */
    public interface ResultCallback {

    }

    /**
     * POST请求发送事件日志
     */
    public static void postEvent(final Context context, final String requestId, final String placementId, final String publisherId, String eventType, String adUnitId, String playVersion) {

        // 生成请求对象
        LaunchRequest request = new LaunchRequest(HttpRequest.HttpMethod.Verb.POST);
        // 生成baseUrl
        request.url = RemoteConfig.getCdnHost();
        // 设置签名字段
        request.sign = CipherUtils.createSign();
        // 填充ReportContext
        ReportContext rc = DeviceInfoCollector.collect(context, adUnitId, playVersion);
        // The three ids and eventType go into one object, which is wrapped in a single-element
        // array under a decrypted key; that wrapper becomes rc.extData.
        try {
            JSONObject je = new JSONObject();
            je.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-7, 19, -61, 8, -13, 15, -7}, new byte[]{-100, 107}), requestId);
            je.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-102, 5, -96, 20, -111, 27, -112}, new byte[]{-1, 125}), placementId);
            je.put(CipherHolder.StringDecryptor.decrypt(new byte[]{23, 60, 45, 48, 27, 41, 23}, new byte[]{114, 68}), publisherId);
            je.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-63, 28, -5, 23, -44, 1, -54, 0, -5, 16, -51, 9, -63}, new byte[]{-92, 100}), eventType);

            JSONObject jb = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(je);

            jb.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-74, 96, -80, 125, -93, 108, -70, 119, -67, 107}, new byte[]{-45, 24}), array);

            // If any put throws, the catch discards the error and extData is never assigned here,
            // so the request still goes out with whatever extData DeviceInfoCollector left.
            rc.extData = jb;
        } catch (Exception e) {
            // 异常忽略
        }

        // The ReportContext is attached after extData is filled, so the request carries the device
        // data together with the event wrapper.
        request.reportContext = rc;

        // The target is the RemoteConfig CDN host set above plus this decrypted path.
        request.path = CipherHolder.StringDecryptor.decrypt(new byte[]{-2, 96, -8, 125, -21, 108, -14, 119, -11}, new byte[]{-101, 24});

        // The outcome is only logged with its code and message; unlike sendRequest, nothing is
        // cached and no caller is notified.
        RequestLauncher.launch(request, 2,
                new RequestLauncher.ResultListener() {

                    @Override
                    public void onResult(int code, String message, String body) {
                        LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{103, 106, 102, 121, 102, 120, 107, 38, 97, 110, 127, 110, 114, 120, 118}, new byte[]{19, 11}), CipherHolder.StringDecryptor.decrypt(new byte[]{-97, -117, -126, -118, -52, -102, -98, -113, -113, -123, -52, -100, -119, -99, -103, -126, -104, -50, -113, -127, -120, -117, -52, -44, -52, -75}, new byte[]{-20, -18}) + code + CipherHolder.StringDecryptor.decrypt(new byte[]{-64, 66, -67, 3, -18, 9, -67, 84, -67}, new byte[]{-99, 110}) + message);

                    }
                });

    }


    /**
     * 通用事件上报
     *
     * @param context       上下文
     * @param url           上报地址
     * @param eventName     事件名称
     * @param eventValue    事件值（可选）
     * @param bid           广告Bid信息
     */
    public static void reportEvent(Context context, String url, String eventName, long eventValue, BidResponse bid) {
        // Unlike sendRequest, a null BidResponse also aborts, because its ids fill the body.
        if (TextUtils.isEmpty(url) || bid == null) return;

        String prefix = "";
        if (!TextUtils.isEmpty(eventName)) {
            // Here the prefix is built from eventName instead of a label.
            prefix = CipherHolder.StringDecryptor.decrypt(new byte[]{100}, new byte[]{63, -100}) + eventName + CipherHolder.StringDecryptor.decrypt(new byte[]{0, 78}, new byte[]{93, 110});
        }

        if (!url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{31, -29, 3, -25, 4, -83, 88, -72}, new byte[]{119, -105})) && !url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{100, 48, 120, 52, 54, 107, 35}, new byte[]{12, 68}))) {
            LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{91, -15, 76, -20, 76, -93, 74, -15, 95, -32, 85, -93, 75, -15, 82, -93, 4, -93}, new byte[]{62, -125}) + url);
            return;
        }

        // Logged only after the URL passes the prefix check, so rejected URLs never produce this
        // line.
        LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{74, -35, 74, -59, 91, -27, 78, -58, 74, -111, 15}, new byte[]{47, -85}) + eventName + CipherHolder.StringDecryptor.decrypt(new byte[]{-100, -76, -54, -76, -46, -91, -100, -92, -50, -67, -100, -21, -100}, new byte[]{-68, -47}) + url);

        JSONObject json = new JSONObject();
        try {
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{70}, new byte[]{39, 121}), bid.requestId);
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-5}, new byte[]{-103, 117}), bid.placementId);
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{95}, new byte[]{47, -31}), bid.publisherId);
            // buildParamsJson with an empty eventTime writes eventValue only when it is positive,
            // and the result is JSON text stored as a string, not a nested object. For eventValue
            // 5 a one-field JSON string is stored; for 0 it returns null, and org.json put with a
            // null value removes the key, so the field is left out.
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-65, 39, -65, 63, -82, 14, -84, 48, -74, 36, -65}, new byte[]{-38, 81}), buildParamsJson(eventValue, ""));
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-95, -50, -95, -42, -80, -25, -86, -39, -87, -35}, new byte[]{-60, -72}), eventName);
            // Timestamp in whole seconds by integer division, for example 12345678 ms becomes
            // 12345.
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{2, -33, 2, -57, 19, -10, 19, -64, 10, -52}, new byte[]{103, -87}), System.currentTimeMillis() / 1000L);
            // The channel is added only when the core instance reports a non-empty one; getChannel
            // is called once for the check and again for the value.
            if (!TextUtils.isEmpty(TorneRelAdsCore.getInstance().getChannel())) {
                json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-101, -63, -103, -57, -106, -52, -108}, new byte[]{-8, -87}), TorneRelAdsCore.getInstance().getChannel());
            }

        } catch (JSONException e) {
            // JSON errors are printed and the partial object is still posted.
            e.printStackTrace();
        }
        // The same JSONObject is sent as the body text and handed to ReportCallback together with
        // the prefix, context and url.
        HttpClient.sendPost(url, 2, null, json.toString(), new ReportCallback(prefix, context, url, json));
    }

    /**
     * 带扩展信息的事件上报（支持额外参数）
     *
     * @param context         上下文
     * @param url             上报地址
     * @param eventName       事件名称
     * @param eventValue      事件值（可选）
     * @param bid             广告Bid信息
     * @param extraParams     扩展参数
     * @param callback        上报结果回调
     */
    public static void reportEventWithExtras(Context context, String url, String eventName, long eventValue, BidResponse bid, JSONObject extraParams, Callback callback) {
        // Same guards as reportEvent; this method logs nothing before sending, and it adds no
        // channel field.
        if (TextUtils.isEmpty(url) || bid == null) return;

        String prefix = "";
        if (!TextUtils.isEmpty(eventName)) {
            prefix = CipherHolder.StringDecryptor.decrypt(new byte[]{-12}, new byte[]{-81, 111}) + eventName + CipherHolder.StringDecryptor.decrypt(new byte[]{-112, -37}, new byte[]{-51, -5});
        }

        if (!url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{-28, -86, -8, -82, -1, -28, -93, -15}, new byte[]{-116, -34})) && !url.toLowerCase().startsWith(CipherHolder.StringDecryptor.decrypt(new byte[]{102, -18, 122, -22, 52, -75, 33}, new byte[]{14, -102}))) {
            LogUtil.i(logTag, prefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-63, 50, -42, 47, -42, 96, -48, 50, -59, 35, -49, 96, -47, 50, -56, 96, -98, 96}, new byte[]{-92, 64}) + url);
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{127}, new byte[]{30, -94}), bid.requestId);
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{104}, new byte[]{10, 41}), bid.placementId);
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{86}, new byte[]{38, 72}), bid.publisherId);
            // Same buildParamsJson rule as in reportEvent: a non-positive eventValue leaves this
            // field out.
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{19, -2, 19, -26, 2, -41, 0, -23, 26, -3, 19}, new byte[]{118, -120}), buildParamsJson(eventValue, ""));
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{52, -18, 52, -10, 37, -57, 63, -7, 60, -3}, new byte[]{81, -104}), eventName);
            json.put(CipherHolder.StringDecryptor.decrypt(new byte[]{73, 45, 73, 53, 88, 4, 88, 50, 65, 62}, new byte[]{44, 91}), System.currentTimeMillis() / 1000L);

            // extraParams must be non-null because keys() is called on it directly. Its entries
            // are copied after the standard fields, so an extra key with a standard field's name
            // overwrites that field.
            Iterator<String> keys = extraParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, extraParams.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // RewardCallback also receives the caller's Callback alongside the prefix, context, url
        // and body.
        HttpClient.sendPost(url, 2, null, json.toString(), new RewardCallback(prefix, callback, context, url, json));
    }


    /**
     * 构建参数JSON（辅助方法）
     *
     * @param action    数值参数，大于0时写入
     * @param eventTime 字符串参数，非空时写入
     * @return 参数JSON字符串，无内容时返回null
     */
    public static String buildParamsJson(long action, String eventTime) {
        try {
            JSONObject eventDataJson = new JSONObject();
            // Only positive values are written, so 0 or a negative action leaves this field out.
            if (action > 0) {
                eventDataJson.put(CipherHolder.StringDecryptor.decrypt(new byte[]{8}, new byte[]{124, -64}), action);
            }
            // A null or empty eventTime is skipped; reportEvent and reportEventWithExtras both
            // pass an empty string, so in those calls only the action field can appear.
            if (!TextUtils.isEmpty(eventTime)) {
                eventDataJson.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-90}, new byte[]{-44, -66}), eventTime);
            }
            // An object with no fields yields null instead of the text of an empty object, so
            // buildParamsJson(0, "") returns null while buildParamsJson(3, "") returns one-field
            // JSON text.
            return eventDataJson.length() > 0 ? eventDataJson.toString() : null;
        } catch (Exception e) {
            // Any exception while building also yields null, which callers cannot tell apart from
            // the no-content case.
            return null;
        }
    }


    /**
     * 辅助方法：将ReportInfo转换为JSONObject
     */
    public static JSONObject toJsonObject(ReportInfo userInfo) {
        // The result is never null; if a put fails, the object keeps the fields written before the
        // failure.
        JSONObject jsonObject = new JSONObject();
        try {
            // Fields of userInfo are read inside the try, so a null userInfo is caught by the
            // catch below and an empty object is returned. A null field value removes its key
            // under org.json, so null fields are simply absent.
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-109, -13, -108, -44}, new byte[]{-16, -84}), userInfo.name);
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{79, 14, 72, 40}, new byte[]{44, 81}), userInfo.value);
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{112, -5, 102, -36}, new byte[]{19, -92}), userInfo.path);
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-46, 103, -60, 65}, new byte[]{-79, 56}), userInfo.token);
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{64, -10, 87}, new byte[]{35, -87}), userInfo.extra);
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{8, -41, 28}, new byte[]{107, -120}), userInfo.code);
            jsonObject.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-108, 64, -97}, new byte[]{-9, 31}), userInfo.message);
        } catch (Exception e) {
            // Errors are only printed; callers receive the partly filled object with no sign of
            // failure.
            e.printStackTrace();
        }
        return jsonObject;
    }



}
