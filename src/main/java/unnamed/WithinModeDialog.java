package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.util.List;

/**
 * Picks the saver mode used inside a schedule's time window.
 */
public class WithinModeDialog {

    public interface Listener {
        void changeWithin(String text, long id);
    }

    private final Context context;
    private final ScheduleTimeMode schedule;
    private final List<SaverModeBean> modes;
    private Listener listener;

    public WithinModeDialog(Context context, ScheduleTimeMode schedule, List<SaverModeBean> modes) {
        this.context = context;
        this.schedule = schedule;
        this.modes = modes;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        final String[] names = new String[modes.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = ScheduleTextUtils.modeName(context, modes.get(i));
            if (modes.get(i).id == schedule.getWithin()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setTitle(R.string.schedule_within_mode)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.changeWithin(names[which], modes.get(which).id);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }
}
