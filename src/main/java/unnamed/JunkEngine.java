package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.JunkSizeBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The junk engine. It lives in the main process beside LocalService, because the bus is
 * in-process. On {@link ScanStartEvent} it scans the storage roots ({@link StorageDirs}) and this
 * app's own cache folders, streams {@link UpdateEvent}s, posts the group sizes and finish events,
 * writes the scan file and ends with {@link JunkSizeEvent}. On {@link CleanJunkBeginEvent} it
 * deletes what the clean-all file selects, on {@link CleanJunkEvent} the one item of the
 * single-clean file.
 *
 * Groups: 0 cache junk (app caches, APK files, thumbnails, empty folders, log and temp files),
 * 1 ad cache (ad SDK folders), 2 residual files (data and obb folders of uninstalled apps).
 */
public class JunkEngine {

    /**
     * Folders are opened only while depth is below this. The root is depth 0, so folders six
     * levels down are listed and their subfolders sorted, but never opened.
     */
    private static final int MAX_DEPTH = 6;
    /**
     * Matched against the lowercased name, so entries must stay lowercase. A matching folder
     * becomes its own ad row and is not searched further.
     */
    private static final Set<String> AD_FOLDERS = new HashSet<>(Arrays.asList(
            "adcache", ".adcache", "ad_cache", "ads", ".ads", "admob", "mobads", "gdtdownload"));

    private static JunkEngine instance;

    private final Context context;
    private boolean scanning;

    public static synchronized JunkEngine getInstance(Context context) {
        if (instance == null) {
            instance = new JunkEngine(context.getApplicationContext());
        }
        return instance;
    }

    private JunkEngine(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * The flag is tested and set under the lock, so two starts cannot both scan. A start that
     * arrives during a scan is dropped, not queued.
     */
    public void onEventAsync(ScanStartEvent event) {
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
        }
        try {
            scan();
        } finally {
            scanning = false;
        }
    }

