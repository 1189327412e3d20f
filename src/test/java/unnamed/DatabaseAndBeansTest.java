package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.BaseFragmentActivity;
import com.fentedex.batterypro2018.activity.ChargeIntroduceActivity;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAndBeansTest {

    /** The main screen's base, as Main2Activity uses it. */
    public static class HomeScreen extends BaseFragmentActivity {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens battery_usage.db as the remote service does (DatabaseManager.init). */
    private static void initDatabase() throws Exception {
        // Statics outlive a test in the Robolectric sandbox; start from an uninitialised manager.
        Field instance = DatabaseManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.init(context());
        BaseDao.dbHelper = DatabaseManager.getInstance().getDBHelper();
    }

    @Test
    public void databaseCreatesEveryTableAndDaosRoundTrip() throws Exception {
        initDatabase();
        DatabaseManager db = DatabaseManager.getInstance();

        // Seeded rows: the 23:00 -> 07:00 schedule and the four built-in saver modes.
        List<ScheduleTimeMode> schedules = ((ScheduleTimeDao) db.createItemDao(ScheduleTimeDao.TYPE)).findAllItems();
        assertEquals(1, schedules.size());
        assertEquals(23, schedules.get(0).getStarthour());
        assertEquals(7, schedules.get(0).getEndhour());
        assertEquals("1,2,3,4,5,6,7", schedules.get(0).getWeekdays());
        List<SaverModeBean> modes = ((SaverModeDao) db.createItemDao(SaverModeDao.TYPE)).findAllItems();
        assertEquals(4, modes.size());
        assertEquals("Default Mode", modes.get(3).name);
        assertEquals(1, modes.get(3).modeType);

        // Type 1 is the white list.
        WhiteListDao whiteList = (WhiteListDao) db.createItemDao(1);
        WhiteListBean bean = new WhiteListBean();
        bean.setPackageinfo("com.example.app");
        whiteList.saveItem(bean);
        assertEquals("com.example.app", whiteList.findAllItemPkgName().get(0));

        // A charge session, as BatteryChargeMonitor keeps it (type 20).
        ChargeRecordDao records = (ChargeRecordDao) db.createItemDao(20);
        assertNull(records.getLastRecord());
        long id = records.saveNewRecord("05/01/2024", 40, 1000L);
        assertFalse(records.checkChargeTime(id));
        records.updateLastRecord(id, 100, 5000L, "[{\"1000\":40}]");
        ChargeRecordBean last = records.getLastRecord();
        assertEquals(id, last.id);
        assertEquals(40, last.startLevel);
        assertEquals(100, last.endLevel);
        assertEquals(5000L, last.endTime);
        assertEquals("[{\"1000\":40}]", last.recordData);
        assertTrue(records.checkChargeTime(id));
    }

    @Test
    public void beanCrossesAParcelUnchanged() {
        SaverModeBean mode = new SaverModeBean();
        mode.id = 7;
        mode.modeType = 0;
        mode.name = "Mine";
        mode.selected = true;
        mode.brightness = 35;
        mode.screenTimeout = 60;
        mode.wifi = true;
        mode.hapticFeedback = true;
        Parcel parcel = Parcel.obtain();
        mode.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SaverModeBean copy = SaverModeBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(7, copy.id);
        assertEquals("Mine", copy.name);
        assertTrue(copy.selected);
        assertEquals(35, copy.brightness);
        assertEquals(60, copy.screenTimeout);
        assertFalse(copy.vibrate);
        assertTrue(copy.wifi);
        assertFalse(copy.autoSync);
        assertTrue(copy.hapticFeedback);
    }

    @Test
    public void screenAppliesSavedSkinAndLanguage() {
        SharedPrefsUtils.getLocalSettingShared(context()).edit()
                .putString("theme", "3").putString("lion_language", "de").commit();
        ChargeIntroduceActivity activity = Robolectric.buildActivity(ChargeIntroduceActivity.class).setup().get();
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        TypedArray colors = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.main_color});
        assertEquals(0xFFC62828, colors.getColor(0, 0));
        colors.recycle();
    }

    @Test
    public void firstRunSavesLanguageOfSystemLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("zh", "HK"));
        try {
            ChargeIntroduceActivity activity = Robolectric.buildActivity(ChargeIntroduceActivity.class).setup().get();
            assertEquals("TW", SharedPrefsUtils.getLocalSettingShared(context()).getString("lion_language", null));
            assertEquals(Locale.TAIWAN, activity.getResources().getConfiguration().locale);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void pagePathRecordsPagesAndTabs() throws Exception {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = controller.get();
        home.onFragmentChange("main_save");
        home.onFragmentChange("main_charge");
        controller.pause();

        JSONObject path = new JSONObject(SharedPrefsUtils.getLocalStatShared(home).getString("user_operator_path", ""));
        assertTrue(path.has("app_start_time"));
        JSONArray pages = path.getJSONArray("operator");
        assertEquals(1, pages.length());
        JSONObject page = pages.getJSONObject(0);
        assertEquals("HomePage", page.getString("page_name"));
        assertTrue(page.has("end_time"));
        JSONArray tabs = page.getJSONArray("fragments");
        assertEquals(2, tabs.length());
        assertEquals("main_save", tabs.getJSONObject(0).getString("name"));
        assertTrue(tabs.getJSONObject(0).has("operator_time"));
        assertEquals("main_charge", tabs.getJSONObject(1).getString("name"));
        assertTrue(tabs.getJSONObject(1).has("end_time"));

        // Back on the screen: a new page entry follows the closed one.
        controller.resume();
        path = new JSONObject(SharedPrefsUtils.getLocalStatShared(home).getString("user_operator_path", ""));
        assertEquals(2, path.getJSONArray("operator").length());
    }
}
