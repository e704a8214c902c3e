/*
 * Runs SDK startup on a background thread and reports the outcome through AccountStore.notifyInit.
 * init blocks overlapping runs with initRunning under INIT_LOCK, and notifyInitResult clears that
 * flag; each branch calls it, directly or from the UiRexController callback. The worker first
 * loads the system configuration, which fills UrlConfig scope URLs, trusted domains, log settings
 * and cache policy. It then applies for an si if none was applied yet and sets
 * SdkContext.initialized. On success it migrates stored ucid data and either resets or checks the
 * UiRexController state before notifying.
 */
package cn.uc.gamesdk.api;

import cn.uc.gamesdk.resource.update.UiRexController;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.ResultCallback;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.protocol.data.EmptyData;
import cn.uc.gamesdk.protocol.data.SystemConfigData;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.UcidMigrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化控制器
 */
public class InitCtrl {
    private static final String TAG = "InitCtrl";

    /** 初始化资源的锁 */
    private static final Object INIT_LOCK = new Object();
    /** 标示初始化是否在进行 */
    private static boolean initRunning = false;

    /**
     * 初始化SDK
     */
    public static void init() {
        // These two resets run on every call and come before the guard, so they still happen when
        // a run is already in progress and this call returns at once.
        SdkPreferences.setCmccDownloadAuthTime(-1L);
        SdkResponse.setUpdateFreqInterceptor(null);
        // Checking and setting the flag under one lock means two threads calling init together
        // start only one worker; the later call returns without starting anything.
        synchronized (INIT_LOCK) {
            if (initRunning) {
                return;
            }

            initRunning = true;
        }

        (new Thread(new Runnable() {

            @Override
            public void run() {
                // 加载系统配置
                SdkResponse configResponse = loadSystemConfig();

                // succ starts from the config result and can only be turned false by the si step,
                // so si is never requested when the config request failed.
                boolean succ = configResponse.isSuccess();
                // 系统配置加载成功且尚未申请si时才申请si
                if (succ && !SdkPreferences.isSiApplied()) {
                    SdkResponse siResponse = applySi();
                    if (!siResponse.isSuccess()) {
                        succ = false;
                    }
                }
                if (!succ) { // 系统配置加载或申请si失败则初始化失败
                    SdkContext.initialized = false;
                    notifyInitResult();
                } else {
                    // initialized must be set before notifyInitResult, which reads it to choose
                    // SUCCESS or INIT_FAIL; in this branch succ is always true.
                    SdkContext.initialized = succ;
                    // Migration runs only after a successful init and is called before either
                    // branch that reports the result.
                    UcidMigrator.migrateUcidData(AppContext.getAppContext());
                    /**
                     * 判断初始化是否开启
                     */
                    if (!UiRexController.sRexInitEnable) {
                        // 初始化未开启，完成初始化回调
                        UiRexController.resetAllRexState();
                        notifyInitResult();
                    } else {
                        // The update frequency comes from the same config response and goes to
                        // checkInitialized together with the SD card flag; the result is reported
                        // only when the callback fires, and its String argument is ignored.
                        int initUpdateFreq = configResponse.getUpdateFreq();
                        UiRexController.checkInitialized(UiRexController.isUsingSdCard(),
                                initUpdateFreq, new ResultCallback<String>() {
                                    @Override
                                    public void onResult(String obj) {
                                        notifyInitResult();
                                    }
                                });
                    }
                }
            }

        })).start();
    }

    /**
     * 通知初始化结果
     */
    private static void notifyInitResult() {
        // The flag is cleared before notifying, so a listener may call init again from inside
        // notifyInit and start a fresh run.
        synchronized (INIT_LOCK) {
            initRunning = false;
        }

        if (SdkContext.initialized) {
            AccountStore.notifyInit(UCGameSDKStatusCode.SUCCESS, "初始化成功");
        } else {
            AccountStore.notifyInit(UCGameSDKStatusCode.INIT_FAIL, "初始化失败");
        }
    }

