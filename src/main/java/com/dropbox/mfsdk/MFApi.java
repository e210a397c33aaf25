/*
 * Sends the SDK's server calls as form POSTs. Each public method builds a param map that starts
 * with app_id and hands it to post, which goes through request. request drops null values, signs,
 * sends on a pooled thread and returns the body on the main thread; post then parses it into
 * onSuccess with data converted to the asked type, or into onFailed. Two calls leave state behind:
 * sendFirstData sets a flag in prefs, and order stores the price in MFConfig.price, which the
 * billing classes read when they record a purchase. MFSdk.mfContext and MFSdk.mContext must be set
 * before any call.
 */
package com.dropbox.mfsdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.callback.ApiCallback;
import com.dropbox.mfsdk.callback.StringCallback;
import com.dropbox.mfsdk.log.Logger;
import com.dropbox.mfsdk.model.InitConfig;
import com.dropbox.mfsdk.model.LoginResult;
import com.dropbox.mfsdk.model.OrderResult;
import com.dropbox.mfsdk.model.PayCenterOrder;
import com.dropbox.mfsdk.model.UserInfo;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.request.RequestConfig;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.DeviceUtils;
import com.dropbox.mfsdk.utils.PrefsHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's server calls. Each is signed with {@link Crypto#a}, runs off the main thread and answers
 * on the main looper. The server answers {code, msg, data}: a non-zero code or a failed connection
 * goes to onFailed.
 */
public class MFApi {
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so calls run
     * in parallel and their answers can arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Answers are posted to the main looper, so callbacks can touch views and the game's listener
     * directly.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** For calls whose answer nobody waits for. */
    private static final ApiCallback<String> logCallback = new ApiCallback<String>() {
        @Override
        public void onSuccess(String response) {
            Logger.log(response);
        }

        @Override
        public void onFailed(int code, String msg) {
            Logger.log(code + " " + msg);
        }
    };

