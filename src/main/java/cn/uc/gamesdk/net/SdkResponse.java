/*
 * Wraps the outcome of one SDK server call, either built directly by the static factories or
 * parsed from a service's raw response text by the (service, String) constructor. Parsing reads
 * code, message and update frequency from the state object, and id and data from the top level. A
 * null body or malformed JSON instead gets a local error code based on network and initialization
 * state. While parsing, the constructor may open the login page on code 11, notify the shared
 * static update-frequency interceptor on a new thread, and log the failure through logFailure.
 * toJsonObject turns the result back into JSON.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.http.ApnUtils;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.view.H5Launcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkResponse {

    /**
     * CODE_SUCCESS is the only code the parsing constructor treats as success. -3, -4 and -5 are
     * produced locally by resolveErrorCode when no usable response exists, and -1 by the failed
     * and unsuccessful factories.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_LOGIN_REQUIRED = 11;
    public static final int CODE_ACCOUNT_ERROR = 101;
    public static final int CODE_ERROR = -1;
    public static final int CODE_NO_NETWORK = -3;
    public static final int CODE_NOT_INITIALIZED = -4;
    public static final int CODE_NO_RESPONSE = -5;
    public static final int CODE_OTHER_6 = -6;
    public static final int CODE_PAY_PENDING = -7;
    public static final int CODE_PAY_FAILED = -8;
    public static final int CODE_ALIPAY_NOT_INSTALLED = -9;
    public static final int CODE_DOMAIN_KEY_FAILED = -10;
    private static final String TAG = "SdkResponse";
    /**
     * Static, so it is shared by all responses. While it is set, each response parsed with a valid
     * state object hands its updateFreq to it on a separate thread.
     */
    private static UpdateFreqInterceptor updateFreqInterceptor = null;

    public static UpdateFreqInterceptor getUpdateFreqInterceptor() {
        return updateFreqInterceptor;
    }

    public static void setUpdateFreqInterceptor(UpdateFreqInterceptor updateFreqInterceptor) {
        SdkResponse.updateFreqInterceptor = updateFreqInterceptor;
    }

    /**
     * Equivalent to parsing a null body: the result is a logged failure whose code comes from
     * resolveErrorCode. The service must be non-null unless the device is offline, because
     * resolveErrorCode otherwise calls startsWith on it.
     */
    public static SdkResponse forService(String service) {
        return new SdkResponse(service, null);
    }

    /**
     * The factories set success directly and leave service, state and requestId unset. Unlike the
     * parsing constructor, they never call logFailure.
     */
    public static SdkResponse failure(int code, String msg) {
        return new SdkResponse(false, code, msg, null);
    }

    public static SdkResponse failed(String msg) {
        return new SdkResponse(false, CODE_ERROR, msg, null);
    }

    /**
     * Builds the same response as failed(msg).
     */
    public static SdkResponse unsuccessful(String msg) {
        return new SdkResponse(false, CODE_ERROR, msg, null);
    }

    /**
     * The success flag is true whatever code is passed, so isSuccess and getCode need not agree
     * here. In parsed responses, success means code 1.
     */
    public static SdkResponse success(int code, String msg) {
        return new SdkResponse(true, code, msg, null);
    }

    public static SdkResponse successWithData(JSONObject data, String msg) {
        return new SdkResponse(true, CODE_SUCCESS, msg, data);
    }

    private int code;

    //返回的service
    private String service;
    /**
     * Top-level id of the server response; stays 0 for responses built by the factories or when
     * parsing fails before it is read.
     */
    private long requestId;
    //状态描述
    private String message;
    //协议解析后得到的数据对象
    private Object data;
    //请求是否成功
    private boolean success;

    //服务器返回的state字段
    private JSONObject state;

    /**
     * Taken from state.updateFreq; 0 when the field is absent or the response was not parsed.
     */
    private int updateFreq;

    /**
     * Does not log and leaves service null, so getService returns null for these responses.
     */
    public SdkResponse(boolean success, int code, String msg, JSONObject json) {
        this.success = success;
        this.code = code;
        this.message = msg;
        this.data = json;
    }

    /**
     * 单独处理协议service和json
     */
    public SdkResponse(String service, String resJsonStr) {
        this.service = service;

        // A null body means nothing came back. The code then becomes -3, -4 or -5 depending on
        // connectivity and initialization.
        if (resJsonStr == null) {
            this.message = "网络没有响应，请稍后再试";
            this.code = resolveErrorCode();
            this.success = false;
            this.data = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(resJsonStr);
                // state is required. A missing state object, or a missing or non-integer code,
                // throws JSONException and turns the whole response into a local error.
                this.state = jsonObject.getJSONObject("state");
                this.code = state.getInt("code");
                // optInt yields 0 when updateFreq is absent or not numeric, so this field never
                // aborts parsing.
                this.updateFreq = state.optInt("updateFreq");

                /**
                 * 发现state返回11状态码，则拉取登录界面
                 */
                if (code == CODE_LOGIN_REQUIRED && !"ucid.bind.verify".equals(service) && !"ucid.user.refreshLogin".equals(service)) {
                    // The login page is opened on the main thread through mainHandler, except for
                    // the two services named in the condition. Example: code 11 from
                    // ucid.bind.verify opens nothing. This runs before msg, id and data are read,
                    // so the page opens even if a later field fails to parse.
                    SdkContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            H5Launcher.open("login");
                        }
                    });
                }

                // A fresh thread is started per response, so the interceptor may be called
                // concurrently. It also fires even when a later field fails to parse, since
                // updateFreq is already assigned here.
                if (updateFreqInterceptor != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateFreqInterceptor.onUpdateFreq(SdkResponse.this.updateFreq);
                        }
                    }).start();
                }

                // Only code 1 counts as success. Any other server code, including 11, becomes a
                // failure that is logged at the end of the constructor.
                if (code == CODE_SUCCESS) {
                    this.success = true;
                } else {
                    this.success = false;
                }
                // msg, id and data are all required. If one is missing, the catch replaces the
                // code with a local one. Example: code 1 with no id ends as success false with
                // code -3, -4 or -5.
                this.message = state.getString("msg");
                this.requestId = jsonObject.getLong("id");
                // get keeps whatever type data holds: object, array, string, or JSONObject.NULL
                // for a JSON null. That is why the field is typed Object.
                this.data = jsonObject.get("data");
            } catch (JSONException e) {
                this.data = null;
                this.message = "Json数据解析失败";
                this.code = resolveErrorCode();
                this.success = false;
            }
        }

        //遇到服务器返回错误，打印于本地日志
        if (!success) {
            // Passes the final code, so a parse failure is logged under its local code, not the
            // server's.
            logFailure(code);
        }
    }

    public int getUpdateFreq() {
        return updateFreq;
    }

    public void setUpdateFreq(int updateFreq) {
        this.updateFreq = updateFreq;
    }

    /**
     * Replaces data with an object, so a later getJsonData cast succeeds. Passing null clears it.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Checks in order. Offline gives -3. Otherwise a service that is not pre-login while the SDK
     * is uninitialized gives -4, and anything else gives -5. Example: connected, uninitialized,
     * ucid.user.login gives -4, but system.config.get gives -5.
     */
    private int resolveErrorCode() {
        return !ApnUtils.isConnected(SdkContext.appContext) ? CODE_NO_NETWORK : (!isPreLoginService(service) && !SdkContext.initialized) ? CODE_NOT_INITIALIZED : CODE_NO_RESPONSE;
    }

    /**
     * Unlike resolveErrorCode, this only separates offline (-3) from the generic error (-1) and
     * needs no service.
     */
    public static int getNoNetworkCode() {
        return !ApnUtils.isConnected(SdkContext.appContext) ? CODE_NO_NETWORK : CODE_ERROR;
    }

    /**
     * Services beginning with system.config or si.apply count as pre-login, so they never get
     * CODE_NOT_INITIALIZED. A null service throws NullPointerException.
     */
    private static boolean isPreLoginService(String service) {
        return service.startsWith("system.config") || service.startsWith("si.apply");
    }

    /**
     * Only CODE_NO_RESPONSE is logged at debug level. Code 11 logs the server's message, and any
     * code without its own case, such as 101, logs the number itself.
     */
    public void logFailure(int code) {
        switch (code) {
            case CODE_LOGIN_REQUIRED:
                SdkLog.error(TAG, "logFailCode", "unknown error", this.message);
                break;
            case CODE_NO_NETWORK:
                SdkLog.error(TAG, "logFailCode", "unknown error", "没有网络");
                break;
            case CODE_NOT_INITIALIZED:
                SdkLog.error(TAG, "logFailCode", "unknown error", "客户端没有初始化, 可能是服务器没有响应导致");
                break;
            case CODE_NO_RESPONSE:
                SdkLog.debug(TAG, "logFailCode", "没有响应");
                break;
            default:
                SdkLog.error(TAG, "logFailCode", "unknown error", "失败的SdkServer响应, 错误码=" + code);
                break;
        }
    }



    public int getCode() {
        return code;
    }


    public long getRequestId() {
        return requestId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return 协议结果是否成功
     */
    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    /**
     * Casts data, so it throws ClassCastException when data holds an array, a string or
     * JSONObject.NULL. It returns null when data is null.
     */
    public JSONObject getJsonData() {
        return (JSONObject) data;
    }

    public String getService() {
        return service;
    }

    /**
     * Writes success, data, msg and code, plus state only for parsed responses. A null data or
     * message leaves that key out, because put with a null value removes the key. A JSONException
     * is logged and the partly filled object is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("success", success);
            jsonObj.put("data", data);
            jsonObj.put("msg", message);
            jsonObj.put("code", code);
            if (state != null) {
                jsonObj.put("state", state);
            }
        } catch (JSONException e) {
            SdkLog.error(TAG, "toJSONObject", "json exception", e.toString());
        }

        return jsonObj;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

}
