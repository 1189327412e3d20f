package unnamed;

import android.content.Context;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.util.List;

/**
 * Picks the saver mode used outside a schedule's time window.
 */
public class OuterModeDialog extends ModeChoiceDialog {

    public interface Listener {
        void changeOuter(String text, long id);
    }

    private Listener listener;

    public OuterModeDialog(Context context, ScheduleTimeMode schedule, List<SaverModeBean> modes) {
        super(context, schedule, modes, R.string.schedule_outer_mode);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The list preselects the schedule's current outer mode.
     */
    @Override
    long currentId() {
        return schedule.getOuter();
    }

    /**
     * Without a listener the choice is dropped. The schedule itself is not changed here.
     */
    @Override
    void chosen(String text, long id) {
        if (listener != null) {
            listener.changeOuter(text, id);
        }
    }
}
