/*
 * Shows the app's about screen and sends each tappable row to an outside action: a prefilled
 * support e-mail, the privacy policy screen, two share actions, a rating dialog and a social page.
 * onCreate inflates the layout, tints the back icon from the current theme and attaches the
 * listeners. The e-mail, privacy, share and APK-share rows go through the activity's own onClick
 * switch, while back, rating and the social row use inline listeners. Nothing is kept between taps
 * beyond the view references.
 */
package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import java.util.Locale;

import unnamed.AndroidUtil;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.DeviceInfoUtils;
import unnamed.RateDialogBuilder;
import unnamed.SharedPrefsUtils;
import unnamed.ViewQuery;

public class AboutActivity extends BaseActivity implements OnClickListener {
    private TextView            versionText;

    private RelativeLayout      emailLayout;

    private RelativeLayout      shareApkLayout;

    private RelativeLayout      bottomShareLayout;

    private LinearLayout        backLayout;

    private ViewQuery           viewQuery  = null;

    /**
     * Tries the app URI first; when no installed activity can handle it, startActivity throws and
     * the catch opens the same page in a browser through the https address.
     */
    public void goFaceBook() {
        try {
            Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            startActivity(fbIntent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"))); // fallback
        }
    }

    public void gotoPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /**
     * Dispatches by view id; only rows registered with this activity as listener arrive here, and
     * an unmatched id falls through the switch with no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Email_us:
                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.putExtra("android.intent.extra.EMAIL", "support@mail.example");
                emailIntent.putExtra("android.intent.extra.SUBJECT", "");
                emailIntent.putExtra("android.intent.extra.CC", "support@mail.example");
                // Mail apps read EXTRA_EMAIL as a String array, and this put replaces the plain
                // string stored under the same key a few lines up.
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[] { "support@mail.example" });
                String body = "";
                try {
                    String deviceModel = DeviceInfoUtils.getDeviceModel();
                    String manufacturer = Build.MANUFACTURER;
                    String androidVersion = Build.VERSION.RELEASE;
                    String totalMemory = DeviceInfoUtils.getTotalMemory(this);
                    String screenSize = DeviceInfoUtils.getScreenSize(this);
                    String apkVersion = String.valueOf(AndroidUtil.getApkVersion(this));
                    String appLanguage = SharedPrefsUtils.getLocalSettingShared(this).getString("lion_language", "DEFAULT");
                    // The diagnostic block goes after blank lines and a separator so the user
                    // writes above it; body is assigned only after every lookup succeeds, so one
                    // failing lookup leaves it empty and the mail still opens.
                    body = "\n\n\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\nFor fixing problem, please keep info below:\n" + "Manufacturer:  "
                            + manufacturer + "\n" + "RAM:  " + totalMemory + "\n" + "Model:  " + deviceModel + "\n" + "Resolution:  " + screenSize + "\n"
                            + "System Language:  " + Locale.getDefault().getLanguage() + "\n" + "App Language:  " + appLanguage + "\n"
                            + "Android Version:  " + androidVersion + "\n" + "PB Version:  " + apkVersion;
                } catch (Exception e) {
                    // device info is optional; send the mail without it
                }
                emailIntent.putExtra("android.intent.extra.TEXT", body);
                // The message/rfc822 type narrows the chooser to apps that handle e-mail rather
                // than any text receiver.
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.privacy_policy:
                gotoPolicy();
                break;
            case R.id.about_bottom_share:
                share();
                break;
            case R.id.share_apk:
                AppUtils.sharePowerBatteryByURL(this);
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_about);
        // Created first because the back icon below is set through it.
        viewQuery = new ViewQuery(this);

        int mShareHeight = 24;
        AppUtils2.setSvg((ImageView) findViewById(R.id.share_img_about), this, R.xml.share_icon, mShareHeight);

        // back drawable
        TypedArray ta = getTheme().obtainStyledAttributes(new int[] { R.attr.icon_color });
        int mBackColor = ta.getColor(0, getResources().getColor(R.color.battery_green_light));
        ta.recycle();
        FontIconDrawable mBackDrawable = FontIconDrawable.inflate(this, R.xml.back_icon);
        mBackDrawable.setTextColor(mBackColor);
        viewQuery.id(R.id.about_back_imageview).image(mBackDrawable);
        versionText = (TextView) findViewById(R.id.Version_number);
        versionText.setText("2.1.4");
        emailLayout = (RelativeLayout) findViewById(R.id.Email_us);
        emailLayout.setOnClickListener(this);
        shareApkLayout = (RelativeLayout) findViewById(R.id.share_apk);
        shareApkLayout.setOnClickListener(this);
        bottomShareLayout = (RelativeLayout) findViewById(R.id.about_bottom_share);
        bottomShareLayout.setOnClickListener(this);

        // Forces both share rows visible whatever visibility the layout declares.
        bottomShareLayout.setVisibility(View.VISIBLE);
        shareApkLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.privacy_policy).setOnClickListener(this);

        backLayout = (LinearLayout) findViewById(R.id.about_back);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.Relat_Google_Play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before the dialog opens, so it counts taps, not
                // completed ratings.
                FlurryAgent.logEvent("GoogleRate(AboutUs)");
                RateDialogBuilder.build().showRateDialog(AboutActivity.this);

            }
        });
        findViewById(R.id.Relat_Google_Play).setVisibility(View.VISIBLE);

        findViewById(R.id.facebook_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goFaceBook();

            }
        });
    }

    /**
     * Sends the localized share text as plain text through a chooser, so the user picks the target
     * app each time.
     */
    public void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_facebook_string));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));

    }
}
