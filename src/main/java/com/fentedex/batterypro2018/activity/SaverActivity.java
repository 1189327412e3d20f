package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

/**
 * Saver modes through the remote service: a tap selects a mode (after the settings permissions),
 * a long tap deletes a user mode, the add button adds one with the name typed; the time schedules
 * follow, a tap opens one for editing, and the last row adds one.
 */
public class SaverActivity extends RemoteListActivity {
    List<SaverModeBean> modes = new ArrayList<SaverModeBean>();
    List<ScheduleTimeMode> schedules = new ArrayList<ScheduleTimeMode>();

    @Override
    protected int getTitleRes() {
        return R.string.menu_mode;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View add = findViewById(R.id.list_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.list_input)).getText().toString().trim();
                if (name.length() > 0) {
                    addMode(name);
                }
            }
        });
        findViewById(R.id.list_input).setVisibility(View.VISIBLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row order is modes, then schedules, then one add row. With 3 modes and 2
                // schedules, rows 0-2 are modes, 3-4 schedules and 5 adds.
                if (position == modes.size() + schedules.size()) {
                    startActivity(new Intent(SaverActivity.this, AddScheduleByTimeActivity.class));
                } else if (position >= modes.size()) {
                    // A schedule's list position minus modes.size() indexes schedules. Its id goes
                    // as "mid".
                    startActivity(new Intent(SaverActivity.this, EditScheduleByTimeActivity.class)
                            .putExtra("mid", schedules.get(position - modes.size()).getId()));
                } else if (AppUtils.saveModePermissionCheck(SaverActivity.this)) {
                    select(position);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode types 0 and 1 cannot be deleted; addMode gives user modes type 2. Returning
                // true consumes the long tap, so no click follows.
                if (position < modes.size() && modes.get(position).modeType != 0 && modes.get(position).modeType != 1) {
                    delete(position);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first connection service is null, and onServiceConnected does the loading
        // instead.
        if (service != null) {
            load(); // back from a schedule screen
        }
    }

    @Override
    protected void load() {
        try {
            // If a call fails, the list it should replace keeps its previous content. If only the
            // second fails, new modes sit beside old schedules.
            modes = service.findAllSaverMode();
            schedules = service.findAllScheduleTimeModes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> rows = new ArrayList<String>();
        for (SaverModeBean mode : modes) {
            rows.add((mode.selected ? "✓ " : "") + mode.name);
        }
        for (ScheduleTimeMode schedule : schedules) {
            rows.add(String.format("%02d:%02d - %02d:%02d", schedule.getStarthour(), schedule.getStartmin(),
                    schedule.getEndhour(), schedule.getEndmin()));
        }
        // The add row is always last, even when both lists are empty.
        rows.add(getString(R.string.saver_schedule));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    void select(int position) {
        try {
            for (int i = 0; i < modes.size(); i++) {
                // Only modes whose flag changes are written, leaving exactly the tapped mode
                // selected.
                if (modes.get(i).selected != (i == position)) {
                    modes.get(i).selected = i == position;
                    service.updateSaverMode(modes.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloading shows the state the service holds, including any update that failed.
        load();
    }

    void addMode(String name) {
        SaverModeBean mode = new SaverModeBean();
        mode.name = name;
        // Type 2 makes the mode deletable by a long tap.
        mode.modeType = 2;
        mode.brightness = 0; // automatic
        mode.screenTimeout = 30; // seconds
        try {
            service.addSaverMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        load();
    }

    void delete(int position) {
        try {
            service.deleteSaverMode(modes.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        load();
    }
}
