/*
 * Builds a lock list that mixes category headers with app rows, choosing a layout for each entry
 * from AppInfo.isApp. Every getView call inflates a new view, so no row is recycled and each bind
 * attaches its own click handler. Clicking an app row toggles its locked flag and reports the
 * package to an AppLockCallback. For entries of type 4 with no stored locker_email, locking goes
 * through a PasswordDialog whose VerifyCallback completes the lock, using the remote service
 * supplied by setmRemoteService.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.List;

public final class LockListAdapter
        extends BaseAdapter {

    private Context context;
    private List<AppInfo> apps;
    private LayoutInflater inflater;
    private AppLockCallback listener;
    /**
     * This stays null until setmRemoteService is called. The dialog gets whatever value is held at
     * click time.
     */
    private BatteryService remoteService;
    /**
     * One instance is shared by every dialog this adapter opens. ok completes the lock that the
     * dialog deferred, while cancel leaves the entry unlocked and its icon unchanged.
     */
    private PasswordDialog.VerifyCallback callback = new PasswordDialog.VerifyCallback() {

        public final void cancel() {

        }

        public final void ok(AppInfo appInfo, ImageView imageView) {
            appInfo.locked = true;
            imageView.setImageResource(R.drawable.app_locked);
            listener.addApp(appInfo.packageName);
        }
    };

    public LockListAdapter(Context context, List<AppInfo> apps, AppLockCallback listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * When bottom is true the row shows the bottom spacer that closes a block of app rows. getView
     * passes true for the last row before a category or before the end of the list.
     */
    public final View getAppView(AppInfo app, boolean bottom) {
        View convertView = this.inflater.inflate(R.layout.item_lock_app, null);
        ((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(AppUtils2.getPackageIcon(this.context, app.packageName));
        ((TextView) convertView.findViewById(R.id.appName)).setText(app.name);
        final ImageView selectButton = convertView.findViewById(R.id.select_btn);
        selectButton.setImageResource(app.locked ? R.drawable.app_locked : R.drawable.app_un_lock);
        if (bottom) {
            convertView.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
        }

        convertView.setTag(app);

        convertView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AppInfo appInfo = (AppInfo) view.getTag();
                // Only locking an entry of type 4 can be deferred. Unlocking it, and toggling any
                // other type, takes effect at once.
                if (appInfo.type == 4) {
                    if (appInfo.locked) {
                        appInfo.locked = false;
                        selectButton.setImageResource(R.drawable.app_un_lock);
                        LockListAdapter.this.listener.removeApp(appInfo.packageName);
                    } else {
                        // The setting is read on each click, so an e-mail saved later takes effect
                        // without rebuilding the list.
                        SharedPreferences spf = SharedPrefsUtils.getLocalSettingShared(context);
                        String lockerEmail = spf.getString("locker_email", "");
                        // no recovery e-mail yet: ask for it before locking
                        if (TextUtils.isEmpty(lockerEmail)) {
                            // The entry is not marked locked here. That happens in the shared
                            // callback's ok, and only if the dialog reports success.
                            new PasswordDialog(LockListAdapter.this.context, LockListAdapter.this.callback, appInfo, selectButton, LockListAdapter.this.remoteService).show();
                        } else {
                            appInfo.locked = true;
                            selectButton.setImageResource(R.drawable.app_locked);
                            LockListAdapter.this.listener.addApp(appInfo.packageName);
                        }
                    }
                } else if (appInfo.locked) {
                    appInfo.locked = false;
                    selectButton.setImageResource(R.drawable.app_un_lock);
                    LockListAdapter.this.listener.removeApp(appInfo.packageName);
                } else {
                    appInfo.locked = true;
                    selectButton.setImageResource(R.drawable.app_locked);
                    LockListAdapter.this.listener.addApp(appInfo.packageName);
                }
            }
        });

        return convertView;
    }

    public final View getCategoryView(AppInfo category, boolean header) {
        View categoryView = inflater.inflate(R.layout.item_lock_category, null);

        // getView asks for the blank header spacer only on the first row.
        if (header) {
            categoryView.findViewById(R.id.v_blank_header).setVisibility(View.VISIBLE);
        } else {
            categoryView.findViewById(R.id.v_blank_header).setVisibility(View.GONE);
        }

        ((TextView) categoryView.findViewById(R.id.category_name)).setText(category.name);

        View txtEmail = categoryView.findViewById(R.id.email_name);

        // For a category of type 5, the email_name view is shown while no locker_email is stored
        // and hidden once one exists.
        if (category.type == 5) {
            SharedPreferences spf = SharedPrefsUtils.getLocalSettingShared(context);
            String lockerEmail = spf.getString("locker_email", "");
            if (TextUtils.isEmpty(lockerEmail)) {
                txtEmail.setVisibility(View.VISIBLE);
            } else {
                txtEmail.setVisibility(View.GONE);
            }
        } else {
            txtEmail.setVisibility(View.GONE);
        }

        return categoryView;
    }

    @Override
    public final int getCount() {
        if (apps == null)
            return 0;
        else 
            return apps.size();
    }

    public final Object getItem(int id) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        final AppInfo entry = apps.get(position);
        if (entry.isApp()) {
            int next = position + 1;
            // Position is below the count, so next is at most the count, and the test reduces to
            // "a following entry exists and is an app". Example: for [category, A, B, category,
            // C], A gets no bottom spacer, B gets one because a category follows, and C gets one
            // because it is last.
            if (next != getCount() && (next >= getCount() || apps.get(next).isApp())) {
                view = getAppView(entry, false);

            } else {
                view = getAppView(entry, true);
            }
        } else {
            if (position == 0) {
                view = getCategoryView(entry, true);
            } else {
                view = getCategoryView(entry, false);
            }
        }
        return view;
    }

    public final void setmRemoteService(BatteryService dao) {
        this.remoteService = dao;
    }

    public interface AppLockCallback {

        void addApp(String packageName);

        void removeApp(String packageName);
    }
}