    /** Reports the device to the server once per install. */
    public static void sendFirstData() {
        final PrefsHelper prefs = PrefsHelper.getInstance(MFSdk.mContext);
        // Any stored value counts as done. It is written only on success, so a failed report is
        // sent again on the next call.
        if (prefs.getString("first_data") != null) {
            return;
        }
        Map<String, String> params = params();
        params.put("device_id", DeviceUtils.getDeviceId(MFSdk.mContext));
        post("first", params, String.class, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Only non-null is checked, so the stored text itself does not matter.
                prefs.putString("first_data", "1");
            }

            @Override
            public void onFailed(int code, String msg) {
                logCallback.onFailed(code, msg);
            }
        });
    }

    /**
     * Logs in by device id alone; the answer carries the username, token and new-user flag.
     */
    public static void tryLogin(String deviceId, ApiCallback<LoginResult> callback) {
        Map<String, String> params = params();
        params.put("device_id", deviceId);
        post("tryLogin", params, LoginResult.class, callback);
    }

    /**
     * Logs in again with a saved token; the answer is the user, with its uuid.
     */
    public static void autoLogin(String token, ApiCallback<UserInfo> callback) {
        Map<String, String> params = params();
        params.put("token", token);
        post("autoLogin", params, UserInfo.class, callback);
    }

    /**
     * Null arguments are dropped by request before signing, so the server sees those keys as
     * absent, not empty.
     */
    public static void updateUserInfo(String userName, String pf, String pfId, String isGzh) {
        Map<String, String> params = params();
        params.put("username", userName);
        params.put("pf", pf);
        params.put("pf_id", pfId);
        params.put("is_gzh", isGzh);
        post("updateUser", params, String.class, logCallback);
    }

    public static void logEvent(String tag, String event, String uuid, String value, String extInfo) {
        Map<String, String> params = params();
        params.put("tag", tag);
        params.put("event", event);
        params.put("uuid", uuid);
        params.put("value", value);
        params.put("extInfo", extInfo);
        post("event", params, String.class, logCallback);
    }

    public static void createOrder(String uuid, String productId, String token, String extInfo, ApiCallback<OrderResult> callback) {
        order("order", uuid, productId, token, extInfo, callback);
    }

    /**
     * Same flow as createOrder; only the call name sent to the server differs.
     */
    public static void createOneStoreOrder(String uuid, String productId, String token, String extInfo, ApiCallback<OrderResult> callback) {
        order("oneStoreOrder", uuid, productId, token, extInfo, callback);
    }

    /** Makes an order for a product; its price is kept in MFConfig.price for the purchase record. */
    private static void order(String name, String uuid, String productId, String token, String extInfo,
                              final ApiCallback<OrderResult> callback) {
        Map<String, String> params = params();
        params.put("uuid", uuid);
        params.put("product_id", productId);
        params.put("token", token);
        params.put("extInfo", extInfo);
        // Null when deviceType was never set, and then left out of the request.
        params.put("device_type", MFConfig.deviceType);
        post(name, params, OrderResult.class, new ApiCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult order) {
                // Set before the callback runs, so the caller and a later recordPurchase see this
                // order's price. A failed order keeps the previous price.
                MFConfig.price = order.price;
                callback.onSuccess(order);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    public static void createPayCenterOrder(ApiCallback<PayCenterOrder> callback) {
        Map<String, String> params = params();
        params.put("uuid", MFConfig.uuid);
        // Read from prefs on every call; with no saved token the key is dropped.
        params.put("token", PrefsHelper.getInstance(MFSdk.mContext).getString("token"));
        post("payCenterOrder", params, PayCenterOrder.class, callback);
    }

    /** The server answers "ok" for a purchase of an order it made. */
    public static void verifyPurchase(String purchaseData, String signature, String payload, ApiCallback<String> callback) {
        Map<String, String> params = params();
        params.put("purchase_data", purchaseData);
        params.put("purchase_signature", signature);
        params.put("payload", payload);
        post("verify", params, String.class, callback);
    }

    /** Hands on the raw answer, whose data.msg is the number of unread messages. */
    public static void checkMessage(StringCallback callback) {
        Map<String, String> params = params();
        params.put("uuid", MFConfig.uuid);
        params.put("token", PrefsHelper.getInstance(MFSdk.mContext).getString("token"));
        // Uses request rather than post, so the callback gets the body unparsed, or null on a
        // failed connection.
        request("message", params, callback);
    }

    public static void getInitConfig(ApiCallback<InitConfig> callback) {
        post("init", params(), InitConfig.class, callback);
    }

    /**
     * A fresh mutable map for each call. Callers add their keys, and request then removes nulls
     * and adds signature to the same map.
     */
    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", MFSdk.mfContext.appId);
        return params;
    }

    private static <T> void post(String name, Map<String, String> params, final Class<T> type, final ApiCallback<T> callback) {
        request(name, params, new StringCallback() {
            @Override
            public void onResponse(String body) {
                // A null body means the connection or read failed.
                JSONObject result = body == null ? null : JSON.parseObject(body);
                if (result == null) {
                    callback.onFailed(-1, "no answer from the server");
                } else if (result.getIntValue("code") != 0) {
                    callback.onFailed(result.getIntValue("code"), result.getString("msg"));
                } else {
                    // With String.class, data comes back as its text, such as verify's "ok".
                    callback.onSuccess(result.getObject("data", type));
                }
            }
        });
    }

    /** Posts the signed params; the body, or null when the server could not be reached, goes to callback. */
    private static void request(String name, final Map<String, String> params, final StringCallback callback) {
        // Nulls must go before signing and encoding: URLEncoder.encode throws on null, and sign
        // would otherwise put "key=null" into the signed text.
        params.values().removeAll(Collections.singleton(null));
        // Computed over the remaining params and added afterwards, so signature is not part of its
        // own text. For example, {app_id=7, token=t} signs "app_id=7&token=t" followed by the app
        // key.
        params.put("signature", Crypto.sign(params));
        final String url = RemoteRequestUrl.api(name);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // The form follows HashMap order. That order does not matter to the server
                    // check, because sign sorts the keys.
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // "&" goes before every pair except the first, and values are URL-encoded,
                        // so a value "x&y" is sent as "x%26y".
                        form.append(form.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    if (RequestConfig.debug) {
                        Logger.log("request " + url + " " + form);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A connect or read timeout of 10000 ms each throws SocketTimeoutException, an
                    // IOException, which leaves the body null.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // doOutput makes HttpURLConnection send a POST once the output stream is
                    // opened.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    // The "\A" delimiter reads the whole stream as one token, and an empty answer
                    // becomes "" rather than null. getInputStream throws for HTTP error statuses,
                    // so those count as failures.
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    body = scanner.hasNext() ? scanner.next() : "";
                    if (RequestConfig.debug) {
                        Logger.log("answer " + body);
                    }
                } catch (IOException e) {
                    // The error is only logged; body stays null, and the callback still runs.
                    Logger.log(url + " " + e);
                }
                // A final copy is needed for the inner Runnable to read the result.
                final String answer = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once per request, after either success or an IOException.
                        callback.onResponse(answer);
                    }
                });
            }
        });
    }
}
