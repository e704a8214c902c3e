/*
 * Static builders for stock dialog controls: gray and orange gradient buttons, plain and
 * link-colored labels, and an input styler, all sharing one text size.
 */
package cn.uc.gamesdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class WidgetFactory{
	public final static int DEFAULT_TEXT_SIZE = 15;
	
	public static Button createGrayButton(Context ctx) {
		Button button = new Button(ctx);
		// The first color is the top of the TOP_BOTTOM gradient, so the button shades from lighter
		// to darker gray going down.
		int[] colorsReg = { Color.rgb(241, 241, 241), Color.rgb(224, 224, 224) };
		GradientDrawable grayBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colorsReg);
		// GradientDrawable takes the corner radius and stroke width in raw pixels, so they do not
		// scale with screen density.
		grayBg.setCornerRadius(8);
		grayBg.setStroke(1, Color.parseColor("#bbbbbb"));

		button.setTextColor(Color.rgb(54, 54, 54));
		button.setBackgroundDrawable(grayBg);
		button.setPadding(0, 0, 0, 0);
		// Buttons set their text size in dip explicitly. The labels and inputs below use the
		// one-argument setTextSize, which is in sp and follows the user's font scale.
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
		
		return button;
	}
	
	public static Button createOrangeButton(Context ctx) {
		Button button = new Button(ctx);
		
		int colors[] = new int[] { Color.rgb(255, 144, 70), Color.rgb(255, 96, 0) };
		GradientDrawable orangeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		orangeBg.setCornerRadius(8);
		orangeBg.setStroke(1, Color.parseColor("#ff5f00"));
		
		button.setTextColor(Color.rgb(250, 250, 250));
		button.setBackgroundDrawable(orangeBg);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
		
		return button;
	}
	
	public static TextView createLabel(Context ctx){
		TextView label = new TextView(ctx);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setTextSize(DEFAULT_TEXT_SIZE);
		label.setBackgroundColor(Color.rgb(255, 255, 255));
		label.setTextColor(Color.rgb(51, 51, 51));
		return label;
	}
	
	public static TextView createLinkLabel(Context ctx){
		TextView link = new TextView(ctx);
		// Only the clickable flag and the color are set here; the caller attaches the click
		// listener.
		link.setClickable(true);
		link.setTextColor(Color.rgb(0, 80, 180));
		link.setTextSize(DEFAULT_TEXT_SIZE);
		return link;
	}
	
	public static void styleInput(EditText input){
		input.setTextColor(Color.rgb(102, 102, 102));
		input.setTextSize(DEFAULT_TEXT_SIZE);
	}
}
