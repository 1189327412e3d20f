package unnamed;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.QuickChargingActivity;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

/**
 * Overlay and keyguard checks, and the reminder that invites the user to turn the charging
 * screen on.
 */
public class SystemUtils {

    /** Whether the app may draw over other apps. */
    public static boolean judgeFloatWindowPermission(Context context) {
        // Before API 23 the overlay permission is granted at install time, so true.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static boolean isKeyguardSecure(Context context) {
        // True when a PIN, pattern or password guards the lock screen.
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    /** Posts the smart-lock reminder; a tap opens the charging screen. */
    public static void sendSmartLockNotify(Context context) {
        Intent intent = new Intent(context, QuickChargingActivity.class);
        intent.putExtra("from", "smart_lock_notification_from");
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent. Recent
        // Android versions require a mutability flag.
        PendingIntent pi = PendingIntent.getActivity(context, 9, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On API 26 and later the channel must exist before notifying, or the notification is not
        // shown.
        PowerBatteryRemoteService.createChannel(context);
        // Posting again with id 670 replaces an earlier reminder rather than adding another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PowerBatteryRemoteService.CHANNEL_ID)
                .setSmallIcon(R.drawable.about_logo)
                .setContentTitle(context.getString(R.string.smart_lock_notify_title))
                .setContentText(context.getString(R.string.smart_lock_notify_content))
                .setAutoCancel(true)
                .setContentIntent(pi);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(670, builder.build());
    }
}
