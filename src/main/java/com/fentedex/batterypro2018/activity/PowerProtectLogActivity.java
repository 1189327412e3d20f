package com.fentedex.batterypro2018.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.ProtectLogBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProtectLogDialog;

/**
 * What power protect blocked, from the remote service; an entry opens its dialog, where the app
 * can be put on or taken off the protect white list; a long tap removes it from the log.
 */
public class PowerProtectLogActivity extends RemoteListActivity implements ProtectLogDialog.WhiteListListener {
    /**
     * Matches the list rows one to one, because the click handlers index it by position.
     */
    List<ProtectLogBean> logs = new ArrayList<ProtectLogBean>();

    @Override
    protected int getTitleRes() {
        return R.string.protect_log;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new ProtectLogDialog(PowerProtectLogActivity.this, logs.get(position), service, PowerProtectLogActivity.this).show();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The log entry is removed by package name.
                    service.deleteProtectLog(logs.get(position).packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                load();
                // Returning true consumes the long tap, so no click follows it.
                return true;
            }
        });
    }

    @Override
    protected void load() {
        try {
            logs = service.getProtectLogList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> rows = new ArrayList<String>();
        for (ProtectLogBean log : logs) {
            rows.add(log.appName + "  " + getString(R.string.dialog_protect_log_block_value, log.blockCount + ""));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void addWhiteList(ProtectLogBean bean) {
        // The flag is set on the bean and written through the service. load() then rereads the
        // list.
        bean.whiteListed = true;
        update(bean);
    }

    @Override
    public void removeWhiteList(ProtectLogBean bean) {
        bean.whiteListed = false;
        update(bean);
    }

    private void update(ProtectLogBean bean) {
        try {
            service.updateProtectLog(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        load();
    }
}
