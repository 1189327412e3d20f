/*
 * Shows the app whitelist and lets the user move installed apps onto and off it. Binding the
 * remote battery service starts a one-off background load. The load reads the installed packages
 * and the service's stored list, filters and sorts both, then posts message 1 so the handler can
 * build the two adapters and reveal the list. A listener shared by both adapters moves entries
 * between the lists, sends each change to the service and posts a bus event. Icons load on a small
 * thread pool into a cache, and an 800 ms handler poll watches that cache to redraw rows; the mode
 * field picks which list is on screen.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppNameUtils;
import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.EventBus;
import unnamed.IconCache;
import unnamed.UidUtils;
import unnamed.WhiteListAddEvent;
import unnamed.WhiteListAdapter;
import unnamed.WhiteListDeleteEvent;

public class AppIgnoreListActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set on the first service connection, so a later reconnect does not start a second load
     * thread.
     */
    private boolean serviceBound = false;
    private View loadingLayout;
    private TextView titleText;
    private TextView countText;
    private TextView listTitleText;
    private ListView whiteListView;
    private ListView nonWhiteListView;
    private View titleLayout;
    private View addButton;

    private ImageView backIcon;
    private ImageView addIcon;

    /**
     * 0 shows the whitelist and 1 shows the list of apps that can be added; onClick and
     * onBackPressed switch it and keep the title, count and list header in step.
     */
    public int mode = 0;
    private WhiteListAdapter nonWhiteAdapter;
    private WhiteListAdapter whiteAdapter;

    /**
     * installedPackages holds every package found; nonWhiteList is derived from it by removing
     * excluded and whitelisted entries.
     */
    private List<WhiteListBean> installedPackages;
    private List<WhiteListBean> whiteList;
    private List<WhiteListBean> nonWhiteList;

    private BatteryService remoteService;
    private ExecutorService executor;
    private IconCache<String, Drawable> iconCache;
    private UiHandler uiHandler;
    /**
     * The iconCache putCount seen at the last adapter refresh; the poll compares against it so
     * adapters redraw only when new icons have arrived.
     */
    private int lastCacheCount = 0;

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive;
     * message 2 is the icon poll and message 1 is the load-finished signal.
     */
    static final class UiHandler extends Handler {
        public WeakReference<AppIgnoreListActivity> activityRef;

        public UiHandler(AppIgnoreListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);

            AppIgnoreListActivity activity = activityRef.get();
            // Returning here also ends the poll, because message 2 is only re-posted further down.
            if (activity == null || activity.isFinishing())
                return;

            if (paramMessage.what == 2) {
                // For example, if three icons were cached since the last pass, putCount rises from
                // 5 to 8, both adapters redraw and 8 is stored; with no new icons nothing redraws.
                if (activity.iconCache.putCount() > activity.lastCacheCount) {
                    activity.nonWhiteAdapter.notifyDataSetChanged();
                    activity.whiteAdapter.notifyDataSetChanged();
                    activity.lastCacheCount = activity.iconCache.putCount();
                }
                // Re-posts itself so the check repeats every 800 ms for as long as the activity is
                // not finishing.
                activity.uiHandler.sendEmptyMessageDelayed(2, 800L);
            } else if (paramMessage.what == 1)
                try {
                    // The whitelist is the view shown first, so the count starts at its size.
                    activity.countText.setText(new StringBuilder().append(activity.whiteList.size()).toString());

                    // Adapters are created over the lists the load thread filled; the third
                    // argument is 0 for the whitelist and 1 for the addable list, matching the
                    // mode values.
                    activity.whiteAdapter = new WhiteListAdapter(activity, activity.whiteList, 0);
                    activity.nonWhiteAdapter = new WhiteListAdapter(activity, activity.nonWhiteList, 1);

                    activity.nonWhiteAdapter.setListener(activity.listener);
                    activity.whiteAdapter.setListener(activity.listener);
                    activity.whiteListView.setAdapter(activity.whiteAdapter);
                    activity.nonWhiteListView.setAdapter(activity.nonWhiteAdapter);

                    // 0 is View.VISIBLE and 8 is View.GONE: the whitelist appears, the add button
                    // shows only now that data exists, and the loading view is hidden.
                    activity.whiteListView.setVisibility(0);
                    activity.nonWhiteListView.setVisibility(8);
                    activity.addButton.setVisibility(0);
                    activity.loadingLayout.setVisibility(8);

                } catch (Exception exception) {
                }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName componentName, IBinder iservice) {

            remoteService = BatteryService.Stub.asInterface(iservice);

            if (!serviceBound) {
                // The thread starts only after remoteService is assigned above, because it calls
                // findAllWhiteList on it.
                new LoadDataThread(AppIgnoreListActivity.this).start();
                serviceBound = true;
            }
        }

        public final void onServiceDisconnected(ComponentName componentname) {
        }
    };

    /**
     * Shared by both adapters; add and delete keep the two lists disjoint by moving one bean
     * between them, and they do nothing once onBackPressed has cleared the adapters.
     */
    WhiteListAdapter.WhiteListListener listener = new WhiteListAdapter.WhiteListListener() {

        @Override
        public void add(WhiteListBean whiteListBean) {

            if (nonWhiteAdapter == null || whiteAdapter == null)
                return;

            // Returns early when the bean is already on the whitelist, so a repeated tap neither
            // adds it twice nor resends it to the service.
            if (whiteList.contains(whiteListBean))
                return;

            nonWhiteList.remove(whiteListBean);
            whiteList.add(whiteListBean);

            nonWhiteAdapter.notifyDataSetChanged();
            whiteAdapter.notifyDataSetChanged();

            countText.setText(new StringBuilder().append(nonWhiteList.size()).toString());

            EventBus.getDefault().post(new WhiteListAddEvent(whiteListBean.getPackageinfo()));

            // A separate record, not the list bean, goes to the service: it carries the package,
            // the current time, a fixed description text and type 204, and the id the service
            // returns is stored only on this record.
            WhiteListBean abc = new WhiteListBean();
            abc.setDescription("白名单页面添加");
            abc.setTimestamp(System.currentTimeMillis());
            abc.setType(204);
            abc.setPackageinfo(whiteListBean.getPackageinfo());

            // A RemoteException is only logged; the app stays moved on screen even if the service
            // did not store it.
            try {
                long i = remoteService.addWhiteList(abc);
                abc.setId(i);
            } catch (RemoteException e) {
                e.printStackTrace();
                
            }
        }

        @Override
        public void delete(WhiteListBean whiteListBean) {

            if (nonWhiteAdapter == null || whiteAdapter == null)
                return;

            // A bean already on the addable list was not whitelisted here, so nothing is removed
            // or sent.
            if (nonWhiteList.contains(whiteListBean))
                return;

            whiteList.remove(whiteListBean);
            nonWhiteList.add(whiteListBean);

            nonWhiteAdapter.notifyDataSetChanged();
            whiteAdapter.notifyDataSetChanged();

            countText.setText(new StringBuilder().append(whiteList.size()).toString());

            try {
                // Only the package name is sent; a failure is logged and the on-screen move is
                // kept.
                remoteService.deleteWhiteList(whiteListBean.getPackageinfo());
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Posted after the service forgets the package: the scan screens look it up there to
            // put it back, and would still find it ignored.
            EventBus.getDefault().post(new WhiteListDeleteEvent(whiteListBean.getPackageinfo()));
        }

        @Override
        public Drawable getAppDrawable(String packagename) {
            // On a miss, the system default app icon is returned at once and LoadIconTask fetches
            // the real one. The 800 ms poll then redraws the rows, so this method is called again
            // and hits the cache. Each miss before the task finishes queues another task.
            Drawable drawable = iconCache.get(packagename);
            if (drawable == null) {
                executor.execute(new LoadIconTask(packagename));
                drawable = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            return drawable;
        }
    };

    @Override
    public void onBackPressed() {
        // In mode 0 the activity closes; clearing the adapters makes any later add or delete call
        // return early.
        if (mode == 0) {
            finish();

            nonWhiteAdapter = null;
            whiteAdapter = null;

            return;
        }
        // In mode 1, back returns to the whitelist view instead of closing, the same as the second
        // branch of onClick.
        if (mode == 1) {
            mode = 0;
            whiteListView.setVisibility(0);
            nonWhiteListView.setVisibility(8);
            countText.setText(new StringBuilder().append(whiteList.size()).toString());
            listTitleText.setText(R.string.default_list);
            titleText.setText(R.string.white_list);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The add button toggles between the two modes and sets the count to the size of the
            // list now shown.
            case R.id.white_list_titleimg_add:
                if (mode == 0) {
                    mode = 1;
                    nonWhiteListView.setVisibility(0);
                    whiteListView.setVisibility(8);
                    countText.setText(new StringBuilder().append(nonWhiteList.size()).toString());
                    listTitleText.setText(R.string.no_white_list);
                    titleText.setText(R.string.white_list);
                    return;
                }

                if (mode == 1) {
                    mode = 0;
                    whiteListView.setVisibility(0);
                    nonWhiteListView.setVisibility(8);
                    countText.setText(new StringBuilder().append(whiteList.size()).toString());
                    listTitleText.setText(R.string.default_list);
                    titleText.setText(R.string.white_list);
                    return;
                }
                break;
            // Tapping the title area acts like the back key.
            case R.id.white_list_title_layout:
                onBackPressed();
                break;
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.white_list);

        backIcon = (ImageView) findViewById(R.id.white_list_titleimg_back);
        AppUtils2.setSvg(backIcon, AppIgnoreListActivity.this, R.xml.back_icon, 24.0F);

        addIcon = (ImageView) findViewById(R.id.white_list_add_img);
        AppUtils2.setSvg(addIcon, AppIgnoreListActivity.this, R.xml.add_icon, 24.0F);

        whiteListView = (ListView) findViewById(R.id.white_list);
        nonWhiteListView = (ListView) findViewById(R.id.nowhite_list);

        loadingLayout = findViewById(R.id.loading_layout);

        titleText = (TextView) findViewById(R.id.white_list_titleimg_text);
        titleLayout = findViewById(R.id.white_list_title_layout);
        listTitleText = (TextView) findViewById(R.id.defult_white_list_image_text);
        addButton = findViewById(R.id.white_list_titleimg_add);
        // Hidden until message 1 arrives, so the mode cannot be toggled before the lists are
        // loaded.
        addButton.setVisibility(8);
        countText = (TextView) findViewById(R.id.defult_white_list_image_count);

        ImageView apkIcon = (ImageView) findViewById(R.id.defult_white_list_image);
        AppUtils2.setSvg(apkIcon, AppIgnoreListActivity.this, R.xml.apk_icon, 24.0F);

        addButton.setOnClickListener(this);

        titleLayout.setOnClickListener(this);

        // Both lists stay hidden and the loading view is shown until the load thread finishes.
        whiteListView.setVisibility(8);
        nonWhiteListView.setVisibility(8);

        loadingLayout.setVisibility(0);

        installedPackages = new ArrayList<>();
        whiteList = new ArrayList<>();
        nonWhiteList = new ArrayList<>();

        uiHandler = new UiHandler(this);

        // The cache size argument is one eighth of the VM's maximum heap in bytes; for example, a
        // 268435456-byte limit gives 33554432.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;
        iconCache = new IconCache<>(cacheSize);

        // Three worker threads load icons, so at most three icon lookups run at once.
        executor = Executors.newFixedThreadPool(3);

        Intent intent = new Intent(this, PowerBatteryRemoteService.class);
        // The data load starts from onServiceConnected, not here, because it needs the bound
        // service.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        // Starts the icon-refresh poll. It keeps running until the activity is finishing or destroyed.
        uiHandler.sendEmptyMessageDelayed(2, 800L);
    }

    /**
     * Runs on the executor and only fills iconCache; the UI learns of new icons through the
     * UiHandler poll, not from this task.
     */
    final class LoadIconTask implements Runnable {

        private String packageName;

        public LoadIconTask(String pkg) {
            packageName = pkg;
        }

        public final void run() {
            // Skips the work once the activity is closing, so queued tasks do not load icons that
            // will never be shown.
            if (isFinishing())
                return;
            if (!TextUtils.isEmpty(packageName)) {

                Drawable drawable = AppUtils2.getPackageIcon(AppIgnoreListActivity.this, packageName);
                if (drawable != null) {
                    iconCache.put(packageName, drawable);
                }

            }
        }
    }

    /**
     * Builds all list contents off the main thread and hands control back to the UI only by
     * posting message 1. An exception anywhere in run ends it without that message, so the loading
     * view stays.
     */
    static final class LoadDataThread extends Thread {

        private WeakReference<AppIgnoreListActivity> activityRef = null;

        public LoadDataThread(AppIgnoreListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public final void run() {
            try {

                if (activityRef == null || activityRef.get() == null) {
                    return;
                }

                AppIgnoreListActivity activity = activityRef.get();

                List<PackageInfo> installedPackages = activity.getApplicationContext()
                        .getPackageManager()
                        .getInstalledPackages(0);

                // Cleared first so the list holds exactly the current package set.
                activity.installedPackages.clear();

                for (PackageInfo package_ : installedPackages) {
                    WhiteListBean whiteListBean = new WhiteListBean();
                    whiteListBean.setPackageinfo(package_.packageName);
                    // -1是未知，1是系统，2是用户
                    int type = -1;
                    // getAppType returns -1, 1 or 2; -1 matches no case and leaves type at -1, so
                    // each result is kept as it is.
                    switch (activity.getAppType(package_.packageName)) {
                        case 0:
                            type = -1;
                            break;
                        case 1:
                            type = 1;
                            break;
                        case 2:
                            type = 2;
                            break;
                    }

                    whiteListBean.setType(type);
                    activity.installedPackages.add(whiteListBean);
                }

                List<WhiteListBean> whiteListb = null;
                boolean fetched = false;

                try {
                    // remoteService was set before this thread started, in onServiceConnected.
                    whiteListb = activity.remoteService.findAllWhiteList();
                    fetched = true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // the white list is only rebuilt when the service answered
                if (fetched) {
                    // A null answer is treated as an empty whitelist.
                    if (whiteListb == null) {
                        whiteListb = new ArrayList<WhiteListBean>();
                    }

                    activity.whiteList.clear();

                    for (WhiteListBean whiteListBean : whiteListb) {
                        // Only the package name is copied into a new bean, and its type is
                        // recomputed from the local PackageManager, so a whitelisted package that
                        // is no longer installed gets type -1.
                        WhiteListBean newWhiteListBean = new WhiteListBean();
                        newWhiteListBean.setPackageinfo(whiteListBean.getPackageinfo());
                        int type = -1;
                        switch (activity.getAppType(whiteListBean.getPackageinfo())) {
                            case 0:
                                type = -1;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                        }
                        newWhiteListBean.setType(type);
                        activity.whiteList.add(newWhiteListBean);
                    }
                }

                // Starts from every installed package and removes entries below, leaving installed
                // minus excluded minus whitelisted.
                activity.nonWhiteList.clear();
                activity.nonWhiteList.addAll(activity.installedPackages);

                for (WhiteListBean whiteListBean : activity.installedPackages) {
                    String pkg = whiteListBean.getPackageinfo();
                    // Kept off the addable list: packages whose name contains a fixed prefix,
                    // packages whose UidUtils.getUidByPkg value is below 10000, and four fixed
                    // names. These never appear as addable, even when not whitelisted.
                    if ((!TextUtils.isEmpty(pkg) && (pkg.contains("com.fentedex") || UidUtils.getUidByPkg(activity, pkg) < 10000))
                            || (!TextUtils.isEmpty(pkg) && pkg.equals("com.lm.powersecurity"))
                            || (!TextUtils.isEmpty(pkg) && pkg.equals("com.mindfun.mars"))
                            || (!TextUtils.isEmpty(pkg) && pkg.equals("com.discovery.wifikey"))
                            || (!TextUtils.isEmpty(pkg) && pkg.equals("com.hiblock.caller"))
                            ) {
                        activity.nonWhiteList.remove(whiteListBean);
                    } else {
                        // Matches by package name, because the whitelist holds separate bean
                        // objects built from the service's answer.
                        for (WhiteListBean whiteListB : activity.whiteList) {
                            if (whiteListBean.getPackageinfo().equals(whiteListB.getPackageinfo())) {
                                activity.nonWhiteList.remove(whiteListBean);
                            }
                        }
                    }
                }

                // Both lists are sorted in place before the UI sees them.
                activity.sort(activity.whiteList);
                activity.sort(activity.nonWhiteList);

                activity.uiHandler.sendEmptyMessage(1);
            } catch (Exception localException) {
            }
        }
    }

    protected void onDestroy() {
        try {
            // unbindService throws if the connection was never bound, hence the catch.
            unbindService(serviceConnection);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        // Drops a pending poll message so the handler does not run after the lists are nulled
        // below.
        uiHandler.removeMessages(2);

        installedPackages.clear();
        installedPackages = null;
        whiteAdapter = null;

        if (whiteList != null) {
            whiteList.clear();
        }
        whiteList = null;

        nonWhiteListView = null;
        if (nonWhiteList != null) {
            nonWhiteList.clear();
        }
        nonWhiteList = null;
        super.onDestroy();
    }

    /**
     * Reorders the list in place into three groups: type -1 first, then user apps (2), then system
     * apps (1), each group keeping the label order from sortPackages. For example, Z(-1), A(2),
     * B(1), C(2) becomes Z, A, C, B. Entries that sortPackages leaves out disappear from the list.
     */
    public void sort(List<WhiteListBean> sortPackages) {
        List<WhiteListBean> userPackages = new ArrayList<>();
        List<WhiteListBean> showPackage = new ArrayList<>();
        List<WhiteListBean> systemUpdatePackage = new ArrayList<>();

        List<WhiteListBean> sorted = sortPackages(sortPackages);

        for (WhiteListBean whiteListBean : sorted) {
            switch (whiteListBean.getType()) {
                //system app
                case 1:
                    showPackage.add(whiteListBean);
                    break;
                //user install app
                case 2:
                    userPackages.add(whiteListBean);
                    break;
                //unknown type
                default:
                    systemUpdatePackage.add(whiteListBean);
                    break;
            }
        }

        sortPackages.clear();
        sortPackages.addAll(systemUpdatePackage);
        sortPackages.addAll(userPackages);
        sortPackages.addAll(showPackage);
    }

    /**
     * Returns the entries ordered by app label. Each key is the label followed by the package
     * name, so two apps with the same label still get distinct keys. Entries with an empty package
     * name or no label are left out.
     */
    public List<WhiteListBean> sortPackages(List<WhiteListBean> packages) {

        List<WhiteListBean> result = new ArrayList<>();
        Map<String, WhiteListBean> temp = new HashMap<>();
        List<String> tempString = new ArrayList<>();

        for (int i = 0; i < packages.size(); i++) {
            if (TextUtils.isEmpty(packages.get(i).getPackageinfo())) {
                continue;
            }

            String name = AppNameUtils.getNameByPackage(this, packages.get(i).getPackageinfo(), false);
            if (TextUtils.isEmpty(name))
                continue;

            name += packages.get(i).getPackageinfo();

            temp.put(name, packages.get(i));

            tempString.add(name);
        }


        String[] st = new String[tempString.size()];
        for (int i = 0; i < tempString.size(); i++) {
            st[i] = tempString.get(i);
        }

        // The Collator for the configured locale orders labels by that language's rules rather
        // than by raw char codes.
        Arrays.sort(st, Collator.getInstance(getResources().getConfiguration().locale));

        for (int i = 0; i < st.length; i++) {
            result.add(temp.get(st[i]));
        }

        return result;
    }

    /**
     * Returns 1 for system or updated system apps, 2 for any other installed package, and -1 when
     * the package is not found.
     */
    private int getAppType(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppIgnoreListActivity.this.getPackageManager().getPackageInfo(packageName, 0);
            return isSystemApp(packageInfo) || isSystemUpdateApp(packageInfo) ? 1 : 2;

        } catch (PackageManager.NameNotFoundException e) {
            
            e.printStackTrace();
            return -1;
        }

    }

    public boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isSystemUpdateApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
