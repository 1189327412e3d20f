/*
 * Reads battery data from each broadcast it receives and posts it as one BatteryStatus event on
 * the default EventBus. It keeps no state between broadcasts.
 */
package com.example.lakes.externaldemonstrate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import unnamed.BatteryStatus;
import unnamed.EventBus;

/**
 * 监听充电参数
 */
public class BatteryChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0); //电池电压
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); //当前电量
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1); //充电状态
        // When the broadcast has no scale extra this is -1, so anyone dividing level by scale must
        // handle that case.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); //电量最大值
        // The platform reports temperature in tenths of a degree Celsius, and integer division
        // truncates it, so 372 becomes 37. A missing extra gives 0.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10; //温度
        // A full battery counts as charging, so a device that is still plugged in after reaching
        // 100% keeps reading as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL; //是否充电中
        int type = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1); // 充电类型
        EventBus.getDefault().post(new BatteryStatus(level, isCharging, type).setVoltage(voltage)
                .setScale(scale).setTemperature(temperature));
    }
}
