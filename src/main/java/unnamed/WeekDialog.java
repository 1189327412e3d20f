package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the weekdays of a schedule and writes them into the schedule it was given.
 */
public class WeekDialog {

    public interface Listener {
        void changeChoiceDialog(String text, String weekdays);
    }

    private final Context context;
    private final ScheduleTimeMode schedule;
    private Listener listener;

    public WeekDialog(Context context, ScheduleTimeMode schedule) {
        this.context = context;
        this.schedule = schedule;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] all = DateFormatSymbols.getInstance().getWeekdays();
        // getWeekdays() is indexed by Calendar day, 1 to 7, with entry 0 unused. names[i] is
        // therefore day i + 1, starting with Sunday.
        final String[] names = Arrays.copyOfRange(all, 1, 8);
        final boolean[] checked = new boolean[7];
        String current = schedule.getWeekdays();
        // Stored as comma-separated day numbers, e.g. "1,7" for Sunday and Saturday. Null means no
        // day is checked.
        List<String> days = Arrays.asList(current == null ? new String[0] : current.split(","));
        for (int i = 0; i < 7; i++) {
            checked[i] = days.contains(String.valueOf(i + 1));
        }
        new AlertDialog.Builder(context).setTitle(R.string.schedule_repeat)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only checked changes here. The schedule is written on OK, so Cancel
                        // leaves it as it was.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder weekdays = new StringBuilder();
                        for (int i = 0; i < 7; i++) {
                            if (checked[i]) {
                                // Ascending, with no spaces: Monday and Friday give "2,6".
                                weekdays.append(weekdays.length() > 0 ? "," : "").append(i + 1);
                            }
                        }
                        // With no day checked, nothing is stored and the listener is not called,
                        // though the dialog still closes.
                        if (weekdays.length() == 0) {
                            return;
                        }
                        schedule.setWeekdays(weekdays.toString());
                        if (listener != null) {
                            listener.changeChoiceDialog(ScheduleTextUtils.weekText(context, weekdays.toString()),
                                    weekdays.toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
