/*
 * Builds a login card in code. The card is a 300dp rounded panel holding a user-name row, a
 * password row, a remember/forgot-password row, register and login buttons, an optional
 * alternate-login link and a drop-down history list. init creates the panel and calls the add
 * helpers in a fixed order. Each helper gets its row from an overridable create method and
 * attaches it only when that method returns non-null. The rows are stacked by RelativeLayout BELOW
 * rules that point at fixed numeric view IDs, so those IDs must stay unique and unchanged. The
 * history list is kept in a field so that a touch on this view can hide it again.
 */
package cn.uc.gamesdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.ResourceLoader;
import cn.uc.gamesdk.view.ClearableInputView;
import cn.uc.gamesdk.view.DrawableFactory;

/**
 * The texts below are literal Chinese UI labels. The protected getters return some of them, so a
 * subclass can swap the hint, the account label or the alternate-login text without rebuilding the
 * rows.
 */
public class LoginView extends BaseLoginView {

	private static final String RANDOM_PASSWORD_HINT = "随机密码,请及时修改";
	private static final String REMEMBER_PASSWORD = "记住密码";
	private static final String FORGET_PASSWORD = "忘记密码";
	private static final String REGISTER = "注册";
	private static final String LOGIN = "登录";
	private static final String GAME_ACCOUNT_LOGIN = "游戏账号登录";
	
	
	private static final String USER_NAME_HINT = "UC账号/手机号码";
	private static final String PASSWORD_HINT = "请输入密码";
	private static final String USER_NAME_LABEL = "账号:";
	private static final String PASSWORD_LABEL = "密码:";
	
	/**
	 * Stays null until addHistoryList runs, which is why onTouchEvent checks it before use.
	 */
	private ListView historyList;
	
