package cn.uc.gamesdk.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.uc.gamesdk.view.H5Launcher;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * all login dialog should be implement from this Interface.<br>
 * wrap all operations to parent view ,use this instead.
 *
 */
public abstract class BaseDialog {
	/**
	 * Held weakly so the dialog does not keep the Activity alive; getContext can return null once
	 * it is collected.
	 */
	public  WeakReference<Context> contextRef;
	private BaseLoginView contentView;

	/**
	 * Subclass hooks run inside this constructor, before subclass field initializers, so
	 * createContentView and initialize must not rely on the subclass's own fields.
	 */
	public BaseDialog(Context context){
		contextRef=new WeakReference<Context>(context);
		contentView=createContentView(context);
		initialize();
	}
	
	/**
	 * create a contentview and the dialog is short for it.
	 * @return
	 */
	public abstract BaseLoginView createContentView(Context context);
	
	
	
	/**
	 * Initialize the data.<br>
	 * this method is called after call createContentView
	 */
	public abstract void initialize();
	
	
	/**
	 * reset the data,memory.
	 */
	public abstract void release();
	
	
	public BaseLoginView getContentView(){
		return contentView;
	}
	
	/**
	 * show the dialog.
	 */
	public void show(){
		   
		   ((Activity)getContext()).setContentView(contentView);
		   onContentSet();
	   }
	
	/**
	 * when the content has been set to the activity, call this method.
	 */
	public abstract void onContentSet();
	
	/**
	 * close the dialog.
	 */
	public void close(){
		((Activity)this.getContext()).finish();
	}
	
	/**
	 * dismiss the dialog: its data is released and the activity stays open (see close).
	 */
	public void dismiss(){
		release();
	}
	
	public Context getContext(){
		return contextRef.get();
	}

	
	
	/**
	 * open Instance specified page by the unique ID.
	 * @param uiBusiness
	 * @param pageID
	 * @param title
	 */
	public void openH5Page(String type, String uiBusiness, int pageID, String title){
		H5Launcher.openPage(type, uiBusiness, pageID, title);
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// functions for views
	protected String getEditTextValue(View view ,int id){
		// Returns an empty string when the view or the EditText is missing, never null.
		String ret="";
		if(view!=null){
			EditText et=(EditText)view.findViewById(id);
			if(et!=null){
				ret=et.getText().toString();
			}
		}
		return ret;
	}
	
	protected void setEditTextValue(View view , int id, String value){
		if(view!=null){
			EditText et=(EditText)view.findViewById(id);
			if(et!=null){
				// A null value clears the field instead of being passed to setText.
				et.setText(value!=null ? value : "");
			}
		}
	}
	
	protected void setCheckBoxChecked(View view, int id, boolean isCheck){
		if(view!=null){
			CheckBox checkBox=(CheckBox)view.findViewById(id);
			if(checkBox!=null){
				checkBox.setChecked(isCheck);
			}
		}
	}
	
	protected boolean isCheckBoxChecked(View view, int id){
		boolean ischecked=false;
		if(view!=null){
			CheckBox checkBox=(CheckBox)view.findViewById(id);
			if(checkBox!=null){
				ischecked=checkBox.isChecked();
			}
		}
		return ischecked;
	}
	
	
	/**
	 * An empty pattern means no restriction and always matches; a null pattern or null str throws.
	 */
	protected boolean matchesPattern(String str, String regxPattern){
		boolean matches=true;
		if(regxPattern.length()>0){
			Pattern p=Pattern.compile(regxPattern);
			Matcher ma=p.matcher(str);
			// matches() requires the whole string to fit, not just a substring.
			matches = ma.matches();
		}
	      
		return matches;
	}
	protected void setCheckBoxEnabled(View view , int id, boolean enabled){
		if(view!=null){
			CheckBox checkBox=(CheckBox)view.findViewById(id);
			if(checkBox!=null){
				checkBox.setEnabled(enabled);
			}
		}
	}
			
}
