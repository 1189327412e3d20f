package unnamed;

import com.fentedex.batterypro2018.model.database.ChargeRecordBean;

import java.util.ArrayList;
import java.util.List;

/** The charge records of one day. */
public class DateGroup {
    /**
     * Day label for the group; records starts as an empty list.
     */
    public String date;
    public List<ChargeRecordBean> records = new ArrayList<ChargeRecordBean>();
}
