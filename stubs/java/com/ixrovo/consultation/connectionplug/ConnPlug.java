/*
 * Stand-in for the host bridge's entry point (com.ixrovo.consultation.connectionplug.ConnPlug):
 * one stand-in host whose services do the host's part on this machine. processScheme records
 * every scheme, and routes the plug-in's own chat route to its activity as the host does.
 */
package com.ixrovo.consultation.connectionplug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ConnPlug {

    private static final String TAG = "ConnPlug";

    /** The plug-in's chat route: content extra_json (ChatParams JSON) → its chat activity. */
    private static final String ROUTE_CHAT = "consult_consultchat_jump";
    private static final String CHAT_ACTIVITY = "com.ixrovo.aidemedical.v7.ui.activity.RobotConsultationActivity";
    /** Content keys the chat route hands on as intent extras. */
    private static final String[] CHAT_EXTRAS = {"extra_json", "orderId", "ext_scheme_data"};
    /** The host's user archive picker, a page that answers for a result (UserSelectPage). */
    private static final String ROUTE_USER_SELECT = "user_archive_select";

    private static ConnPlug sInstance;

    private final List<String> mSchemes = new ArrayList<>();

    private final RequestService mRequestService = new RequestService();
    private final ImageLoaderService mImageLoaderService = new ImageLoaderService();
    private final CameraPickerService mCameraPickerService = new CameraPickerService();
    private final ImCoreService mImCoreService = new ImCoreService();
    private final ImDbService mImDbService = new ImDbService();
    private final DbService mDbService = new DbService();
    private final AudioService mAudioService = new AudioService();
    private final UserProfileService mUserProfileService = new UserProfileService();
    private final SdoAnalyzeService mSdoAnalyzeService = new SdoAnalyzeService();
    private final VideoConsultService mVideoConsultService = new VideoConsultService();
    private final GlobalConfigService mGlobalConfigService = new GlobalConfigService();
    private final CommonActionService mCommonActionService = new CommonActionService();
    private final LocalJsonCache mLocalJsonCache = new LocalJsonCache();
    private final SchemeService mSchemeService = new SchemeService();
    private final NotificationService mNotificationService = new NotificationService();
    private final BillingService mBillingService = new BillingService();

    private ConnPlug() {
    }

    public static synchronized ConnPlug get() {
        if (sInstance == null) {
            sInstance = new ConnPlug();
        }
        return sInstance;
    }

    public void processScheme(UrlScheme scheme) {
        processScheme(scheme.getContext(), scheme.getUri());
    }

    /**
     * Records and logs the scheme. The chat route with extra_json starts the plug-in's chat
     * activity; a cashier page goes to the billing stand-in, which answers unpaid (BillingService);
     * any other scheme (H5 page, image viewer, login, ...) is an outside page
     * and is only recorded. An empty scheme is recorded and opens nothing.
     */
    public void processScheme(Context context, String uri) {
        synchronized (mSchemes) {
            mSchemes.add(uri);
        }
        if (TextUtils.isEmpty(uri)) {
            Log.w(TAG, "processScheme, no scheme: nothing opens");
            return;
        }
        JSONObject content = contentOf(uri);
        if (ROUTE_CHAT.equals(hostOf(uri)) && content != null && content.has("extra_json")) {
            Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY);
            for (String key : CHAT_EXTRAS) {
                if (content.has(key)) {
                    intent.putExtra(key, content.opt(key).toString());
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Log.i(TAG, "processScheme, to the chat: " + uri);
            context.startActivity(intent);
        } else if (mBillingService.openCashier(context, uri)) {
            Log.i(TAG, "processScheme, the cashier: " + uri);
        } else {
            Log.i(TAG, "processScheme, outside page: " + uri);
        }
    }

    /**
     * Records and opens a host page for a result: the page answers the activity's
     * onActivityResult with requestCode. The one such page here is the user archive picker
     * (user_archive_select, see UserSelectPage); any other route is an outside page that answers
     * nothing.
     */
    public void processSchemeForResult(Activity activity, String uri, int requestCode) {
        synchronized (mSchemes) {
            mSchemes.add(uri);
        }
        if (ROUTE_USER_SELECT.equals(hostOf(uri))) {
            Log.i(TAG, "processSchemeForResult, the user picker: " + uri);
            UserSelectPage.open(activity, contentOf(uri), requestCode);
        } else {
            Log.i(TAG, "processSchemeForResult, outside page: " + uri);
        }
    }

    /**
     * Every scheme processed so far, oldest first.
     */
    public List<String> getProcessedSchemes() {
        synchronized (mSchemes) {
            return new ArrayList<>(mSchemes);
        }
    }


    /** "pajk://consult_consultchat_jump?content=…" → "consult_consultchat_jump". */
    private static String hostOf(String uri) {
        int start = uri.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = uri.indexOf('?', start);
        return end < 0 ? uri.substring(start) : uri.substring(start, end);
    }

    /**
     * The content param as JSON, written plain or URL-encoded; null when there is none.
     */
    private static JSONObject contentOf(String uri) {
        int query = uri.indexOf('?');
        int start = query < 0 ? -1 : uri.indexOf("content=", query);
        if (start < 0) {
            return null;
        }
        String value = uri.substring(start + "content=".length());
        try {
            if (!value.startsWith("{")) {
                int end = value.indexOf('&');
                value = URLDecoder.decode(end < 0 ? value : value.substring(0, end), "UTF-8");
            }
            Object content = new JSONTokener(value).nextValue();
            return content instanceof JSONObject ? (JSONObject) content : null;
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }

    public RequestService getRequestService() {
        return mRequestService;
    }

    public ImageLoaderService getImageLoaderService() {
        return mImageLoaderService;
    }

    public CameraPickerService getCameraPickerService() {
        return mCameraPickerService;
    }

    public ImCoreService getImCoreService() {
        return mImCoreService;
    }

    public ImDbService getImDbService() {
        return mImDbService;
    }

    public DbService getDbService() {
        return mDbService;
    }

    /** The audio service (the host names its getter "Auto"). */
    public AudioService getAutoService() {
        return mAudioService;
    }

    public UserProfileService getUserProfileService() {
        return mUserProfileService;
    }

    public SdoAnalyzeService getSdoAnalyzeService() {
        return mSdoAnalyzeService;
    }

    public VideoConsultService getVideoConsultService() {
        return mVideoConsultService;
    }

    public GlobalConfigService getGlobalConfigService() {
        return mGlobalConfigService;
    }

    public CommonActionService getCommonActionService() {
        return mCommonActionService;
    }

    public LocalJsonCache getLocalJsonCache() {
        return mLocalJsonCache;
    }

    public SchemeService getSchemeService() {
        return mSchemeService;
    }

    public NotificationService getNotificationService() {
        return mNotificationService;
    }

    /** The cashier (billing stand-in). */
    public BillingService getBillingService() {
        return mBillingService;
    }
}