	public LoginView(Context context) {
		super(context);
	}

	
	@Override
	protected void init() {
		// This panel is the card itself: every row is added to it, and it is then placed in
		// rootLayout.
		RelativeLayout rlTop = new RelativeLayout(getContext());
		
		// The card is 300dp wide and its height wraps its rows. The negative 25dp value shifts the
		// centred card slightly off the exact middle.
		RelativeLayout.LayoutParams lpRoot = createLayoutParams(dipToPx(300), 
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, dipToPx(-25), 0, 0);
		
		lpRoot.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpRoot.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		rlTop.setLayoutParams(lpRoot);
		
		
		rlTop.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(Color.rgb(242, 242, 242), Color.GRAY));
		// Making the panel focusable in touch mode lets the container itself hold focus rather
		// than leaving it to the first input field.
		rlTop.setFocusable(true);
		rlTop.setFocusableInTouchMode(true);
      	// The order matters for drawing: a RelativeLayout paints its children in the order they
      	// were added. The history list comes last, so it is drawn over the rows beneath the
      	// user-name row.
      	addUserNameRow(rlTop);
      	addPasswordRow(rlTop);
      	addPasswordOptionRow(rlTop);
        addButtonRow(rlTop);
        addBottomLinkRow(rlTop);
        addHistoryList(rlTop);
	    // rootLayout is not declared here, so it must already exist by the time init runs.
	    rootLayout.addView(rlTop);
	}
	
	private void addHistoryList(RelativeLayout rlTop) {
		historyList = new ListView(getContext());
		// Unlike the rows, the list is not placed by any other view's BELOW rule. It hangs below
		// the user-name row (id 1) and overlaps the password and option rows.
		historyList.setId(14);
		RelativeLayout.LayoutParams lpListView = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, dipToPx(20), dipToPx(-5), dipToPx(15), 0);
		lpListView.addRule(RelativeLayout.BELOW, 1);
		historyList.setLayoutParams(lpListView);
		historyList.setFooterDividersEnabled(false);
		historyList.setScrollingCacheEnabled(true);
		// TRANSCRIPT_MODE_ALWAYS_SCROLL makes the list jump to its last entry whenever its data
		// changes.
		historyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		historyList.setDivider(new ColorDrawable(Color.rgb(192, 192, 192)));
		historyList.setDividerHeight(1);
		rlTop.addView(historyList);
	}


	private void addUserNameRow(RelativeLayout rlTop)
	{
		// createUserNameRow returns a View. An override returning a non-LinearLayout would fail
		// this cast, while one returning null simply leaves the row out.
		LinearLayout llUserName = ( LinearLayout) createUserNameRow(getUserNameLabel());
		if (llUserName != null) {
			rlTop.addView(llUserName);
		}
	}

	private void addPasswordRow(RelativeLayout rlTop)
	{
		LinearLayout llPwd = (LinearLayout) createPasswordRow();
		if (llPwd != null) {
			rlTop.addView(llPwd);
		}
	}
	
	private void addPasswordOptionRow(RelativeLayout rlTop)
	{
	    // Unlike the other add helpers, this one does not cast, so an override may return any kind
	    // of View.
	    View llPwdOption = createPasswordOptionRow();
	    if (llPwdOption != null) {
	    	rlTop.addView(llPwdOption);
	    }
	}
	
	private void addButtonRow(RelativeLayout rlTop)
	{
	    LinearLayout llButton = (LinearLayout) createButtonRow();
	    if (llButton != null) {
	    	rlTop.addView(llButton);
	    }
	}
	
	private void addBottomLinkRow(RelativeLayout rlTop)
	{
	    // The cast requires an override of createBottomLinkRow to return a RelativeLayout or null.
	    RelativeLayout llBottomLink =  (RelativeLayout) createBottomLinkRow();
	    if (llBottomLink != null) {
	    	rlTop.addView(llBottomLink);
	    }
	}


	
	/**
	 * ID_PWD_ROOT is the anchor for the option row's BELOW rule. Changing it without changing that
	 * rule would collapse the option row onto the top of the card.
	 */
	private static final int ID_PWD_ROOT = 4;
	private static final int ID_ED_PWD = 27;
	protected View createPasswordRow() {
	    Drawable gDrawable = DrawableFactory.createRoundedDrawable(Color.WHITE, Color.GRAY);
		LinearLayout llPwd = new LinearLayout(getContext());
      	RelativeLayout.LayoutParams lpPwd = createLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(10), dipToPx(3), dipToPx(10), dipToPx(3));
      	// Sits directly under the user-name row, whose container id is 1.
      	lpPwd.addRule(RelativeLayout.BELOW, 1);
     	llPwd.setId(ID_PWD_ROOT);
      	llPwd.setGravity(Gravity.CENTER);
      	llPwd.setLayoutParams(lpPwd);
      	llPwd.setBackgroundDrawable(gDrawable);
      	llPwd.setPadding(0, 5, 0, 5);

      	TextView tvPwd = WidgetFactory.createLabel(getContext());
      	LinearLayout.LayoutParams lpTvPwd = createLinearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(40), dipToPx(5), 0, dipToPx(5), 0);
      	lpTvPwd.gravity = Gravity.CENTER_VERTICAL;
      	tvPwd.setLayoutParams(lpTvPwd);
      	tvPwd.setText(PASSWORD_LABEL);
     	llPwd.addView(tvPwd);


     	// The 5 here is the same number the user-name field uses as its next-focus-down id.
     	// Likewise the 3 passed to the user-name input matches this field's next-focus-up id, so
     	// the two ids pair the fields for focus movement.
     	ClearableInputView edPwd  = new ClearableInputView(getContext(), 5);
      	LinearLayout.LayoutParams lpEdPwd = createLinearLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(40), 0, 0, dipToPx(6), 0);
      	lpEdPwd.gravity = Gravity.CENTER_VERTICAL;
      	edPwd.setLayoutParams(lpEdPwd);
     	edPwd.setBackgroundColor(Color.rgb(255, 255, 255));
     	// The password input type and the PasswordTransformationMethod both mask the text, so it
     	// stays hidden even if the input type were changed elsewhere.
     	edPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
     	edPwd.getEditText().setHint(PASSWORD_HINT);
     	edPwd.getEditText().setNextFocusUpId(3);
     	edPwd.getEditText().setTransformationMethod(new PasswordTransformationMethod());
     	edPwd.setId(ID_ED_PWD);
     	edPwd.getEditText().setTextColor(Color.rgb(102, 102, 102));
     	edPwd.getEditText().setTextSize(WidgetFactory.DEFAULT_TEXT_SIZE);
     	edPwd.setPadding(0, 0, 0, 0);
      	llPwd.addView(edPwd);

       	//密码修改提醒
       	TextView tvRndPwd = new TextView(getContext());
      	LinearLayout.LayoutParams lpRndPwd = createLinearLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(35), 0, 0, dipToPx(12), 0);
      	lpRndPwd.gravity = Gravity.CENTER_VERTICAL;
      	tvRndPwd.setGravity(Gravity.CENTER_VERTICAL);
      	tvRndPwd.setLayoutParams(lpRndPwd);
     	tvRndPwd.setBackgroundColor(Color.rgb(255, 255, 255));
     	// Id 9 is how this notice can be found later. It starts out GONE and clickable, so nothing
     	// in this file shows it or reacts to it.
     	tvRndPwd.setId(9);
     	tvRndPwd.setTextColor(Color.rgb(0, 80, 180));
     	tvRndPwd.setTextSize(WidgetFactory.DEFAULT_TEXT_SIZE);
     	tvRndPwd.setClickable(true);
     	tvRndPwd.setVisibility(View.GONE);
     	tvRndPwd.setPadding(dipToPx(8), 0, 0, 0);
     	tvRndPwd.setText(RANDOM_PASSWORD_HINT);
      	llPwd.addView(tvRndPwd);

		return llPwd;
	}

	protected View createUserNameRow(String title) {
	    Drawable gDrawable = DrawableFactory.createRoundedDrawable(Color.WHITE, Color.GRAY);

		LinearLayout llUserName = new LinearLayout(getContext());

     	RelativeLayout.LayoutParams lpUserName = createLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(10), dipToPx(20), dipToPx(10), dipToPx(3));
     	llUserName.setOrientation(LinearLayout.HORIZONTAL);
       	llUserName.setLayoutParams(lpUserName);
       	llUserName.setBackgroundDrawable(gDrawable);
     	// Id 1 is the anchor for both the password row's and the history list's BELOW rules.
     	llUserName.setId(1);
     	llUserName.setPadding(0, 5, 0, 5);
       	
     	TextView tvUserName = WidgetFactory.createLabel(getContext());
     	tvUserName.setId(2);

     	LinearLayout.LayoutParams lpTvUserName = createLinearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(40), dipToPx(5), 0, dipToPx(5), 0);
     	lpTvUserName.gravity = Gravity.CENTER_VERTICAL;
     	tvUserName.setLayoutParams(lpTvUserName);
     	tvUserName.setText(title);
      	llUserName.addView(tvUserName);

      	// The user-name field starts empty and single-line, and its hint comes from
      	// getUserNameHint so a subclass can change it.
      	ClearableInputView etUserName = new ClearableInputView(getContext(), 3);
     	LinearLayout.LayoutParams lpEtUserName = createLinearLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(40), 0, 0, dipToPx(30), 0);
      	lpEtUserName.gravity =Gravity.CENTER_VERTICAL;
      	etUserName.setGravity(Gravity.CENTER_VERTICAL);       		
     	// The input container gets id 666, separate from the 3 passed to the constructor.
     	etUserName.setId(666);
     	etUserName.getEditText().setNextFocusDownId(5);
     	etUserName.getEditText().setSingleLine(true);
     	etUserName.getEditText().setText("");
     	etUserName.getEditText().setTextColor(Color.rgb(102, 102, 102));
     	etUserName.setBackgroundColor(Color.rgb(255, 255, 255));        	
     	etUserName.getEditText().setHint(getUserNameHint());
     	etUserName.setPadding(0, 0, 0, 0);
     	etUserName.getEditText().setTextSize(WidgetFactory.DEFAULT_TEXT_SIZE);
     	etUserName.setLayoutParams(lpEtUserName);
      	llUserName.addView(etUserName);
     	
     	ImageView ivShowLoginHistories = new ImageView(getContext());
     	// Id 13 identifies the arrow that sits at the right end of the user-name row.
     	ivShowLoginHistories.setId(13);
     	

     	// The arrow image is read from the app's assets at this path rather than from compiled
     	// resources.
     	ivShowLoginHistories.setImageDrawable(ResourceLoader.loadAssetDrawable(getContext(), "ucgamesdk/images/uc_arrowbottom.png"));

     	// The arrow is 30dp square and gets a negative 30dp margin value, so it overlaps the
     	// neighbouring input field instead of taking extra width.
     	LinearLayout.LayoutParams lpIv = createLinearLayoutParams(dipToPx(30), dipToPx(30), dipToPx(-30), 0, 0, 0);
     	lpIv.gravity = Gravity.CENTER_VERTICAL;
     	ivShowLoginHistories.setLayoutParams(lpIv);
     	
     	llUserName.addView(ivShowLoginHistories);
       	return llUserName;
	}
	
	protected View createPasswordOptionRow() {
        RelativeLayout llPwdOption = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lpPwdOption = createLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(10), dipToPx(6), dipToPx(7), dipToPx(6));
        // Anchored under the password row through ID_PWD_ROOT. The button row is in turn anchored
        // under this row's id 15.
        lpPwdOption.addRule(RelativeLayout.BELOW, ID_PWD_ROOT);
        llPwdOption.setLayoutParams(lpPwdOption);
        llPwdOption.setId(15);
        
        //记住密码checkbox
        CheckBox cbRememberPwd = new CheckBox(getContext());
        RelativeLayout.LayoutParams lpCbRememberPwd = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(28), 0, 0, 0, 0);
        lpCbRememberPwd.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cbRememberPwd.setLayoutParams(lpCbRememberPwd);
        // Remember-password starts unchecked every time the row is built.
        cbRememberPwd.setChecked(false);
        cbRememberPwd.setPadding(dipToPx(25), 0, 0, 0);
        cbRememberPwd.setButtonDrawable(DrawableFactory.createCheckBoxDrawable());
        cbRememberPwd.setText(REMEMBER_PASSWORD);
      	// Id 6 is the checkbox and id 7 is the forgot-password link on the right.
      	cbRememberPwd.setId(6);
       	cbRememberPwd.setTextColor(Color.rgb(119, 119, 119));
      	cbRememberPwd.setTextSize(WidgetFactory.DEFAULT_TEXT_SIZE);
      	llPwdOption.addView(cbRememberPwd);
      	//忘记密码
      	TextView tvForgetPwd = WidgetFactory.createLinkLabel(getContext());
      	RelativeLayout.LayoutParams lpTvForgetPwd = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(25), 0, dipToPx(3), dipToPx(6), 0);
      	lpTvForgetPwd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      	tvForgetPwd.setLayoutParams(lpTvForgetPwd);
     	tvForgetPwd.setText(FORGET_PASSWORD);
        tvForgetPwd.setId(7);
      	llPwdOption.addView(tvForgetPwd);
      	
      	return llPwdOption;
	}
	
	//注册或登录
	protected View createButtonRow() {
		LinearLayout llButtons =  new LinearLayout(getContext());
    	 	
    	RelativeLayout.LayoutParams lpButtonField = createLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
    			ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(10), dipToPx(6), dipToPx(7), dipToPx(15));
    	// Placed under the option row (id 15). Its own id 16 anchors the bottom link row.
    	lpButtonField.addRule(RelativeLayout.BELOW, 15);
    	llButtons.setLayoutParams(lpButtonField);
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		llButtons.setId(16);
    	
	    Button btnRegister  = WidgetFactory.createGrayButton(getContext());
  	    btnRegister.setLayoutParams(createLinearLayoutParams(dipToPx(130), dipToPx(40), 0, 0, 0, 0));
  	    btnRegister.setText(REGISTER);
  	    btnRegister.setId(11);
  	    llButtons.addView(btnRegister);

  		Button btnLogin = WidgetFactory.createOrangeButton(getContext());
  		// Two 130dp buttons sit side by side, with the login button 20dp from the register button.
  		btnLogin.setLayoutParams(createLinearLayoutParams(dipToPx(130), dipToPx(40), dipToPx(20), 0, 0, 0));
  		btnLogin.setText(LOGIN);
  		btnLogin.setId(10);
  		llButtons.addView(btnLogin);

  		return llButtons;
	}

	//其他登录方式链接
	protected View createBottomLinkRow()
	{
	    RelativeLayout llBottomLink = new RelativeLayout(getContext());
      	RelativeLayout.LayoutParams lpBottomLink = createLayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
       			ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, dipToPx(3), dipToPx(4));
      	// Placed under the button row, id 16.
      	lpBottomLink.addRule(RelativeLayout.BELOW, 16);
      	llBottomLink.setId(17);
      	llBottomLink.setLayoutParams(lpBottomLink);
      	// The link is added only when a game-account login is set. Otherwise the row is
      	// still returned, but it stays empty.
      	if (AccountStore.getGameUserLogin()!=null) {        	
          	TextView tvRoute = WidgetFactory.createLinkLabel(getContext());
          	RelativeLayout.LayoutParams rlp = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(25), 0, 0, dipToPx(11), dipToPx(4));
         	rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        	rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
         	tvRoute.setLayoutParams(rlp);
         	
         	// The text comes from getLoginLabel, so its wording depends on
         	// SdkContext.loginTypeName at the moment the row is built.
         	tvRoute.setText(getLoginLabel());
        	
          	tvRoute.setId(8);
         	llBottomLink.addView(tvRoute);
      	}	        
      	return llBottomLink;
	}
    
	protected String getUserNameHint() { return USER_NAME_HINT;}
    
	/**
	 * When loginTypeName is blank according to DateFormatter.isBlank, the fixed game-account label
	 * is used. Otherwise the name is followed by the LOGIN text; for example a name of "Foo" gives
	 * "Foo" plus that text.
	 */
	protected String getLoginLabel() { return DateFormatter.isBlank(SdkContext.loginTypeName)? GAME_ACCOUNT_LOGIN : SdkContext.loginTypeName + LOGIN;	}
    
	protected String getUserNameLabel() { return USER_NAME_LABEL;	}
    
	/**
	 * Builds one history row: a white, 30dp-high text cell with id 18 on which a caller sets the
	 * account text. Each call returns a new view.
	 */
	public View createHistoryItem() {
		
		RelativeLayout rlHistoryItem = new RelativeLayout(getContext());
		rlHistoryItem.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView tvHistory = new TextView(getContext());
		tvHistory.setId(18);
		tvHistory.setTextSize(WidgetFactory.DEFAULT_TEXT_SIZE);
		tvHistory.setBackgroundColor(Color.WHITE);
		tvHistory.setPadding(dipToPx(5), 0, 0, 0);
		tvHistory.setGravity(Gravity.CENTER_VERTICAL);
		tvHistory.setTextColor(Color.BLACK);
		tvHistory.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(30), 0, 0, 0, 0));
		rlHistoryItem.addView(tvHistory);
		
        return rlHistoryItem;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches this view closes an open history list first. The event is then
		// still handed to the base class, so its normal handling is unchanged.
		if (historyList != null) {
			if (historyList.getVisibility() == View.VISIBLE) {
				historyList.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}
}
