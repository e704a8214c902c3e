/*
 * Static helpers over SdkContext.appContext for toasts, asset loading and dip-to-pixel conversion.
 * Every method except closeQuietly needs appContext to be set first.
 */
package cn.uc.gamesdk.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.uc.gamesdk.log.SdkLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class AppContext {
	private static final String TAG = "UCApplication";

	/**
	 * Posts to the main handler, so it can be called from any thread. The toast uses the
	 * application context and a long duration.
	 */
	public static void showToast(final String msg) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(SdkContext.appContext, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Returns null when the asset cannot be opened or read. The finally block closes the stream if
	 * an exception skipped the close above.
	 */
	public static Drawable loadAssetDrawable(String path) {
		InputStream is = null;
		BitmapDrawable drawable = null;
		try {
			is = SdkContext.appContext.getAssets().open(path);
			drawable = new BitmapDrawable(is);
			is.close();
		} catch (IOException ex) {
			SdkLog.debug(TAG, "getAssetDrawable", "", ex);
		} finally {
			closeQuietly(is);
		}
		return drawable;
	}

	public static void closeQuietly(Closeable closeObj) {
		try {
			if (closeObj != null) {
				closeObj.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static InputStream openAssetStream(String path) throws IOException {
		return SdkContext.appContext.getAssets().open(path);
	}

	public static AssetManager getAssetManager() {
		return SdkContext.appContext.getAssets();
	}

	public static Context getAppContext() {
		return SdkContext.appContext;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dip at density
	 * 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dipToPx(int dip) {
		DisplayMetrics dm = SdkContext.appContext.getResources()
				.getDisplayMetrics();
		float density = dm.density;
		return (int) (dip * density + 0.5f);
	}
}
