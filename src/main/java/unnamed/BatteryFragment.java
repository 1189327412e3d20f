package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeIntroduceActivity;
import com.fentedex.batterypro2018.activity.Main2Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Charge tab (page 1): battery temperature, the charge counts the remote service records and this
 * month's charge calendar, where days with a charge record are marked.
 */
public class BatteryFragment extends Fragment {
    private View rootView;
    private GridView calendarGrid;
    private int temperature;

    public static BatteryFragment newInstance() {
        return new BatteryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events also arrive while the
        // view is gone; handlers check rootView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_battery, container, false);
        calendarGrid = (GridView) rootView.findViewById(R.id.charge_calendar);
        showTemperature();
        initCalendar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MainResumeEvent event) {
        // Refreshes both after the main screen resumes, since either may have changed meanwhile.
        showTemperature();
        initCalendar();
    }

    /** Battery temperature in °C from the sticky battery broadcast; 0 when there is none. */
    public int getTemperature() {
        if (getActivity() != null) {
            // A null receiver only reads the sticky battery intent; nothing is registered.
            Intent battery = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                // EXTRA_TEMPERATURE is in tenths of a degree: 315 gives 31, truncated.
                temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            }
        }
        // Without an activity or a broadcast, the last reading is kept; before any reading it is
        // 0.
        return temperature;
    }

    private void showTemperature() {
        // Also reached from events, when the view may not exist.
        if (rootView == null) {
            return;
        }
        int t = getTemperature();
        boolean celsius = ((PBApplication) getActivity().getApplication()).isCelsiusLocal();
        ((TextView) rootView.findViewById(R.id.battery_temperature)).setText(celsius
                ? t + "°C" : (int) BatteryUtils.temperatureConvert2Fahrenheit(t) + "°F");
    }

    public void moveToTop() {
        if (rootView != null) {
            ((ScrollView) rootView.findViewById(R.id.battery_scroll)).fullScroll(View.FOCUS_UP);
        }
    }

    /** Fills the counts and the calendar from the bound service; nothing happens before it binds. */
    public void initCalendar() {
        // Only Main2Activity holds the bound service these records come from.
        if (rootView == null || !(getActivity() instanceof Main2Activity)) {
            return;
        }
        BatteryService service = ((Main2Activity) getActivity()).powerService;
        if (service == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        // The span runs from day 1 to the last day in MM/dd/yyyy: a 30-day month gives
        // "MM/01/yyyy" to "MM/30/yyyy".
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String start = format.format(month.getTime());
        // getActualMaximum gives 28-31 and accounts for leap years.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        month.set(Calendar.DAY_OF_MONTH, days);
        String end = format.format(month.getTime());
        final List<String> charged;
        final Intent counters = new Intent(getActivity(), ChargeIntroduceActivity.class);
        // If any remote call fails, the counts and calendar stay as they were.
        try {
            charged = service.checkChargeRecordByDate(start, end);
            // The counts go into the intent that opens the counters page and are read back from it
            // below, so the labels and the page show the same numbers.
            counters.putExtra("boost", service.getQuickChargeCount()).putExtra("health", service.getHealthChargeCount())
                    .putExtra("total", service.getTotalChargeCount());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((TextView) rootView.findViewById(R.id.charge_total_count)).setText(getString(R.string.charge_total_count, counters.getIntExtra("total", 0)));
        ((TextView) rootView.findViewById(R.id.charge_health_count)).setText(getString(R.string.charge_health_count, counters.getIntExtra("health", 0)));
        ((TextView) rootView.findViewById(R.id.charge_quick_count)).setText(getString(R.string.charge_quick_count, counters.getIntExtra("boost", 0)));
        // Tapping the counts opens the counters page with them.
        View.OnClickListener openCounters = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(counters);
            }
        };
        for (int id : new int[]{R.id.charge_total_count, R.id.charge_health_count, R.id.charge_quick_count}) {
            rootView.findViewById(id).setOnClickListener(openCounters);
        }
        ((TextView) rootView.findViewById(R.id.calendar_month)).setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        // month still points at the last day here, so the title names the current month.
        List<String> cells = new ArrayList<String>();
        final List<Boolean> marks = new ArrayList<Boolean>();
        for (int day = 1; day <= days; day++) {
            // Each day is formatted like start and end, so contains matches the service's strings
            // exactly.
            month.set(Calendar.DAY_OF_MONTH, day);
            cells.add(String.valueOf(day));
            // A null result marks no days.
            marks.add(charged != null && charged.contains(format.format(month.getTime())));
        }
        // A new adapter on every refresh. marks is indexed like cells: position is day minus 1.
        calendarGrid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_charge_day, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Set on every call, since a recycled view keeps its previous background.
                v.setBackgroundResource(marks.get(position) ? R.color.battery_green : android.R.color.transparent);
                return v;
            }
        });
    }
}
