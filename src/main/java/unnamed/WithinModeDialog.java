package unnamed;

import android.content.Context;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.util.List;

/**
 * Picks the saver mode used inside a schedule's time window.
 */
public class WithinModeDialog extends ModeChoiceDialog {

    public interface Listener {
        void changeWithin(String text, long id);
    }

    private Listener listener;

    public WithinModeDialog(Context context, ScheduleTimeMode schedule, List<SaverModeBean> modes) {
        super(context, schedule, modes, R.string.schedule_within_mode);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    long currentId() {
        // The schedule's current within mode, preselected in the list.
        return schedule.getWithin();
    }

    @Override
    void chosen(String text, long id) {
        // The schedule is not written here; without a listener the choice is dropped.
        if (listener != null) {
            listener.changeWithin(text, id);
        }
    }
}
