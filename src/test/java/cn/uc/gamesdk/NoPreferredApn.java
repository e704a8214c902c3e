package cn.uc.gamesdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part in tests: a telephony provider with no preferred APN, as a phone without a SIM
 * has. Robolectric has no such provider, and the SDK's APN lookup (read on every error log) needs one.
 */
public class NoPreferredApn extends ContentProvider {
	/** Each cursor handed out, so that a test can see whether it was closed. */
	public static final List<Cursor> cursors = new ArrayList<Cursor>();

	public static void install() {
		Robolectric.setupContentProvider(NoPreferredApn.class, "telephony");
	}

	@Override
	public boolean onCreate() {
		// true reports the provider as loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The columns exist but there are no rows: this is the "no preferred APN" answer.
		Cursor cursor = new MatrixCursor(new String[] {"apn", "proxy", "port"});
		// The list is static and never cleared here, so it keeps cursors from every query in the
		// JVM.
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are ignored: nothing is stored and no rows are reported as changed.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
