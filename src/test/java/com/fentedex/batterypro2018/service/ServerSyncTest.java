package com.fentedex.batterypro2018.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.ChargeRecordDao;
import unnamed.DatabaseManager;
import unnamed.SharedPrefsUtils;

/** The server syncs (and the remote service's stats) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    private PBApplication app;
    private SharedPreferences stat;

    /** Before the app is created, so that its start-up syncs reach the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void awaitStartUpSyncs() throws Exception {
        // The start-up syncs found an empty server, so they store nothing. Their threads end first;
        // the requests those threads hand to ViewQuery's pool may still be on their way.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) thread.join(20000);
        }
        app = (PBApplication) RuntimeEnvironment.getApplication();
        stat = SharedPrefsUtils.getLocalStatShared(app);
    }

    @After
    public void emptyServer() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void startUpSyncsReachTheServer() throws Exception {
        String[] types = {"device_info", "server_configurations", "model_speed", "lock_show_market_version"};
        // The start-up threads hand their requests to ViewQuery's pool, which may not have sent them yet.
        await(() -> Arrays.stream(types).noneMatch(type -> StubServer.records(type).isEmpty()));
    }

    @Test
    public void deviceInfoStoresTheModelAndCapacityTheServerHolds() throws Exception {
        StubServer.put(StubServer.DEVICES, new JSONObject().put(Build.MODEL,
                new JSONObject().put("modelName", "Test Phone").put("battery", "4000")).toString());
        app.getBatteryCapacityAsync();
        await(() -> stat.contains("battery_capacity"));
        assertEquals("Test Phone", stat.getString("model_name", ""));
        assertEquals("4000", stat.getString("battery_capacity", ""));
    }

    @Test
    public void serverConfigurationIsStoredAndSwitchesItsFeaturesOn() throws Exception {
        String config = "{\"battery_prompt\":{\"low_battery\":{\"status\":1}}}";
        StubServer.putConfig(config);
        app.initServerConfigurations();
        await(() -> SharedPrefsUtils.getLocalSettingShared(app).getBoolean("low_battery_prompt", false));
        assertEquals(new JSONObject(config).toString(), stat.getString("server_configurations", ""));
        assertFalse(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("charge_complete_prompt", false));
    }

    @Test
    public void newerChargeShowListIsFetchedAndCached() throws Exception {
        StubServer.put(StubServer.LOCK_SHOW_LIST, "{\"version\":3,\"list\":[]}");
        app.getMarketVersion();
        await(() -> stat.getInt("local_lock_show_market_version", 0) == 3);
        assertEquals(3, stat.getInt("server_lock_show_market_version", 0));
        assertEquals(3, new JSONObject(stat.getString("lock_show_list_cache_version_1", "{}")).getInt("version"));
    }

    private void battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        intent.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
    }

    @Test
    public void aFullChargeReportsItsNotificationAndUploadsItsSpeed() throws Exception {
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("battery_capacity", "3000").commit();
        ServiceController<PowerBatteryRemoteService> controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        // A session from 70 % half an hour ago, unplugged at 97 % a minute ago, which the plug-in continues.
        long now = System.currentTimeMillis(), start = now - 30 * 60000;
        ChargeRecordDao records = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
        long id = records.saveNewRecord(AppUtils2.getDateStringFromLong2(start), 70, start);
        records.updateLastRecord(id, 97, now - 60000, "[{\"" + start + "\":70},{\"" + (now - 60000) + "\":97}]");
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("charge_record_contain", "{}").commit();
        battery(97);
        battery(100);
        await(() -> StubServer.records("avg_charging_speed").size() == 1 && StubServer.records("notification").size() == 1);
        JSONObject shown = StubServer.records("notification").get(0);
        assertEquals("notification_charging_complete", shown.getString("name"));
        assertEquals("1", shown.getString("action"));
        // 30 points of 3000 mAh in 30 minutes.
        assertEquals(30.0, StubServer.records("avg_charging_speed").get(0).getDouble("speed"), 0.01);
        controller.destroy();
    }

    @Test
    public void remoteServiceBaseDataReachesTheServerAndIsAcknowledged() throws Exception {
        ServiceController<PowerBatteryRemoteService> controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        BatteryService remote = BatteryService.Stub.asInterface(controller.get().onBind(new Intent(app, PowerBatteryRemoteService.class)));
        remote.sendBaseData();
        await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.fentedex.battery.base_stat".equals(intent.getAction())) return true;
            }
            return false;
        });
        List<JSONObject> sent = StubServer.records("base_data");
        assertEquals(1, sent.size());
        assertEquals(4, sent.get(0).getInt("client"));
        controller.destroy();
    }
}
