/*
 * A singleton that a game calls to set up tracking, log players in and out, start purchases and
 * control a floating button. AppInit runs from the Application and MFInit from an Activity; Login,
 * Logout and the pay methods show a toast and stop while mContext is still null. Most SDK-level
 * results go through mfContext.listener, which posts a Message to messageHandler. There, on the
 * handler's thread, the loading dialog is dismissed, login state and the float button are updated,
 * and the result is passed on to the game's IMFListenter. Settings live in static MFConfig fields
 * that many methods here read and write.
 */
package com.dropbox.mfsdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.a.a.c.d;
import com.a.a.i;
import com.a.a.j;
import com.a.a.m;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazon.device.iap.PurchasingService;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.model.PayCenterOrder;
import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.model.UserInfo;
import com.dropbox.mfsdk.model.OrderResult;
import com.dropbox.mfsdk.model.InitConfig;
import com.dropbox.mfsdk.model.LoginResult;
import com.dropbox.mfsdk.amazon.SampleIapManager;
import com.dropbox.mfsdk.amazon.SamplePurchasingListener;
import com.dropbox.mfsdk.amazon.AmazonPurchaser;
import com.dropbox.mfsdk.amazon.AmazonState;
import com.dropbox.mfsdk.log.Logger;
import com.dropbox.mfsdk.stats.StatsManager;
import com.dropbox.mfsdk.assets.AssetReader;
import com.dropbox.mfsdk.callback.StringCallback;
import com.dropbox.mfsdk.callback.ApiCallback;
import com.dropbox.mfsdk.fcm.FcmPush;
import com.dropbox.mfsdk.floatview.FloatViewManager;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.google.GoogleBillingManager;
import com.dropbox.mfsdk.onestore.OneStorePay;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.request.RequestConfig;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ContextUtils;
import com.dropbox.mfsdk.utils.DeviceIdUtils;
import com.dropbox.mfsdk.utils.MetaDataUtils;
import com.dropbox.mfsdk.utils.VersionUtils;
import com.dropbox.mfsdk.utils.PrefsHelper;
import com.dropbox.mfsdk.utils.DeviceUtils;
import com.dropbox.mfsdk.utils.ObjectMapUtils;
import com.dropbox.mfsdk.utils.LoginLogger;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.LoadingDialog;
import com.dropbox.mfsdk.view.DialogAdapter;
import com.dropbox.mfsdk.view.FullScreenDialog;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MFSdk {
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static MFSdk instance;
    /**
     * The game's listener, stored by MFInit; messageHandler forwards every success and failure to
     * it, so MFInit must run before any result arrives.
     */
    private static IMFListenter listener;
    /**
     * Set only when the float service binds in multi-activity mode; null until the connection
     * callback fires and after it disconnects.
     */
    private FloatViewService floatService;
    /**
     * Used instead of floatService when MFConfig.singleActivity was true at MFInit time; at most
     * one of the two is set by MFInit.
     */
    private FloatViewManager floatViewManager;
    private SampleIapManager iapManager;
    /**
     * Stays 0 until setResId is called.
     */
    private int fbIconResId = 0;
    private int visiterIconResId = 0;

    /**
     * One shared loading dialog, replaced each time a login or pay flow starts and dismissed by
     * messageHandler when any result comes back.
     */
    public static LoadingDialog mProgressDialog;
    /**
     * Set in MFInit; a null value is how Login, Logout, OpenPayCenter and MOLPay detect that
     * MFInit has not run.
     */
    public static Context mContext;
    /**
     * Holds the app id, key and version set in MFInit, plus the internal listener installed by the
     * constructor.
     */
    public static MFConfig mfContext = new MFConfig();

    /**
     * Created at the end of MFInit and first triggered by a successful login in messageHandler.
     */
    private PollingHandler pollingHandler;

    /**
     * The internal listener turns each result into a Message with the code in arg1 and the log
     * code in arg2; success always sets arg2 to 0, and handleMessage uses that to choose the
     * branch.
     */
    private MFSdk() {
        mfContext.listener = new IMFListenter() {
            @Override
            public void onSuccess(int code, String msg) {
                // Posting instead of calling directly means network callbacks reach the game on
                // messageHandler's thread.
                Message handlerMsg = new Message();
                handlerMsg.arg1 = code;
                handlerMsg.arg2 = 0;
                handlerMsg.obj = msg;
                messageHandler.sendMessage(handlerMsg);
            }

            @Override
            public void onFaild(int errcode, int logcode, String msg) {
                Message handlerMsg = new Message();
                handlerMsg.arg1 = errcode;
                handlerMsg.arg2 = logcode;
                handlerMsg.obj = msg;
                messageHandler.sendMessage(handlerMsg);
            }
        };
    }


    /**
     * Synchronized so two threads cannot create two instances; the first call also builds
     * messageHandler, whose no-argument Handler constructor binds to the calling thread's Looper.
     */
    public static synchronized MFSdk getInstance() {
        if (instance == null) {
            instance = new MFSdk();
        }
        return instance;
    }

    /**
     * 在Application内初始化
     *
     * @param appId {@link String}
     */
    public void AppInit(Context context, String appId) {
        //通过这里初始化上下文
        ContextUtils.init(context);
        // Push setup runs on every AppInit, whatever the statistics setting.
        FcmPush.init(context);

        // Read once here, so setStatistics or setTwCkeck must be called before AppInit to turn
        // this tracking setup on or off.
        if (MFConfig.statisticsEnabled) {
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setAndroidIdData(DeviceIdUtils.getAndroidId(context));
            AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY");
            StatsManager.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        // Facebook app id from the manifest meta-data; LogEvent later uses it to build its event
        // logger.
        MFConfig.fbAppId = MetaDataUtils.getMetaData(context, "com.facebook.sdk.ApplicationId");

        Logger.log("fb_id:" + MFConfig.fbAppId);
        // SdkConfig.appId is set here, separately from mfContext.appId, which MFInit sets.
        SdkConfig.appId = appId;

        m.a(i.a(context).a(10000).b(10000).a(new com.a.a.b.d(context).a(false)).a(new d(context).a(false)).c(3).a());
        j.a(false);
        j.a("MFSDK");
    }

    /**
     * 传入应用通用的信息
     *
     * @param context  {@link Context}
     * @param appId    {@link String}
     * @param algKey   {@link String}
     * @param listener {@link IMFListenter}
     */
    public void MFInit(Context context, String appId, String algKey,
                       IMFListenter listener) {

        // Set first because the following steps read mContext, and it is cast to Activity for the
        // Amazon manager, so callers must pass an Activity.
        mContext = context;

        mfContext.appId = appId;
        mfContext.appKey = algKey;
        mfContext.appVersion = VersionUtils.getVersionName(mContext);

        this.listener = listener;
        mProgressDialog = LoadingDialog.create(context);

        // Shared preferences helper; OpenPayCenter reads the cached "init" config from it.
        MFConfig.prefs = PrefsHelper.getInstance(mContext);
        iapManager = new SampleIapManager((Activity) mContext);
        iapManager.activate();

        SamplePurchasingListener purchasingListener = new SamplePurchasingListener(iapManager);
        /* This call is used to set the application to listen for fulfillment callbacks in the current Activity context, which will be called each time the activity is functional or running.*/
        Log.d("Amazon", "onCreate: registering PurchasingListener");
        // Amazon purchase callbacks are registered on the application context, while the manager
        // itself holds the Activity.
        PurchasingService.registerListener(mContext.getApplicationContext(), purchasingListener);
        Log.d("Amazon", "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);

        // The content of the payway.txt asset becomes deviceType, which is sent and signed in the
        // pay center and Mol URLs.
        MFConfig.deviceType = AssetReader.read(mContext, "payway.txt");

        // Mode switch: binding delivers floatService asynchronously through floatConnection, so
        // float calls made before the bind completes do nothing in this mode.
        if (!MFConfig.singleActivity) {
            Intent intent = new Intent(mContext, FloatViewService.class);
            mContext.startService(intent);
            mContext.bindService(intent, floatConnection, Context.BIND_AUTO_CREATE);
        } else {
            floatViewManager = FloatViewManager.getInstance();
        }
        // Google billing receives the game's listener directly, not the internal one, so its
        // results skip messageHandler.
        GoogleBillingManager.init(context, listener);

        mContext.startService(new Intent(mContext, PollingService.class));

        //发送第一次数据
        MFApi.sendFirstData();

        RequestConfig.setDebug(true);
        // Built last, after the services start and the first data is sent.
        pollingHandler = new PollingHandler(this);
    }

    /**
     * 设置是否为debug信息
     */

    public void setDebug(boolean is_debug) {
        // Switches request URLs to debug and passes the same flag to j.
        RemoteRequestUrl.setDebug(is_debug);
        j.a(is_debug);
        j.a("MFSDK");
    }

    public void setTwCkeck(boolean is_tw) {
        RemoteRequestUrl.setTwCheck(is_tw);
        // Enabling this check also turns statistics off; disabling it leaves statistics unchanged.
        if (is_tw) MFConfig.statisticsEnabled = false;

    }

    public void setKoLocal(boolean isko) {
        RemoteRequestUrl.setKoLocal(isko);
    }

    /**
     * Sends the user name stored at the last login, with isGzh sent as "1" or "0".
     */
    public void updateUserInfo(String pf, String pfId, String pfKey, boolean isGzh) {

        MFConfig.pfId = pfId;
        MFConfig.pfKey = pfKey;
        MFApi.updateUserInfo(MFConfig.userName, pf, pfId, isGzh ? "1" : "0");
    }

    public void setStatistics(boolean is_statistics) {
        MFConfig.statisticsEnabled = is_statistics;
    }

    @Deprecated
    public void setIsNeedHideNav(boolean isNeedHideNav) {
        MFConfig.needHideNav = isNeedHideNav;
    }

    /**
     * Each resume shows the float button again if logged in and asks the Google billing client to
     * load owned purchases.
     */
    public void onResume(Context context) {
        if (MFConfig.statisticsEnabled) {

        }
        showFloat();
        if (GoogleBillingManager.getInstance() != null) {
            GoogleBillingManager.getInstance().billingClient.loadOwnedPurchasesFromGoogle();
        }

    }

    public void onPause(Context context) {
        if (MFConfig.statisticsEnabled) {

        }
        hideFloat();
    }

    /**
     * Errors are swallowed, for example unbindService throwing IllegalArgumentException when the
     * service was never bound.
     */
    public void onDestory(Context context) {
        mProgressDialog = null;
        try {
            context.stopService(new Intent(context, FloatViewService.class));
            // Only multi-activity mode bound the service, so only that mode unbinds.
            if (!MFConfig.singleActivity) context.unbindService(floatConnection);

            if (GoogleBillingManager.getInstance() != null) {
                GoogleBillingManager.getInstance().billingClient.release();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 自动登录
     */
    public void AutoLogin(final Context context, final IAutoLoginListener listener) {
        // A token exists only after tryLogin or a login stored one; Logout removes it.
        final String token = PrefsHelper.getInstance(context).getString("token");
        // With no stored token the caller's onError runs at once; Login then opens the login
        // screen.
        if (token != null) {
            MFApi.autoLogin(token, new ApiCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo user) {
                    try {
                        // The user fields become a map, the server signature is dropped, the token
                        // is added and the map is signed again, so the signature covers the token
                        // too.
                        Map<String, Object> userMap = ObjectMapUtils.toMap(user);
                        userMap.remove("signature");
                        userMap.put("token", token);
                        userMap.put("signature", Crypto.sign(userMap));
                        // Code 2 is what messageHandler treats as a login; it reads username and
                        // uuid from this JSON.
                        mfContext.listener.onSuccess(2, JSON.toJSONString(userMap));
                    } catch (Exception e) {
                        // A signing error goes through onFailed, so the game gets LoginFail's code
                        // 2 with log code 204, and the -12 passed here is not forwarded.
                        onFailed(-12, "signature fail" + e);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    // LoginFail reports the failure to the game before onError, so Login's
                    // fallback opens the login screen after that report.
                    LoginFail(code, msg);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });


        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * 登录
     */

    public void Login(final Context context) {
        // The login-start statistic is recorded even when the call then stops because MFInit has
        // not run.
        StatsManager.getInstance().onLoginStart();
        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        } else if (!SdkConfig.updateInfo.equals("") && MFConfig.forceUpdate) {//加入强更
            ForceUpdate(context);
        } else {
            mProgressDialog = LoadingDialog.create(context);


            // Tries the stored token first; only if that fails does the login activity open.
            AutoLogin(context, new IAutoLoginListener() {
                @Override
                public void onError() {
                    openLoginActivity(context);
                }
            });
        }
    }

    public void ActiveApp(Context context, String event) {
        StatsManager.getInstance().activeApp(context, event);
    }

    public void LogEvent(Context context, String event) {
        // When statistics are off, the event is not sent to Facebook, AppsFlyer or the server.
        if (MFConfig.statisticsEnabled) {
            AppEventsLogger.newLogger(context, MFConfig.fbAppId).logEvent(event);
            AppsFlyerLib.getInstance().trackEvent(context, event, null);
            MFApi.logEvent(null, event, MFConfig.uuid, null, null);
        }
    }

    public void Login3(Context context) {
        tryLogin(context);
    }

    public void tryLogin(final Context context) {
        try {
            // Device-id login: on success it saves the credentials, stores the token, records new
            // users, then reuses AutoLogin to sign and deliver the code 2 result.
            MFApi.tryLogin(DeviceUtils.getDeviceId(context), new ApiCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    LoginLogger.save(context, result.username, "TRY_LOGIN_PASSWORD");
                    PrefsHelper.getInstance(context).putString("token", "" + result.token);
                    // Only newUser == 1 counts as a registration.
                    if (result.newUser == 1) {
                        StatsManager.getInstance().onRegister(context);
                    }
                    // onError stays empty because AutoLogin's failure path has already reported
                    // through LoginFail.
                    AutoLogin(context, new IAutoLoginListener() {
                        @Override
                        public void onError() {

                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    LoginFail(code, msg);
                }
            });
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

    }


    /**
     * 登出
     */
    public void Logout(Context context) {
        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Removing the token stops the next Login from logging in automatically.
            PrefsHelper.getInstance(context).remove("token");
            hideFloat();

            Log.e("TAG", "remove cookie");
            // WebView cookies are cleared so pages opened later start without the old session.
            CookieSyncManager.createInstance(mContext);
            CookieManager.getInstance().removeAllCookie();
            // Code 4 makes messageHandler clear isLogin and hide the float button before the game
            // is told.
            mfContext.listener.onSuccess(4, "success");
        }
    }

    public void OpenPayCenter(final Context context, final String product_id, final String passportName, final int level, final String extInfo) {
        // Channel 0 falls through to Google Play in the routing below; 2 selects Amazon and 3
        // selects OneStore.
        OpenPayCenter(context, product_id, passportName, level, extInfo, 0);
    }

    public void OpenPayCenterToAWS(final Context context, final String product_id, final String passportName, final int level, final String extInfo) {
        OpenPayCenter(context, product_id, passportName, level, extInfo, 2);

    }

    public void OpenPayCenterToOneStore(final Context context, final String product_id, final String passportName, final int level, final String extInfo) {
        OpenPayCenter(context, product_id, passportName, level, extInfo, 3);

    }

    public void OpenPayCenter(final Context context, final String product_id, final String passportName, final int level, final String extInfo, final int channelId) {
        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // uuid is set by messageHandler on a code 2 login, so paying needs a completed login.
            if (TextUtils.isEmpty(MFConfig.uuid)) {
                Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                MFConfig.passportName = passportName;
                mProgressDialog = LoadingDialog.create(context);

                // Stored for the Amazon purchase callbacks, before any route is chosen.
                AmazonState.productId = product_id;
                InitConfig initConfig = (InitConfig) MFConfig.prefs.getObject("init");

                // Native store billing is used when there is no cached config, or when verify_mode
                // is "on" or verify_version equals this app's version. Example: verify_mode "off",
                // verify_version "1.0" and app "1.2" skip straight to the web pay center.
                if (initConfig == null || initConfig.verify_mode.equals("on") || initConfig.verify_version.equals(VersionUtils.getVersionName(context))) {
                    // Then min_level decides: with "10", level 5 gives 10 > 5 and native billing,
                    // level 12 goes to the web center, and "0" always means native. A non-numeric
                    // min_level makes parseInt throw NumberFormatException out of this method.
                    if (initConfig == null || Integer.parseInt(initConfig.min_level) > level || Integer.parseInt(initConfig.min_level) == 0) {
                        if (channelId == 2) {
                            AmazonPay(context, MFConfig.uuid, product_id, extInfo);
                            return;
                        }
                        if (channelId == 3) {
                            OneStorePay(context, MFConfig.uuid, product_id, extInfo);
                            return;
                        }
                        GooglePay(context, MFConfig.uuid, product_id, extInfo);
                        return;
                    }
                }

                // Web route: the server creates an order, then a signed pay center URL is opened
                // in MFActivity.
                MFApi.createPayCenterOrder(new ApiCallback<PayCenterOrder>() {
                    @Override
                    public void onSuccess(PayCenterOrder order) {
                        String token = PrefsHelper.getInstance(context).getString("token");

                        String tag = "1";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("app_id", mfContext.appId);
                        map.put("uuid", MFConfig.uuid);
                        map.put("order_id", order.id);
                        map.put("product_id", product_id);
                        map.put("tag", tag);
                        map.put("token", token);
                        map.put("extInfo", extInfo);
                        map.put("device_type", MFConfig.deviceType);
                        // The signature covers the same eight fields as the query string; extInfo
                        // is signed as given but URI-encoded in the URL.
                        String signature = Crypto.sign(map);

                        String url = RemoteRequestUrl.PayCenter() + "?app_id=" + mfContext.appId + "&uuid=" + MFConfig.uuid + "&order_id=" + order.id + "&product_id=" + product_id + "&tag=" + tag + "&token=" + token + "&extInfo=" + Uri.encode(extInfo) + "&device_type=" + MFConfig.deviceType + "&signature=" + signature;
                        Logger.log(RemoteRequestUrl.PayCenter());
                        Intent intent = new Intent(context, MFActivity.class);
                        // NEW_TASK lets the activity start from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // MFActivity receives V 103 with the URL as R and the product as P.
                        intent.putExtra("V", 103);
                        intent.putExtra("R", url);
                        intent.putExtra("P", product_id);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Order failures reach the game as errcode 3, with the server code as the
                        // log code.
                        mfContext.listener.onFaild(3, code, msg);
                    }
                });
            }
        }
    }

    /**
     * Like the web pay center route, but with no server order or product: the signed fields are
     * app, uuid, tag, token, extInfo and device type, and V is 104.
     */
    public void MOLPay(final Context context, final String extInfo) {
        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(MFConfig.uuid)) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = LoadingDialog.create(context);
        String token = PrefsHelper.getInstance(context).getString("token");
        String tag = "1";

        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", mfContext.appId);
        map.put("uuid", MFConfig.uuid);
        map.put("tag", tag);
        map.put("token", token);
        map.put("extInfo", extInfo);
        map.put("device_type", MFConfig.deviceType);
        String signature = Crypto.sign(map);

        String url = RemoteRequestUrl.Mol() + "?app_id=" + mfContext.appId + "&uuid=" + MFConfig.uuid + "&tag=" + tag + "&token=" + token + "&extInfo=" + Uri.encode(extInfo) + "&device_type=" + MFConfig.deviceType + "&signature=" + signature;
        Logger.log(RemoteRequestUrl.Mol());
        Intent intent = new Intent(context, MFActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("V", 104);
        intent.putExtra("R", url);
        intent.putExtra("P", "");
        context.startActivity(intent);

    }


    /**
     * The server order comes first; its order_id is passed with the sku to GPBridgeActivity as
     * extraData.
     */
    public void GooglePay(final Context context, String uuid, final String product_id, String extInfo) {
        String token = PrefsHelper.getInstance(context).getString("token");
        MFApi.createOrder(uuid, product_id, token, extInfo, new ApiCallback<OrderResult>() {


            @Override
            public void onSuccess(OrderResult order) {

                Intent intent = new Intent(context, GPBridgeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sku", product_id);
                intent.putExtra("extraData", order.order_id);
                context.startActivity(intent);
            }

            @Override
            public void onFailed(int code, String msg) {
                mfContext.listener.onFaild(3, code, msg);
            }
        });
    }

    /**
     * Same shape as GooglePay, but the order comes from createOneStoreOrder and the purchase runs
     * in the OneStorePay activity.
     */
    public void OneStorePay(final Context context, String uuid, final String product_id, String extInfo) {

        String token = PrefsHelper.getInstance(context).getString("token");
        MFApi.createOneStoreOrder(uuid, product_id, token, extInfo, new ApiCallback<OrderResult>() {


            @Override
            public void onSuccess(OrderResult order) {

                Intent intent = new Intent(context, OneStorePay.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sku", product_id);
                intent.putExtra("extraData", order.order_id);
                context.startActivity(intent);
            }

            @Override
            public void onFailed(int code, String msg) {
                mfContext.listener.onFaild(3, code, msg);
            }
        });
    }

    /**
     * Uses the same server order call as GooglePay, then starts the Amazon purchase.
     */
    public void AmazonPay(final Context context, String uuid, final String product_id, String extInfo) {

        String token = PrefsHelper.getInstance(context).getString("token");
        MFApi.createOrder(uuid, product_id, token, extInfo, new ApiCallback<OrderResult>() {


            @Override
            public void onSuccess(OrderResult order) {

                AmazonPurchaser purchaser = new AmazonPurchaser();
                // Purchases on mContext, the Activity from MFInit, not on the context passed in;
                // the order id is saved in AmazonState after the purchase starts.
                purchaser.purchase(mContext, order.order_id);
                AmazonState.orderId = order.order_id;

            }

            @Override
            public void onFailed(int code, String msg) {
                mfContext.listener.onFaild(3, code, msg);
            }
        });
    }


    /**
     * 登录失败
     */
    public void LoginFail(int errorCode, String msg) {
        //错误将msg输出


        mfContext.listener.onFaild(2, 204, msg);
    }

    /**
     * 强制更新
     */

    public void ForceUpdate(Context context) {
        // The adapter is built on mContext while the dialog uses the caller's context.
        FullScreenDialog dialog = FullScreenDialog.create(context);
        DialogAdapter adapter = new DialogAdapter(mContext, dialog);
        dialog.setAdapter(adapter);
        assert dialog.getWindow() != null;
        Window win = dialog.getWindow();
        //去掉Dialog顶部默认的padding
        win.getDecorView().setPadding(10, 0, 10, 0);
        //设置Dialog居中
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        //注意一定要重新设置Window属性
        win.setAttributes(lp);
        // Full-screen flag on the dialog window, applied after the centered layout params.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }


    /**
     * 客服中心
     * <p>
     * 如果切换到单Activity模式，
     * 则
     * {@link FloatViewService} 的功能将不可用
     * <p>
     * 如果切换到正常模式，
     * {@link FloatViewManager} 则不可用
     */
    public void openFeedback(Context context) {
        // Service mode is tried first, then the single-activity manager; with no login, or neither
        // one set, nothing happens.
        if (floatService != null && MFConfig.isLogin) {
            floatService.openFeedback();
        } else if (floatViewManager != null && MFConfig.isLogin) {
            floatViewManager.openFeedback();
        }
    }

    /**
     * 用户中心
     */
    public void openUserCenter() {
        if (floatService != null && MFConfig.isLogin) {
            floatService.openUserCenter();
        } else if (floatViewManager != null && MFConfig.isLogin) {
            floatViewManager.openUserCenter();
        }
    }

    public void openFs(Context context) {
        if (floatService != null && MFConfig.isLogin) {
            floatService.openFs();
        } else if (floatViewManager != null && MFConfig.isLogin) {
            floatViewManager.openFs();
        }
    }

    /**
     * 打开facebook
     */
    public void RequestOpenFaceBook(Context context, String url) {
        Intent intent = null;
        PackageManager packageManager = context.getPackageManager();
        Uri uri = Uri.parse(url);
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    public void setResId(int fbIcon, int visterIcon) {
        fbIconResId = fbIcon;
        visiterIconResId = visterIcon;
    }

    public void setLogo(int logo) {
        MFConfig.logoResId = logo;
    }

    /**
     * Must be set before MFInit, which picks service or manager mode from it; onDestory also reads
     * it to decide whether to unbind.
     */
    public void setSingleActivity(boolean isSingle) {
        MFConfig.singleActivity = isSingle;
    }

    public void setChessClass(boolean isChess) {
        RemoteRequestUrl.setChessClass(isChess);
    }

    public int getFbIconResId() {
        return fbIconResId;
    }

    public int getVisiterIconResId() {
        return visiterIconResId;
    }


    /**
     * 显示悬浮窗
     */
    public void showFloat() {
        // Shows the button only when it is not hidden by setting and a login is active; hideFloat
        // below ignores both checks.
        if (!MFConfig.hideFloatButton) {
            if (floatService != null && MFConfig.isLogin) {
                Logger.log("show");
                floatService.showFloat();
            }
            if (floatViewManager != null && MFConfig.isLogin)
                floatViewManager.showFloat();
        }
    }

    public void hideFloat() {
        if (floatService != null)
            floatService.hideFloat();
        if (floatViewManager != null)
            floatViewManager.hideFloat();
    }

    public void setIsNeedHideFloatButton(boolean flag) {
        MFConfig.hideFloatButton = flag;
    }

    /**
     * Only applies when needHideNav is set; messageHandler calls it after every result.
     */
    public void hideNav(Context activity) {

        if (MFConfig.needHideNav) {
            try {
                // KitKat and later use sticky immersive mode; older versions use low-profile flags
                // instead of immersive ones.
                int newUiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                ((Activity) activity).getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs only in multi-activity mode, where MFInit binds the float service.
     */
    private final ServiceConnection floatConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is expected to be FloatViewService's own binder type.
            floatService = ((FloatViewService.FloatServiceBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName componentName) {
            floatService = null;
            Logger.log("--------------disconnect");
        }
    };

    /**
     * Opens MFActivity with V 101; the same activity serves the pay screens with other V values.
     */
    private void openLoginActivity(final Context context) {
        Intent intent = new Intent(context, MFActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("V", 101);
        context.startActivity(intent);
    }

    /**
     * Runs on the thread that built the singleton and serializes all results from the internal
     * listener.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // arg2 0 marks success, as set by the internal listener's onSuccess.
            if (msg.arg2 == 0) {
                int code = msg.arg1;
                String resultMessage = (String) msg.obj;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }


                // Login success sets the login flag, shows the button, copies username and uuid
                // from the JSON built in AutoLogin, starts message polling after 1000 ms, and sets
                // the user id for AppsFlyer and Facebook.
                if (code == 2) {
                    MFConfig.isLogin = true;

                    showFloat();
                    Map<String, Object> map = JSONObject.parseObject(resultMessage);

                    MFConfig.userName = (String) map.get("username");
                    MFConfig.uuid = (String) map.get("uuid");
                    pollingHandler.sendEmptyMessageDelayed(1516, 1000);


                    AppsFlyerLib.getInstance().setCustomerUserId(MFConfig.uuid);
                    AppEventsLogger.setUserID(MFConfig.uuid);

                    StatsManager.getInstance().onLoginSuccess();
                }
                // Logout success, as sent by Logout.
                if (code == 4) {
                    MFConfig.isLogin = false;
                    hideFloat();
                }
                listener.onSuccess(code, resultMessage);
                hideNav(mContext);
            } else {
                // Failure branch: errcode and log code are passed on unchanged after the dialog is
                // dismissed.
                int code = msg.arg1;
                int logcode = msg.arg2;
                String resultMessage = (String) msg.obj;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                listener.onFaild(code, logcode, resultMessage);
                hideNav(mContext);
            }

        }
    };

    /**
     * Static with a weak reference, so pending delayed messages do not keep the SDK instance
     * reachable.
     */
    private static final class PollingHandler extends Handler {
        WeakReference<MFSdk> sdkRef;

        PollingHandler(MFSdk sdk) {
            sdkRef = new WeakReference<>(sdk);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1516 is the only message code this handler acts on.
            if (msg.what == 1516) {
                // Asks the server for unread messages, then reschedules itself every 5 minutes
                // (300000 ms) whether or not a reply comes back.
                MFApi.checkMessage(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resobj = JSONObject.parseObject(response);

                            // A nonzero data.msg turns the dot on; a missing data object throws
                            // and is only logged.
                            boolean has = resobj.getJSONObject("data").getInteger("msg") != 0;

                            // The dot goes to the mode in use; if floatService is still null, the
                            // exception lands in the catch and is only logged.
                            if (MFConfig.singleActivity) {
                                FloatViewManager.getInstance().showDot(has);
                            } else {
                                sdkRef.get().floatService.showDot(has);
                            }
                        } catch (Exception e) {
                            Logger.log(e.getMessage());
                        }
                    }
                });
                //每5分钟轮询一次
                sdkRef.get().pollingHandler.sendEmptyMessageDelayed(1516, 5 * 60 * 1000);
            }
        }


    }
}
