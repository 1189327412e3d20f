package com.fentedex.batterypro2018.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.BatteryService;
import unnamed.FileUtils;
import unnamed.SharedPrefsUtils;

/** The server syncs (J12-J15, J27 and the remote service's stats) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    private PBApplication app;
    private SharedPreferences stat;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        app = (PBApplication) RuntimeEnvironment.getApplication();
        stat = SharedPrefsUtils.getLocalStatShared(app);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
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
    public void serverConfigurationIsStoredAsHeld() throws Exception {
        String config = "{\"battery_prompt\":{\"status\":1}}";
        StubServer.putConfig(config);
        app.initServerConfigurations();
        await(() -> stat.contains("last_get_server_configurations_time"));
        assertEquals(new JSONObject(config).toString(), stat.getString("server_configurations", ""));
    }

    @Test
    public void uploadedChargingSpeedsComeBackAsTheModelAverage() throws Exception {
        FileUtils.uploadAvgChargingSpeed(app, 10);
        FileUtils.uploadAvgChargingSpeed(app, 20);
        app.getModelChargingSpeed();
        await(() -> stat.contains("avg_charging_speed"));
        assertEquals(15.0, Double.parseDouble(stat.getString("avg_charging_speed", "0")), 1e-9);
    }

    @Test
    public void newerChargeShowListIsFetchedAndCached() throws Exception {
        StubServer.put(StubServer.LOCK_SHOW_LIST, "{\"version\":3,\"list\":[]}");
        app.getMarketVersion();
        await(() -> stat.getInt("local_lock_show_market_version", 0) == 3);
        assertEquals(3, stat.getInt("server_lock_show_market_version", 0));
        assertEquals(3, new JSONObject(stat.getString("lock_show_list_cache_version_1", "{}")).getInt("version"));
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
