package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

/**
 * Confirms and deletes a schedule, then closes its screen.
 */
public class DeleteScheduleDialog {
    private final Context context;
    private final long id;
    private final Activity owner;
    private final BatteryService service;

    public DeleteScheduleDialog(Context context, long id, Activity owner, BatteryService service) {
        this.context = context;
        this.id = id;
        this.owner = owner;
        this.service = service;
    }

    public void show() {
        // Cancel passes no listener, so it only closes the dialog and the screen stays open.
        new AlertDialog.Builder(context).setMessage(R.string.schedule_delete_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a bound service nothing is deleted, but the screen still closes.
                        if (service != null) {
                            try {
                                // Looks the schedule up by id first; an id already gone is
                                // skipped.
                                ScheduleTimeMode schedule = service.findScheduleTimeMode(id);
                                if (schedule != null) {
                                    service.deleteScheduleTimeMode(schedule);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        owner.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
