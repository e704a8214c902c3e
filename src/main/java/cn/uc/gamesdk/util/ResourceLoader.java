/*
 * Mixed Android helpers: a process-wide crash handler, recursive copying of an asset folder to
 * disk, intents that open a URL or launch an installed app, bitmap loading and scaling, and
 * external storage checks. The bitmap methods form chains: loadAssetDrawable feeds
 * readAssetBitmap, which feeds loadScaledAssetBitmap and then scaleBitmapByFactor; stream input
 * goes through decodeScaledBitmap instead. Those chains enlarge images by screen density times a
 * factor that defaults to DEFAULT_SCALE. createSquareIconDrawable scales by density alone through
 * AppContext's context.
 */
package cn.uc.gamesdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.log.SdkLog;

public class ResourceLoader {
    private static final String TAG = "CommonUtil";
    /**
     * Extra enlargement applied on top of screen density by the methods without a factor argument.
     */
    private static final float DEFAULT_SCALE = 1.1F;
    
    public static void installCrashHandler(final Context ctx) {
        
        // Replaces the default handler for every thread in the process, so any uncaught exception
        // ends up here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace(); // 打印到控制台
                
                try {
                    // The trace is written into a string buffer; only the wrapped exception passed
                    // to SdkLog reaches the log.
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);
                    printWriter.close();
                    writer.close();
                    SdkLog.error(TAG, "handleUncaughtException", new Exception(ex));
                    new Exception(ex).printStackTrace();
                    
                    AppContext.showToast("很抱歉，程序出现异常，即将退出。");
                    // The three-second pause gives the toast time to show before the app leaves
                    // the screen.
                    Thread.sleep(3000);
                    
                    // 返回主界面
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // FLAG_ACTIVITY_NEW_TASK is needed because ctx may be an application context,
                    // which cannot start an activity without it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                    
                    // 退出程序
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    // If any step above throws, the failure is logged and the handler returns
                    // without exiting the process.
                    e.printStackTrace();
                    SdkLog.error(TAG, "handleUncaughtException", e);
                }
            }
        });
    }
    
    /**
     * Mirrors an asset folder under dstBasePath, recursing into subfolders and creating each
     * destination directory first. It returns true only when every entry was handled without an
     * IOException. The listener, if given, hears about each file that copyStream returns.
     */
    public static boolean copyAssetsFolder(final AssetManager assetManager,
            final String assetsFolderName, final String dstBasePath, final FileCallback<File> listener) {
        boolean result = false;
        try {
            DbRecovery.ensureDirectory(dstBasePath);
            // Names come back relative to the folder, so each is joined onto both the asset path
            // and the destination path.
            String[] fileNames = assetManager.list(assetsFolderName);
            for (String fileName : fileNames) {
                final String filePath = assetsFolderName + File.separator + fileName;
                final String dstPath = dstBasePath + File.separator + fileName;
                // An entry counts as a folder when listing it yields children.
                if (assetManager.list(filePath).length > 0) { // dir
                    // A failure inside a subfolder turns the overall result false.
                    if (!copyAssetsFolder(assetManager, filePath, dstPath, listener)) {
                        return false;
                    }
                    
                } else {
                    // The asset stream goes to DbRecovery.copyStream with the flag set to true.
                    File copiedFile = DbRecovery.copyStream(assetManager.open(filePath), dstPath, true);
                    if (listener != null && copiedFile != null) {
                        listener.onFile(copiedFile);
                    }
                }
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            SdkLog.debug(TAG, "copyAssetsFile2OtherPath", "file copy error");
        }
        return result;
    }
    
    /**
     * Hands the URL to whatever activity handles ACTION_VIEW, such as a browser, and returns false
     * if starting it throws.
     */
    public static boolean openDownloadUrl(final Context context, final String downloadUrl) {
        boolean bReturn = false;
        try {
            Uri uri = Uri.parse(downloadUrl);
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(downloadIntent);
            bReturn = true;
        } catch (Exception e) {
            SdkLog.error(TAG, "startToDownloadApk", "download file error", e.toString());
        }
        
        return bReturn;
    }
    
    /**
     * Returns false when the package is not installed. Otherwise it looks up the package's
     * launcher activity and starts the first match by explicit component.
     */
    public static boolean launchPackageMainActivity(final Context ctx, final String packageName) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo pi = null;
        
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        
        List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);
        // Only the first matching launcher activity is started when a package declares several.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String nameOfPackage = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(nameOfPackage, className);
            intent.setComponent(cn);
            ctx.startActivity(intent);
        }
        
        return true;
    }
    
    /**
     * Decodes an asset file at its raw pixel size with no scaling; returns null if the asset is
     * missing or cannot be read.
     */
    public static BitmapDrawable loadAssetDrawable(final Context ctx, final String name) {
        InputStream is = null;
        BitmapDrawable bitmapDrawable = null;
        try {
            is = ctx.getAssets().open(name);
            bitmapDrawable = new BitmapDrawable(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding succeeded.
            closeQuietly(is);
        }
        return bitmapDrawable;
    }
    
    // 缺省放大比例为1.1倍
    public static BitmapDrawable createAssetDrawable(final Context ctx, final String name) {
        // Shares its pipeline with loadAssetBitmap.
        return new BitmapDrawable(loadScaledAssetBitmap(ctx, name, DEFAULT_SCALE));
    }

    /**
     * Draws the density-scaled bitmap centred on a white square canvas with a thin black rounded
     * outline. The side is the longer edge plus 4 pixels.
     */
    public static Drawable createSquareIconDrawable(Bitmap mBitmap) {
        Bitmap srcBitmap = scaleBitmapByDensity(mBitmap, AppContext.getAppContext());

        Drawable drawable = null;
        int w;
        int border_offset = 4;

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        // Example: a 40x30 source after density scaling gives w = 40 + 4 = 44.
        w = (srcWidth > srcHeight) ? srcWidth : srcHeight;
        w += border_offset;

        // RGB_565 has no alpha channel, so transparent parts of the source show over the white
        // background.
        mBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(mBitmap);

        Paint mPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPainter.setColor(Color.WHITE);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a one-pixel hairline, so the inset computed below is 0.
        mPaint.setStrokeWidth(0f);
        mPaint.setColor(Color.BLACK);
        mPaint.setPathEffect(null);

        // 绘制背景
        mCanvas.drawColor(Color.WHITE);


        // 圆角矩形
        int left = 0;
        int top = 0;
        Rect rect = new Rect(left, top, left + w, top + w);
        float roundPx = 0.5f;
        RectF rectf = new RectF(rect);

        float inset = mPaint.getStrokeWidth() * 0.5f;
        rectf.set(left + inset, top + inset, left + w - inset, top + w - inset);
        mCanvas.drawRoundRect(rectf, roundPx, roundPx, mPaint);

        // 居中绘制原图
        int deltaw = (w - srcWidth) / 2;
        int deltah = (w - srcHeight) / 2;
        mCanvas.drawBitmap(srcBitmap, deltaw, deltah, mPainter);

        mCanvas.save();
        drawable = new BitmapDrawable(mBitmap);
        return drawable;
    }

    public static BitmapDrawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    // 自定义放大比例
    public static BitmapDrawable createScaledAssetDrawable(final Context ctx, final String name, final float scaleFactor) {
        return new BitmapDrawable(loadScaledAssetBitmap(ctx, name, scaleFactor));
    }
    
    // 缺省放大比例为1.1倍
    public static BitmapDrawable createDrawable(final Context ctx, InputStream stream) {
        // Reads the stream but never closes it, so the caller keeps ownership of the stream.
        return new BitmapDrawable(decodeScaledBitmap(ctx, stream, DEFAULT_SCALE));
    }
    
    // 自定义放大比例
    public static BitmapDrawable createScaledDrawable(final Context ctx, InputStream stream, final float scaleFactor) {
        return new BitmapDrawable(decodeScaledBitmap(ctx, stream, scaleFactor));
    }

    public static Bitmap loadScaledAssetBitmap(final Context ctx, final String name, final float scaleFactor) {
        Bitmap bitmap = readAssetBitmap(ctx, name);
        // A missing asset gives null here, so the drawable built from it has no bitmap.
        return bitmap == null ? null : scaleBitmapByFactor(bitmap, ctx, scaleFactor);
    }
    
    // 缺省放大比例为1.1倍
    public static Bitmap loadAssetBitmap(final Context ctx, final String name) {
        return loadScaledAssetBitmap(ctx, name, DEFAULT_SCALE);
    }
    
    /**
     * 转换尺寸放大系数
     */
    public static Bitmap decodeScaledBitmap(final Context ctx, InputStream is, final float scaleFactor) {
        Bitmap resizeBmp = null;
        if (is != null) {
            // The cast assumes the decoded drawable is a BitmapDrawable, which is what a decoded
            // image stream gives.
            Drawable d =  BitmapDrawable.createFromStream(is, null);
            if (d != null) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                resizeBmp = scaleBitmapByFactor(bmp, ctx, scaleFactor);
            }
        }
        
        return resizeBmp;
    }
    
    public static Bitmap decodeBitmap(final Context ctx, InputStream is) {
        return decodeScaledBitmap(ctx, is, DEFAULT_SCALE);
    }
    
    /**
     * 缩放Bitmap以适应不同DPI的屏幕
     * @param bm source Bitmap, want to be scaled
     * @param ctx related context
     * @param factor the factor how much the bitmap to be scaled
     * @return the Bitmap after scaled
     */
    private static Bitmap scaleBitmapByFactor(final Bitmap bm, final Context ctx, final float factor) {
        int bitmapWidth = bm.getWidth();
        int bitmapHeight = bm.getHeight();
        
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 100 px at density 2.0 with
        // factor 1.1 gives (int)(220.0 + 0.5) = 220.
        int scalePixelWidth = (int) (bitmapWidth * scale * factor + 0.5f);
        int scalePixelHeight = (int) (bitmapHeight * scale * factor + 0.5f);
        
        return Bitmap.createScaledBitmap(bm, scalePixelWidth, scalePixelHeight, true);
    }

    /**
     * 按屏幕密度缩放Bitmap
     */
    private static Bitmap scaleBitmapByDensity(Bitmap bm, Context ctx) {
        int bitmapWidth = bm.getWidth();
        int bitmapHeight = bm.getHeight();
        
        // Same rounding as scaleBitmapByFactor with the factor fixed at 1, so 30 px at density 1.5
        // gives (int)(45.0 + 0.5) = 45.
        float scale = ctx.getResources().getDisplayMetrics().density;
        int scalePixelWidth = (int) (bitmapWidth * scale + 0.5f);
        int scalePixelHeight = (int) (bitmapHeight * scale + 0.5f);
        
        return Bitmap.createScaledBitmap(bm, scalePixelWidth, scalePixelHeight, true);
    }
    
    /**
     * A null name short-circuits to null without touching the asset manager.
     */
    public static Bitmap readAssetBitmap(Context ctx, String fileName) {
        Bitmap bmp = null;
        if (fileName != null) {
            BitmapDrawable bd = loadAssetDrawable(ctx, fileName);
            if (bd != null) {
                bmp = bd.getBitmap();
            }
        }
        return bmp;
    }
    
    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        
        File dir = Environment.getExternalStorageDirectory();
        
        String state = Environment.getExternalStorageState();
        
        // Only MEDIA_MOUNTED counts; read-only and unmounted states leave both flags false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        }
        
        // The storage must be mounted and its root directory must also report itself writable.
        if (mExternalStorageAvailable && mExternalStorageWriteable && dir.canWrite()) {
            return true;
        }
        
        return false;
    }
    
    public static String getExternalStoragePath() {
        // Returns "" instead of null when the storage is not mounted or not writable, so callers
        // should test for an empty path.
        String path = "";
        
        File dir = Environment.getExternalStorageDirectory();
        
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) && dir.canWrite()) {
            path = dir.getAbsolutePath();
        }
        
        return path;
    }
    
    /**
     * Null is allowed, and a failed close is printed rather than thrown.
     */
    public static void closeQuietly(final InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
