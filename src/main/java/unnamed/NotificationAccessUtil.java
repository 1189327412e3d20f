package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.NotificationMonitorService;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 2 of the charging pagers: the notifications NotificationMonitorService collected, or a
 * request for notification access when it is not granted.
 */
public class NotificationAccessUtil extends Fragment implements View.OnClickListener {

    public interface NotificationCallback {
        void goBack();
    }

    public static final String ACTION_GET_NOTIFICATION_COMPLETE = "com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE";

    private Context context;
    private NotificationCallback callback;
    private View root;
    private ArrayAdapter<String> adapter;
    private boolean registered;

    /**
     * Any matching broadcast triggers a full reload from NotificationMonitorService.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            refresh();
        }
    };

    /**
     * Registers at once, before the view exists; refresh does nothing until onCreateView sets
     * root.
     */
    public void init(Activity activity, NotificationCallback callback) {
        this.context = activity;
        this.callback = callback;
        IntentFilter filter = new IntentFilter(ACTION_GET_NOTIFICATION_COMPLETE);
        LockScreenHelper.registerReceiver(activity, receiver, filter);
        // Lets cancelBroadcastReceiver unregister only once, from the same activity.
        registered = true;
    }

    public static boolean isEnabled(Context context) {
        return AppUtils.isPermissionEnabled(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_notification_access, container, false);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) root.findViewById(R.id.lv_notification)).setAdapter(adapter);
        root.findViewById(R.id.notification_back).setOnClickListener(this);
        root.findViewById(R.id.btn_notification_access).setOnClickListener(this);
        root.findViewById(R.id.img_notification_setting).setOnClickListener(this);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Titles and texts of the collected notifications, newest last. */
    public static List<String> describeNotifications() {
        List<String> out = new ArrayList<String>();
        // Iterates a copy, so changes to the service's list during the loop do not break it.
        for (StatusBarNotification item : new ArrayList<StatusBarNotification>(NotificationMonitorService.notificationList)) {
            Bundle extras = item.getNotification().extras;
            CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
            // A notification without a title shows its package name; the text goes on a second
            // line when present.
            out.add((title == null ? item.getPackageName() : title) + (text == null ? "" : "\n" + text));
        }
        return out;
    }

    void refresh() {
        if (root == null) {
            return;
        }
        // Without access the list is hidden and the request shown; the empty note appears only
        // with access and no notifications.
        boolean enabled = AppUtils.isPermissionEnabled(root.getContext());
        root.findViewById(R.id.ll_notification_access).setVisibility(enabled ? View.GONE : View.VISIBLE);
        List<String> items = describeNotifications();
        // Cleared and refilled so each refresh replaces the list rather than adding to it.
        adapter.clear();
        adapter.addAll(items);
        root.findViewById(R.id.lv_notification).setVisibility(enabled ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.tv_notification_empty).setVisibility(enabled && items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void animationSettingsIcon() {
        if (root != null) {
            // Spins about its own centre, one turn a second, three turns in all, as repeat count 2
            // adds two to the first.
            RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(2);
            root.findViewById(R.id.img_notification_setting).startAnimation(rotate);
        }
    }

    /** Ads are not part of this build. */
    public void getPriorityAd() {
    }

    public void cancelBroadcastReceiver() {
        if (registered && context != null) {
            registered = false;
            // Unregistering can throw if the receiver is no longer registered; that is logged.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_back) {
            if (callback != null) {
                callback.goBack();
            }
        } else {
            // Failure to open settings, including a detached fragment, is logged and ignored.
            try {
                // through the host, so its lock-screen handling of intents with an action applies
                getActivity().startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