    /**
     * 加载系统配置
     */
    public static SdkResponse loadSystemConfig() {
        // The request carries the debug flag from SdkContext and goes to the main host URL; the
        // hosts it returns are stored per scope in UrlConfig.
        SystemConfigData configData = new SystemConfigData();
        configData.setDebug(SdkContext.debugMode);
        SdkResponse resp = SdkServerClient.post(UrlConfig.getHostUrl(), ApiNames.SYSTEM_CONFIG,
                configData);
        // Only a successful response is parsed, and the response is returned unchanged either way,
        // so a parse failure below is logged but init still treats the config step as successful.
        if (resp.isSuccess()) {
            try {
                JSONObject dataJsonObj = (JSONObject) resp.getData();
                // host值
                JSONArray dataJsonArr = dataJsonObj.getJSONArray("host");
                // host is required: getJSONArray throws when it is missing, which jumps to the
                // outer catch and skips trustDomain, log and appCache handling. Each entry needs
                // scope and url strings.
                int len = dataJsonArr.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject jsonObj = dataJsonArr.getJSONObject(i);
                    UrlConfig.putScopeUrl(jsonObj.getString("scope"), jsonObj.getString("url"));
                }

                // 可信域名
                JSONArray trustDomainJsonArr = dataJsonObj.optJSONArray("trustDomain");
                // trustDomain is optional, and its entries are appended to the shared list rather
                // than replacing it, so a repeated config load adds them again.
                if (trustDomainJsonArr != null) {
                    int trustDomainCount = trustDomainJsonArr.length();
                    for (int i = 0; i < trustDomainCount; ++i) {
                        TrustDomain.trustDomainList.add(trustDomainJsonArr.getString(i));
                    }
                }

                // 日志配置
                JSONObject logCfg = dataJsonObj.optJSONObject("log");
                // Without a log object the LogFlusher settings stay untouched; missing keys
                // default to size 10, upload 1 and level 0.
                if (logCfg != null) {
                    int size = logCfg.optInt("size", 10);
                    int upload = logCfg.optInt("upload", 1);
                    int level = logCfg.optInt("level",0);

                    // upload 0 overrides the level: upload 0 with level 3 gives setLevel(0), while
                    // upload 1 with level 3 gives setLevel(3).
                    if (upload == 0) {
                        LogFlusher.setLevel(upload);
                    }else {
                        LogFlusher.setLevel(level);
                    }
                    // flush is called only after both the level and the maximum size are applied.
                    LogFlusher.setMaxSize(size);
                    LogFlusher.flush();
                }

                // 离线缓存策略，为1时清除WebView缓存
                if (dataJsonObj.has("appCache")) {
                    // The policy is saved whenever the key exists; only the value 1 also clears
                    // the WebView cache, and a failure while clearing is logged without stopping
                    // the rest of the parse.
                    int appCachePolicy = dataJsonObj.optInt("appCache", 0);
                    SdkPreferences.setAppCachePolicy(appCachePolicy);
                    if (appCachePolicy==1) {
                        try{
                           WebBridge.clearWebviewCache(AppContext.getAppContext());
                        }catch (Exception e) {
                            SdkLog.error(TAG, "systemConfig", "SDK INNER API call error",
                                    "清除离线缓存出错");
                        }
                      
                    }
                }

            } catch (Exception e) {
                // Any parsing exception ends here, including a data object that is not a
                // JSONObject; settings applied before the failure stay in place.
                SdkLog.error(TAG, "systemConfig", "json exception", "数据解析错误");
            }
        }

        return resp;
    }

    /**
     * 申请si
     */
    public static SdkResponse applySi() {
        EmptyData siApply = new EmptyData();
        SdkResponse res = SdkServerClient.post(UrlConfig.getSiUrl(), ApiNames.SI_APPLY, siApply);
        if (res.isSuccess()) {
            JSONObject jsonObj = (JSONObject) res.getData();
            try {
                // A missing si key is only logged; nothing is saved, but the response still counts
                // as successful, so init continues.
                String si = jsonObj.getString("si");
                SdkPreferences.setSi(jsonObj.getString("si"));
                SdkLog.debug(TAG, "siApply", "si:" + si + " 保存成功");
            } catch (JSONException e) {
                SdkLog.error(TAG, "siApply", "json exception", "数据解析错误");
            }
        }

        return res;
    }
}
