/*
 * Defines a cross-process Binder contract for a battery service with two nested ends: Stub, which
 * a service implementation extends, and Proxy, which a client gets from Stub.asInterface when the
 * binder lives in another process. A Proxy call writes the interface token and its arguments into
 * a data Parcel, sends them under a fixed transaction code, and reads an exception header and any
 * result from the reply. Stub.onTransact switches on that code, checks the token, reads the
 * arguments back in the same order, calls the abstract method and writes the result. Codes,
 * argument order and encodings must match on both sides, because the parcels carry no field
 * labels.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.bean.BatteryPowerBean;
import com.fentedex.batterypro2018.bean.ProtectLogBean;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.SchedulePowerMode;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.model.database.BatteryBean;
import com.fentedex.batterypro2018.model.database.BatterySaverResultBean;
import com.fentedex.batterypro2018.model.database.BatteryStat;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;

import java.util.List;

/**
 * Every method may throw RemoteException, which Binder's transact raises when the call itself
 * cannot be delivered. Transaction codes do not follow declaration order. They are the literal
 * numbers 1 to 121, written both in Stub.onTransact and in the Proxy methods, so a new or changed
 * method needs the same fresh code in both places.
 */
public abstract interface BatteryService
  extends IInterface
{
  /**
   * Code 57. The request is a presence int (1 then the bean, or 0 for null). The reply is the long
   * the implementation returns, placed after the exception header. It uses the same WhiteListBean
   * type as addWhiteList but a separate code, so the two sets are dispatched to different methods.
   */
  public abstract long addProtectWhiteList(WhiteListBean whiteListBean)
    throws RemoteException;
  
  /**
   * Code 22. The bean travels behind a presence int, so a null argument reaches the implementation
   * as null. The reply is one long.
   */
  public abstract long addSaverMode(SaverModeBean saverModeBean)
    throws RemoteException;
  
  /**
   * Code 33. A nullable ScheduleTimeMode goes behind a presence int, and the reply carries one
   * long from the implementation.
   */
  public abstract long addScheduleTimeMode(ScheduleTimeMode scheduleTimeMode)
    throws RemoteException;
  
  /**
   * Code 27. The wire layout is the same as addProtectWhiteList (presence int, bean, long reply),
   * but onTransact dispatches it to this method.
   */
  public abstract long addWhiteList(WhiteListBean whiteListBean)
    throws RemoteException;
  
  /**
   * Code 66. Both strings are written start first and end second, and are read back in that order.
   * The reply is a string list, which arrives as null if the implementation returned null.
   */
  public abstract List<String> checkChargeRecordByDate(String startDate, String endDate)
    throws RemoteException;
  
  /**
   * Code 76. Only the interface token is sent, but the caller still blocks for the reply, so an
   * exception reported by the service reaches it.
   */
  public abstract void clearOtherMonthChargeMaintainRecord()
    throws RemoteException;
  
  /**
   * Code 49. The log id is sent with writeString rather than as a number, so a null id passes
   * through as null.
   */
  public abstract void deleteProtectLog(String id)
    throws RemoteException;
  
  /**
   * Code 58. Removal is keyed by a package-name string, whereas addProtectWhiteList sends a whole
   * bean.
   */
  public abstract void deleteProtectWhiteList(String packageName)
    throws RemoteException;
  
  /**
   * Code 23. The whole bean is sent behind a presence int. A null argument arrives at the
   * implementation as null, so the implementation must handle that case.
   */
  public abstract void deleteSaverMode(SaverModeBean saverModeBean)
    throws RemoteException;
  
  /**
   * Code 35. Same nullable-bean layout as deleteSaverMode, and the reply holds nothing beyond the
   * exception header.
   */
  public abstract void deleteScheduleTimeMode(ScheduleTimeMode scheduleTimeMode)
    throws RemoteException;
  
  /**
   * Code 28. Removal is keyed by a package-name string; the protect variant of this call uses code
   * 58.
   */
  public abstract void deleteWhiteList(String packageName)
    throws RemoteException;
  
  /**
   * Code 85. One int is written, then three strings in parameter order. onTransact relies on
   * Java's left-to-right argument evaluation to read them back in that same order.
   */
  public abstract void downloadPBApk(int type, String url, String packageName, String fileName)
    throws RemoteException;
  
  /**
   * Code 106. An int is followed by a string, and the reply has no result beyond the exception
   * header.
   */
  public abstract void enableApplock(int type, String value)
    throws RemoteException;
  
  /**
   * Code 18. The reply is a typed list rebuilt with BatteryBean.CREATOR. A null list from the
   * implementation comes back as null, and an empty list comes back empty.
   */
  public abstract List<BatteryBean> findAllBatteryBeans()
    throws RemoteException;
  
  /**
   * Code 54. Returns a typed list of WhiteListBean, with a null list preserved as null.
   */
  public abstract List<WhiteListBean> findAllProtectWhiteList()
    throws RemoteException;
  
  /**
   * Code 55. Returns only the package names as a string list instead of full beans.
   */
  public abstract List<String> findAllProtectWhiteListPkgName()
    throws RemoteException;
  
  /**
   * Code 20. Returns a typed list rebuilt with SaverModeBean.CREATOR.
   */
  public abstract List<SaverModeBean> findAllSaverMode()
    throws RemoteException;
  
  /**
   * Code 32. Returns a typed list of ScheduleTimeMode, built with its CREATOR.
   */
  public abstract List<ScheduleTimeMode> findAllScheduleTimeModes()
    throws RemoteException;
  
  /**
   * Code 24. Returns a typed list of WhiteListBean from the set served by codes 26, 27 and 28.
   */
  public abstract List<WhiteListBean> findAllWhiteList()
    throws RemoteException;
  
  /**
   * Code 25. The string-list counterpart of findAllWhiteList.
   */
  public abstract List<String> findAllWhiteListPkgName()
    throws RemoteException;
  
  /**
   * Code 16. The reply puts a presence int before the bean, so a null result from the
   * implementation reaches the caller as null rather than as an empty bean.
   */
  public abstract BatteryBean findBatteryBeanByPkgName(String packageName)
    throws RemoteException;
  
  /**
   * Code 17. Uses the same nullable reply as the package-name lookup, but the key is an int.
   */
  public abstract BatteryBean findBatteryBeanByUid(int uid)
    throws RemoteException;
  
  /**
   * Code 56. The id is sent as a long, and the reply is a nullable bean.
   */
  public abstract WhiteListBean findProtectWhiteListByID(long id)
    throws RemoteException;
  
  /**
   * Code 19. The id is sent as a long. The reply holds a presence int and, when that int is 1, the
   * bean.
   */
  public abstract SaverModeBean findSaverModeById(long id)
    throws RemoteException;
  
  /**
   * Code 29. The id is sent as a long, with a nullable reply. Within this interface,
   * SchedulePowerMode has no add, list or delete call: only this lookup and
   * updateSchedulePowerMode.
   */
  public abstract SchedulePowerMode findSchedulePowerMode(long id)
    throws RemoteException;
  
  /**
   * Code 31. A long-id lookup with a nullable reply.
   */
  public abstract ScheduleTimeMode findScheduleTimeMode(long id)
    throws RemoteException;
  
  /**
   * Code 39. Returns a typed list of AppPowerBean.
   */
  public abstract List<AppPowerBean> findTodayAppPower()
    throws RemoteException;
  
  /**
   * Code 26. A long id goes in and a nullable WhiteListBean comes out.
   */
  public abstract WhiteListBean findWhiteListByID(long id)
    throws RemoteException;
  
  /**
   * Code 46. Returns a typed list of BatteryStat, the same element type that
   * getHourBatteryStatData returns under code 47.
   */
  public abstract List<BatteryStat> get10MinBatteryStatData()
    throws RemoteException;
  
  /**
   * Code 86. Returns one string, which may be null because readString passes null through.
   */
  public abstract String getApkUpdateInfo()
    throws RemoteException;
  
  /**
   * Code 2. The reply carries a single double after the exception header.
   */
  public abstract double getAverMilliPower()
    throws RemoteException;
  
  /**
   * Code 59. The boolean travels as an int, and any nonzero value is read as true.
   */
  public abstract boolean getCenterShareInfoStatus()
    throws RemoteException;
  
  /**
   * Code 67. One date string goes in, and a typed list of ChargeRecordBean comes out.
   */
  public abstract List<ChargeRecordBean> getChargeRecordListByDate(String date)
    throws RemoteException;
  
  /**
   * Code 82. startTime and then endTime are written as longs, and one int is returned.
   */
  public abstract int getChargeTimeByWeek(long startTime, long endTime)
    throws RemoteException;
  
  /**
   * Code 117. The reply is one int.
   */
  public abstract int getCurrentEnergy()
    throws RemoteException;
  
  /**
   * Code 52. The reply is one int.
   */
  public abstract int getDailyReportBadgeNumber()
    throws RemoteException;
  
  /**
   * Code 75. The reply is one nullable string.
   */
  public abstract String getFinishChargeMaintain()
    throws RemoteException;
  
  /**
   * Code 70. Returns one int, next to getTotalChargeCount (code 68) and getQuickChargeCount (code
   * 69), which have the same reply shape.
   */
  public abstract int getHealthChargeCount()
    throws RemoteException;
  
  /**
   * Code 90. Returns a typed list of ChargeRecordBean.
   */
  public abstract List<ChargeRecordBean> getHealthChargeList()
    throws RemoteException;
  
  /**
   * Code 47. Returns a typed list of BatteryStat.
   */
  public abstract List<BatteryStat> getHourBatteryStatData()
    throws RemoteException;
  
  /**
   * Code 80. This is the only call with no arguments whose reply is a nullable bean behind a
   * presence int.
   */
  public abstract ChargeRecordBean getLastChargeRecord()
    throws RemoteException;
  
  /**
   * Code 81. The reply is one nullable string.
   */
  public abstract String getLastHealthContain()
    throws RemoteException;
  
  /**
   * Code 51. The reply is one double.
   */
  public abstract double getLatestAveragePower()
    throws RemoteException;
  
  /**
   * Code 103. The reply is one int.
   */
  public abstract int getLocalMarketVersion()
    throws RemoteException;
  
  /**
   * Code 104. The reply is one nullable string.
   */
  public abstract String getMarketData()
    throws RemoteException;
  
  /**
   * Code 73. One long goes in and one int comes out.
   */
  public abstract int getNumberOfContinuityCharge(long time)
    throws RemoteException;
  
  /**
   * Code 72. One long goes in and one int comes out, the same shape as code 73.
   */
  public abstract int getNumberOfWithoutCharge(long time)
    throws RemoteException;
  
  /**
   * Code 84. The reply is one int.
   */
  public abstract int getOptimizableBadge()
    throws RemoteException;
  
  /**
   * Code 36. Returns a typed list of BatteryPowerBean, the same element type as getTodayPower
   * under code 89.
   */
  public abstract List<BatteryPowerBean> getPower()
    throws RemoteException;
  
  /**
   * Code 48. Returns a typed list of ProtectLogBean.
   */
  public abstract List<ProtectLogBean> getProtectLogList()
    throws RemoteException;
  
  /**
   * Code 43. The boolean is read from an int; the matching setter, setProtectStatus, uses code 44.
   */
  public abstract boolean getProtectStatus()
    throws RemoteException;
  
  /**
   * Code 69. The reply is one int.
   */
  public abstract int getQuickChargeCount()
    throws RemoteException;
  
  /**
   * Code 83. One long goes in. The reply is a float array written with its length first, and a
   * null array comes back as null.
   */
  public abstract float[] getRecentChargeSpeed(long time)
    throws RemoteException;
  
  /**
   * Code 63. The reply is one long; saveFirestEnterPBCenterTime sends a long under code 62.
   */
  public abstract long getRemoteFirestEnterPBCenterTime()
    throws RemoteException;
  
  /**
   * Code 74. Two strings are sent, start first, and a typed list of ChargeRecordBean comes back.
   */
  public abstract List<ChargeRecordBean> getThisMonthChargeRecordList(String startDate, String endDate)
    throws RemoteException;
  
  /**
   * Code 89. Returns a typed list of BatteryPowerBean.
   */
  public abstract List<BatteryPowerBean> getTodayPower()
    throws RemoteException;
  
  /**
   * Code 53. The reply is one int.
   */
  public abstract int getTodayUsageBadgeNumber()
    throws RemoteException;
  
  /**
   * Code 68. The reply is one int.
   */
  public abstract int getTotalChargeCount()
    throws RemoteException;
  
  /**
   * Code 92. The boolean is carried as a 0 or 1 int.
   */
  public abstract boolean getTrickleIsFinish()
    throws RemoteException;
  
  /**
   * Code 1, the lowest code in use. The reply is one double.
   */
  public abstract double getUsableTime()
    throws RemoteException;
  
  /**
   * Code 79. The key string and defaultValue (as an int) are sent. The Stub passes both straight
   * to the implementation, so any fallback to defaultValue happens there, and the boolean result
   * returns as an int.
   */
  public abstract boolean isOverHeatNotificationExists(String key, boolean defaultValue)
    throws RemoteException;
  
  /**
   * Code 9. The boolean result is carried as an int.
   */
  public abstract boolean isPromotionOpen()
    throws RemoteException;
  
  /**
   * Code 64. The boolean result is carried as an int.
   */
  public abstract boolean isRemoteScreenOn()
    throws RemoteException;
  
  /**
   * Code 4. Only the token is sent, with no arguments or result.
   */
  public abstract void notificationRefresh()
    throws RemoteException;
  
  /**
   * Code 65. The reply is one long.
   */
  public abstract long onscreentimes()
    throws RemoteException;
  
  /**
   * Code 88. power is written as an int, then charging as 1 or 0, in that order.
   */
  public abstract void recordChargingPower(int power, boolean charging)
    throws RemoteException;
  
  /**
   * Code 45. A nullable BatterySaverResultBean goes behind a presence int, and the reply is one
   * long.
   */
  public abstract long saveBatterySaverResult(BatterySaverResultBean resultBean)
    throws RemoteException;
  
  /**
   * Code 62. One long is sent, with no result.
   */
  public abstract void saveFirestEnterPBCenterTime(long time)
    throws RemoteException;
  
  /**
   * Code 61. One long is sent, with no result.
   */
  public abstract void saveTotalTime(long time)
    throws RemoteException;
  
  /**
   * Code 7. Only the token is sent.
   */
  public abstract void sendBaseData()
    throws RemoteException;
  
  /**
   * Code 6. Only the token is sent.
   */
  public abstract void sendMainData()
    throws RemoteException;
  
  /**
   * Code 114. One string is sent, which may be null.
   */
  public abstract void sendUserPathToServer(String path)
    throws RemoteException;
  
  /**
   * Code 38. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setAPPUargeNotification(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 12. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setAutoSaverSwitcher(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 15. capacity and then type are sent as strings and read back in the same order, so
   * swapping the parameters would swap the values on the far side.
   */
  public abstract void setBatteryCapacity(String capacity, String type)
    throws RemoteException;
  
  /**
   * Code 11. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setBoostChargingSwitcher(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 60. The boolean is sent as an int; code 59 is the matching read.
   */
  public abstract void setCenterShareInfoStatus(boolean status)
    throws RemoteException;
  
  /**
   * Code 96. The boolean is sent as an int. Codes 96 to 98 are three consecutive boolean setters
   * with identical layout.
   */
  public abstract void setChargeComplete(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 37. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setChargeCompleteNotificationVoice(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 100. An int id and then a string are sent and read back in that order.
   */
  public abstract void setChargeShowData(int id, String showData)
    throws RemoteException;
  
  /**
   * Code 102. A single int is sent.
   */
  public abstract void setChargeShowID(int id)
    throws RemoteException;
  
  /**
   * Code 101. An int id and then a string are sent. This is the same layout as code 100 but goes
   * to a different method.
   */
  public abstract void setChargeShowListCache(int id, String cache)
    throws RemoteException;
  
  /**
   * Code 99. One string is sent.
   */
  public abstract void setChargeShowType(String type)
    throws RemoteException;
  
  /**
   * Code 97. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setChargeSlowly(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 98. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setLowBattery(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 3. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setNotificationSwitcher(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 13. The temperature is passed as a plain int, and neither Stub nor Proxy checks its
   * range.
   */
  public abstract void setOverHeatActionTemperature(int temperature)
    throws RemoteException;
  
  /**
   * Code 78. The key string is sent, then the flag as an int. Code 79 reads the same key-then-int
   * layout.
   */
  public abstract void setOverHeatNotificationExistsFlag(String key, boolean exists)
    throws RemoteException;
  
  /**
   * Code 44. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setProtectStatus(boolean status)
    throws RemoteException;
  
  /**
   * Code 14. Four strings are sent in parameter order. Reordering the parameters would silently
   * swap values on the far side, since the strings carry no labels.
   */
  public abstract void setReferrerPramas(String referrer, String source, String medium, String campaign)
    throws RemoteException;
  
  /**
   * Code 5. One string is sent.
   */
  public abstract void setTemperatureUnit(String unit)
    throws RemoteException;
  
  /**
   * Code 10. The boolean is sent as a 0 or 1 int.
   */
  public abstract void setTimeFormat(boolean use24Hour)
    throws RemoteException;
  
  /**
   * Code 107. Only the token is sent.
   */
  public abstract void startApplock()
    throws RemoteException;
  
  /**
   * Code 42. One long is sent.
   */
  public abstract void synScreenOffModeModeID(long modeId)
    throws RemoteException;
  
  /**
   * Code 40. The boolean is sent as a 0 or 1 int.
   */
  public abstract void synScreenOffModeSwitch(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 41. One int is sent.
   */
  public abstract void synScreenOffModeTime(int time)
    throws RemoteException;
  
  /**
   * Code 87. One string is sent.
   */
  public abstract void updateApkUpdateInfo(String info)
    throws RemoteException;
  
  /**
   * Code 113. One string is sent.
   */
  public abstract void updateApplockAdPriority(String priority)
    throws RemoteException;
  
  /**
   * Code 109. One int is sent.
   */
  public abstract void updateApplockCondition(int condition)
    throws RemoteException;
  
  /**
   * Code 115. One string is sent.
   */
  public abstract void updateApplockEmail(String email)
    throws RemoteException;
  
  /**
   * Code 112. The list travels as one string rather than a string list, so any splitting happens
   * in the implementation.
   */
  public abstract void updateApplockList(String list)
    throws RemoteException;
  
  /**
   * Code 108. An int and then a string are sent, the same layout as enableApplock under code 106.
   */
  public abstract void updateApplockMode(int mode, String value)
    throws RemoteException;
  
  /**
   * Code 111. The boolean is sent as a 0 or 1 int.
   */
  public abstract void updateApplockOnceAllApp(boolean enabled)
    throws RemoteException;
  
  /**
   * Code 110. The boolean is sent as a 0 or 1 int.
   */
  public abstract void updateApplockVisiablePattern(boolean visible)
    throws RemoteException;
  
  /**
   * Code 93. The speed is sent as a string, not a number.
   */
  public abstract void updateAvgChargingSpeed(String speed)
    throws RemoteException;
  
  /**
   * Code 116. One string is sent.
   */
  public abstract void updateBatterySkin(String skin)
    throws RemoteException;
  
  /**
   * Code 71. Only the token is sent.
   */
  public abstract void updateChargeRecordState()
    throws RemoteException;
  
  /**
   * Code 121, the highest code in use. The boolean is sent as a 0 or 1 int.
   */
  public abstract void updateFreeTrailStatus(boolean status)
    throws RemoteException;
  
  /**
   * Code 8. One string is sent.
   */
  public abstract void updateLanguage(String language)
    throws RemoteException;
  
  /**
   * Code 94. Only the token is sent, with no time value, so any timestamp comes from the service
   * side.
   */
  public abstract void updateLastShowChargingSlowlyTime()
    throws RemoteException;
  
  /**
   * Code 119. Only the token is sent; likewise no time argument crosses the binder.
   */
  public abstract void updateLatestJunkCleanClickTime()
    throws RemoteException;
  
  /**
   * Code 95. One string is sent.
   */
  public abstract void updateLionFamilyAd(String ad)
    throws RemoteException;
  
  /**
   * Code 50. A nullable ProtectLogBean goes behind a presence int, and no result is returned.
   */
  public abstract void updateProtectLog(ProtectLogBean protectLogBean)
    throws RemoteException;
  
  /**
   * Code 21. A nullable bean goes in, and a boolean comes back as an int.
   */
  public abstract boolean updateSaverMode(SaverModeBean saverModeBean)
    throws RemoteException;
  
  /**
   * Code 30. A nullable bean goes in, and a boolean comes back as an int.
   */
  public abstract boolean updateSchedulePowerMode(SchedulePowerMode schedulePowerMode)
    throws RemoteException;
  
  /**
   * Code 34. A nullable bean goes in, and a boolean comes back as an int.
   */
  public abstract boolean updateScheduleTimeMode(ScheduleTimeMode scheduleTimeMode)
    throws RemoteException;
  
  /**
   * Code 91. One string is sent.
   */
  public abstract void updateServerConfigurations(String configurations)
    throws RemoteException;
  
  /**
   * Code 105. Two ints are sent, visible first and darkStyle second. This is the only method that
   * sends two booleans.
   */
  public abstract void updateToolbarStyle(boolean visible, boolean darkStyle)
    throws RemoteException;
  
  /**
   * Code 77. One int is sent.
   */
  public abstract void updateUnLockTime(int time)
    throws RemoteException;
  
  /**
   * Code 120. One string is sent.
   */
  public abstract void updateVipInfo(String info)
    throws RemoteException;
  
  /**
   * Code 118. The boolean is sent as a 0 or 1 int.
   */
  public abstract void updateWindowManagerStatus(boolean status)
    throws RemoteException;
  
  /**
   * Service-side end. An implementation extends Stub, fills in every abstract method and is handed
   * out as an IBinder. Incoming calls from Proxy objects in other processes arrive through
   * onTransact.
   */
  public static abstract class Stub
    extends Binder
    implements BatteryService
  {
    /**
     * Registers this object under the descriptor so that queryLocalInterface on the same binder
     * returns it. Without this, asInterface would wrap even an in-process Stub in a Proxy, and
     * every call would be parceled.
     */
    public Stub()
    {
      attachInterface(this, "com.fentedex.batterypro2018.IBatteryService");
    }
    
    /**
     * Turns an IBinder, such as one from a service connection, into a BatteryService. Null gives
     * null; a binder whose local interface is a BatteryService is returned as-is so calls stay
     * direct; anything else is wrapped in a new Proxy.
     */
    public static BatteryService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface returns the attached object only when the binder lives in this
      // process. For a binder from another process it returns null, which leads to the Proxy
      // below.
      IInterface localInterface = binder.queryLocalInterface("com.fentedex.batterypro2018.IBatteryService");
      // The instanceof test keeps the cast from failing if an object of another type was attached
      // under the same descriptor.
      if ((localInterface != null) && ((localInterface instanceof BatteryService))) {
        return (BatteryService)localInterface;
      }
      // A new Proxy is made on every call. It holds nothing but the binder, so separate instances
      // behave alike.
      return new Proxy(binder);
    }
    
    /**
     * Stub is itself the Binder, so it returns itself.
     */
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Runs on a binder thread for each incoming call. Every listed case checks the token, reads
     * arguments in the order its Proxy method wrote them, calls the implementation, writes a
     * no-exception header and then any result, and returns true. Any code not listed falls to
     * Binder's own handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Shared by all cases to decode boolean arguments and to hold boolean results. It starts
      // false, so a case sets it only when the incoming int is nonzero.
      boolean flag = false;
      // A second boolean, used only by code 105, the single case with two boolean arguments.
      boolean secondFlag = false;
      // Once the switch has chosen a case, the code parameter is reused below as scratch storage
      // for int results and for the 0 or 1 encoding of boolean results.
      switch (code)
      {
      // Unlisted codes go to Binder.onTransact, which serves its own built-in transactions and
      // otherwise returns false to mark the code as unhandled.
      default: 
        return super.onTransact(code, data, reply, flags);
      // This value is IBinder.INTERFACE_TRANSACTION. The reply is just the descriptor, with no
      // token check, so a client can ask which interface the binder implements.
      case 1598968902: 
        reply.writeString("com.fentedex.batterypro2018.IBatteryService");
        return true;
      // enforceInterface reads the token the Proxy wrote first and throws SecurityException on a
      // mismatch, so a parcel built for another interface never reaches getUsableTime.
      case 1: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        double usableTime = getUsableTime();
        // writeNoException must come before the result because Proxy.readException consumes that
        // header first; writing the double first would shift every later read.
        reply.writeNoException();
        reply.writeDouble(usableTime);
        return true;
      case 2: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        double averMilliPower = getAverMilliPower();
        reply.writeNoException();
        reply.writeDouble(averMilliPower);
        return true;
      case 3: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // Booleans arrive as ints. With flag preset to false, 0 stays false and any nonzero value,
        // not only 1, becomes true.
        if (data.readInt() != 0) {
          flag = true;
        }
        setNotificationSwitcher(flag);
        reply.writeNoException();
        return true;
      case 4: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        notificationRefresh();
        reply.writeNoException();
        return true;
      // Reads one string, which is null if the Proxy wrote null, and passes it on unchanged.
      case 5: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        setTemperatureUnit(data.readString());
        reply.writeNoException();
        return true;
      case 6: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        sendMainData();
        reply.writeNoException();
        return true;
      case 7: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        sendBaseData();
        reply.writeNoException();
        return true;
      case 8: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateLanguage(data.readString());
        reply.writeNoException();
        return true;
      case 9: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        flag = isPromotionOpen();
        reply.writeNoException();
        // The boolean result goes out as 1 or 0 through the reused code variable. The Proxy treats
        // any nonzero int as true.
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 10: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setTimeFormat(flag);
        reply.writeNoException();
        return true;
      case 11: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setBoostChargingSwitcher(flag);
        reply.writeNoException();
        return true;
      case 12: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setAutoSaverSwitcher(flag);
        reply.writeNoException();
        return true;
      case 13: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The temperature int is passed on as read, with no bounds applied here.
        setOverHeatActionTemperature(data.readInt());
        reply.writeNoException();
        return true;
      case 14: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // Java evaluates the four readString calls left to right, which matches the order
        // referrer, source, medium, campaign that the Proxy writes.
        setReferrerPramas(data.readString(), data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 15: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The left-to-right evaluation makes the first string capacity and the second type.
        setBatteryCapacity(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 16: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The lookup runs before writeNoException, so if it throws, this case writes neither a
        // header nor a result.
        BatteryBean batteryBeanByPkgName = findBatteryBeanByPkgName(data.readString());
        reply.writeNoException();
        // A null result is sent as a lone 0; otherwise 1 is followed by the bean. The flag 1
        // passed to writeToParcel is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bean as
        // a return value.
        if (batteryBeanByPkgName != null)
        {
          reply.writeInt(1);
          batteryBeanByPkgName.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 17: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        BatteryBean batteryBeanByUid = findBatteryBeanByUid(data.readInt());
        reply.writeNoException();
        if (batteryBeanByUid != null)
        {
          reply.writeInt(1);
          batteryBeanByUid.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 18: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List batteryBeans = findAllBatteryBeans();
        reply.writeNoException();
        // writeTypedList writes the size, then each element. A null list is written as -1, which
        // createTypedArrayList on the Proxy side turns back into null.
        reply.writeTypedList(batteryBeans);
        return true;
      case 19: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        SaverModeBean saverModeById = findSaverModeById(data.readLong());
        reply.writeNoException();
        if (saverModeById != null)
        {
          reply.writeInt(1);
          saverModeById.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 20: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List saverModes = findAllSaverMode();
        reply.writeNoException();
        reply.writeTypedList(saverModes);
        return true;
      case 21: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        SaverModeBean saverModeToUpdate = null;
        // A nonzero presence int means a SaverModeBean follows; 0 leaves saverModeToUpdate null,
        // and the implementation receives null.
        if (data.readInt() != 0) {
          saverModeToUpdate = SaverModeBean.CREATOR.createFromParcel(data);
        }
        // flag is reused to hold the boolean result before it is re-encoded as an int for the
        // reply.
        flag = updateSaverMode(saverModeToUpdate);
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 22: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        SaverModeBean saverModeToAdd = null;
        if (data.readInt() != 0) {
          saverModeToAdd = SaverModeBean.CREATOR.createFromParcel(data);
        }
        // The long the implementation returns is written right after the exception header, which
        // is where Proxy.addSaverMode reads it.
        long addedSaverModeId = addSaverMode(saverModeToAdd);
        reply.writeNoException();
        reply.writeLong(addedSaverModeId);
        return true;
      case 23: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        SaverModeBean saverModeToDelete = null;
        if (data.readInt() != 0) {
          saverModeToDelete = SaverModeBean.CREATOR.createFromParcel(data);
        }
        // Nothing follows the header, but the reply is still sent, so the blocking caller learns
        // the call finished.
        deleteSaverMode(saverModeToDelete);
        reply.writeNoException();
        return true;
      case 24: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List whiteLists = findAllWhiteList();
        reply.writeNoException();
        reply.writeTypedList(whiteLists);
        return true;
      case 25: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List whiteListPkgNames = findAllWhiteListPkgName();
        reply.writeNoException();
        // Plain strings use writeStringList, and the Proxy reads them with createStringArrayList.
        reply.writeStringList(whiteListPkgNames);
        return true;
      case 26: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        WhiteListBean whiteListById = findWhiteListByID(data.readLong());
        reply.writeNoException();
        if (whiteListById != null)
        {
          reply.writeInt(1);
          whiteListById.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 27: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        WhiteListBean whiteListToAdd = null;
        if (data.readInt() != 0) {
          whiteListToAdd = WhiteListBean.CREATOR.createFromParcel(data);
        }
        // addWhiteList gets a null argument when the presence int was 0.
        long addedWhiteListId = addWhiteList(whiteListToAdd);
        reply.writeNoException();
        reply.writeLong(addedWhiteListId);
        return true;
      case 28: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        deleteWhiteList(data.readString());
        reply.writeNoException();
        return true;
      case 29: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The id is read as a long, matching Proxy.findSchedulePowerMode's writeLong.
        SchedulePowerMode schedulePowerMode = findSchedulePowerMode(data.readLong());
        reply.writeNoException();
        if (schedulePowerMode != null)
        {
          reply.writeInt(1);
          schedulePowerMode.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 30: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        SchedulePowerMode schedulePowerModeToUpdate = null;
        if (data.readInt() != 0) {
          schedulePowerModeToUpdate = SchedulePowerMode.CREATOR.createFromParcel(data);
        }
        // The outcome of updateSchedulePowerMode is converted to 1 or 0 below.
        flag = updateSchedulePowerMode(schedulePowerModeToUpdate);
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 31: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        ScheduleTimeMode scheduleTimeMode = findScheduleTimeMode(data.readLong());
        reply.writeNoException();
        if (scheduleTimeMode != null)
        {
          reply.writeInt(1);
          scheduleTimeMode.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 32: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List scheduleTimeModes = findAllScheduleTimeModes();
        reply.writeNoException();
        reply.writeTypedList(scheduleTimeModes);
        return true;
      case 33: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        ScheduleTimeMode scheduleTimeModeToAdd = null;
        if (data.readInt() != 0) {
          scheduleTimeModeToAdd = ScheduleTimeMode.CREATOR.createFromParcel(data);
        }
        // The long result is passed straight back to the caller of addScheduleTimeMode.
        long addedScheduleTimeModeId = addScheduleTimeMode(scheduleTimeModeToAdd);
        reply.writeNoException();
        reply.writeLong(addedScheduleTimeModeId);
        return true;
      case 34: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        ScheduleTimeMode scheduleTimeModeToUpdate = null;
        if (data.readInt() != 0) {
          scheduleTimeModeToUpdate = ScheduleTimeMode.CREATOR.createFromParcel(data);
        }
        flag = updateScheduleTimeMode(scheduleTimeModeToUpdate);
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 35: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        ScheduleTimeMode scheduleTimeModeToDelete = null;
        if (data.readInt() != 0) {
          scheduleTimeModeToDelete = ScheduleTimeMode.CREATOR.createFromParcel(data);
        }
        // The bean may be null here when the Proxy was called with null.
        deleteScheduleTimeMode(scheduleTimeModeToDelete);
        reply.writeNoException();
        return true;
      case 36: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // getPower's list is written with writeTypedList, so a null list reaches the client as
        // null.
        List power = getPower();
        reply.writeNoException();
        reply.writeTypedList(power);
        return true;
      case 37: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setChargeCompleteNotificationVoice(flag);
        reply.writeNoException();
        return true;
      case 38: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setAPPUargeNotification(flag);
        reply.writeNoException();
        return true;
      case 39: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List todayAppPower = findTodayAppPower();
        reply.writeNoException();
        reply.writeTypedList(todayAppPower);
        return true;
      case 40: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        synScreenOffModeSwitch(flag);
        reply.writeNoException();
        return true;
      case 41: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        synScreenOffModeTime(data.readInt());
        reply.writeNoException();
        return true;
      case 42: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The long written by synScreenOffModeModeID is read back as is.
        synScreenOffModeModeID(data.readLong());
        reply.writeNoException();
        return true;
      case 43: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        flag = getProtectStatus();
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 44: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setProtectStatus(flag);
        reply.writeNoException();
        return true;
      case 45: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        BatterySaverResultBean saverResult = null;
        if (data.readInt() != 0) {
          // BatterySaverResultBean.CREATOR reads exactly the fields writeToParcel wrote on the
          // client, so the two methods must stay in step.
          saverResult = BatterySaverResultBean.CREATOR.createFromParcel(data);
        }
        long savedResultId = saveBatterySaverResult(saverResult);
        reply.writeNoException();
        reply.writeLong(savedResultId);
        return true;
      case 46: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List tenMinBatteryStats = get10MinBatteryStatData();
        reply.writeNoException();
        reply.writeTypedList(tenMinBatteryStats);
        return true;
      case 47: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List hourBatteryStats = getHourBatteryStatData();
        reply.writeNoException();
        reply.writeTypedList(hourBatteryStats);
        return true;
      case 48: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List protectLogs = getProtectLogList();
        reply.writeNoException();
        reply.writeTypedList(protectLogs);
        return true;
      case 49: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The id is read as a string, matching writeString on the Proxy side.
        deleteProtectLog(data.readString());
        reply.writeNoException();
        return true;
      case 50: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        ProtectLogBean protectLog = null;
        if (data.readInt() != 0) {
          protectLog = ProtectLogBean.CREATOR.createFromParcel(data);
        }
        updateProtectLog(protectLog);
        reply.writeNoException();
        return true;
      case 51: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        double latestAveragePower = getLatestAveragePower();
        reply.writeNoException();
        reply.writeDouble(latestAveragePower);
        return true;
      case 52: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // code now holds the badge count instead of the transaction code; the switch has already
        // run, so nothing depends on the old value.
        code = getDailyReportBadgeNumber();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 53: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getTodayUsageBadgeNumber();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 54: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List protectWhiteLists = findAllProtectWhiteList();
        reply.writeNoException();
        reply.writeTypedList(protectWhiteLists);
        return true;
      case 55: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List protectWhiteListPkgNames = findAllProtectWhiteListPkgName();
        reply.writeNoException();
        reply.writeStringList(protectWhiteListPkgNames);
        return true;
      case 56: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The lookup uses the protect set, not the one from code 26, even though both return
        // WhiteListBean.
        WhiteListBean protectWhiteListById = findProtectWhiteListByID(data.readLong());
        reply.writeNoException();
        if (protectWhiteListById != null)
        {
          reply.writeInt(1);
          protectWhiteListById.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 57: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        WhiteListBean protectWhiteListToAdd = null;
        if (data.readInt() != 0) {
          protectWhiteListToAdd = WhiteListBean.CREATOR.createFromParcel(data);
        }
        long addedProtectWhiteListId = addProtectWhiteList(protectWhiteListToAdd);
        reply.writeNoException();
        reply.writeLong(addedProtectWhiteListId);
        return true;
      case 58: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        deleteProtectWhiteList(data.readString());
        reply.writeNoException();
        return true;
      case 59: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        flag = getCenterShareInfoStatus();
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 60: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        // flag is true only when the incoming int was nonzero.
        setCenterShareInfoStatus(flag);
        reply.writeNoException();
        return true;
      case 61: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        saveTotalTime(data.readLong());
        reply.writeNoException();
        return true;
      case 62: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        saveFirestEnterPBCenterTime(data.readLong());
        reply.writeNoException();
        return true;
      case 63: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The stored time is sent back as one long.
        long firstEnterPBCenterTime = getRemoteFirestEnterPBCenterTime();
        reply.writeNoException();
        reply.writeLong(firstEnterPBCenterTime);
        return true;
      case 64: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        flag = isRemoteScreenOn();
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 65: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        long onScreenTimes = onscreentimes();
        reply.writeNoException();
        reply.writeLong(onScreenTimes);
        return true;
      case 66: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // Two readString calls evaluated left to right supply startDate and then endDate.
        List chargeRecordDates = checkChargeRecordByDate(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeStringList(chargeRecordDates);
        return true;
      case 67: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List chargeRecordsByDate = getChargeRecordListByDate(data.readString());
        reply.writeNoException();
        reply.writeTypedList(chargeRecordsByDate);
        return true;
      case 68: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getTotalChargeCount();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 69: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getQuickChargeCount();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 70: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getHealthChargeCount();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 71: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // A no-argument call still writes the header so the client's readException has something
        // to read.
        updateChargeRecordState();
        reply.writeNoException();
        return true;
      case 72: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getNumberOfWithoutCharge(data.readLong());
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 73: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getNumberOfContinuityCharge(data.readLong());
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 74: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // As in code 66, the first string read is startDate and the second is endDate.
        List thisMonthChargeRecords = getThisMonthChargeRecordList(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeTypedList(thisMonthChargeRecords);
        return true;
      case 75: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        String finishChargeMaintain = getFinishChargeMaintain();
        reply.writeNoException();
        reply.writeString(finishChargeMaintain);
        return true;
      case 76: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        clearOtherMonthChargeMaintainRecord();
        reply.writeNoException();
        return true;
      case 77: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateUnLockTime(data.readInt());
        reply.writeNoException();
        return true;
      case 78: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The key is read before the flag because the Proxy writes the string first. Swapping them
        // would read the string's bytes as the int.
        String flagKey = data.readString();
        if (data.readInt() != 0) {
          flag = true;
        }
        setOverHeatNotificationExistsFlag(flagKey, flag);
        reply.writeNoException();
        return true;
      case 79: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        String notificationKey = data.readString();
        if (data.readInt() != 0) {
          flag = true;
        }
        // flag enters holding the decoded defaultValue and is then overwritten with the result.
        // For example, a 0 in the parcel and a true result send back 1.
        flag = isOverHeatNotificationExists(notificationKey, flag);
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 80: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        ChargeRecordBean lastChargeRecord = getLastChargeRecord();
        reply.writeNoException();
        if (lastChargeRecord != null)
        {
          reply.writeInt(1);
          // The record is written with the return-value flag, like the other single-bean replies.
          lastChargeRecord.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 81: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        String lastHealthContain = getLastHealthContain();
        reply.writeNoException();
        reply.writeString(lastHealthContain);
        return true;
      case 82: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // Two readLong calls evaluated left to right supply startTime and then endTime.
        code = getChargeTimeByWeek(data.readLong(), data.readLong());
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 83: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        float[] recentChargeSpeed = getRecentChargeSpeed(data.readLong());
        reply.writeNoException();
        // writeFloatArray writes the length, then the values; a null array is written as -1.
        reply.writeFloatArray(recentChargeSpeed);
        return true;
      case 84: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getOptimizableBadge();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 85: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The int is read first, then three strings, matching the order in which the Proxy writes
        // type, url, packageName and fileName.
        downloadPBApk(data.readInt(), data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 86: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        String apkUpdateInfo = getApkUpdateInfo();
        reply.writeNoException();
        reply.writeString(apkUpdateInfo);
        return true;
      case 87: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateApkUpdateInfo(data.readString());
        reply.writeNoException();
        return true;
      case 88: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // code is reused to hold the power int, which must be read before the charging flag
        // because the Proxy writes power first.
        code = data.readInt();
        if (data.readInt() != 0) {
          flag = true;
        }
        recordChargingPower(code, flag);
        reply.writeNoException();
        return true;
      case 89: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List todayPower = getTodayPower();
        reply.writeNoException();
        reply.writeTypedList(todayPower);
        return true;
      case 90: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        List healthChargeList = getHealthChargeList();
        reply.writeNoException();
        reply.writeTypedList(healthChargeList);
        return true;
      case 91: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The configuration string is handed over as received, with no parsing here.
        updateServerConfigurations(data.readString());
        reply.writeNoException();
        return true;
      case 92: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        flag = getTrickleIsFinish();
        reply.writeNoException();
        code = 0;
        if (flag) {
          code = 1;
        }
        reply.writeInt(code);
        return true;
      case 93: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateAvgChargingSpeed(data.readString());
        reply.writeNoException();
        return true;
      case 94: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateLastShowChargingSlowlyTime();
        reply.writeNoException();
        return true;
      case 95: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateLionFamilyAd(data.readString());
        reply.writeNoException();
        return true;
      case 96: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setChargeComplete(flag);
        reply.writeNoException();
        return true;
      case 97: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setChargeSlowly(flag);
        reply.writeNoException();
        return true;
      case 98: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        setLowBattery(flag);
        reply.writeNoException();
        return true;
      case 99: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        setChargeShowType(data.readString());
        reply.writeNoException();
        return true;
      case 100: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The int id is read before the string, matching setChargeShowData on the Proxy side.
        setChargeShowData(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 101: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // Same int-then-string order as code 100, but routed to setChargeShowListCache.
        setChargeShowListCache(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 102: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        setChargeShowID(data.readInt());
        reply.writeNoException();
        return true;
      case 103: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        code = getLocalMarketVersion();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 104: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        String marketData = getMarketData();
        reply.writeNoException();
        reply.writeString(marketData);
        return true;
      case 105: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        // secondFlag is read after flag, so the first int maps to visible and the second to
        // darkStyle. For example, ints 0 then 1 give visible false and darkStyle true.
        if (data.readInt() != 0) {
          secondFlag = true;
        }
        updateToolbarStyle(flag, secondFlag);
        reply.writeNoException();
        return true;
      case 106: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The mode int is read first, then its string value.
        enableApplock(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 107: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        startApplock();
        reply.writeNoException();
        return true;
      case 108: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // Same int-then-string layout as code 106.
        updateApplockMode(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 109: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateApplockCondition(data.readInt());
        reply.writeNoException();
        return true;
      case 110: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        updateApplockVisiablePattern(flag);
        reply.writeNoException();
        return true;
      case 111: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        updateApplockOnceAllApp(flag);
        reply.writeNoException();
        return true;
      case 112: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateApplockList(data.readString());
        reply.writeNoException();
        return true;
      case 113: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateApplockAdPriority(data.readString());
        reply.writeNoException();
        return true;
      case 114: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        sendUserPathToServer(data.readString());
        reply.writeNoException();
        return true;
      case 115: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateApplockEmail(data.readString());
        reply.writeNoException();
        return true;
      case 116: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateBatterySkin(data.readString());
        reply.writeNoException();
        return true;
      case 117: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        // The current energy int is written after the header.
        code = getCurrentEnergy();
        reply.writeNoException();
        reply.writeInt(code);
        return true;
      case 118: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        updateWindowManagerStatus(flag);
        reply.writeNoException();
        return true;
      case 119: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateLatestJunkCleanClickTime();
        reply.writeNoException();
        return true;
      case 120: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        updateVipInfo(data.readString());
        reply.writeNoException();
        return true;
      case 121: 
        data.enforceInterface("com.fentedex.batterypro2018.IBatteryService");
        if (data.readInt() != 0) {
          flag = true;
        }
        // Code 121 is the last case. A new method needs an unused code both here and in its Proxy
        // method.
        updateFreeTrailStatus(flag);
        reply.writeNoException();
        return true;
      }
    }
    
    /**
     * Client-side end, used when the service binder lives in another process. Each method copies
     * its arguments into a Parcel, makes a blocking transact call and rebuilds the result from the
     * reply.
     */
    static final class Proxy
      implements BatteryService
    {
      /**
       * The binder of the remote Stub. Every call goes through its transact, and asBinder hands it
       * back unchanged.
       */
      private IBinder remote;
      
      /**
       * Only stores the binder; asInterface is the usual way to build one.
       */
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public final long addProtectWhiteList(WhiteListBean whiteListBean)
        throws RemoteException
      {
        // Both parcels come from Parcel's pool and go back through recycle in the finally block,
        // whether the call returns or throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must come first, because enforceInterface on the Stub reads it before any
          // argument.
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (whiteListBean != null)
          {
            data.writeInt(1);
            // The flag here is 0, unlike the 1 the Stub uses for replies, because the bean is an
            // argument rather than a return value.
            whiteListBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The last argument, 0, makes the call synchronous: this thread waits until the remote
          // onTransact has filled reply.
          this.remote.transact(57, data, reply, 0);
          // readException reads the header the Stub wrote. If the header encodes an exception,
          // that exception is thrown here and the long is never read.
          reply.readException();
          // The value is copied out before the finally block recycles reply, so it stays valid
          // after return.
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final long addSaverMode(SaverModeBean saverModeBean)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (saverModeBean != null)
          {
            data.writeInt(1);
            saverModeBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 22 must match case 22 in onTransact, or the bean would be decoded by a different
          // method.
          this.remote.transact(22, data, reply, 0);
          reply.readException();
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final long addScheduleTimeMode(ScheduleTimeMode scheduleTimeMode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (scheduleTimeMode != null)
          {
            data.writeInt(1);
            scheduleTimeMode.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // If scheduleTimeMode is null, the request holds only the token and a 0.
          this.remote.transact(33, data, reply, 0);
          reply.readException();
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final long addWhiteList(WhiteListBean whiteListBean)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (whiteListBean != null)
          {
            data.writeInt(1);
            whiteListBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(27, data, reply, 0);
          reply.readException();
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns the remote binder, not the Proxy, so this object can be passed on as the same
       * connection.
       */
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      public final List<String> checkChargeRecordByDate(String startDate, String endDate)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(startDate);
          data.writeString(endDate);
          this.remote.transact(66, data, reply, 0);
          reply.readException();
          // createStringArrayList returns null when the Stub wrote a null list.
          List<String> list = reply.createStringArrayList();
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void clearOtherMonthChargeMaintainRecord()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(76, data, reply, 0);
          reply.readException();
          // Void calls still wait for the reply so that readException can surface a failure from
          // the service.
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void deleteProtectLog(String id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // A null id is written as a null string and arrives as null on the Stub side.
          data.writeString(id);
          this.remote.transact(49, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void deleteProtectWhiteList(String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(packageName);
          this.remote.transact(58, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void deleteSaverMode(SaverModeBean saverModeBean)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (saverModeBean != null)
          {
            data.writeInt(1);
            saverModeBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The whole bean crosses the binder, so deletion depends on whatever fields
          // deleteSaverMode reads on the service side.
          this.remote.transact(23, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void deleteScheduleTimeMode(ScheduleTimeMode scheduleTimeMode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (scheduleTimeMode != null)
          {
            data.writeInt(1);
            scheduleTimeMode.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(35, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void deleteWhiteList(String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(packageName);
          this.remote.transact(28, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void downloadPBApk(int type, String url, String packageName, String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The write order type, url, packageName, fileName is the read order in case 85;
          // changing one without the other would misassign the strings.
          data.writeInt(type);
          data.writeString(url);
          data.writeString(packageName);
          data.writeString(fileName);
          this.remote.transact(85, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void enableApplock(int type, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeInt(type);
          // The int is written before the string, matching case 106.
          data.writeString(value);
          this.remote.transact(106, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<BatteryBean> findAllBatteryBeans()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(18, data, reply, 0);
          reply.readException();
          // BatteryBean.CREATOR rebuilds each element, and the element count written by
          // writeTypedList sets the list size.
          List<BatteryBean> list = reply.createTypedArrayList(BatteryBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<WhiteListBean> findAllProtectWhiteList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(54, data, reply, 0);
          reply.readException();
          List<WhiteListBean> list = reply.createTypedArrayList(WhiteListBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<String> findAllProtectWhiteListPkgName()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(55, data, reply, 0);
          reply.readException();
          // Only package names come back, which keeps the reply smaller than the bean list from
          // code 54.
          List<String> list = reply.createStringArrayList();
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<SaverModeBean> findAllSaverMode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(20, data, reply, 0);
          reply.readException();
          List<SaverModeBean> list = reply.createTypedArrayList(SaverModeBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<ScheduleTimeMode> findAllScheduleTimeModes()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(32, data, reply, 0);
          reply.readException();
          // A -1 count from a null list yields null rather than an empty list.
          List<ScheduleTimeMode> list = reply.createTypedArrayList(ScheduleTimeMode.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<WhiteListBean> findAllWhiteList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(24, data, reply, 0);
          reply.readException();
          List<WhiteListBean> list = reply.createTypedArrayList(WhiteListBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<String> findAllWhiteListPkgName()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(25, data, reply, 0);
          reply.readException();
          List<String> list = reply.createStringArrayList();
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final BatteryBean findBatteryBeanByPkgName(String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(packageName);
          this.remote.transact(16, data, reply, 0);
          reply.readException();
          // A 0 presence int means the service returned null. Control then leaves the try, the
          // finally recycles both parcels, and the method reaches return null below.
          if (reply.readInt() != 0)
          {
            // The bean is fully built before the finally block runs, so it does not depend on
            // reply once reply is recycled.
            BatteryBean batteryBean = BatteryBean.CREATOR.createFromParcel(reply);
            return batteryBean;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        // Reached only when the presence int was 0; by then the finally block has already recycled
        // the parcels.
        return null;
      }
      
      public final BatteryBean findBatteryBeanByUid(int uid)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The uid goes out as an int; case 17 reads it with readInt.
          data.writeInt(uid);
          this.remote.transact(17, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            BatteryBean batteryBean = BatteryBean.CREATOR.createFromParcel(reply);
            return batteryBean;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final WhiteListBean findProtectWhiteListByID(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The id is written as a long, so it must not be changed to an int without also changing
          // case 56.
          data.writeLong(id);
          this.remote.transact(56, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            WhiteListBean whiteListBean = WhiteListBean.CREATOR.createFromParcel(reply);
            return whiteListBean;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final SaverModeBean findSaverModeById(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(id);
          this.remote.transact(19, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            // SaverModeBean.CREATOR must read the same fields, in the same order, that
            // writeToParcel wrote on the service side.
            SaverModeBean saverModeBean = SaverModeBean.CREATOR.createFromParcel(reply);
            return saverModeBean;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final SchedulePowerMode findSchedulePowerMode(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(id);
          this.remote.transact(29, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            // SchedulePowerMode is built only when the service returned non-null.
            SchedulePowerMode schedulePowerMode = SchedulePowerMode.CREATOR.createFromParcel(reply);
            return schedulePowerMode;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final ScheduleTimeMode findScheduleTimeMode(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(id);
          this.remote.transact(31, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            ScheduleTimeMode scheduleTimeMode = ScheduleTimeMode.CREATOR.createFromParcel(reply);
            return scheduleTimeMode;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final List<AppPowerBean> findTodayAppPower()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(39, data, reply, 0);
          reply.readException();
          // AppPowerBean.CREATOR rebuilds each list element.
          List<AppPowerBean> list = reply.createTypedArrayList(AppPowerBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final WhiteListBean findWhiteListByID(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(id);
          this.remote.transact(26, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            WhiteListBean whiteListBean = WhiteListBean.CREATOR.createFromParcel(reply);
            return whiteListBean;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final List<BatteryStat> get10MinBatteryStatData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(46, data, reply, 0);
          reply.readException();
          // BatteryStat.CREATOR rebuilds each element of the stats list.
          List<BatteryStat> list = reply.createTypedArrayList(BatteryStat.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final String getApkUpdateInfo()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(86, data, reply, 0);
          reply.readException();
          // readString returns null when the Stub wrote null.
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final double getAverMilliPower()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          // The double is read directly after the header, where case 2 wrote it.
          double d = reply.readDouble();
          return d;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean getCenterShareInfoStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(59, data, reply, 0);
          reply.readException();
          // Any nonzero int counts as true, matching the Stub, which writes 1 or 0.
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<ChargeRecordBean> getChargeRecordListByDate(String date)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(date);
          this.remote.transact(67, data, reply, 0);
          reply.readException();
          List<ChargeRecordBean> list = reply.createTypedArrayList(ChargeRecordBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getChargeTimeByWeek(long startTime, long endTime)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // startTime is written before endTime; case 82 reads two longs in the same order.
          data.writeLong(startTime);
          data.writeLong(endTime);
          this.remote.transact(82, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getCurrentEnergy()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(117, data, reply, 0);
          reply.readException();
          // The int is read after the exception header.
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getDailyReportBadgeNumber()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(52, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final String getFinishChargeMaintain()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(75, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getHealthChargeCount()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(70, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<ChargeRecordBean> getHealthChargeList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(90, data, reply, 0);
          reply.readException();
          // ChargeRecordBean.CREATOR rebuilds each element of the health charge list.
          List<ChargeRecordBean> list = reply.createTypedArrayList(ChargeRecordBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<BatteryStat> getHourBatteryStatData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(47, data, reply, 0);
          reply.readException();
          List<BatteryStat> list = reply.createTypedArrayList(BatteryStat.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final ChargeRecordBean getLastChargeRecord()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(80, data, reply, 0);
          reply.readException();
          // Same presence-int pattern as the id lookups, though this call sends no argument.
          if (reply.readInt() != 0)
          {
            ChargeRecordBean chargeRecordBean = ChargeRecordBean.CREATOR.createFromParcel(reply);
            return chargeRecordBean;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      public final String getLastHealthContain()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(81, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final double getLatestAveragePower()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(51, data, reply, 0);
          reply.readException();
          double d = reply.readDouble();
          return d;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getLocalMarketVersion()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(103, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final String getMarketData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(104, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getNumberOfContinuityCharge(long time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The time is sent as one long, and one int comes back.
          data.writeLong(time);
          this.remote.transact(73, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getNumberOfWithoutCharge(long time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(time);
          this.remote.transact(72, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getOptimizableBadge()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(84, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<BatteryPowerBean> getPower()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(36, data, reply, 0);
          reply.readException();
          // BatteryPowerBean.CREATOR rebuilds each element, the same as in getTodayPower.
          List<BatteryPowerBean> list = reply.createTypedArrayList(BatteryPowerBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<ProtectLogBean> getProtectLogList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(48, data, reply, 0);
          reply.readException();
          List<ProtectLogBean> list = reply.createTypedArrayList(ProtectLogBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean getProtectStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(43, data, reply, 0);
          reply.readException();
          // The protect status arrives as an int and is mapped to a boolean below.
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getQuickChargeCount()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(69, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final float[] getRecentChargeSpeed(long time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(time);
          this.remote.transact(83, data, reply, 0);
          reply.readException();
          // createFloatArray reads the length the Stub wrote and returns null for a length of -1.
          float[] speeds = reply.createFloatArray();
          return speeds;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final long getRemoteFirestEnterPBCenterTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(63, data, reply, 0);
          reply.readException();
          // The long is read right after the exception header.
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<ChargeRecordBean> getThisMonthChargeRecordList(String startDate, String endDate)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // startDate is written before endDate; case 74 reads them in that order.
          data.writeString(startDate);
          data.writeString(endDate);
          this.remote.transact(74, data, reply, 0);
          reply.readException();
          List<ChargeRecordBean> list = reply.createTypedArrayList(ChargeRecordBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final List<BatteryPowerBean> getTodayPower()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(89, data, reply, 0);
          reply.readException();
          List<BatteryPowerBean> list = reply.createTypedArrayList(BatteryPowerBean.CREATOR);
          return list;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getTodayUsageBadgeNumber()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(53, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final int getTotalChargeCount()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(68, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean getTrickleIsFinish()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(92, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final double getUsableTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // Code 1 is the lowest code this interface uses.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          double d = reply.readDouble();
          return d;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean isOverHeatNotificationExists(String key, boolean defaultValue)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(key);
          // defaultValue goes out as 1 or 0 after the key; that order must match case 79 in
          // onTransact.
          if (defaultValue) {
            data.writeInt(1);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(79, data, reply, 0);
          reply.readException();
          // The returned int is the service's answer, which may differ from the defaultValue that
          // was sent.
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean isPromotionOpen()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean isRemoteScreenOn()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(64, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void notificationRefresh()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final long onscreentimes()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(65, data, reply, 0);
          reply.readException();
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void recordChargingPower(int power, boolean charging)
        throws RemoteException
      {
        // i starts at 0 and becomes 1 only when charging is true, giving the int that the Stub
        // decodes with a nonzero test.
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // power is written before the flag, matching the order in which case 88 reads them.
          data.writeInt(power);
          if (charging) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(88, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final long saveBatterySaverResult(BatterySaverResultBean resultBean)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // A null result bean sends only a 0, and the service receives null.
          if (resultBean != null)
          {
            data.writeInt(1);
            resultBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(45, data, reply, 0);
          reply.readException();
          long l = reply.readLong();
          return l;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void saveFirestEnterPBCenterTime(long time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The time is sent as one long, with no result.
          data.writeLong(time);
          this.remote.transact(62, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void saveTotalTime(long time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeLong(time);
          this.remote.transact(61, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void sendBaseData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void sendMainData()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void sendUserPathToServer(String path)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(path);
          this.remote.transact(114, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setAPPUargeNotification(boolean enabled)
        throws RemoteException
      {
        // i is set before the parcels are obtained and written only after the token, so the layout
        // stays token then int.
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(38, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setAutoSaverSwitcher(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(12, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setBatteryCapacity(String capacity, String type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // capacity is written first and type second, the order case 15 expects.
          data.writeString(capacity);
          data.writeString(type);
          this.remote.transact(15, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setBoostChargingSwitcher(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(11, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setCenterShareInfoStatus(boolean status)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (status) {
            i = 1;
          }
          // status is sent as 1 or 0, the value code 59 later reports.
          data.writeInt(i);
          this.remote.transact(60, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeComplete(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          // This is the same 0 or 1 encoding used by the other boolean setters in this class.
          data.writeInt(i);
          this.remote.transact(96, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeCompleteNotificationVoice(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(37, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeShowData(int id, String showData)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The id is written before showData; case 100 reads the int first.
          data.writeInt(id);
          data.writeString(showData);
          this.remote.transact(100, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeShowID(int id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeInt(id);
          this.remote.transact(102, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeShowListCache(int id, String cache)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The id is written before cache; case 101 reads the int first.
          data.writeInt(id);
          data.writeString(cache);
          this.remote.transact(101, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeShowType(String type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(type);
          this.remote.transact(99, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setChargeSlowly(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(97, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setLowBattery(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(98, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setNotificationSwitcher(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setOverHeatActionTemperature(int temperature)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The temperature is sent unchanged as an int.
          data.writeInt(temperature);
          this.remote.transact(13, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setOverHeatNotificationExistsFlag(String key, boolean exists)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The key precedes the flag, matching case 78, which reads the string first.
          data.writeString(key);
          if (exists) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(78, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setProtectStatus(boolean status)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (status) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(44, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setReferrerPramas(String referrer, String source, String medium, String campaign)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The four writes must keep this order, since case 14 reads them positionally.
          data.writeString(referrer);
          data.writeString(source);
          data.writeString(medium);
          data.writeString(campaign);
          this.remote.transact(14, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setTemperatureUnit(String unit)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(unit);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void setTimeFormat(boolean use24Hour)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (use24Hour) {
            i = 1;
          }
          // use24Hour becomes 1 or 0 before the transaction.
          data.writeInt(i);
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void startApplock()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(107, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void synScreenOffModeModeID(long modeId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // modeId is sent as a long; case 42 reads it with readLong.
          data.writeLong(modeId);
          this.remote.transact(42, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void synScreenOffModeSwitch(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(40, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void synScreenOffModeTime(int time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // time is sent as a plain int.
          data.writeInt(time);
          this.remote.transact(41, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApkUpdateInfo(String info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(info);
          this.remote.transact(87, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockAdPriority(String priority)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(priority);
          this.remote.transact(113, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockCondition(int condition)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // condition is sent as a plain int.
          data.writeInt(condition);
          this.remote.transact(109, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockEmail(String email)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(email);
          this.remote.transact(115, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockList(String list)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The list is sent as a single string, exactly as the caller passed it.
          data.writeString(list);
          this.remote.transact(112, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockMode(int mode, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // mode is written before value, matching case 108.
          data.writeInt(mode);
          data.writeString(value);
          this.remote.transact(108, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockOnceAllApp(boolean enabled)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (enabled) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(111, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateApplockVisiablePattern(boolean visible)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (visible) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(110, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateAvgChargingSpeed(String speed)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The speed string is sent as is, with no numeric conversion.
          data.writeString(speed);
          this.remote.transact(93, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateBatterySkin(String skin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(skin);
          this.remote.transact(116, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateChargeRecordState()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // Only the token is sent under code 71.
          this.remote.transact(71, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateFreeTrailStatus(boolean status)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (status) {
            i = 1;
          }
          data.writeInt(i);
          // Code 121 is the highest code this interface uses.
          this.remote.transact(121, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateLanguage(String language)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(language);
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateLastShowChargingSlowlyTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // No timestamp is written, so the request holds only the token.
          this.remote.transact(94, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateLatestJunkCleanClickTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          this.remote.transact(119, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateLionFamilyAd(String ad)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          data.writeString(ad);
          this.remote.transact(95, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateProtectLog(ProtectLogBean protectLogBean)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // A null log sends only a 0, and the service's updateProtectLog receives null.
          if (protectLogBean != null)
          {
            data.writeInt(1);
            protectLogBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(50, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean updateSaverMode(SaverModeBean saverModeBean)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (saverModeBean != null)
          {
            data.writeInt(1);
            saverModeBean.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(21, data, reply, 0);
          reply.readException();
          // The int result is mapped to a boolean, so any nonzero value means true.
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean updateSchedulePowerMode(SchedulePowerMode schedulePowerMode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (schedulePowerMode != null)
          {
            data.writeInt(1);
            schedulePowerMode.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(30, data, reply, 0);
          reply.readException();
          // Same nonzero-is-true rule as updateSaverMode.
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final boolean updateScheduleTimeMode(ScheduleTimeMode scheduleTimeMode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (scheduleTimeMode != null)
          {
            data.writeInt(1);
            scheduleTimeMode.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(34, data, reply, 0);
          reply.readException();
          // Same nonzero-is-true rule for updateScheduleTimeMode's result.
          int i = reply.readInt();
          if (i != 0) {
            return true;
          }
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateServerConfigurations(String configurations)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The configuration string is written as given, including null.
          data.writeString(configurations);
          this.remote.transact(91, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateToolbarStyle(boolean visible, boolean darkStyle)
        throws RemoteException
      {
        // i and j are encoded separately so visible and darkStyle keep their positions. For
        // visible false and darkStyle true, the parcel holds 0 then 1.
        int i = 0;
        int j = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          if (visible) {
            i = 1;
          }
          data.writeInt(i);
          if (darkStyle) {
            j = 1;
          }
          data.writeInt(j);
          this.remote.transact(105, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateUnLockTime(int time)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // time is sent as a plain int under code 77.
          data.writeInt(time);
          this.remote.transact(77, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateVipInfo(String info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // The info string is sent as given, including null.
          data.writeString(info);
          this.remote.transact(120, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public final void updateWindowManagerStatus(boolean status)
        throws RemoteException
      {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fentedex.batterypro2018.IBatteryService");
          // status is sent as 1 or 0 under code 118.
          if (status) {
            i = 1;
          }
          data.writeInt(i);
          this.remote.transact(118, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
