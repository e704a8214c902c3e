/*
 * A RelativeLayout holding a transparent-background EditText with a small clear icon laid over its
 * right edge. Tapping the icon empties the field, and text listeners show the icon only while the
 * field holds text. The icon drawable is loaded from assets once and kept in a static that every
 * instance shares. Each constructor stores the caller's id, then builds the views, then binds
 * listeners; the id must be set first because the icon's ALIGN_RIGHT rule refers to it.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.util.ResourceLoader;

public class ClearableInputView extends RelativeLayout {
  /**
   * Shared by all instances; filled on the first initViews call and reused afterwards.
   */
  private static BitmapDrawable clearIcon;
  private EditText inputField;
  private ImageView clearButton;
  /**
   * Serves both as the EditText's view id and as the anchor for the icon's ALIGN_RIGHT rule, so
   * the two must match.
   */
  private int inputId;

  public ClearableInputView(Context context, int edId) {
    super(context);
    this.inputId = edId;
    // initViews must run before bindListeners, which does nothing while the field or icon is still
    // null.
    initViews();
    bindListeners();
  }

  public ClearableInputView(Context context, AttributeSet attrs, int defStyle, int edId) {
    super(context, attrs, defStyle);
    this.inputId = edId;
    initViews();
    bindListeners();
  }

  public ClearableInputView(Context context, AttributeSet attrs, int edId) {
    super(context, attrs);
    this.inputId = edId;
    initViews();
    bindListeners();
  }

  private void initViews() {
    // Lazy one-time load, so later instances skip the asset read.
    if (clearIcon == null) {
      clearIcon = ResourceLoader.loadAssetDrawable(getContext(), "ucgamesdk/images/uc_delete.png");
    }
    this.inputField = new EditText(getContext());
    RelativeLayout.LayoutParams lpInputEt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lpInputEt.setMargins(0, 0, 0, 0);
    lpInputEt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    lpInputEt.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.inputField.setGravity(Gravity.CENTER_VERTICAL);
    this.inputField.setLayoutParams(lpInputEt);
    // Without this id the ALIGN_RIGHT rule below would find no anchor among the siblings.
    this.inputField.setId(this.inputId);
    this.inputField.setBackgroundColor(Color.TRANSPARENT);
    this.clearButton = new ImageView(getContext());
    // The icon is a fixed 24dp square.
    RelativeLayout.LayoutParams lpIV = new RelativeLayout.LayoutParams(AppContext.dipToPx(24), AppContext.dipToPx(24));
    lpInputEt.setMargins(0, 0, 0, 0);
    lpIV.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    // ALIGN_RIGHT aligns the icon's right edge with the field's, placing it inside the field.
    lpIV.addRule(RelativeLayout.ALIGN_RIGHT, this.inputId);
    this.clearButton.setLayoutParams(lpIV);
    this.clearButton.setBackgroundDrawable(clearIcon);
    // Children added later draw above earlier ones, so the icon is added after the field to sit on
    // top of it.
    addView(this.inputField);
    addView(this.clearButton);
  }

  private void bindListeners() {
    if (this.inputField != null && this.clearButton != null) {
      this.clearButton.setOnClickListener(new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
          // Emptying the text fires the text watcher below, which then hides the icon.
          ClearableInputView.this.inputField.setText("");
        }
      });
      // Starts hidden because a new field is empty.
      this.clearButton.setVisibility(View.GONE);
      this.inputField.addTextChangedListener(new TextWatcher() {
        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // count is only the number of characters inserted by this change, so a deletion gives 0
          // and hides the icon even when text remains; afterTextChanged runs next and corrects
          // this, e.g. deleting "b" from "ab" hides the icon here and shows it again there.
          if (count > 0) {
            ClearableInputView.this.clearButton.setVisibility(View.VISIBLE);
          } else {
            ClearableInputView.this.clearButton.setVisibility(View.GONE);
          }
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable s) {
          // The final visibility depends on the field's total length after the edit.
          if (s.toString().length() > 0) {
            ClearableInputView.this.clearButton.setVisibility(View.VISIBLE);
          } else {
            ClearableInputView.this.clearButton.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  /**
   * Exposes the inner field so callers can read or set its text.
   */
  public EditText getEditText() {
    return this.inputField;
  }
}
