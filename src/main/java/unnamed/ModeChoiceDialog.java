package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.util.List;

/**
 * Picks one saver mode of a schedule; OuterModeDialog and WithinModeDialog say which one.
 */
abstract class ModeChoiceDialog {

    private final Context context;
    final ScheduleTimeMode schedule;
    private final List<SaverModeBean> modes;
    private final int title;

    ModeChoiceDialog(Context context, ScheduleTimeMode schedule, List<SaverModeBean> modes, int title) {
        this.context = context;
        this.schedule = schedule;
        this.modes = modes;
        this.title = title;
    }

    /**
     * The mode id the schedule now uses; no match leaves nothing checked.
     */
    abstract long currentId();

    abstract void chosen(String text, long id);

    public void show() {
        final String[] names = new String[modes.size()];
        // -1 tells the dialog nothing is checked; if ids repeat, the last match wins.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = ScheduleTextUtils.modeName(context, modes.get(i));
            if (modes.get(i).id == currentId()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the tapped mode's shown name and id, then closes; there is no
                        // confirm button.
                        chosen(names[which], modes.get(which).id);
                        dialog.dismiss();
                    }
                }).show();
    }
}
