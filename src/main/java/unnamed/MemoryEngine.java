package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.IBinder;

import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The memory boost engine. It lives in the main process beside LocalService, because the bus is
 * in-process. It answers the boost screen's keep-alive with {@link AsyncEvent}, scans the running
 * packages on {@link ScanDoneEvent} (the "start the scan" request), kills on
 * {@link ProcessRemoveEvent}, and keeps the white list (held by the remote service) in step with
 * {@link WhiteListAddEvent} / {@link WhiteListDeleteEvent}.
 */
public class MemoryEngine {

    private static MemoryEngine instance;

    private final Context context;
    private final ActivityManager activityManager;
    /**
     * Volatile because the binder callbacks run on the main thread while async handlers read it on
     * background threads; each reader copies it once to a local.
     */
    private volatile BatteryService remoteService;

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = BatteryService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            // While null, white-list requests are dropped and scans mark nothing as white-listed.
            remoteService = null;
        }
    };

    /**
     * Synchronized so two first calls cannot each bind and register.
     */
    public static synchronized MemoryEngine getInstance(Context context) {
        if (instance == null) {
            // The application context, so the binding and bus registration are not tied to
            // whichever activity asked first.
            instance = new MemoryEngine(context.getApplicationContext());
        }
        return instance;
    }

    private MemoryEngine(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        context.bindService(new Intent(context, PowerBatteryRemoteService.class), connection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
    }

    public void onEventAsync(KeepAliveEvent event) {
        EventBus.getDefault().post(new AsyncEvent());
    }

    public void onEventAsync(ScanDoneEvent event) {
        // Status 1 opens the scan and 2 closes it; each entry follows a progress event, so 3
        // entries give 1/3, 2/3, 3/3.
        EventBus.getDefault().post(new ScanStatusEvent(1));
        List<ProcessInfo> infos = scan();
        for (int i = 0; i < infos.size(); i++) {
            EventBus.getDefault().post(new ProgressEvent(i + 1, infos.size()));
            EventBus.getDefault().post(new ProcessInfoEvent(infos.get(i)));
        }
        EventBus.getDefault().post(new ScanStatusEvent(2));
    }

    /** Mode 1 kills every item of the list; mode 0 kills the one package named by the id. */
    public void onEventAsync(ProcessRemoveEvent event) {
        // A non-null items list takes precedence over the id.
        if (event.items != null) {
            for (Object o : event.items) {
                ProcessItem item = (ProcessItem) o;
                if (!item.clipboardEntry) {
                    activityManager.killBackgroundProcesses(item.pkgName);
                }
            }
        } else if (event.id != null) {
            // The id is used as a package name through toString.
            activityManager.killBackgroundProcesses(event.id.toString());
        }
    }

    public void onEventAsync(WhiteListAddEvent event) {
        BatteryService remote = remoteService;
        // Without a bound remote service or a package name the request is dropped, not queued.
        if (remote == null || android.text.TextUtils.isEmpty(event.packageName)) {
            return;
        }
        try {
            // Checked first so a package already on the list is not added twice.
            if (!remote.findAllWhiteListPkgName().contains(event.packageName)) {
                WhiteListBean bean = new WhiteListBean();
                bean.setPackageinfo(event.packageName);
                bean.setTimestamp(System.currentTimeMillis());
                remote.addWhiteList(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(WhiteListDeleteEvent event) {
        BatteryService remote = remoteService;
        if (remote == null || android.text.TextUtils.isEmpty(event.packageName)) {
            return;
        }
        try {
            remote.deleteWhiteList(event.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The coolers' pass: stops every running app that is neither a system app, white-listed nor
     * one of the maker's own, and returns how many were stopped.
     */
    public int coolDown() {
        int count = 0;
        for (ProcessInfo info : scan()) {
            // System apps, white-listed packages and entries of AppListConfig's list are never
            // stopped.
            if (!info.protectedApp && !info.whiteListed && !AppListConfig.getFentedexList().contains(info.pkgName)) {
                activityManager.killBackgroundProcesses(info.pkgName);
                // Counts kill requests made, not processes that actually ended.
                count++;
            }
        }
        return count;
    }

    /**
     * One entry per running package (processes and services), with the summed PSS of its
     * processes in bytes. System apps are marked protected.
     */
    List<ProcessInfo> scan() {
        // LinkedHashMap keeps packages in first-seen order, processes before services, and the
        // result follows that order.
        Map<String, List<Integer>> pids = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // A process with no package list is filed under its process name, which is dropped
                // later unless the package manager knows it.
                String[] pkgs = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList : new String[]{p.processName};
                for (String pkg : pkgs) {
                    addPid(pids, pkg, p.pid);
                }
            }
        }
        // At most 200 running services are read.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo s : services) {
                if (s.service != null) {
                    addPid(pids, s.service.getPackageName(), s.pid);
                }
            }
        }
        // Starts empty so a missing or failing remote service marks nothing as white-listed.
        List<String> whiteList = new ArrayList<>();
        BatteryService remote = remoteService;
        if (remote != null) {
            try {
                whiteList = remote.findAllWhiteListPkgName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> result = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : pids.entrySet()) {
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Names the package manager does not know are left out of the result.
                continue;
            }
            ProcessInfo info = new ProcessInfo();
            info.pkgName = entry.getKey();
            info.label = String.valueOf(pm.getApplicationLabel(ai));
            info.protectedApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            info.whiteListed = whiteList != null && whiteList.contains(info.pkgName);
            info.memory = pssBytes(entry.getValue());
            // The pid list as text, for example "[1234, 5678]".
            info.detail = entry.getValue().toString();
            result.add(info);
        }
        return result;
    }

    private static void addPid(Map<String, List<Integer>> pids, String pkg, int pid) {
        if (pkg == null) {
            return;
        }
        List<Integer> list = pids.get(pkg);
        if (list == null) {
            list = new ArrayList<>();
            pids.put(pkg, list);
        }
        // A pid of 0 or less still leaves the package's entry, with no pid; each pid is added
        // once.
        if (pid > 0 && !list.contains(pid)) {
            list.add(pid);
        }
    }

    private long pssBytes(List<Integer> pidList) {
        // A package with no live pid counts as 0 bytes without asking the system.
        if (pidList.isEmpty()) {
            return 0;
        }
        int[] pidArray = new int[pidList.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pidList.get(i);
        }
        long kb = 0;
        try {
            Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pidArray);
            if (infos != null) {
                for (Debug.MemoryInfo m : infos) {
                    if (m != null) {
                        kb += m.getTotalPss();
                    }
                }
            }
        } catch (Exception e) {
            // A failed query keeps whatever was summed before it.
            e.printStackTrace();
        }
        // getTotalPss is in kB: 2 processes of 10,240 kB give 20,480 kB, returned as 20,971,520
        // bytes.
        return kb * 1024;
    }
}
