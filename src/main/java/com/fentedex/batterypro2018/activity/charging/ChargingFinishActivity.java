package com.fentedex.batterypro2018.activity.charging;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.BaseActivity;
import com.fentedex.batterypro2018.activity.ChargeRecordActivity;

import unnamed.AppUtils2;

/**
 * "Charging complete": the target of the charge-complete notification. It leads to today's
 * charge records.
 */
public class ChargingFinishActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_finish);
        findViewById(R.id.btn_charge_record).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_charge_record) {
            Intent intent = new Intent(this, ChargeRecordActivity.class);
            // Today's date string opens the record screen on today's charges; "from" names this
            // entry point.
            intent.putExtra("ChargeRecordDate", AppUtils2.getDateStringFromLong2(System.currentTimeMillis()));
            intent.putExtra("from", "chargingFinish");
            startActivity(intent);
        }
        // Either button closes this page, the record button after opening the records.
        finish();
    }
}
