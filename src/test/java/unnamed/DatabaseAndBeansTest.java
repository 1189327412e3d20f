package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Looper;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeIntroduceActivity;
import com.fentedex.batterypro2018.activity.Main2Activity;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAndBeansTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds the real remote service for bindService, as the app's screens and LocalService reach it. */
    private static ServiceController<PowerBatteryRemoteService> bindRemoteService() {
        ServiceController<PowerBatteryRemoteService> controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        Intent intent = new Intent(context(), PowerBatteryRemoteService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context(), PowerBatteryRemoteService.class), controller.get().onBind(intent));
        return controller;
    }

    /** The remote service opens battery_usage.db before its DAOs load; its AIDL calls serve the seeded tables. */
    @Test
    public void remoteServiceServesTheDatabase() throws Exception {
        ServiceController<PowerBatteryRemoteService> controller = bindRemoteService();
        BatteryService remote = BatteryService.Stub.asInterface(controller.get().onBind(new Intent()));

        // Seeded rows: the 23:00 -> 07:00 schedule and the four built-in saver modes.
        List<ScheduleTimeMode> schedules = remote.findAllScheduleTimeModes();
        assertEquals(1, schedules.size());
        assertEquals(23, schedules.get(0).getStarthour());
        assertEquals(7, schedules.get(0).getEndhour());
        assertEquals("1,2,3,4,5,6,7", schedules.get(0).getWeekdays());
        List<SaverModeBean> modes = remote.findAllSaverMode();
        assertEquals(4, modes.size());
        assertEquals("Default Mode", modes.get(3).name);
        assertEquals(1, modes.get(3).modeType);

        // A charge session, as BatteryChargeMonitor keeps it (type 20).
        ChargeRecordDao records = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
        assertNull(remote.getLastChargeRecord());
        long id = records.saveNewRecord("05/01/2024", 40, 1000L);
        assertFalse(records.checkChargeTime(id));
        records.updateLastRecord(id, 100, 5000L, "[{\"1000\":40}]");
        ChargeRecordBean last = remote.getLastChargeRecord();
        assertEquals(id, last.id);
        assertEquals(40, last.startLevel);
        assertEquals(100, last.endLevel);
        assertEquals(5000L, last.endTime);
        assertEquals("[{\"1000\":40}]", last.recordData);
        assertTrue(records.checkChargeTime(id));
        controller.destroy();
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

        // Every skin sets each attr the screens read.
        int[] attrs = {R.attr.icon_color, R.attr.main_color, R.attr.main_enable_color, R.attr.main_disable_color,
                R.attr.bottom_button_bg, R.attr.attention_text_color, R.attr.card_background_bg};
        for (int skin = 0; skin < 10; skin++) {
            SharedPrefsUtils.getLocalSettingShared(context()).edit().putString("theme", String.valueOf(skin)).commit();
            TypedArray values = Robolectric.buildActivity(ChargeIntroduceActivity.class).create().get()
                    .getTheme().obtainStyledAttributes(attrs);
            for (int i = 0; i < attrs.length; i++) {
                assertTrue("skin " + skin + " attr " + i, values.hasValue(i));
            }
            values.recycle();
        }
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

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * The main screen keeps its tabs as the page path; LocalService on UserPathEvent, and quitting
     * the main screen, send it through the remote service to the stats server and clear it.
     */
    @Test
    public void pagePathIsRecordedUploadedAndCleared() throws Exception {
        StubServer.start();
        try {
            bindRemoteService();
            SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(context());
            String earlier = "{\"app_start_time\":1,\"operator\":[]}";
            stat.edit().putString("user_operator_path", earlier).commit();
            ServiceController<LocalService> local = Robolectric.buildService(LocalService.class).create();
            shadowOf(Looper.getMainLooper()).idle();
            EventBus.getDefault().post(new UserPathEvent());
            await(() -> StubServer.records("user_path").size() == 1);
            assertEquals(earlier, StubServer.records("user_path").get(0).getString("path"));
            assertEquals("", stat.getString("user_operator_path", null));
            local.destroy();

            stat.edit().putBoolean("guide_type_battery_saver", true).putBoolean("main_activity_is_alert_dialog", false).commit();
            Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.rl_title_charge).performClick();
            main.findViewById(R.id.rl_title_save).performClick();
            JSONArray tabs = new JSONObject(stat.getString("user_operator_path", "")).getJSONArray("operator")
                    .getJSONObject(0).getJSONArray("fragments");
            assertEquals(3, tabs.length());
            assertEquals("main_charge", tabs.getJSONObject(1).getString("name"));
            assertTrue(tabs.getJSONObject(1).has("end_time"));
            // Back twice on the first page quits; the main looper is not run again, so the exit it posts never runs.
            main.onBackPressed();
            main.onBackPressed();
            assertTrue(main.isFinishing());
            await(() -> StubServer.records("user_path").size() == 2);
            JSONObject sent = new JSONObject(StubServer.records("user_path").get(1).getString("path"));
            assertEquals("back_pressed", sent.getString("exit_type"));
            JSONObject page = sent.getJSONArray("operator").getJSONObject(0);
            assertEquals("HomePage", page.getString("page_name"));
            assertEquals("main_save", page.getJSONArray("fragments").getJSONObject(2).getString("name"));
            assertTrue(page.getJSONArray("fragments").getJSONObject(2).has("end_time"));
            assertEquals("", stat.getString("user_operator_path", null));
        } finally {
            StubServer.stop();
        }
    }
}
