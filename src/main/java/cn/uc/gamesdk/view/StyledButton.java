/*
 * A Button whose background is a drawable built from three colors (normal, pressed, border), which
 * can be restyled from a JSON object. Every color change goes through updateBackground, which
 * builds a scaled drawable once setFixedHeight has stored a height and a plain one before that.
 * The enabled flag is given a different meaning: setEnabled shows or hides the button instead of
 * changing whether it responds.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

import cn.uc.gamesdk.core.AppContext;

public class StyledButton extends Button {
	private boolean enabled=true;
	
	public int colorEnabled;
	public int colorPressed;
	public int borderColor;
	
	
	private boolean hasFixedHeight=false;
	private int fixedHeight;
	public StyledButton(Context context){
		
		super(context);
		
		//set default value.
		colorEnabled=Color.parseColor("#4A4A4A");
		
		colorPressed=Color.parseColor("#2C2C2C");
		
		borderColor=Color.parseColor("#2F2F2F");
		
		this.setTextColor(Color.WHITE);
		
		this.setPadding(12, 0, 12, 0);
		
		// The colors are assigned first because the drawable is built from them. hasFixedHeight is
		// still false here, so the unscaled drawable is used.
		updateBackground();
	}
	
	/**
	 * according currect config to change the differents of background and text.
	 * @param jsonObj
	 */
	public void applyConfig(JSONObject jsonObj){
		
		
		if(jsonObj!=null){
			//visible
			if(jsonObj.has("visible")){
				boolean visible=jsonObj.optBoolean("visible");
				
				// This goes through the overridden setEnabled, so false makes the button GONE.
				setEnabled(visible);
			}
			//border color
			if(jsonObj.has("borderColor")){
				// Color.parseColor throws IllegalArgumentException for a malformed string. The
				// exception escapes applyConfig, and the keys after it are not applied.
				borderColor=Color.parseColor(jsonObj.optString("borderColor"));
			}
			
			//press color.
			if(jsonObj.has("colorPressed")){
				colorPressed=Color.parseColor(jsonObj.optString("colorPressed"));
			}
			
			//enabled color.
			if(jsonObj.has("colorEnabled")){
				colorEnabled=Color.parseColor(jsonObj.optString("colorEnabled"));
			}
			
			updateBackground();
			
			//update text
			if(jsonObj.has("text")){
				String text=jsonObj.optString("text","");
				
					setText(text);
			}
		}
	}
	
	public void updateBackground(){
		if(!hasFixedHeight){
			this.setBackgroundDrawable(DrawableFactory.createButtonDrawable(
					colorEnabled, colorPressed, borderColor));
		}else{
			// Uses the height given to setFixedHeight.
			this.setBackgroundDrawable(DrawableFactory.createScaledButtonDrawable(
					colorEnabled, colorPressed, borderColor,fixedHeight));
		}
	}
	
	@Override
	public void setEnabled(boolean enable){
		// isEnabled reports this flag, not the superclass state. A hidden button takes no layout
		// space.
		this.enabled=enable;
		if(enabled){
			this.setVisibility(View.VISIBLE);
		}else{
			this.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean isEnabled(){
		return this.enabled;
	}
	
	
	public void setFixedHeight(int heightPx){
		hasFixedHeight=true;
		fixedHeight=heightPx;
		this.setPadding(AppContext.dipToPx(16), 0, AppContext.dipToPx(8), 0);
		this.setBackgroundDrawable(DrawableFactory.createScaledButtonDrawable(
				colorEnabled, colorPressed, borderColor,heightPx));
	}
	
	
}
