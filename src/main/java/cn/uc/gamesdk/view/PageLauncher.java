/*
 * Opens SDK-native dialog pages by numeric id and keeps the one most recently opened in a static
 * so it can be dismissed later. Only PAGE_ULV maps to a dialog; any other id does nothing.
 */
package cn.uc.gamesdk.view;

import android.content.Context;

import cn.uc.gamesdk.view.dialog.BaseDialog;
import cn.uc.gamesdk.view.dialog.UlvDialog;

import org.json.JSONObject;

public class PageLauncher {
  public static final int PAGE_ULV = 1;
  public static final int PAGE_TYPE_SECOND = 2;
  public static final int PAGE_TYPE_THIRD = 3;
  public static BaseDialog currentPage = null;

  public static void openPage(int pageId, Context ctx) {
    openPage(pageId, ctx, null);
  }

  public static void openPage(int pageId, Context ctx, JSONObject pageParams) {
    switch (pageId) {
      case PAGE_ULV:
        // Overwrites currentPage without dismissing the dialog it held before.
        currentPage = new UlvDialog(ctx);
        currentPage.show();
        return;
      default:
        return;
    }
  }

  public static void closeCurrentPage() {
    if (currentPage != null) {
      currentPage.dismiss();
      // Cleared so that a second close call does nothing.
      currentPage = null;
    }
  }
}