    /**
     * Only items with checkType 2 are cleaned; the group's own state is not consulted. A missing
     * file reads as "", which JSONArray rejects, so nothing is deleted. An exception ends the
     * loop, and earlier deletions stay.
     */
    public void onEvent(CleanJunkBeginEvent event) {
        try {
            JSONArray groups = new JSONArray(JunkFileUtils.read(context, JunkFileUtils.CLEAN_FILE));
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = groups.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JunkItem item = new JunkItem(items.getString(j));
                    if (item.checkType == 2) {
                        clean(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The item is cleaned whatever its checkType. A missing or broken file throws inside the try
     * and deletes nothing.
     */
    public void onEvent(CleanJunkEvent event) {
        try {
            clean(new JunkItem(JunkFileUtils.read(context, JunkFileUtils.SINGLE_CLEAN_FILE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An item with children stands for its children only; otherwise for its files. */
    private static void clean(JunkItem item) {
        // For app caches the children are the entries inside each cache folder, while filePaths
        // lists the folders. So the cache folders themselves survive.
        if (!item.getExpandableContent().isEmpty()) {
            for (JunkChildItem child : item.getExpandableContent()) {
                delete(new File(child.path));
            }
        } else if (item.getContent() != null) {
            for (String path : item.getContent().filePaths) {
                delete(new File(path));
            }
        }
    }

    /**
     * Sizes are posted only after the whole walk, so the three finish events arrive together at
     * the end.
     */
    private void scan() {
        List<JunkItem> cache = new ArrayList<>();
        List<JunkItem> ads = new ArrayList<>();
        List<JunkItem> residual = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        // This app goes first with both its cache folders. The loop below skips its package, so it
        // gets no second row.
        addAppCache(cache, context.getPackageName(), context.getCacheDir(), context.getExternalCacheDir());
        // These are shared by all roots, so each kind is one row summing every root.
        JunkContent apks = content(1, 4, R.string.junk_apk_files);
        JunkContent thumbs = content(1, 3, R.string.junk_thumbnails);
        JunkContent empty = content(1, 2, R.string.junk_empty_folders);
        JunkContent logs = content(1, 5, R.string.junk_log_files);
        JunkContent temps = content(1, 6, R.string.junk_temp_files);
        for (String root : StorageDirs.getInstance().getScanDirs()) {
            File rootDir = new File(root);
            File[] apps = new File(rootDir, "Android/data").listFiles();
            for (int i = 0; apps != null && i < apps.length; i++) {
                String pkg = apps[i].getName();
                if (installed(pm, pkg)) {
                    if (!pkg.equals(context.getPackageName())) {
                        addAppCache(cache, pkg, new File(apps[i], "cache"));
                    }
                } else {
                    addResidual(residual, pkg, apps[i], new File(rootDir, "Android/obb/" + pkg));
                }
            }
            // The walk skips "Android" at the root, so the data and obb folders are not counted
            // twice.
            walk(rootDir, 0, apks, thumbs, empty, logs, temps, ads);
        }
        for (JunkContent c : new JunkContent[]{apks, thumbs, empty, logs, temps}) {
            if (!c.filePaths.isEmpty()) {
                cache.add(item(0, c));
            }
        }

        JunkSizeBean bean = new JunkSizeBean();
        bean.cacheSize = total(cache);
        EventBus.getDefault().post(new CacheSizeEvent(bean.cacheSize));
        EventBus.getDefault().post(new CacheScanFinishEvent());
        bean.adSize = total(ads);
        EventBus.getDefault().post(new CacheEvent(bean.adSize));
        EventBus.getDefault().post(new AdScanFinishEvent());
        bean.residualSize = total(residual);
        EventBus.getDefault().post(new DataSizeEvent(bean.residualSize));
        EventBus.getDefault().post(new ResidualScanFinishEvent());
        bean.totalSize = bean.cacheSize + bean.adSize + bean.residualSize;

        JSONArray groups = new JSONArray();
        groups.put(group(R.string.cache_junk, cache, bean.cacheSize));
        groups.put(group(R.string.ad_cache, ads, bean.adSize));
        groups.put(group(R.string.redisual_junk_files, residual, bean.residualSize));
        // The file is written before JunkSizeEvent, so a listener that reads it on that event gets
        // this scan.
        JunkFileUtils.write(context, JunkFileUtils.SCAN_FILE, groups.toString());
        EventBus.getDefault().post(new JunkSizeEvent(bean));
    }

    /** Walks a storage root, sorting junk files and folders into the given contents. */
    private void walk(File dir, int depth, JunkContent apks, JunkContent thumbs, JunkContent empty,
                      JunkContent logs, JunkContent temps, List<JunkItem> ads) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        EventBus.getDefault().post(new UpdateEvent(dir.getPath()));
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                if (depth == 0 && name.equals("android")) {
                    continue;
                }
                // The empty test comes first, so an empty ".thumbnails" or ad folder counts as
                // empty with size 0. A null listing falls through to the other tests.
                String[] inside = file.list();
                if (inside != null && inside.length == 0) {
                    add(empty, file, 0);
                } else if (name.equals(".thumbnails")) {
                    add(thumbs, file, sizeOf(file));
                } else if (AD_FOLDERS.contains(name)) {
                    JunkContent c = content(2, 41, 0);
                    c.name = file.getName();
                    add(c, file, sizeOf(file));
                    ads.add(item(0, c));
                } else if (depth < MAX_DEPTH) {
                    walk(file, depth + 1, apks, thumbs, empty, logs, temps, ads);
                }
            } else if (name.endsWith(".apk")) {
                add(apks, file, file.length());
                // Only the first APK met sets apkPath; later ones add only their size and path.
                if (apks.apkPath == null) {
                    apks.apkPath = file.getPath();
                }
            } else if (name.endsWith(".log")) {
                add(logs, file, file.length());
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                add(temps, file, file.length());
            }
        }
    }

    /** An app's cache folders as one expandable row, with each entry inside as a child. */
    private void addAppCache(List<JunkItem> cache, String pkg, File... dirs) {
        JunkContent c = content(1, 1, 0);
        c.pkgName = pkg;
        c.name = label(pkg);
        try {
            c.apkPath = context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            c.apkPath = null;
        }
        JunkItem item = item(1, c);
        for (File dir : dirs) {
            // getExternalCacheDir() returns null when shared storage is unavailable. A null folder
            // or listing adds nothing.
            File[] entries = dir == null ? null : dir.listFiles();
            for (int i = 0; entries != null && i < entries.length; i++) {
                JunkChildItem child = new JunkChildItem();
                child.path = entries[i].getPath();
                child.size = sizeOf(entries[i]);
                item.add(child);
                c.size += child.size;
            }
            if (entries != null && entries.length > 0) {
                c.filePaths.add(dir.getPath());
            }
        }
        if (!item.getExpandableContent().isEmpty()) {
            cache.add(item);
        }
    }

    /** The leftover folders of an app that is no longer installed. */
    private void addResidual(List<JunkItem> residual, String pkg, File... dirs) {
        JunkContent c = content(3, 0, 0);
        c.pkgName = pkg;
        c.name = pkg;
        JunkItem item = item(1, c);
        for (File dir : dirs) {
            // Only existing folders become children. The row is added even when neither folder
            // exists.
            if (dir.exists()) {
                JunkChildItem child = new JunkChildItem();
                child.residual = true;
                child.path = dir.getPath();
                child.size = sizeOf(dir);
                item.add(child);
                c.filePaths.add(dir.getPath());
                c.size += child.size;
            }
        }
        residual.add(item);
    }

    private JunkContent content(int category, int junkType, int nameRes) {
        JunkContent c = new JunkContent();
        c.category = category;
        c.junkType = junkType;
        if (nameRes != 0) {
            c.name = context.getString(nameRes);
        }
        return c;
    }

    private static JunkItem item(int itemType, JunkContent c) {
        JunkItem item = new JunkItem(itemType);
        item.setContent(c);
        return item;
    }

    private static void add(JunkContent c, File file, long size) {
        c.filePaths.add(file.getPath());
        c.size += size;
    }

    private static JSONObject group(int titleRes, List<JunkItem> items, long size) {
        JunkGroup group = new JunkGroup();
        JunkGroupContent content = new JunkGroupContent();
        content.titleRes = titleRes;
        content.size = size;
        group.setContent(content);
        group.setItems(new ArrayList<>(items));
        group.checkType = 2;
        group.checkStatus = true;
        return group.toJson();
    }

    private static long total(List<JunkItem> items) {
        long size = 0;
        for (JunkItem item : items) {
            size += item.getContent().size;
        }
        return size;
    }

    private String label(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(ai));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private static boolean installed(PackageManager pm, String pkg) {
        try {
            pm.getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A file counts its length. A folder sums its whole tree with no depth limit, and an
     * unreadable folder counts 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += sizeOf(files[i]);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
    }

    /**
     * Contents go first, because File.delete() does not remove a non-empty folder. A failed delete
     * goes unreported.
     */
    private static void delete(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
