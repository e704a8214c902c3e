/*
 * An activity built on WebBridge that hosts the SDK's web and native screens and chooses its work
 * from the activity_work_type extra. It can run a resource update and then close, load an H5 entry
 * page by key (possibly switching to a wap payment order), or open a native dialog through
 * PageLauncher. Entry URLs are resolved through H5UpdateManager once any pending update has
 * finished, so pages load from whatever that update installed. Global SDK state in SdkContext is
 * saved and restored with the instance state. finish reports an exit result for the current
 * business type to AccountStore and resets the shared flags.
 */
package cn.uc.gamesdk.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.ResultCallback;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.api.PayNotifier;
import cn.uc.gamesdk.resource.update.H5UpdateManager;
import cn.uc.gamesdk.resource.update.RexProjUpdater;
import cn.uc.gamesdk.service.CommonService;

import org.json.JSONObject;

public class SdkWebActivity extends WebBridge {
  public static final String STRING_LOADING = "正在加载";
  public static final String STRING_UPDATING = "正在更新";
  public static final String SDK_REX_ACTION = "rex_action";
  public static final int SDK_REX_ACTION_INIT = 1;
  public static final int SDK_REX_ACTION_UPDATE = 2;
  public static final String ACTIVITY_WORK_TYPE = "activity_work_type";
  public static final int ACTIVITY_WORK_TYPE_REX_UPDATE = 1;
  public static final int ACTIVITY_WORK_TYPE_WEBVIEW = 2;
  public static final int ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY = 3;
  public static final int ACTIVITY_WORK_TYPE_NATIVE_UI = 4;
  private static final String LOG_TAG = "SdkWebActivity";
  public static View.OnClickListener backGameClickListener = null;
  private View topBarView = null;
  private StyledButton backButton;
  private StyledButton gameBackButton = null;
  private TextView titleView = null;
  private String entryKey;
  private String businessType;
  private int workType;
  /**
   * When true, history changes stop updating the back button, so a state set by the page through
   * visiblePersist stays in place.
   */
  private boolean persistVisible = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SdkLog.debug(LOG_TAG, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);
    // Restores the SDK globals when the system recreates this activity after its process was
    // killed.
    if (savedInstanceState != null) {
      SdkContext.restoreGlobals(savedInstanceState);
    }
    SdkContext.appContext = getApplicationContext();
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // With no extras, getInt returns 0, which matches no work type, so only the base UI from
    // super.onCreate is shown.
    if (bundle == null) {
      bundle = new Bundle();
    }
    this.workType = bundle.getInt(ACTIVITY_WORK_TYPE);
    if (this.workType == ACTIVITY_WORK_TYPE_REX_UPDATE) {
      // Returns before webActivityActive is set; frontUpdateWork closes the activity itself once
      // the update ends.
      frontUpdateWork(bundle);
      return;
    }
    SdkContext.webActivityActive = true;
    this.entryKey = bundle.getString("h5EntryKey");
    this.businessType = bundle.getString("uiBusiness");
    // Work type 3 (wap pay) loads its entry page like type 2; isToWapPay then picks the pay order.
    if (this.workType == ACTIVITY_WORK_TYPE_WEBVIEW || this.workType == ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY) {
      loadUIHtmlByEntryKey(bundle);
    } else if (this.workType == ACTIVITY_WORK_TYPE_NATIVE_UI) {
      // A missing nativePageId reads as 0, which PageLauncher ignores.
      int pageId = bundle.getInt("nativePageId");
      PageLauncher.openPage(pageId, this);
    }
  }

  public void loadUIHtmlByEntryKey(Bundle bundle) {
    final String finalEntryKey = this.entryKey;
    final Bundle finalBundle = bundle;
    SdkLog.debug(LOG_TAG, "loadUIHtmlByEntryKey", "是否正在下载：" + H5UpdateManager.isDownloading() + ", 下载使用的更新频率：" + H5UpdateManager.updateFreq);
    // Waits for the running download only when updateFreq is 0; in every other case a new update
    // pass runs before the page loads.
    if (H5UpdateManager.isDownloading() && H5UpdateManager.updateFreq == 0) {
      // A download is still running: wait for it before opening the entry page
      spinnerStart(STRING_UPDATING, 1);
      final SdkWebActivity activity = this;
      H5UpdateManager.waitForDownload(new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean isDownSuccess) {
          // Downloaded tasks are installed and cleared only when the download succeeded and their
          // files are present.
          if (isDownSuccess.booleanValue() && RexProjUpdater.checkRexNodeTaskFilesExist(H5UpdateManager.getTasks())) {
            H5UpdateManager.installTasks(H5UpdateManager.getTasks());
            H5UpdateManager.clearTasks();
          }
          // Resolved after any install, so the key maps to the newly installed page.
          String entryUrl = H5UpdateManager.getEntryUrl(finalEntryKey);
          SdkWebActivity.this.spinnerStop();
          SdkLog.debug(SdkWebActivity.LOG_TAG, "onCreate", "进入界面，界面入口key=" + finalEntryKey + "，界面url=" + entryUrl);
          activity.loadEntryUrl(entryUrl, finalBundle);
        }
      });
      return;
    }
    // initWebUI runs only on this path, not in the waiting branch above.
    initWebUI();
    // Sends what=0, obj=20 to the inherited handler before the update starts.
    Message msg = Message.obtain(this.mHandler, 0, 20);
    msg.sendToTarget();
    // The page loads whatever the result string is, so a failed update still opens the entry URL
    // that is currently installed.
    H5UpdateManager.startUpdate(H5UpdateManager.getTasks(), new ResultCallback<String>() {
      @Override
      public void onResult(String msg) {
        String entryUrl = H5UpdateManager.getEntryUrl(finalEntryKey);
        SdkLog.debug(SdkWebActivity.LOG_TAG, "onCreate", "entryUrl=" + entryUrl);
        SdkWebActivity.this.loadEntryUrl(entryUrl, finalBundle);
        SdkLog.debug(SdkWebActivity.LOG_TAG, "onCreate", "进入界面，界面入口key=" + finalEntryKey + "，界面url=" + entryUrl);
      }
    });
  }

  public void loadEntryUrl(String url, Bundle bundle) {
    // Chooses between creating a wap pay order and loading the entry URL directly.
    if (isToWapPay(url)) {
      toLoadWapPay(bundle);
    } else {
      loadUrl(url);
    }
  }

  public boolean isToWapPay(String url) {
    // Every condition must hold: a non-null http or https URL, business "pay", payment info with a
    // positive amount, and work type 3. For example, the same pay URL under work type 2 returns
    // false and is loaded as a plain page.
    if (url != null && this.businessType.equals("pay") && (url.startsWith("http:") || url.startsWith("https:"))) {
      PaymentInfo paymentInfo = SdkContext.paymentInfo;
      if (paymentInfo != null && paymentInfo.getAmount() > 0.0f && this.workType == ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY) {
        return true;
      }
    }
    return false;
  }

  public void frontUpdateWork(Bundle bundle) {
    int sdkOperType = bundle.getInt(SDK_REX_ACTION);
    spinnerStart(STRING_UPDATING, 1);
    // A rex action of 1 runs the update in init mode; any other value, including a missing extra
    // (read as 0), runs it in update mode.
    H5UpdateManager.startUpdate(sdkOperType == SDK_REX_ACTION_INIT, H5UpdateManager.getTasks(), new ResultCallback<String>() {
      @Override
      public void onResult(String msg) {
        SdkWebActivity.this.spinnerStop();
        // businessType is never set on this path, so finish sends no login, pay or user-center
        // result.
        SdkWebActivity.this.finish();
      }
    });
  }

  public void toLoadWapPay(Bundle bundle) {
    spinnerStart(STRING_LOADING, 1);
    final SdkWebActivity activity = this;
    // Creates the order on a background thread so the network call does not block the UI thread.
    new Thread(new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        SdkResponse response = PayNotifier.createWapOrder(SdkContext.paymentInfo.getAmount());
        if (response.isSuccess()) {
          JSONObject respObj = (JSONObject) response.getData();
          String payUrl = respObj.optString("payUrl", null);
          // optString is given a null default, so a response with no payUrl falls through to the
          // failure path.
          if (payUrl != null) {
            activity.loadUrl(payUrl);
            return;
          }
        }
        // On failure finish runs first, which reports PAY_USER_EXIT because the business type is
        // "pay"; the toast then shows the server message or a default "payment failed" text.
        activity.spinnerStop();
        activity.finish();
        String errorMsg = response.getMessage();
        if (errorMsg == null) {
          errorMsg = "支付失败";
        }
        AppContext.showToast(errorMsg);
      }
    }).start();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    SdkLog.closePages();
    SdkLog.debug(LOG_TAG, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);
    Bundle bundle = intent.getExtras();
    // With no extras the key and business type are cleared, so a later finish reports no result.
    if (bundle == null) {
      this.entryKey = null;
      this.businessType = null;
      return;
    }
    // The old key is kept so that close statistics are logged for the page being replaced.
    String preH5EntryKey = this.entryKey;
    this.workType = bundle.getInt(ACTIVITY_WORK_TYPE);
    this.entryKey = bundle.getString("h5EntryKey");
    this.businessType = bundle.getString("uiBusiness");
    int pageId = bundle.getInt("nativePageId");
    // Dismisses any native dialog before switching to the new content.
    PageLauncher.closeCurrentPage();
    if ("forget_pwd".equals(preH5EntryKey)) {
      SdkLog.stat("page.user.forgetPassword", "close", "");
    }
    if ("register".equals(preH5EntryKey)) {
      SdkLog.stat("page.user.register", "close", "");
    }
    if ("login_game".equals(preH5EntryKey)) {
      SdkLog.stat("page.user.oldAccountLogin", "close", "");
    }
    if ("game_not_open".equals(preH5EntryKey)) {
      SdkLog.stat("page.game.notOpen", "close", "");
    }
    if ("alpha_code".equals(preH5EntryKey)) {
      SdkLog.stat("page.game.validateCode", "close", "");
    }
    // Native pages clear the web view first; web pages load their entry URL directly, without the
    // update wait that onCreate uses.
    if (this.workType == ACTIVITY_WORK_TYPE_NATIVE_UI) {
      clearWebview();
      PageLauncher.openPage(pageId, this);
    } else if (this.entryKey != null) {
      String entryUrl = H5UpdateManager.getEntryUrl(this.entryKey);
      loadUrl(entryUrl);
      SdkLog.debug(LOG_TAG, "onCreate", "进入界面，界面入口key=" + this.entryKey + "，界面url=" + entryUrl);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Pairs with restoreGlobals in onCreate and onRestoreInstanceState.
    SdkContext.saveGlobals(outState);
  }

  @Override
  public void onDestroy() {
    spinnerStop();
    ResourceCleaner.release();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Logs the page close before the base class handles the key.
      SdkLog.closePages();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // After restoring globals the recreated activity closes itself instead of rebuilding its page.
    SdkContext.restoreGlobals(savedInstanceState);
    SdkContext.appContext = getApplicationContext();
    finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void finish() {
    // Results go to AccountStore by business type: "login" reports LOGIN_EXIT, "pay" reports
    // PAY_USER_EXIT, "userCenter" reports SUCCESS; any other type reports nothing.
    super.finish();
    PageLauncher.closeCurrentPage();
    if ("login".equals(this.businessType)) {
      AccountStore.notifyLogin(UCGameSDKStatusCode.LOGIN_EXIT, "登录退出");
    }
    if ("pay".equals(this.businessType)) {
      AccountStore.notifyPay(UCGameSDKStatusCode.PAY_USER_EXIT, null);
    }
    if ("userCenter".equals(this.businessType)) {
      AccountStore.notifyUserCenter(UCGameSDKStatusCode.SUCCESS, "");
    }
    // Resets the shared state so the next launch starts without a source page and with the
    // activity marked inactive.
    CommonService.currentNativeSourcePageInfo = null;
    SdkContext.webActivityActive = false;
    this.entryKey = null;
    SdkLog.closePages();
    SdkLog.finishAll();
  }

  /**
   * topBar must have run first, because this method writes to the views it creates.
   */
  public void setUIStyle(JSONObject paramObj) {
    if (paramObj.has("topBar")) {
      JSONObject topBarConfig = paramObj.optJSONObject("topBar");
      if (topBarConfig.has("visible")) {
        boolean topBarVisible = topBarConfig.optBoolean("visible");
        if (topBarVisible) {
          this.topBarView.setVisibility(View.VISIBLE);
        } else {
          this.topBarView.setVisibility(View.GONE);
        }
      }
      if (topBarConfig.has("text")) {
        this.titleView.setText(topBarConfig.optString("text", ""));
      }
      if (topBarConfig.has("backgroundColor")) {
        // The value must be a colour string that Color.parseColor accepts, such as "#2C2C2C".
        this.topBarView.setBackgroundColor(Color.parseColor(topBarConfig.optString("backgroundColor", "")));
      }
    }
    if (paramObj.has("topBarBtnBackPage")) {
      JSONObject backPageConfig = paramObj.optJSONObject("topBarBtnBackPage");
      // After the config is applied, back-history navigation follows the button's enabled state.
      this.backButton.applyConfig(backPageConfig);
      if (backPageConfig.has("visible")) {
        boolean backEnabled = this.backButton.isEnabled();
        setBackHistoryEnable(backEnabled);
        // visiblePersist also freezes the button against later history updates through
        // persistVisible.
        if (backPageConfig.has("visiblePersist")) {
          setKeyboardBackExitEnable(backEnabled);
          this.persistVisible = backPageConfig.optBoolean("visiblePersist");
        }
      }
    }
    if (paramObj.has("topBarBtnBackGame")) {
      JSONObject backGameConfig = paramObj.optJSONObject("topBarBtnBackGame");
      this.gameBackButton.applyConfig(backGameConfig);
    }
  }

  @Override
  public void onPageFinished(String url) {
    // Only pages opened from the forget_pwd entry reach the base handler; on those, an http URL
    // containing findPasswd.html without a '#' fragment also clears the bridge history.
    if (url != null && "forget_pwd".equals(this.entryKey)) {
      if (url.startsWith("http:") && url.indexOf("findPasswd.html") >= 0 && url.indexOf("#") < 0) {
        clearBridgeHistory();
      }
      super.onPageFinished(url);
    }
  }

  @Override
  protected View topBar() {
    int color = Color.parseColor("#2C2C2C");
    int buttonHeight = AppContext.dipToPx(29);
    RelativeLayout topBarLayout = new RelativeLayout(this);
    topBarLayout.setBackgroundColor(color);
    topBarLayout.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    // API levels above CUPCAKE centre the button vertically; older ones use a fixed top margin of
    // 9 instead.
    if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.CUPCAKE) {
      layoutParams.setMargins(13, 0, 0, 0);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    } else {
      layoutParams.setMargins(13, 9, 0, 0);
    }
    this.backButton = new StyledButton(this);
    this.backButton.setText("后退");
    this.backButton.setHeight(buttonHeight);
    // Starts disabled and is enabled by onUpdateWebviewHistory once history exists.
    this.backButton.setEnabled(false);
    // The fixed height is 10 pixels less than buttonHeight.
    this.backButton.setFixedHeight(buttonHeight - 10);
    this.backButton.setOnClickListener(new View.OnClickListener() {
      @Override // android.view.View.OnClickListener
      public void onClick(View v) {
        SdkLog.closePages();
        SdkWebActivity.this.backHistory();
      }
    });
    topBarLayout.addView(this.backButton, layoutParams);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
      layoutParams.setMargins(0, 0, 13, 0);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    } else {
      layoutParams.setMargins(0, 5, 13, 0);
    }
    this.gameBackButton = new StyledButton(this);
    this.gameBackButton.setText("返回游戏");
    JSONObject sourcePageInfo = CommonService.currentNativeSourcePageInfo;
    // When a source page is set, the label becomes "返回" ("back to") followed by that page's title.
    if (sourcePageInfo != null) {
      this.gameBackButton.setText("返回" + sourcePageInfo.optString("pageTitle"));
    }
    this.gameBackButton.setHeight(buttonHeight);
    topBarLayout.addView(this.gameBackButton, layoutParams);
    this.gameBackButton.setOnClickListener(new View.OnClickListener() {
      @Override // android.view.View.OnClickListener
      public void onClick(View v) {
        SdkLog.closePages();
        // Only close when the back-to-game action was not handled elsewhere
        if (!GameBackHandler.handle()) {
          SdkWebActivity.this.finish();
        }
      }
    });
    int padding = AppContext.dipToPx(3);
    this.titleView = new TextView(this);
    this.titleView.setGravity(Gravity.CENTER_VERTICAL);
    // Default title text, which setUIStyle can replace through the topBar "text" key.
    this.titleView.setText("Acme游戏");
    this.titleView.setTextColor(Color.WHITE);
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
    this.titleView.setPadding(0, padding, 0, padding);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    } else {
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      layoutParams.setMargins(0, 5, 0, 0);
    }
    // Added on both branches, so older API levels also get CENTER_IN_PARENT alongside the
    // horizontal centring.
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    topBarLayout.addView(this.titleView, layoutParams);
    this.topBarView = topBarLayout;
    return this.topBarView;
  }

  @Override
  public synchronized void onUpdateWebviewHistory() {
    // Skipped once the page has made the back button's state persistent.
    if (this.backButton != null && !this.persistVisible) {
      final SdkWebActivity activity = this;
      // Posted to the UI thread because this callback may arrive on another thread and it changes
      // views.
      runOnUiThread(new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
          boolean hasBackHistory = SdkWebActivity.this.hasBackHistory();
          // Back-key history navigation and the button's enabled state are both set from the same
          // hasBackHistory result.
          activity.setBackHistoryEnable(hasBackHistory);
          if (hasBackHistory) {
            SdkWebActivity.this.backButton.setEnabled(true);
          } else {
            SdkWebActivity.this.backButton.setEnabled(false);
          }
        }
      });
    }
  }
}
