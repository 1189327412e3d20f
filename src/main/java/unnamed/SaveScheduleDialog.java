package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

/**
 * Asks whether to keep the edits of a schedule before its screen closes.
 */
public class SaveScheduleDialog {
    private final Context context;
    private final Activity owner;
    private final ScheduleTimeMode schedule;
    private final int startHour, startMin, endHour, endMin;
    private final long withinId, outerId;
    private final BatteryService service;

    public SaveScheduleDialog(Context context, long id, Activity owner, ScheduleTimeMode schedule, int startHour,
                              int startMin, int endHour, int endMin, long withinId, long outerId, BatteryService service) {
        this.context = context;
        this.owner = owner;
        this.schedule = schedule;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.withinId = withinId;
        this.outerId = outerId;
        this.service = service;
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage(R.string.schedule_save_changes)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Equal start and end times make an empty span: nothing is saved and the
                        // screen stays open so the time can be changed.
                        if (startHour == endHour && startMin == endMin) {
                            android.widget.Toast.makeText(context, R.string.time_conflict, android.widget.Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The bean is changed in place before it is written, so the caller's copy
                        // holds the new values even if the update below fails.
                        schedule.setStarthour(startHour);
                        schedule.setStartmin(startMin);
                        schedule.setEndhour(endHour);
                        schedule.setEndmin(endMin);
                        schedule.setWithin(withinId);
                        schedule.setOuter(outerId);
                        // Without a service the edits live only in the in-memory bean; the screen
                        // still closes.
                        if (service != null) {
                            try {
                                // Labels come from modeName, so built-in modes get their localised
                                // names while others keep their stored names.
                                schedule.setStartmode(ScheduleTextUtils.modeName(context, service.findSaverModeById(withinId)));
                                schedule.setEndmode(ScheduleTextUtils.modeName(context, service.findSaverModeById(outerId)));
                                service.updateScheduleTimeMode(schedule);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        owner.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No discards the edits and closes the screen.
                        owner.finish();
                    }
                }).show();
    }
}
