/*
 * Lets the user create a time-based schedule that switches between two saver modes, and saves it
 * through a bound remote service. onCreate wires the rows, builds four cyclic hour and minute
 * wheels preset to 23:00 and 07:00, and binds the service. When the connection arrives, the
 * callback loads every saver mode, creates a fresh ScheduleTimeMode and fills the mode and weekday
 * labels from its defaults; until then scheduleTimeMode is null and onClick ignores taps. The
 * wheel scroll listener and the three dialog listeners write into the activity's fields. Save
 * copies those fields into the schedule, rejects equal start and end times and hands the result to
 * the service before closing.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.WheelView;

import java.util.List;

import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelScrollListener;
import unnamed.OuterModeDialog;
import unnamed.ScheduleTextUtils;
import unnamed.WeekDialog;
import unnamed.WithinModeDialog;

public class AddScheduleByTimeActivity extends BaseActivity implements OnClickListener {
    /**
     * Holds the inflated wheel picker, which is added at the end of onCreate.
     */
    LinearLayout              dataLayout;

    private LayoutInflater    inflater        = null;

    private WheelView         startHourWheel;

    private WheelView         startMinWheel;

    private WheelView         endHourWheel;

    private WheelView         endMinWheel;

    private RelativeLayout    withinLayout;

    private RelativeLayout    outerLayout;

    private RelativeLayout    weekLayout;

    private TextView          saveText;

    private TextView          cancelText;

    private TextView          outerText;

    private TextView          withinText;

    private TextView          weekText;

    private ImageView         backImage;

    private String            startMode;

    private String            endMode;

    /**
     * Default start time 23:00 and end time 07:00; onCreate seeds the wheels from these so an
     * unscrolled picker saves the same values it shows.
     */
    private int               startHour        = 23;

    private int               startMin        = 0;

    private int               endHour        = 7;

    private int               endMin        = 0;

    /**
     * Initial mode ids, replaced by the new schedule's own within and outer ids when the service
     * connects.
     */
    private long              withinModeId        = 3L;

    private long              outerModeId        = 2L;

    private ScheduleTimeMode  scheduleTimeMode        = null;

    /**
     * Filled on connection and passed to the mode dialogs as their choices.
     */
    private List<SaverModeBean> saverModes        = null;

    private String            weekdays;

    /**
     * Set only in onServiceConnected; Save checks it for null before calling it.
     */
    private BatteryService remoteService;

    /**
     * Android delivers this callback on the main thread, so the labels can be set here directly.
     * Order matters: the schedule must exist before its default outer and within ids can be looked
     * up. Its weekdays and ids are copied into the fields, so Save writes them back unchanged
     * unless a dialog changes them.
     */
    public ServiceConnection  serviceConnection   = new ServiceConnection() {
                                                     @Override
                                                     public void onServiceConnected(ComponentName name,
                                                             IBinder binder) {
                                                         AddScheduleByTimeActivity.this.remoteService = BatteryService.Stub
                                                                 .asInterface(binder);
                                                         try {

                                                             AddScheduleByTimeActivity.this.saverModes = AddScheduleByTimeActivity.this.remoteService
                                                                     .findAllSaverMode();
                                                             AddScheduleByTimeActivity.this.scheduleTimeMode = new ScheduleTimeMode();
                                                             SaverModeBean outerMode = AddScheduleByTimeActivity.this.remoteService
                                                                     .findSaverModeById(AddScheduleByTimeActivity.this.scheduleTimeMode.getOuter());
                                                             SaverModeBean withinMode = AddScheduleByTimeActivity.this.remoteService
                                                                     .findSaverModeById(AddScheduleByTimeActivity.this.scheduleTimeMode.getWithin());
                                                             AddScheduleByTimeActivity.this.withinText.setText(AddScheduleByTimeActivity.getModeName(AddScheduleByTimeActivity.this, withinMode));
                                                             AddScheduleByTimeActivity.this.outerText.setText(AddScheduleByTimeActivity.getModeName(AddScheduleByTimeActivity.this, outerMode));
                                                             AddScheduleByTimeActivity.this.weekText.setText(ScheduleTextUtils.ScheduleTextWeek(AddScheduleByTimeActivity.this, AddScheduleByTimeActivity.this.scheduleTimeMode));
                                                             AddScheduleByTimeActivity.this.weekdays = AddScheduleByTimeActivity.this.scheduleTimeMode.getWeekdays();
                                                             AddScheduleByTimeActivity.this.withinModeId = AddScheduleByTimeActivity.this.scheduleTimeMode.getWithin();
                                                             AddScheduleByTimeActivity.this.outerModeId = AddScheduleByTimeActivity.this.scheduleTimeMode.getOuter();

                                                         } catch (RemoteException e) {
                                                             e.printStackTrace();
                                                         }
                                                     }

                                                     @Override
                                                     public void onServiceDisconnected(ComponentName name) {
                                                     }
                                                 };

    /**
     * Whichever wheel stopped, all four are re-read. Each item index is stored directly as the
     * hour or minute, which relies on every adapter starting at 0; for example, index 7 on the end
     * hour wheel becomes endHour 7.
     */
    OnWheelScrollListener     scrollListener      = new OnWheelScrollListener() {
                                                     @Override
                                                     public void onScrollingFinished(WheelView wheelView) {
                                                         int startHourItem = AddScheduleByTimeActivity.this.startHourWheel.getCurrentItem();
                                                         int startMinItem = AddScheduleByTimeActivity.this.startMinWheel.getCurrentItem();
                                                         int endHourItem = AddScheduleByTimeActivity.this.endHourWheel.getCurrentItem();
                                                         int endMinItem = AddScheduleByTimeActivity.this.endMinWheel.getCurrentItem();
                                                         AddScheduleByTimeActivity.this.startHour = startHourItem;
                                                         AddScheduleByTimeActivity.this.startMin = startMinItem;
                                                         AddScheduleByTimeActivity.this.endHour = endHourItem;
                                                         AddScheduleByTimeActivity.this.endMin = endMinItem;
                                                     }

                                                     public void onScrollingStarted(WheelView wheelView) {
                                                     }
                                                 };

    /**
     * Each dialog listener updates both the visible label and the field that Save reads, keeping
     * them in step; Save stores the label text as the mode name and the field as the id.
     */
    OuterModeDialog.Listener   outerModeListener   = new OuterModeDialog.Listener() {
                                                     @Override
                                                     public void changeOuter(String text, long id) {
                                                         AddScheduleByTimeActivity.this.outerText
                                                                 .setText(text);
                                                         AddScheduleByTimeActivity.this.outerModeId = id;
                                                     }
                                                 };

    WithinModeDialog.Listener withinModeListener = new WithinModeDialog.Listener() {
                                                     @Override
                                                     public void changeWithin(String text, long id) {
                                                         AddScheduleByTimeActivity.this.withinText.setText(text);
                                                         AddScheduleByTimeActivity.this.withinModeId = id;
                                                     }
                                                 };

    /**
     * selectedWeekdays is kept exactly as the dialog returns it and written to the schedule
     * unchanged on Save.
     */
    WeekDialog.Listener       weekListener        = new WeekDialog.Listener() {
                                                     @Override
                                                     public void changeChoiceDialog(String text,
                                                             String selectedWeekdays) {
                                                         AddScheduleByTimeActivity.this.weekText.setText(text);
                                                         AddScheduleByTimeActivity.this.weekdays = selectedWeekdays;
                                                     }
                                                 };

    /**
     * Resolves a mode's display name. modeType 1 always uses the default_mode string, modeType 0
     * maps built-in ids 1 to 4 to localized strings and returns the stored name for any other id,
     * and any other modeType returns the stored name. For example, modeType 0 with id 3 gives
     * getString(R.string.sleep), while id 9 gives bean.name. The bean must be non-null since it is
     * read at once.
     */
    static String getModeName(AddScheduleByTimeActivity activity,
            SaverModeBean bean) {
        int i = 0;
        int j = 0;
        if (bean.modeType == 1)
            j = R.string.default_mode;

        else if (bean.modeType == 0) {
            if (bean.id == 1L)
                i = R.string.prolong;
            else if (bean.id == 2L)
                i = R.string.general;
            else if (bean.id == 3L)
                i = R.string.sleep;
            else if (bean.id == 4L)
                i = R.string.default_mode;

            else {
                return bean.name;
            }
            return activity.getString(i);
        } else {
            return bean.name;
        }
        return activity.getString(j);
    }

    public void onClick(View view) {
        // scheduleTimeMode stays null until the service connects, so before then every row handled
        // here, Save and Cancel included, does nothing; the title back button has its own listener
        // and still works.
        if (this.scheduleTimeMode == null)
            return;
        switch (view.getId()) {
            case R.id.add_ontime_relat_on_time:

                // The dialogs receive the current schedule and the loaded mode list, and report
                // the choice back through the listener set before show.
                WithinModeDialog withinModeDialog = new WithinModeDialog(this, this.scheduleTimeMode, this.saverModes);
                withinModeDialog.setListener(this.withinModeListener);
                withinModeDialog.show();
                break;
            case R.id.add_ontime_relat_week:

                WeekDialog weekDialog = new WeekDialog(this, this.scheduleTimeMode);
                weekDialog.setListener(this.weekListener);
                weekDialog.show();
                break;
            case R.id.add_ontime_relat_low:

                OuterModeDialog outerModeDialog = new OuterModeDialog(this, this.scheduleTimeMode, this.saverModes);
                outerModeDialog.setListener(this.outerModeListener);
                outerModeDialog.show();
                break;

            case R.id.add_Save:

                // The mode names stored on the schedule are the label texts as shown, so they
                // follow the display language at save time.
                this.startMode = this.withinText.getText().toString();
                this.endMode = this.outerText.getText().toString();
                // All fields are copied onto the schedule before the time check, so a rejected
                // save still leaves these values on the object for the next attempt.
                this.scheduleTimeMode.setStarthour(this.startHour);
                this.scheduleTimeMode.setStartmin(this.startMin);
                this.scheduleTimeMode.setEndhour(this.endHour);
                this.scheduleTimeMode.setEndmin(this.endMin);
                this.scheduleTimeMode.setStartmode(this.startMode);
                this.scheduleTimeMode.setEndmode(this.endMode);
                this.scheduleTimeMode.setSelected(false);
                this.scheduleTimeMode.setWithin(this.withinModeId);
                this.scheduleTimeMode.setOuter(this.outerModeId);
                this.scheduleTimeMode.setWeekdays(this.weekdays);

                // start and end must differ
                if (this.scheduleTimeMode.getStarthour() == this.scheduleTimeMode.getEndhour() && this.scheduleTimeMode.getStartmin() == this.scheduleTimeMode.getEndmin()) {
                    // An identical start and end, such as 23:00 to 23:00, is rejected with a long
                    // toast (duration 1 is Toast.LENGTH_LONG) and the screen stays open. The order
                    // of the times is not checked, so 23:00 to 07:00 passes as an overnight span.
                    Toast.makeText(this, R.string.time_conflict, 1).show();

                    return;
                }
                // With no service, or if the remote call throws, an analytics event is logged and
                // the activity still finishes, so the schedule is not stored.
                if (this.remoteService != null)
                    try {
                        // The service returns the id of the stored schedule, which is written back
                        // onto the local object.
                        long scheduleId = this.remoteService.addScheduleTimeMode(this.scheduleTimeMode);
                        this.scheduleTimeMode.setId(scheduleId);
                    } catch (RemoteException e) {
                        FlurryAgent.logEvent("ScheduleTime_save_Exception");
                        e.printStackTrace();
                    } else {
                    FlurryAgent.logEvent("ScheduleTime_remote_disconnected");
                }

                finish();
                break;
            case R.id.add_Cancel:
                finish();

                break;
            default:

                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addschedulebytime);
        findViewById(R.id.add_time_title_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }

        });
        this.withinLayout = ((RelativeLayout) findViewById(R.id.add_ontime_relat_on_time));
        this.withinLayout.setOnClickListener(this);
        this.outerLayout = ((RelativeLayout) findViewById(R.id.add_ontime_relat_low));
        this.outerLayout.setOnClickListener(this);
        this.withinText = ((TextView) findViewById(R.id.add_text_mode_within));
        this.outerText = ((TextView) findViewById(R.id.add_text_mode_outer));
        this.weekText = ((TextView) findViewById(R.id.add_text_week));
        this.cancelText = ((TextView) findViewById(R.id.add_Cancel));
        this.saveText = ((TextView) findViewById(R.id.add_Save));
        this.cancelText.setOnClickListener(this);
        this.saveText.setOnClickListener(this);
        this.weekLayout = ((RelativeLayout) findViewById(R.id.add_ontime_relat_week));
        this.weekLayout.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.img_back);
        int mBackHeight = 24;
        AppUtils2.setSvg(backImage, this, R.xml.back_icon, mBackHeight);
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. The connection
        // callback is posted to the main thread and so runs only after onCreate returns, by which
        // time the text views above and the wheels below exist.
        bindService(new Intent(this, PowerBatteryRemoteService.class), this.serviceConnection, 1);
        this.inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.dataLayout = ((LinearLayout) findViewById(R.id.add_lenear_data));
        LinearLayout localLinearLayout = this.dataLayout;
        // Inflated without a parent and attached to dataLayout only after all four wheels are
        // configured.
        View pickerView = this.inflater.inflate(R.layout.wheel_date_picker, null);
        this.startHourWheel = ((WheelView) pickerView.findViewById(R.id.start_hour));
        // Hour wheels span 0 to 23 and minute wheels 0 to 59. "%02d" pads single digits, so 7
        // shows as 07, and cyclic lets scrolling wrap from 23 back to 00.
        NumericWheelAdapter npa1 = new NumericWheelAdapter(0, 23, "%02d");
        this.startHourWheel.setAdapter(npa1);
        this.startHourWheel.setCyclic(true);
        this.startHourWheel.addScrollingListener(this.scrollListener);
        this.startMinWheel = ((WheelView) pickerView.findViewById(R.id.start_min));
        NumericWheelAdapter npa2 = new NumericWheelAdapter(0, 59, "%02d");
        this.startMinWheel.setAdapter(npa2);
        this.startMinWheel.setCyclic(true);
        this.startMinWheel.addScrollingListener(this.scrollListener);
        this.endHourWheel = ((WheelView) pickerView.findViewById(R.id.end_hour));
        NumericWheelAdapter npa3 = new NumericWheelAdapter(0, 23, "%02d");
        this.endHourWheel.setAdapter(npa3);
        this.endHourWheel.setCyclic(true);
        this.endHourWheel.addScrollingListener(this.scrollListener);
        this.endMinWheel = ((WheelView) pickerView.findViewById(R.id.end_min));
        NumericWheelAdapter npa4 = new NumericWheelAdapter(0, 59, "%02d");
        this.endMinWheel.setAdapter(npa4);
        this.endMinWheel.setCyclic(true);
        this.endMinWheel.addScrollingListener(this.scrollListener);
        // Seeds the wheels from the field defaults; the scroll listener updates the fields only
        // after a scroll, so without this the shown and saved times could differ.
        this.startHourWheel.setCurrentItem(this.startHour);
        this.startMinWheel.setCurrentItem(this.startMin);
        this.endHourWheel.setCurrentItem(this.endHour);
        this.endMinWheel.setCurrentItem(this.endMin);
        localLinearLayout.addView(pickerView);
    }

    protected void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(this.serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
