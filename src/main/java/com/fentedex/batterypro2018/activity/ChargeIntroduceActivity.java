/*
 * Shows three counters passed as int extras "boost", "health" and "total", each 0 when absent, in
 * text views, and closes when the back row is tapped.
 */
package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import unnamed.AppUtils2;

public class ChargeIntroduceActivity extends BaseActivity  implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_introduce);
        Intent intent = getIntent();
        int boost = intent.getIntExtra("boost", 0);
        int health = intent.getIntExtra("health", 0);
        int total = intent.getIntExtra("total", 0);
        TextView extraView = (TextView) findViewById(R.id.tv_boost_times);
        extraView.setText(String.valueOf(boost));
        // The one local variable is reused for each of the three text views.
        extraView = (TextView) findViewById(R.id.tv_health_charge_times);
        extraView.setText(String.valueOf(health));
        extraView = (TextView) findViewById(R.id.tv_total_charge_times);
        extraView.setText(String.valueOf(total));
        findViewById(R.id.liner_charge_back).setOnClickListener(this);
        TextView back = (TextView) findViewById(R.id.change_introduce_back);
        AppUtils2.setSvg(back, this, R.xml.back_icon, 24.0f);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.liner_charge_back: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

}
