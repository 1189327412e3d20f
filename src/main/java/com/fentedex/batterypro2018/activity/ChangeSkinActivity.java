/*
 * Shows the available skins in a list with a header row. On create it parses a locally cached JSON
 * string (the "skin" setting) into the list if there is one, and it always asks the server through
 * SkinRequest. The server reply is used only when no cache was loaded, so the list is never filled
 * twice. If the request fails while the list is still empty, the loading view shows an error and a
 * tap on it retries. Choosing a skin in the adapter leaves through onBackPressed, which reopens
 * Main2Activity first when the screen was opened from "QuickCharging".
 */
package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.RequestManager;
import unnamed.ResultCallback;
import unnamed.SkinAdapter;
import unnamed.SkinBean;
import unnamed.SkinRequest;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.VolleyHelper;

public class ChangeSkinActivity extends BaseActivity {
    private ListView listView;
    private SkinAdapter skinAdapter;
    private List<SkinBean> skinList;
    private String skinCache;
    private View backButton;
    private View loadingView;
    private ProgressBar loadingIcon;
    private TextView loadingText;
    /**
     * Set by a failed load that left the list empty, and cleared by reloadData; it stops taps on
     * the loading view from starting requests when no failure is showing.
     */
    private boolean loadFailed = false;
    private View headerView = null;
    private RequestManager requestQueue;
    private ImageView menuIcon;
    private long startTime = 0L;
    private long endTime = 0L;

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("from") && "QuickCharging".equals(getIntent().getStringExtra("from"))) {
            Intent localIntent = new Intent(this, Main2Activity.class);
            localIntent.addFlags(67108864);
            startActivity(localIntent);
        }
        finish();
    }

    /**
     * Appends to skinList without clearing it, so each call adds more rows. Every listed key must
     * be present; a missing one throws, which is caught below, leaving the rows added so far and
     * skipping the blank head row.
     */
    public void addSkin(String str) {
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                SkinBean skinBean = new SkinBean();
                skinBean.descEn = jSONObject.getString("desc_en");
                skinBean.descCn = jSONObject.getString("desc_cn");
                skinBean.chargingSkin = jSONObject.getString("charging_skin");
                skinBean.chargingSkinUrl = jSONObject.getString("charging_skin_url");
                skinBean.chargingBg = jSONObject.getString("charging_bg");
                skinBean.chargingBgUrl = jSONObject.getString("charging_bg_url");
                skinBean.mainSkin = jSONObject.getString("main_skin");
                skinBean.mainSkinUrl = jSONObject.getString("main_skin_url");
                skinBean.mainBg = jSONObject.getString("main_bg");
                skinBean.mainBgUrl = jSONObject.getString("main_bg_url");
                skinBean.mainBottom = jSONObject.getString("main_bottom");
                skinBean.mainBottomUrl = jSONObject.getString("main_bottom_url");
                skinBean.listIcon = jSONObject.getString("list_icon");
                // Only the value 1 sets needLoginFb; 0, 2 or a missing key all give false.
                if (jSONObject.has("need_login_fb")) {
                    int need_login_fb = jSONObject.getInt("need_login_fb");
                    skinBean.needLoginFb = need_login_fb == 1;
                } else {
                    skinBean.needLoginFb = false;
                }
                // A skin is dropped when FileUtils.isFileExist reports no file for its listIcon.
                if (FileUtils.isFileExist(this, skinBean.listIcon)) {
                    this.skinList.add(skinBean);
                }
            }
            // A blank bean goes in at index 0 after the loop, even when the array is empty; three
            // kept skins give a list of four with the blank one first.
            SkinBean skinBean2 = new SkinBean();
            this.skinList.add(0, skinBean2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        new SkinRequest(this).getSkinFromServer(new ResultCallback<String>() {
            public void onSuccess(String str) {
                // When a cache was already parsed in onCreate, the server result is ignored here,
                // so the cached rows are not added a second time.
                if (TextUtils.isEmpty(skinCache)) {
                    addSkin(str);
                    skinAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            public void onFailure(int i, String str) {
                // An empty list means no cache was shown; with cached rows present, a failure
                // leaves them on screen and shows no error.
                if (skinList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    loadingIcon.setVisibility(View.GONE);
                    loadingText.setText(Html.fromHtml(getString(R.string.loading_error)));
                    loadFailed = true;
                }
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestQueue = VolleyHelper.newRequestQueue(this);
        setContentView(R.layout.activity_change_skin);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Assigning flags replaces every flag already in the attributes with this single one.
        attributes.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        window.setAttributes(attributes);
        SharedPreferences shared = SharedPrefsUtils.getLocalStatShared(this);
        shared.edit().putBoolean("new_skin_isshow", true).commit();
        // The list has to exist before the adapter below is built on the same object; rows added
        // later appear after notifyDataSetChanged.
        skinList = new ArrayList();
        skinCache = SharedPrefsUtils.getLocalSettingShared(this).getString("skin", "");
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Added to the list before setAdapter, since ListView on older platform versions accepts
        // header views only before an adapter is set.
        headerView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.change_skin_header, null);
        menuIcon = (ImageView) findViewById(R.id.imgMenu);
        AppUtils2.setSvg(menuIcon, this, R.xml.back_icon, 24.0f);
        listView = (ListView) findViewById(R.id.battery_list);
        listView.addHeaderView(headerView);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                reloadData();
            }
        });
        skinAdapter = new SkinAdapter(this, skinList, new SetSkinCallback());
        listView.setAdapter(skinAdapter);
        loadingIcon = (ProgressBar) findViewById(R.id.loading_icon);
        loadingText = (TextView) findViewById(R.id.loading_text);
        // Cached skins appear at once; without a cache the loading view stays up until initData
        // gets an answer.
        if (!TextUtils.isEmpty(skinCache)) {
            addSkin(skinCache);
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        // Runs in both cases, so the server is asked even when the cache is shown.
        initData();
    }

    protected void onDestroy() {
        if (requestQueue != null) {
            // Cancels requests in requestQueue that are tagged with this activity.
            requestQueue.cancelAll(this);
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        if (skinAdapter != null) {
            skinAdapter.notifyDataSetChanged();
        }
    }

    public void reloadData() {
        // Clearing the flag before the request means more taps during the retry do nothing until
        // it fails again.
        if (loadFailed) {
            loadFailed = false;
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.loading));
            initData();
        }
    }

    /**
     * The adapter calls this once a skin has been applied, and the screen closes through the same
     * back routing.
     */
    public final class SetSkinCallback implements unnamed.SkinAdapter.SetSkinCallback {
        @Override
        public final void finishSetSkin() {
            onBackPressed();
        }
    }
}
