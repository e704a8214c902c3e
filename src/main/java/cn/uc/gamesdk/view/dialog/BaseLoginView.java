/*
 * Abstract login view built on a RelativeLayout. Each constructor styles the view as a translucent
 * black root and then calls the subclass's init to add children. It also provides helpers that
 * turn dip into pixels and build layout parameters with margins. It hides the soft keyboard on any
 * touch that reaches it, before default touch handling runs.
 */
package cn.uc.gamesdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class BaseLoginView extends RelativeLayout{
	
	/**
	 * These are public integer codes. The values are not all distinct: CODE_D and CODE_I are both
	 * 15.
	 */
	public static final int CODE_A=19;
	public static final int CODE_B=14;
	protected static final int CODE_C=80;
	public static final int CODE_D=15;
	public static final int CODE_E=1;
	public static final int CODE_F=4;
	public static final int CODE_G=2;
	public static final int CODE_H=3;
	public static final int CODE_I=15;
	public static final int CODE_J=16;
	public static final int CODE_K=17;
	public static final int CODE_L=20;
	public static final int CODE_M=25;
	public static final int CODE_N=24;
	public static final int CODE_O=7;
	public static final int CODE_P=8;
	public static final int CODE_Q=9;
	public static final int CODE_R=18;	
	public static final int CODE_S=21;
	public static final int CODE_T=10;	
	public static final int CODE_U=11;	
	public static final int CODE_V=22;	
	public static final int CODE_W=23;
	public static final int CODE_X=5;	
	public static final int CODE_Y=26;
	public static final int CODE_Z=27;	
	public static final int CODE_AA=666;	
	public static final int CODE_AB=6;	
	public static final int CODE_AC=13;	

	
	protected RelativeLayout rootLayout;
	
	   /* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The keyboard is hidden first, and then the superclass decides whether the touch is
		// consumed.
		hideKeyboard();
		return super.onTouchEvent(event);
	}

	protected int dipToPx(final int dip) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 9 dip at density 1.5 gives
		// 13.5 + 0.5 = 14 px.
		final int px = (int) (dip * scale + 0.5f);
		return px;
    }
	
	protected RelativeLayout.LayoutParams createLayoutParams(final int width,final int height,
			final int left, final int top, final int right, final int bottom){
		final RelativeLayout.LayoutParams ret=new RelativeLayout.LayoutParams(width,height);
	    ret.setMargins(left, top, right, bottom);
	    return ret;
	}

	protected RelativeLayout.LayoutParams createLayoutParams(final int width,final int height){
		final RelativeLayout.LayoutParams ret=new RelativeLayout.LayoutParams(width,height);
	    return ret;
	}
	
	protected LinearLayout.LayoutParams createLinearLayoutParams(final int width,final int height,
			final int left, final int top, final int right, final int bottom){
		final LinearLayout.LayoutParams ret=new LinearLayout.LayoutParams(width,height);
	    ret.setMargins(left, top, right, bottom);
	    return ret;
	}

	public BaseLoginView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// rootLayout is set before init so the subclass can add children to it. Fields declared in
		// a subclass are not yet initialized when init runs from here.
		rootLayout=createRootLayout();
		init();
	}
	
	public BaseLoginView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		rootLayout=createRootLayout();
		init();
	}
	
	public BaseLoginView(final Context context) {
		super(context);
		rootLayout=createRootLayout();
		init();
	}

	protected RelativeLayout createRootLayout(){
		// With no parent attached yet, getRootView returns this view, so the cast succeeds and the
		// styling lands on the login view itself.
		final RelativeLayout ret=(RelativeLayout)getRootView();
		ret.setBackgroundColor(Color.BLACK);
		// Alpha 80 out of 255 leaves the black background about 31 percent opaque.
		ret.getBackground().setAlpha(80);
		return ret;
	}
	/**
	 * init the children of this view.
	 */
	protected abstract void init();
	
	private void hideKeyboard() {
		try {
			final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (null == inputManager || null == getRootView()) {
				return;
			}
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
			inputManager.hideSoftInputFromWindow(getRootView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so a touch never throws from here.
			e.printStackTrace();
		}
	}
}
