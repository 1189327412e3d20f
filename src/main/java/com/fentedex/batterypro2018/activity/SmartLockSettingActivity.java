package com.fentedex.batterypro2018.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.fentedex.batterypro2018.R;

import unnamed.BoostChargingEvent;
import unnamed.ChargeCompleteEvent;
import unnamed.ChargeCompleteVoiceEvent;
import unnamed.ChargeSlowlyEvent;
import unnamed.EventBus;
import unnamed.SharedPrefsUtils;

/**
 * Settings of the charging screen: the charging screen itself (boost charging), the
 * charge-complete prompt and its sound, and the slow-charging prompt. Each switch writes the
 * local setting and posts the event that LocalService hands to the remote service, whose
 * monitors read them.
 */
public class SmartLockSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_setting);
        settings = SharedPrefsUtils.getLocalSettingShared(this);
        // These defaults must match the other readers of these keys. The voice switch defaults to
        // on, as in SettingsActivity.
        bind(R.id.sw_boost_charging, "boost_charging", false);
        bind(R.id.sw_charge_complete, "charge_complete_prompt", false);
        bind(R.id.sw_charge_complete_voice, "charge_complete_voice_type", true);
        bind(R.id.sw_charge_slowly, "charge_slowly_prompt", false);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bind(int id, String key, boolean def) {
        CompoundButton button = (CompoundButton) findViewById(id);
        // The tag carries the preference key, so one listener serves every switch.
        button.setTag(key);
        // The state is set before the listener is attached, so showing the stored value writes
        // nothing and posts no event.
        button.setChecked(settings.getBoolean(key, def));
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        String key = (String) button.getTag();
        // commit writes before the event is posted, so the readers find the new value.
        settings.edit().putBoolean(key, checked).commit();
        if ("boost_charging".equals(key)) {
            BoostChargingEvent event = new BoostChargingEvent();
            event.setSwitcher(checked);
            EventBus.getDefault().post(event);
        } else if ("charge_complete_prompt".equals(key)) {
            ChargeCompleteEvent event = new ChargeCompleteEvent();
            event.setSwitcher(checked);
            EventBus.getDefault().post(event);
        } else if ("charge_complete_voice_type".equals(key)) {
            ChargeCompleteVoiceEvent event = new ChargeCompleteVoiceEvent();
            event.setSwitcher(checked);
            EventBus.getDefault().post(event);
        } else {
            ChargeSlowlyEvent event = new ChargeSlowlyEvent();
            event.setSwitcher(checked);
            EventBus.getDefault().post(event);
        }
    }
}
