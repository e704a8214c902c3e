/*
 * Static helpers that build drawables in code: drawing any drawable into a bitmap, a checkbox
 * state list using a bundled tick image, and rounded-rectangle or arrow-shaped button backgrounds.
 * Each button variant builds two drawables of the same shape that differ only in fill colour and
 * joins them in a StateListDrawable. Pixel sizes use the application context's display density, so
 * AppContext must already hold a context when the checkbox drawable is built.
 */
package cn.uc.gamesdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.util.ResourceLoader;
import cn.uc.gamesdk.view.shape.ArrowShape;

public class DrawableFactory {
  public static Bitmap toBitmap(Drawable drawable) {
    // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive width
    // and height for createBitmap to accept them.
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    // PixelFormat.OPAQUE needs no alpha and gets RGB_565; others get
    // ARGB_8888.
    Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must cover the whole bitmap, or draw would paint only part of it or nothing.
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  public static StateListDrawable createCheckBoxDrawable() {
    GradientDrawable roundRectUnchecked = new GradientDrawable();
    roundRectUnchecked.setStroke(1, Color.GRAY);
    roundRectUnchecked.setColor(Color.WHITE);
    roundRectUnchecked.setCornerRadius(0.5f);
    // The box is 20dp square; the bounds are left at zero and are set by whatever view draws the
    // drawable.
    roundRectUnchecked.setSize(dipToPx(20), dipToPx(20));
    roundRectUnchecked.setBounds(0, 0, 0, 0);
    Bitmap tickBitmap = ResourceLoader.loadAssetBitmap(AppContext.getAppContext(), "ucgamesdk/images/uc_agreetick.png");
    // The checked look layers the tick image over the same box used for the unchecked state.
    LayerDrawable roundRectChecked = new LayerDrawable(new Drawable[]{roundRectUnchecked, ResourceLoader.toDrawable(tickBitmap)});
    StateListDrawable slCheckBoxDrawable = new StateListDrawable();
    // A StateListDrawable uses the first entry that matches, so checked and not-checked each get
    // exactly one entry.
    slCheckBoxDrawable.addState(new int[]{android.R.attr.state_checked}, roundRectChecked);
    slCheckBoxDrawable.addState(new int[]{-android.R.attr.state_checked}, roundRectUnchecked);
    return slCheckBoxDrawable;
  }

  /**
   * Rounds to the nearest pixel, e.g. 20dp at density 1.5 gives 30 + 0.5 = 30.5, truncated to 30.
   */
  private static int dipToPx(int dip) {
    DisplayMetrics metrics = AppContext.getAppContext().getResources().getDisplayMetrics();
    float scale = metrics.density;
    return (int) ((dip * scale) + 0.5f);
  }

  public static Drawable createButtonDrawable(int colorEnabled, int colorPressed, int borderColor) {
    Drawable sdEnabled = createRoundedDrawable(colorEnabled, borderColor);
    Drawable sdPressed = createRoundedDrawable(colorPressed, borderColor);
    StateListDrawable stld = new StateListDrawable();
    // Entries are tried in order, so a disabled view gets the colorEnabled fill even while
    // pressed; colorPressed shows only on an enabled, pressed view.
    stld.addState(new int[]{-android.R.attr.state_enabled}, sdEnabled);
    stld.addState(new int[]{android.R.attr.state_pressed}, sdPressed);
    return stld;
  }

  public static Drawable createRoundedDrawable(int color, int borderColor) {
    // The same colour at both gradient ends gives a solid fill with 8px corners and a 1px border.
    GradientDrawable gDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
    gDrawable.setCornerRadius(8.0f);
    gDrawable.setStroke(1, borderColor);
    return gDrawable;
  }

  public static Drawable createBackButtonDrawable(int width, int height, int bgColor, int borderColor) {
    ArrowShape backButtonShape = new ArrowShape(width, height, bgColor, borderColor);
    return backButtonShape.getDrawable();
  }

  public static Drawable createScaledButtonDrawable(int colorEnabled, int colorPressed, int borderColor, int height) {
    // The arrow shape is 1.5 times as wide as it is tall, e.g. a height of 40 gives a width of 60.
    Drawable sdEnabled = createBackButtonDrawable((int) (height * 1.5d), height, colorEnabled, borderColor);
    Drawable sdPressed = createBackButtonDrawable((int) (height * 1.5d), height, colorPressed, borderColor);
    StateListDrawable stld = new StateListDrawable();
    stld.addState(new int[]{-android.R.attr.state_enabled}, sdEnabled);
    stld.addState(new int[]{android.R.attr.state_pressed}, sdPressed);
    return stld;
  }
}
