/*
 * Edits one time-based power-saving schedule, identified by the "mid" intent extra, through a
 * bound remote service. onCreate reads the id and binds to the service. onServiceConnected then
 * loads the schedule and the list of saver modes, wires the views, builds four cyclic hour and
 * minute wheels, and snapshots the values it first shows. The wheel scroll listener and the mode
 * and week dialog listeners update the working fields and texts. Save writes them back through the
 * service, and back compares them with the snapshot to decide whether to offer a save dialog.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.WheelView;

import java.util.List;

import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.DeleteScheduleDialog;
import unnamed.NumericWheelAdapter;
import unnamed.OuterModeDialog;
import unnamed.PrefConstants;
import unnamed.SaveScheduleDialog;
import unnamed.ScheduleTextUtils;
import unnamed.WeekDialog;
import unnamed.OnWheelScrollListener;
import unnamed.WithinModeDialog;

public class EditScheduleByTimeActivity extends BaseActivity implements View.OnClickListener {

    private WheelView                  start_hour;
    private WheelView                  start_min;
    private WheelView                  end_hour;
    private WheelView                  end_min;

    /**
     * The first four hold the current wheel values and change only when a wheel stops scrolling.
     * The original* four are captured on connect, so onBackPressed can tell whether any time was
     * changed.
     */
    private int                        startHour, startMin, endHour, endMin, originalStartHour, originalStartMin, originalEndHour, originalEndMin;

    private RelativeLayout                    on_time_layout;
    private RelativeLayout                    low_layout;
    private RelativeLayout onff_layout;
    private RelativeLayout                    week_layout;

    private TextView                   withinModeText;
    private TextView                   outerModeText;
    private TextView                   weekText;
    private TextView                   cancelText;
    private TextView                   saveText;

    private LinearLayout               titleBack;
    private LinearLayout               coverLayout, deleteLayout;

    private ImageView                  titleBackIv;
    private ImageView                  deleteIcon;

    private LayoutInflater             inflater             = null;
    /**
     * originalWithinMode stays null until onServiceConnected finishes, and onBackPressed treats
     * null as nothing loaded. startModeName and endModeName are filled only on save.
     */
    private String                     originalWithinMode, originalOuterMode, originalWeekText, startModeName, endModeName;
    private ScheduleTimeMode           scheduleTimeMode     = null;
    /**
     * All saver modes from the service, handed to both mode dialogs so they can offer the choices.
     */
    private List<SaverModeBean> saverModeBeans       = null;
    /**
     * Guards the one-time inflation of the wheel picker if Android delivers the connection again,
     * so the wheels and the user's current times are not rebuilt or reset.
     */
    private boolean                    viewAdded;

    private BatteryService scheduleService = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder in the generated proxy, so every later call on scheduleService is a
            // remote call that can throw RemoteException.
            scheduleService = BatteryService.Stub.asInterface(service);

            try {
                saverModeBeans = scheduleService.findAllSaverMode();
                LinearLayout dataLayout;

                // Every later step dereferences scheduleTimeMode. Any exception from the service
                // lands in the catch below, which closes the screen.
                scheduleTimeMode = scheduleService.findScheduleTimeMode(mId);
                on_time_layout = (RelativeLayout) findViewById(R.id.edit_ontime_relat_on_time);
                on_time_layout.setOnClickListener(EditScheduleByTimeActivity.this);
                low_layout = (RelativeLayout) findViewById(R.id.edit_ontime_relat_low);
                low_layout.setOnClickListener(EditScheduleByTimeActivity.this);

                withinModeText = (TextView) findViewById(R.id.edit_text_mode_within);
                outerModeText = (TextView) findViewById(R.id.edit_text_mode_outer);
                weekText = (TextView) findViewById(R.id.edit_week_text);
                cancelText = (TextView) findViewById(R.id.edit_Cancel);
                saveText = (TextView) findViewById(R.id.edit_Save);
                cancelText.setOnClickListener(EditScheduleByTimeActivity.this);
                saveText.setOnClickListener(EditScheduleByTimeActivity.this);
                onff_layout = (RelativeLayout) findViewById(R.id.delete_relat_off_on);
                onff_layout.setOnClickListener(EditScheduleByTimeActivity.this);
                coverLayout = (LinearLayout) findViewById(R.id.linear_edit_Cover);
                deleteLayout = (LinearLayout) findViewById(R.id.linear_edit_delete);
                deleteLayout.setOnClickListener(EditScheduleByTimeActivity.this);
                coverLayout.setOnClickListener(EditScheduleByTimeActivity.this);

                // A selected (active) schedule gets the cover and delete layouts shown on top, and
                // tapping them only shows the "cannot be edited while active" toast.
                int isShow = scheduleTimeMode.isSelected() ? View.VISIBLE : View.GONE;
                coverLayout.setVisibility(isShow);
                deleteLayout.setVisibility(isShow);

                week_layout = (RelativeLayout) findViewById(R.id.edit_ontime_relat_week);
                week_layout.setOnClickListener(EditScheduleByTimeActivity.this);
                titleBack = (LinearLayout) findViewById(R.id.edit_time_title_back);
                titleBack.setOnClickListener(EditScheduleByTimeActivity.this);
                titleBackIv = (ImageView) findViewById(R.id.img_back_icon);
                AppUtils2.setSvg(titleBackIv, EditScheduleByTimeActivity.this, R.xml.back_icon, 24);

                deleteIcon = (ImageView) findViewById(R.id.edit_delete_img);
                AppUtils2.setSvg(deleteIcon, EditScheduleByTimeActivity.this, R.xml.delete_icon, 24);

                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                dataLayout = (LinearLayout) findViewById(R.id.edit_lenear_data);

                // Inflates only when the container is empty and nothing was added before. On a
                // repeat connection the existing wheels keep their positions, though the labels
                // and snapshot below are still refreshed.
                if (dataLayout.getChildCount() <= 0 && !viewAdded) {
                    View view = inflater.inflate(R.layout.wheel_date_picker, null);
                    start_hour = (WheelView) view.findViewById(R.id.start_hour);
                    // The adapter covers 0 to 23 with two-digit labels, so item index equals hour
                    // value. That is why setCurrentItem(startHour) and getCurrentItem() can be
                    // used as hours directly, for example index 7 shows "07".
                    NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
                    start_hour.setAdapter(hourAdapter);
                    start_hour.setCyclic(true);
                    start_hour.addScrollingListener(wheelScrollListener);
                    start_min = (WheelView) view.findViewById(R.id.start_min);
                    NumericWheelAdapter minAdapter = new NumericWheelAdapter(0, 59, "%02d");
                    start_min.setAdapter(minAdapter);
                    start_min.setCyclic(true);
                    start_min.addScrollingListener(wheelScrollListener);
                    end_hour = (WheelView) view.findViewById(R.id.end_hour);
                    NumericWheelAdapter hourAdapter2 = new NumericWheelAdapter(0, 23, "%02d");
                    end_hour.setAdapter(hourAdapter2);
                    end_hour.setCyclic(true);
                    end_hour.addScrollingListener(wheelScrollListener);
                    end_min = (WheelView) view.findViewById(R.id.end_min);
                    NumericWheelAdapter minAdapter2 = new NumericWheelAdapter(0, 59, "%02d");
                    end_min.setAdapter(minAdapter2);
                    end_min.setCyclic(true);
                    end_min.addScrollingListener(wheelScrollListener);

                    // Seeds the fields from the stored schedule, so a wheel the user never touches
                    // still saves its stored value.
                    startHour = scheduleTimeMode.getStarthour();
                    startMin = scheduleTimeMode.getStartmin();
                    endHour = scheduleTimeMode.getEndhour();
                    endMin = scheduleTimeMode.getEndmin();
                    start_hour.setCurrentItem(startHour);
                    start_min.setCurrentItem(startMin);
                    end_hour.setCurrentItem(endHour);
                    end_min.setCurrentItem(endMin);
                    dataLayout.addView(view);
                    viewAdded = true;
                }

                // Resolves the stored mode ids to beans only to display their names. A null bean
                // would throw inside getModeText and reach the catch below, closing the screen.
                SaverModeBean outerSaverModeBean = scheduleService.findSaverModeById(scheduleTimeMode.getOuter());
                SaverModeBean withinSaverModeBean = scheduleService.findSaverModeById(scheduleTimeMode.getWithin());
                withinModeText.setText(getModeText(withinSaverModeBean));
                outerModeText.setText(getModeText(outerSaverModeBean));
                weekText.setText(ScheduleTextUtils.ScheduleTextWeek(EditScheduleByTimeActivity.this,
                        scheduleTimeMode));
                // The ids are what save writes back. The dialog listeners replace them together
                // with the displayed text.
                withinModeId = scheduleTimeMode.getWithin();
                outerModeId = scheduleTimeMode.getOuter();
                // The snapshot is taken after the texts are set, so the back-press comparison uses
                // the same getModeText wording as the screen.
                originalWithinMode = withinModeText.getText().toString();
                originalOuterMode = outerModeText.getText().toString();
                originalWeekText = weekText.getText().toString();
                originalStartHour = scheduleTimeMode.getStarthour();
                originalStartMin = scheduleTimeMode.getStartmin();
                originalEndHour = scheduleTimeMode.getEndhour();
                originalEndMin = scheduleTimeMode.getEndmin();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Maps a mode to its display name. modeType 1 always gives the default-mode string. modeType 0
     * with ids 1 to 4 gives the built-in localized names, for example type 0 id 3 gives the sleep
     * string. Any other id or type falls back to the stored name.
     */
    private String getModeText(SaverModeBean mode) {

        if (mode.modeType == 1) {
            return getString(R.string.default_mode);
        } else if (mode.modeType == 0) {
            if (mode.id == 1) {
                return getString(R.string.prolong);
            } else if (mode.id == 2) {
                return getString(R.string.general);
            } else if (mode.id == 3) {
                return getString(R.string.sleep);
            } else if (mode.id == 4) {
                return getString(R.string.default_mode);
            }else{
                return mode.name;
            }
        }else{
            return mode.name;
        }
    }

    /**
     * mId is -1 when the intent carries no "mid" extra. The two mode ids start at the schedule's
     * stored values once connected.
     */
    long withinModeId, outerModeId, mId;

    @Override
    public void onBackPressed() {

        // The service has not finished loading, so there is nothing to compare or save.
        if (originalWithinMode == null) {
            finish();
            return;
        }

        // Any difference in either mode text, the week text or any of the four times opens the
        // save dialog with the current values. With no change the screen just closes.
        if (!originalWithinMode.equals(withinModeText.getText().toString()) || !originalOuterMode.equals(outerModeText.getText().toString()) || !originalWeekText.equals(weekText.getText().toString())
                || originalStartHour != startHour || originalStartMin != startMin || originalEndHour != endHour || originalEndMin != endMin) {
            new SaveScheduleDialog(EditScheduleByTimeActivity.this, mId, EditScheduleByTimeActivity.this, scheduleTimeMode, startHour, startMin, endHour, endMin, withinModeId, outerModeId, scheduleService).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.edit_ontime_relat_on_time:
                WithinModeDialog withinModeDialog = new WithinModeDialog(EditScheduleByTimeActivity.this, scheduleTimeMode, saverModeBeans);
                withinModeDialog.setListener(withinModeListener);
                withinModeDialog.show();
                break;
            case R.id.edit_ontime_relat_low:
                OuterModeDialog outerModeDialog = new OuterModeDialog(EditScheduleByTimeActivity.this,
                        scheduleTimeMode, saverModeBeans);
                outerModeDialog.setListener(outerModeListener);
                outerModeDialog.show();
                break;
            case R.id.linear_edit_Cover:
                // Both covering layouts give the same toast, so an active schedule cannot be
                // changed from this screen.
                Toast.makeText(EditScheduleByTimeActivity.this, R.string.schedule_edit_This_schedule_cannot_be_edited_while_it_is_active, Toast.LENGTH_SHORT).show();
                break;
            case R.id.linear_edit_delete:
                Toast.makeText(EditScheduleByTimeActivity.this, R.string.schedule_edit_This_schedule_cannot_be_edited_while_it_is_active, Toast.LENGTH_SHORT).show();
                break;

            case R.id.edit_Cancel:
                finish();
                break;
            case R.id.edit_Save:

                // The mode names are stored as the text currently displayed, which comes from
                // getModeText or from the dialogs.
                startModeName = withinModeText.getText().toString();
                endModeName = outerModeText.getText().toString();

                scheduleTimeMode.setStarthour(startHour);
                scheduleTimeMode.setStartmin(startMin);
                scheduleTimeMode.setEndhour(endHour);
                scheduleTimeMode.setEndmin(endMin);
                scheduleTimeMode.setStartmode(startModeName);
                scheduleTimeMode.setEndmode(endModeName);
                // Writes the selected flag back unchanged.
                scheduleTimeMode.setSelected(scheduleTimeMode.isSelected());
                scheduleTimeMode.setWithin(withinModeId);
                scheduleTimeMode.setOuter(outerModeId);

                // A window that starts and ends on the same minute, for example 08:30 to 08:30, is
                // rejected and the screen stays open. The fields above have already been copied
                // into scheduleTimeMode.
                if (scheduleTimeMode.getStarthour() == scheduleTimeMode.getEndhour() && scheduleTimeMode.getStartmin() == scheduleTimeMode.getEndmin()) {
                    Toast.makeText(EditScheduleByTimeActivity.this, R.string.time_conflict, Toast.LENGTH_LONG).show();
                    return;
                }

                // Without a service the update is skipped, and a remote failure is only logged. In
                // both cases the screen still closes.
                if (scheduleService != null) {
                    try {
                        scheduleService.updateScheduleTimeMode(scheduleTimeMode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                finish();
                break;
            case R.id.delete_relat_off_on:
                // The dialog receives the id and the service so it can delete the schedule itself.
                new DeleteScheduleDialog(EditScheduleByTimeActivity.this, mId, EditScheduleByTimeActivity.this, scheduleService).show();
                break;
            case R.id.edit_ontime_relat_week:
                WeekDialog weekDialog = new WeekDialog(EditScheduleByTimeActivity.this, scheduleTimeMode);
                weekDialog.setListener(weekListener);
                weekDialog.show();
                break;
            case R.id.edit_time_title_back:
                // The title back arrow goes through the same unsaved-change check as the system
                // back key.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editschedulebytime);
        // The id must be read before binding, because onServiceConnected looks the schedule up by
        // mId.
        mId = getIntent().getLongExtra("mid", -1);
        Intent intentService = new Intent(this, PowerBatteryRemoteService.class);
        bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Listens on all four wheels. Only the end of a scroll matters, when every wheel's position is
     * read again.
     */
    OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {

            // Each time a wheel stops, both scope flags are set to true in the app preferences.
            // commit writes them synchronously on the main thread.
            SharedPreferences.Editor editor = getSharedPreferences(PrefConstants.PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("misontimeScope_within", true);
            editor.putBoolean("misontimeScope_outer", true);
            editor.commit();
            // All four wheels are read, not only the one that moved, so the fields always match
            // what is on screen.
            startHour = start_hour.getCurrentItem();
            startMin = start_min.getCurrentItem();
            endHour = end_hour.getCurrentItem();
            endMin = end_min.getCurrentItem();
        }
    };

    /**
     * Called by the outer mode dialog with the chosen name and id. The new text makes
     * onBackPressed see a change.
     */
    OuterModeDialog.Listener outerModeListener = new OuterModeDialog.Listener() {
        public void changeOuter(String modeName, long id) {
            outerModeText.setText(modeName);
            outerModeId = id;
        }
    };

    WithinModeDialog.Listener withinModeListener = new WithinModeDialog.Listener() {
        // Same as the outer listener, but for the within mode text and id.
        public void changeWithin(String modeName, long id) {
            withinModeText.setText(modeName);
            withinModeId = id;
        }
    };

    WeekDialog.Listener weekListener = new WeekDialog.Listener() {
        public void changeChoiceDialog(String weekText_str, String whichWeek) {
            // Only the label is updated here, and the back-press check compares it with
            // originalWeekText.
            weekText.setText(weekText_str);
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
