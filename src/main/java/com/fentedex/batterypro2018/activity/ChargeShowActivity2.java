/*
 * Shows charge-show animations in a two-column grid. Eight built-in entries come first. After them
 * come entries parsed from the server list, or from a cached copy in local stat prefs, depending
 * on whether the stored server and local version numbers match. The bound
 * PowerBatteryRemoteService receives each fresh list through setChargeShowListCache. When
 * scrolling stops, the scroll listener asks the adapter to download covers for the visible rows.
 * On entry the screen also seeds the default unlocked ids and may offer a boost-charging dialog.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.LockShowBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.BoostChargeDialog;
import unnamed.ChargeShowFileUtil;
import unnamed.LockScreenHelper;
import unnamed.LockShowAdapter;
import unnamed.ResultCallback;
import unnamed.SharedPrefsUtils;

public class ChargeShowActivity2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChargeShowActivity2";

    private View backLayout;
    private ImageView backIcon;
    private RecyclerView recyclerView;
    View loadingView;

    LockShowAdapter adapter;

    /**
     * The adapter uses this list object, so additions show after a notify. Positions 0–7 hold the
     * built-ins, and server entries start at 8.
     */
    ArrayList<LockShowBean> lockShows = new ArrayList<>();

    private GridLayoutManager layoutManager;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Clamped below so the loop stays inside lockShows. For example, with rows 6–11
                // visible and 10 entries, last becomes 9 and covers are requested for 8 and 9. A
                // first position of -1 becomes 0.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem >= lockShows.size()) {
                    lastVisibleItem = lockShows.size() - 1;
                }
                if (firstVisibleItem < 0) {
                    firstVisibleItem = 0;
                }
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    // Only positions 8 and above start a cover download; the eight built-ins never do.
                    if(i >= 8) {
                        adapter.doDownloadCover(i);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_show2);

        // Records an analytics event with the "click_from" extra as its parameter.
        Analytics.flurryFunction("充电秀界面", getIntent().getStringExtra("click_from"));

        Window w = getWindow();
        WindowManager.LayoutParams attrs = w.getAttributes();
        // Assigning flags replaces every flag already in the attributes with this single one.
        attrs.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        w.setAttributes(attrs);

        SharedPreferences shared = SharedPrefsUtils.getLocalStatShared(this);
        // Clears the charge_show_is_new marker in stat prefs.
        shared.edit().putBoolean("charge_show_is_new",false).commit();
        initUnlockIds();
        Intent recIntent = new Intent(this, PowerBatteryRemoteService.class);
        // The service arrives asynchronously; until then the service field is null.
        bindService(recIntent, serviceConnection, BIND_AUTO_CREATE);
        backLayout = findViewById(R.id.ll_back);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        loadingView = findViewById(R.id.loading);
        AppUtils2.setSvg(backIcon, this, R.xml.back_icon, 24.0f);
        backLayout.setOnClickListener(this);
        // Two columns. The span lookup below gives "ad" entries both columns and every other type
        // one.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new LockShowAdapter(this, lockShows);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside lockShows fall back to a single column.
                if (position >= 0 && position < lockShows.size()) {
                    LockShowBean lockShowBean = lockShows.get(position);
                    if ("default".equals(lockShowBean.type) || "gif".equals(lockShowBean.type) ||
                            "gyro".equals(lockShowBean.type) || "gif_bg_color".equals(lockShowBean.type)) {
                        return 1;
                    } else if ("ad".equals(lockShowBean.type)) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
                return 1;
            }
        });

        // Eight built-ins with ids -100, 8, 9, 10 and 20–23; only the last four get an icon
        // resource here.
        LockShowBean local = new LockShowBean();
        local.id = -100;
        local.type = "default";
        lockShows.add(local);

        LockShowBean disney = new LockShowBean();
        disney.id = 8;
        disney.type = "default";
        lockShows.add(disney);

        LockShowBean flowerGirl = new LockShowBean();
        flowerGirl.id = 9;
        flowerGirl.type = "default";
        lockShows.add(flowerGirl);

        LockShowBean gravity = new LockShowBean();
        gravity.id = 10;
        gravity.type = "default";
        lockShows.add(gravity);

        LockShowBean flower = new LockShowBean();
        flower.id = 20;
        flower.type = "default";
        flower.iconResId = R.drawable.ic_anim_flower;
        lockShows.add(flower);

        LockShowBean rose = new LockShowBean();
        rose.id = 21;
        rose.type = "default";
        rose.iconResId = R.drawable.ic_anim_rose;
        lockShows.add(rose);

        LockShowBean kiss = new LockShowBean();
        kiss.id = 22;
        kiss.type = "default";
        kiss.iconResId = R.drawable.ic_anim_kiss;
        lockShows.add(kiss);

        LockShowBean heart = new LockShowBean();
        heart.id = 23;
        heart.type = "default";
        heart.iconResId = R.drawable.ic_anim_heart;
        lockShows.add(heart);

        final LockScreenHelper lockScreenHelper = new LockScreenHelper(this);
        final SharedPreferences localShared = SharedPrefsUtils.getLocalStatShared(this);
        final String cache = SharedPrefsUtils.getLocalStatShared(this).getString("lock_show_list_cache_version_1", "");
        int serverVersion = localShared.getInt("server_lock_show_market_version", 0);
        int localVersion = localShared.getInt("local_lock_show_market_version", 0);
        // A request is made when there is no cache, the versions differ or the local version is
        // not positive. For example, server 5, local 5 and a cache use the cache with no request,
        // while server 6 and local 5 trigger a request.
        if (TextUtils.isEmpty(cache) || serverVersion != localVersion || localVersion <= 0) {
            loadingView.setVisibility(View.VISIBLE);
            lockScreenHelper.getAllLockShowList(new ResultCallback<String>() {
                public void onSuccess(String response) {
                    // An empty reply writes no cache and leaves only the built-ins.
                    if (TextUtils.isEmpty(response)) {
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    int allNewVersion;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If the reply does not parse or the service is not yet connected, the
                        // throw is swallowed here. The prefs writes and list parsing below still
                        // run.
                        allNewVersion = jsonObject.getInt("version");
                        service.setChargeShowListCache(allNewVersion, response);
                    } catch (Exception e) {
                    }
                    SharedPrefsUtils.getLocalStatShared(ChargeShowActivity2.this).edit().putLong("charge_show_last_request_time", System.currentTimeMillis()).apply();
                    // The raw reply becomes the cache read on the next visit.
                    SharedPrefsUtils.getLocalStatShared(ChargeShowActivity2.this).edit().putString("lock_show_list_cache_version_1", response).apply();
                    ArrayList<LockShowBean> allNewList = ChargeShowFileUtil.resolveList(response);
                    lockShows.addAll(allNewList);
                    loadingView.setVisibility(View.GONE);
                    // No adapter refresh happens once the activity is finishing.
                    if (!isFinishing()) {
                        adapter.notifyLockData();
                        adapter.notifyDataSetChanged();
                    }
                }

                public void onFailure(int errorCode, String errorString) {
                    try {
                        loadingView.setVisibility(View.GONE);
                        // On failure, a cache that may be outdated is shown instead; with no
                        // cache, only the built-ins remain.
                        if (!TextUtils.isEmpty(cache)) {
                            ArrayList<LockShowBean> allNewList = ChargeShowFileUtil.resolveList(cache);
                            lockShows.addAll(allNewList);
                            if (!isFinishing()) {
                                adapter.notifyLockData();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // Rows added here in onCreate are refreshed by the notifyLockData and
            // notifyDataSetChanged calls in onResume.
            ArrayList<LockShowBean> allNewList = ChargeShowFileUtil.resolveList(cache);
            lockShows.addAll(allNewList);
        }

        // Offers the dialog whenever local boost charging is off.
        if (!AppUtils2.isOpenBoostChargingLocal(this)) {
            new BoostChargeDialog(ChargeShowActivity2.this).show();
        }
    }

    /**
     * 首次进入时保存默认解锁的充电秀id
     */
    public void initUnlockIds() {
        SharedPreferences shared = SharedPrefsUtils.getLocalStatShared(this);
        // Seeds only while the key is empty, so ids unlocked later are not overwritten. The seeded
        // ids are the first four built-ins, leaving 20–23 out.
        if (TextUtils.isEmpty(shared.getString("charge_show_unlock_ids", ""))) {
            JSONArray array = new JSONArray();
            array.put(-100);
            array.put(8);
            array.put(9);
            array.put(10);
            shared.edit().putString("charge_show_unlock_ids", array.toString()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // The unbind runs after super.onDestroy, and any exception it throws is only printed.
        super.onDestroy();
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("from")) {
            final String tag = getIntent().getStringExtra("from");
            // Only these three "from" values open Main2Activity before finishing; other values, or
            // none, just finish.
            if ("quick_charging_page".equals(tag)
                    || "toolbar".equals(tag)
                    || "swipe".equals(tag)) {
                Intent intent = new Intent(ChargeShowActivity2.this, Main2Activity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Null before connection and after disconnect; only the success callback in onCreate uses it.
     */
    public BatteryService service = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChargeShowActivity2.this.service = BatteryService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ChargeShowActivity2.this.service = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, which also refreshes rows added from the cache
        // in onCreate.
        adapter.notifyLockData();
        adapter.notifyDataSetChanged();
    }
}
