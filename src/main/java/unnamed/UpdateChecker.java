package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import java.util.Locale;

/**
 * Update check. The store side is a plain stand-in (no store or update server is reachable): the
 * newest version known is the installed one, so no update is offered; update() opens the store
 * page. A Play build is one installed by the Play Store.
 */
public class UpdateChecker {
    private final Context context;
    private final UpdateInfo updateInfo = new UpdateInfo();
    /**
     * Stays 0, because nothing here changes it.
     */
    private int progress;

    public UpdateChecker(Context context, SharedPreferences prefs, Handler handler, DialogFactory dialogFactory, Locale locale) {
        this.context = context;
        // The installer name may be null, for example when the app was sideloaded. Calling equals
        // on the constant handles that.
        updateInfo.googlePlay = "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        // Newest equals installed, so isUpdatable is false.
        updateInfo.newestVersion = AndroidUtil.getApkVersion(context);
        updateInfo.url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public boolean isUpdatable() {
        return updateInfo.isUpdatable();
    }

    /** An introduction is shown once the info names the installed version and has text. */
    public boolean isShowUpdateInfo() {
        // title and description start empty and nothing here sets them, so this returns false.
        return updateInfo.newestVersion == AndroidUtil.getApkVersion(context)
                && updateInfo.title.length() > 0 && updateInfo.description.length() > 0;
    }

    public void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public int getProgress() {
        return progress;
    }

    public interface DialogFactory {
        Dialog getDialog();
    }

    /**
     * An inner class, so isUpdatable compares against the installed version through this checker's
     * context.
     */
    public class UpdateInfo {
        boolean googlePlay;
        int newestVersion;
        String url = "";
        String title = "";
        String description = "";

        public boolean isGooglePlay() {
            return googlePlay;
        }

        public boolean isUpdatable() {
            return newestVersion > AndroidUtil.getApkVersion(context);
        }

        public int getNewestVersion() {
            return newestVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
