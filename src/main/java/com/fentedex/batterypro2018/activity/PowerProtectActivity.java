package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProtectIntroduceDialog;

/**
 * Power protect: its switch through the remote service, what it does, and its log.
 */
public class PowerProtectActivity extends RemoteListActivity {
    boolean protecting;

    @Override
    protected int getTitleRes() {
        return R.string.menu_protect;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    try {
                        service.setProtectStatus(!protecting);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    load();
                } else if (position == 1) {
                    new ProtectIntroduceDialog(PowerProtectActivity.this).show();
                } else {
                    startActivity(new Intent(PowerProtectActivity.this, PowerProtectLogActivity.class));
                }
            }
        });
    }

    @Override
    protected void load() {
        try {
            protecting = service.getProtectStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> rows = new ArrayList<String>();
        rows.add(getString(R.string.menu_protect) + ": " + getString(protecting ? R.string.protecting : R.string.unprotected));
        rows.add(getString(R.string.protect_what));
        rows.add(getString(R.string.protect_log));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
