/*
 * Runs a junk-file scan screen on Android and then the animation for the clean-up that follows.
 * Scanners report through event-bus callbacks, and each callback turns its result into a numbered
 * message for UiHandler on the main thread. Those messages fill three fixed groups (index 0 cache,
 * 1 ad cache, 2 residual), the header size text and a path ticker. A chained progress animator, a
 * ten-tick wait counter and a scan-done flag must all agree before scanFinish reveals the list,
 * and a 40-second timer leaves early if no size has arrived. Dialog listeners clean single items,
 * while the clean button writes the selection to a file, posts a begin event and plays a
 * bubble-and-icon animation whose end (message 13) opens the result screen.
 */
package com.fentedex.batterypro2018.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.JunkSizeBean;
import com.fentedex.batterypro2018.view.CustomizeProgressBar;
import com.fentedex.batterypro2018.view.LoadingView;
import com.fentedex.batterypro2018.view.SubPinnedHeaderListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.Analytics;
import unnamed.JunkFileUtils;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.ScreenUtils;
import unnamed.CacheDetailDialog;
import unnamed.EmptyFolderDialog;
import unnamed.LogFileDialog;
import unnamed.OtherFolderDialog;
import unnamed.ResidualDetailDialog;
import unnamed.ResidualDialog;
import unnamed.TempFileDialog;
import unnamed.ThumbnailDialog;
import unnamed.EventBus;
import unnamed.IconCache;
import unnamed.JunkChildItem;
import unnamed.AdScanFinishEvent;
import unnamed.CacheEvent;
import unnamed.PowerEvent;
import unnamed.CacheScanFinishEvent;
import unnamed.CacheSizeEvent;
import unnamed.CleanJunkBeginEvent;
import unnamed.CleanJunkEvent;
import unnamed.JunkCleanClickEvent;
import unnamed.JunkSizeEvent;
import unnamed.UpdateEvent;
import unnamed.ScanStartEvent;
import unnamed.ResidualScanFinishEvent;
import unnamed.DataSizeEvent;
import unnamed.JunkItem;
import unnamed.JunkGroupContent;
import unnamed.JunkGroup;
import unnamed.JunkListAdapter;

/**
 * Holds all scan state as fields shared by the anonymous listeners, the instance handler
 * animHandler and the static UiHandler, which reaches them through a weak reference; everything
 * that touches views runs on the main thread.
 */
public class JunkScanActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "JunkScanActivity";
    /**
     * Size of the current selection, recomputed from every group after each check change or single
     * clean and shown in the header; the clean overlay counts down from this value.
     */
    long totalSize;
    /**
     * Always three entries created in onCreate: index 0 cache junk, 1 ad cache, 2 residual files.
     * Handler messages 1 to 6, the JSON array positions in message 16 and the adapter's junk
     * statuses all address groups by these indices.
     */
    ArrayList<JunkGroup> groups = null;
    /**
     * Assigned only when a scan starts, either in onCreate with storage permission already held or
     * in onPermissionsGranted; event callbacks, the timeout timer and the repeating messages all
     * post to it.
     */
    UiHandler uiHandler;
    /**
     * Looked up on the clean click; bubble and icon views are added here and each one is removed
     * when its flight ends.
     */
    RelativeLayout animaLayout;
    TextView animaTotalText;
    /**
     * Set on the clean click: bubbles are 8 dp square and flying icons 40 dp square.
     */
    int particleWidth;
    int particleHeight;
    int iconWidth;
    int iconHeight;
    Drawable circleBg;
    /**
     * Icons of the checked group-0 items, gathered when the clean overlay has faded in; message 1
     * of animHandler launches them in order using mIconIndex.
     */
    List<Drawable> apkIcons;
    /**
     * Scan total, either summed from the three sizes or taken from a JunkSizeEvent. The clean
     * thread later replaces it with the selected total, which message 13 hands to the result
     * screen. Zero here means no size has been reported, and the 40-second timeout (message 18)
     * relies on that.
     */
    long totalJunk = 0;
    private View backView;
    private View headerView;
    private View spaceView;
    private View cleanButton;
    private View cleanOverlay;
    private View loadingView;
    private ImageView backIcon;
    private SubPinnedHeaderListView listView;
    private JunkListAdapter adapter;
    private TextView junkSizeText;
    private TextView junkUnitText;
    private TextView pathText;
    private TextView cleanText;
    private CustomizeProgressBar progressBar;
    /**
     * Package icons loaded in the background by PackageIconLoader; message 8 watches its put count
     * to refresh the list when new icons arrive.
     */
    private IconCache<String, Drawable> iconCache;
    /**
     * Three worker threads, created in onCreate, that run PackageIconLoader tasks queued by
     * getAppDrawable.
     */
    private ExecutorService executor;
    /**
     * Fires message 18 after 40 s; scanFinish cancels it once the list is revealed.
     */
    private Timer timer;
    /**
     * Filled by UpdateEvent callbacks off the main thread and drained one path per tick by message
     * 7 on the main thread, so a concurrent queue is needed.
     */
    private ConcurrentLinkedQueue<String> pathQueue;
    /**
     * Per-group sizes from the scanners (messages 1, 2, 3) or from the JunkSizeEvent bean (message
     * 16); handleJumpClean uses them to pick which group to open.
     */
    private long cacheSize = 0, adSize = 0, residualSize = 0;
    /**
     * Number of dots after the scanning label, cycling 1, 2, 3, 0 in updateProgress.
     */
    private int dotCount = 0;
    /**
     * Ticks of message 15; after ten of them the minimum wait is over.
     */
    private int waitCount = 0;
    /**
     * Placeholder dimensions that onCreate replaces with the real screen metrics before any
     * animation uses them.
     */
    private int screenWidth = 2000, screenHeight = 1920;
    /**
     * sizeKnown lets the progress animator grow the header size with progress; waitExpired and
     * scanDone must both be true before the last progress step may call scanFinish; cleanStarted
     * blocks the back button once cleaning begins.
     */
    private boolean sizeKnown, waitExpired = false, scanDone = false, cleanStarted = false;
    /**
     * Put count of iconCache at the last refresh, so message 8 calls notifyDataSetChanged only
     * when icons were added since.
     */
    private int lastPutCount = 0;
    /**
     * progressAnimator is replaced on every step of the scan progress chain; jumpAnimator runs
     * once in handleJumpClean, shrinking the header from 1 to 0.
     */
    private ValueAnimator progressAnimator, jumpAnimator = ValueAnimator.ofFloat(1f, 0);
    /**
     * Row clicks on the sectioned list: expandable rows toggle open, other rows open a detail
     * dialog whose clean listener is one of the fields below.
     */
    private SubPinnedHeaderListView.OnSectionItemClickListener itemClickListener = new SubPinnedHeaderListView.OnSectionItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {

            try {
                // Child index -1 asks the adapter for the row item itself rather than one of its
                // children; a null row does nothing.
                final JunkItem junkFileInfo = (JunkItem) adapter.getItem
                        (section, position, -1);
                if (junkFileInfo == null) {
                    return;
                }

                // Rows with itemType 1 only flip their expanded state; the dialog dispatch below
                // applies to all other rows.
                if (junkFileInfo.info.itemType == 1) {
                    // handle category
                    if(junkFileInfo.isExpandableStatus()) {
                        junkFileInfo.setExpandableStatus(false);
                    } else {
                        junkFileInfo.setExpandableStatus(true);
                    }

                } else if (junkFileInfo.getContent().category == 1|| junkFileInfo.getContent().category == 2) {
                    if (junkFileInfo.getContent().junkType == 2) {
                        final EmptyFolderDialog dialog = new EmptyFolderDialog(JunkScanActivity.this, junkFileInfo, section, position);
                        dialog.setListener(emptyFolderListener);
                        // Showing a dialog while the activity is finishing is skipped, and any
                        // failure from show() is only logged so one bad row cannot end the click
                        // handling.
                        if (!JunkScanActivity.this.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (junkFileInfo.getContent().junkType == 3) {
                        final ThumbnailDialog dialog = new ThumbnailDialog(JunkScanActivity.this, junkFileInfo, section, position);
                        dialog.setListener(cleanThumbnailListener);
                        if (!JunkScanActivity.this.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (junkFileInfo.getContent().junkType == 4) {

                        Set<String> fileSet = new HashSet<>();
                        for (String path : junkFileInfo.getContent().filePaths) {
                            File folder = new File(path);
                            if (folder.exists() && folder.isFile()) {
                                fileSet.add(path);
                            }
                        }

                        final OtherFolderDialog dialog = new OtherFolderDialog(JunkScanActivity.this, junkFileInfo, section, position);
                        dialog.setListener(otherFolderListener);
                        if (!JunkScanActivity.this.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (junkFileInfo.getContent().junkType == 41) {
                        Set<String> fileSet = new HashSet<>();
                        for (String path : junkFileInfo.getContent().filePaths) {
                            File folder = new File(path);
                            if (folder.exists()) {
                                fileSet.add(path);
                            }
                        }

                        final OtherFolderDialog dialog = new OtherFolderDialog(JunkScanActivity.this, junkFileInfo, section, position);
                        dialog.setListener(otherFolderListener);
                        if (!JunkScanActivity.this.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (junkFileInfo.getContent().junkType == 5) {
                        final LogFileDialog dialog = new LogFileDialog(JunkScanActivity.this, junkFileInfo, section, position);
                        dialog.setListener(cleanLogListener);
                        if (!JunkScanActivity.this.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (junkFileInfo.getContent().junkType == 6) {
                        final TempFileDialog dialog = new TempFileDialog(JunkScanActivity.this, junkFileInfo, section, position);
                        dialog.setListener(cleanTempListener);
                        if (!JunkScanActivity.this.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (junkFileInfo.getContent().category == 3) {
                    final ResidualDialog dialog = new ResidualDialog(JunkScanActivity.this, junkFileInfo, section, position);
                    dialog.setListener(residualListener);
                    if (!JunkScanActivity.this.isFinishing()) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Refreshes so a toggled expansion appears at once; any exception in this handler
                // is swallowed without a log.
                adapter.notifyDataSetChanged();

            } catch (Exception e) {

            }
        }

        @Override
        public final void onSubItemClick(AdapterView<?> parent, View view, int section, int position, int childPosition, long id) {
            try {
                JunkItem junkFileInfo = (JunkItem) adapter.getItem(section, position, -1);
                JunkChildItem children = (JunkChildItem) adapter.getItem(section, position, childPosition);

                if (children.residual) {
                    final ResidualDetailDialog dialog = new ResidualDetailDialog(JunkScanActivity.this, junkFileInfo, children, section, position, childPosition);
                    dialog.setListener(residualDetailListener);
                    if (!JunkScanActivity.this.isFinishing()) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    final CacheDetailDialog dialog = new CacheDetailDialog(JunkScanActivity.this, junkFileInfo, children, section, position, childPosition);
                    dialog.setListener(cacheDetailListener);
                    if (!JunkScanActivity.this.isFinishing() && junkFileInfo.getContent().junkType != 1) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            try {
                JunkGroup header = (JunkGroup) adapter.getItem(section, -1, -1);
                if (header != null) {
                    if (header.isOpenStatus()) {
                        header.close();
                    } else {
                        header.open();
                    }
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {

            }

        }
    };
    /**
     * Handles the group-level check box on a section header.
     */
    SubPinnedHeaderListView.OnSubViewClickListener subViewClickListener = new SubPinnedHeaderListView.OnSubViewClickListener() {

        @Override
        public final void onSubViewClicked(View view, SubPinnedHeaderListView.SectionedAdapter adapter, int section) {
            JunkListAdapter ada = (JunkListAdapter) adapter;
            JunkGroup header = (JunkGroup) ada.getItem(section, -1, -1);
            // checkType 0 or 1 checks the whole group; any other value unchecks it. Groups start
            // at checkType 2, so a first tap on a fresh group clears it.
            if (header.checkType == 0 || header.checkType == 1)
                ada.check(section, -1);
            else
                ada.uncheck(section, -1);
            JunkScanActivity.this.adapter.notifyDataSetChanged();
            // The selected total is summed again over all groups rather than adjusted by a
            // difference, so the header always matches what the adapter now marks as selected.
            long total = 0;

            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            // Header text views are found lazily the first time they are needed; the same
            // lookup-then-set block recurs in every listener and handler case that shows a size.
            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }
        }

    };
    /**
     * Per-row check boxes: the adapter applies the change at section and position, then the header
     * shows the new selected total.
     */
    JunkListAdapter.OnCheckChangedListener checkChangedListener = new JunkListAdapter.OnCheckChangedListener() {
        @Override
        public final void onCheckChanged(View view, JunkListAdapter adapter, int section, int position, boolean isChecked) {
            if (isChecked)
                adapter.check(section, position);
            else
                adapter.uncheck(section, position);
            adapter.notifyDataSetChanged();
            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;
            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

        }

        @Override
        public final void onCheckTitleChanged(View view, JunkListAdapter adapter, int section, int position) {
            JunkGroup ItemList = (JunkGroup) JunkScanActivity.this.adapter
                    .getItem(section, -1, -1);
            if (ItemList.checkType == 0
                    || ItemList.checkType == 1)
                adapter.check(section, position);
            else
                adapter.uncheck(section, position);
            adapter.notifyDataSetChanged();
            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;
            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }
        }
    };
    /**
     * Single-item cleans share one sequence: write the item's JSON to the single-clean file, post
     * a CleanJunkEvent with child -1 for the row, drop the item from its group, recompute the
     * selected total and refresh.
     */
    ThumbnailDialog.OnCleanListener cleanThumbnailListener = new ThumbnailDialog.OnCleanListener() {
        @Override
        public final void onCleanThumbnail(final JunkItem junkFileInfo, final int section, final int position) {

            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    junkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, -1);
            EventBus.getDefault().post(cleanJunkEvent);

            // The event is posted before the item leaves the group, so it carries the section and
            // position the row had when the dialog was opened.
            groups.get(section).remove(junkFileInfo);

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;
            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Same sequence as the thumbnail listener, used for log-file rows (junkType 5).
     */
    LogFileDialog.OnCleanListener cleanLogListener = new LogFileDialog.OnCleanListener() {

        @Override
        public final void onCleanLogFile(JunkItem junkFileInfo, int section, int position) {
            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    junkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, -1);
            EventBus.getDefault().post(cleanJunkEvent);

            groups.get(section).remove(junkFileInfo);


            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }
                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }

            }

            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Same sequence for temp-file rows (junkType 6).
     */
    TempFileDialog.OnCleanListener cleanTempListener = new TempFileDialog.OnCleanListener() {

        @Override
        public final void onCleanTempFile(JunkItem junkFileInfo, int section, int position) {

            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    junkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, -1);
            EventBus.getDefault().post(cleanJunkEvent);

            groups.get(section).remove(junkFileInfo);

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Shared by junkType 4 and junkType 41 rows, both of which open OtherFolderDialog.
     */
    OtherFolderDialog.OnCleanListener otherFolderListener = new OtherFolderDialog.OnCleanListener() {

        @Override
        public final void onCleanOtherFolder(JunkItem junkFileInfo, int section, int position) {

            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    junkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, -1);
            EventBus.getDefault().post(cleanJunkEvent);

            groups.get(section).remove(junkFileInfo);

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Same sequence for empty-folder rows (junkType 2).
     */
    EmptyFolderDialog.OnCleanListener emptyFolderListener = new EmptyFolderDialog.OnCleanListener() {
        @Override
        public final void onCleanEmptyFolder(JunkItem junkFileInfo, int section, int position) {
            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    junkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, -1);
            EventBus.getDefault().post(cleanJunkEvent);

            groups.get(section).remove(junkFileInfo);

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Cleans one child of a cache item rather than the whole item.
     */
    CacheDetailDialog.OnCleanListener cacheDetailListener = new CacheDetailDialog.OnCleanListener() {
        @Override
        public final void onCleanCacheDetail(final JunkItem junkFileInfo, final JunkChildItem children, final int section,
                                             final int position, final int childPosition) {

            // A fresh JunkItem holding the parent's content and only this child is written, so the
            // clean file names just the selected child and not its siblings.
            JunkItem faviteJunkFileInfo = new JunkItem(1);
            faviteJunkFileInfo.setContent(junkFileInfo.getContent());
            faviteJunkFileInfo.add(children);
            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    faviteJunkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, childPosition);
            EventBus.getDefault().post(cleanJunkEvent);

            junkFileInfo.remove(children);

            JunkGroup group = groups.get(section);

            // If the last child is gone the whole item leaves the group; otherwise the child's
            // size is taken off both the group and the item. Example: group 50 MB, item 30 MB,
            // child 10 MB with siblings left gives a group of 40 MB and an item of 20 MB.
            if (junkFileInfo.getExpandableContent().isEmpty()) {
                group.remove(junkFileInfo);
            } else {
                group.getContent().size -= children.size;
                if (junkFileInfo.getContent() != null) {
                    junkFileInfo.getContent().size -= children.size;
                }
            }

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

            adapter.notifyDataSetChanged();

        }
    };


    /**
     * Same child-level clean as cacheDetailListener, reached from residual children through
     * ResidualDetailDialog.
     */
    ResidualDetailDialog.OnCleanListener residualDetailListener = new ResidualDetailDialog.OnCleanListener() {

        @Override
        public final void onCleanCacheDetail(final JunkItem junkFileInfo, final JunkChildItem children, final int section,
                                             final int position, final int childPosition) {

            JunkItem faviteJunkFileInfo = new JunkItem(1);
            faviteJunkFileInfo.setContent(junkFileInfo.getContent());
            faviteJunkFileInfo.add(children);
            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    faviteJunkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, childPosition);
            EventBus.getDefault().post(cleanJunkEvent);

            junkFileInfo.remove(children);

            JunkGroup group = groups.get(section);

            if (junkFileInfo.getExpandableContent().isEmpty()) {
                group.remove(junkFileInfo);
            } else {
                group.getContent().size -= children.size;
                if (junkFileInfo.getContent() != null) {
                    junkFileInfo.getContent().size -= children.size;
                }
            }

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }

            adapter.notifyDataSetChanged();

        }
    };


    /**
     * Cleans a whole residual item (category 3) with the same write, post, remove and total steps
     * as the other single-item listeners.
     */
    ResidualDialog.OnCleanListener residualListener = new ResidualDialog.OnCleanListener() {
        @Override
        public final void onCleanResidual(final JunkItem junkFileInfo, final int section, final int position) {

            JunkFileUtils.writeSingleCleanJunkFile(JunkScanActivity.this,
                    junkFileInfo.toJson());

            CleanJunkEvent cleanJunkEvent = new CleanJunkEvent(section, position, -1);
            EventBus.getDefault().post(cleanJunkEvent);


            groups.get(section).remove(junkFileInfo);

            long total = 0;
            if (groups != null) {
                for (JunkGroup in : groups) {
                    total = total + in.getSelectedJunkSize();
                }
            }

            totalSize = total;

            if (headerView != null) {
                if (junkSizeText == null) {
                    junkSizeText = (TextView) headerView.findViewById(R.id.tv_junk_size);
                }

                if (junkUnitText == null) {
                    junkUnitText = (TextView) headerView.findViewById(R.id.tv_junk_unit);
                }

                if (junkSizeText != null) {
                    junkSizeText.setText(AppUtils2.formatSize(total));
                }

                if (junkUnitText != null) {
                    junkUnitText.setText(AppUtils2.getUnitString(total));
                }
            }


            adapter.notifyDataSetChanged();
        }
    };
    /**
     * leftSide alternates the side each flying icon starts from; cleanerReady and moveDone are set
     * by messages 3 and 2, and the final cleaner animation waits for both.
     */
    private boolean leftSide = true, cleanerReady, moveDone;
    /**
     * Counts bubble messages; it is increased before the check, so 49 bubbles launch before the
     * chain ends.
     */
    private int flyCount;
    /**
     * Drives the clean animation from the clean click until startCleanerAnimation; every message
     * is ignored once the activity is finishing.
     */
    @SuppressLint("HandlerLeak")
    Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Bubble chain: with flyCount 1 to 49 a bubble flies every 150 ms, about 7.35 s in
                // all; at 50 it normally sends message 3 after 300 ms, since cleanerReady is still
                // false then.
                case 0: {
                    flyCount++;
                    if (flyCount < 50) {
                        launchBubble();
                        sendEmptyMessageDelayed(0, 150);
                    } else {
                        if (cleanerReady && !moveDone) {
                            launchBubble();
                            sendEmptyMessageDelayed(0, 150);
                        } else {
                            sendEmptyMessageDelayed(3, 300);
                        }

                    }
                    break;
                }
                // Icon chain: one icon every 300 ms until apkIcons is used up, then message 2
                // after a 1.5 s pause. With 10 icons the last launches about 3 s after the first
                // message, and message 2 comes about 1.8 s later.
                case 1: {
                    if (mIconIndex < apkIcons.size()) {
                        launchIcon();
                        mIconIndex++;
                        sendEmptyMessageDelayed(1, 300);
                    } else {
                        sendEmptyMessageDelayed(2, 1500);
                    }

                    break;
                }
                // The icon chain is done; startCleanerAnimation runs only if the bubble chain has
                // also reported.
                case 2: {
                    moveDone = true;
                    startCleanerAnimation();
                    break;
                }
                // The bubble chain is done; whichever of messages 2 and 3 arrives second starts
                // the cleaner animation.
                case 3: {
                    cleanerReady = true;
                    startCleanerAnimation();
                    break;
                }
                default:
                    break;
            }
        }

        // Adds one small white circle that flies from a random point near the top to the screen
        // centre, shrinking and fading, and removes itself at the end.
        private void launchBubble() {
            final View view = new View(JunkScanActivity.this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(particleWidth, particleHeight);
            view.setLayoutParams(params);
            view.setBackground(circleBg);
            animaLayout.addView(view);
            // Integer division happens first. On a 1080 px wide screen this is 648 times a random
            // number plus 216, so bubbles start between 216 and 864 px and all end at 540 px.
            int startX = (int) ((screenWidth * 3) / 5 * Math.random() + screenWidth / 5);
            int endX = screenWidth / 2;
            int startY = AppUtils2.dpToPx(JunkScanActivity.this, 148);
            // Flights end at 3.1/4 of the screen height; for 1920 px that is 1488 px, while the
            // start is 148 dp from the top.
            int endY = (int) ((screenHeight * 3.1f) / 4);

            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.4f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.4f);
            AnimatorSet animateSet = new AnimatorSet();
            animateSet.play(translationXAnimator)
                    .with(translationYAnimator)
                    .with(alphaAnimator)
                    .with(scaleXAnimator)
                    .with(scaleYAnimator);
            // Bubbles take 1100 ms, shorter than the 1800 ms of icons, so they land well before
            // the icons do.
            animateSet.setDuration(leftFlyDuration);
            animateSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Each view removes itself when its animation ends, so the layout does not
                    // fill up with finished particles.
                    animaLayout.removeView(view);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animateSet.start();
        }

        // Adds one app icon that flies from the left or right third of the screen toward the
        // centre, tilted 15 degrees and shrinking to a fifth.
        private void launchIcon() {
            final ImageView view = new ImageView(JunkScanActivity.this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);

            view.setLayoutParams(params);
            view.setBackground(circleBg);
            // The drawable is the checked group-0 item icon at mIconIndex, as gathered in apkIcons.
            Drawable drawable = apkIcons.get(mIconIndex);
            view.setImageDrawable(drawable);
            animaLayout.addView(view);

            int startX;
            int endX;
            float angle;
            // Example at width 1080 and icon 120 px: the left start is 308 - 60 = 248 and the end
            // 540 - 120 = 420; the right start is 771 - 60 = 711 and the end 540 + 60 = 600. Left
            // icons tilt -15 degrees, right ones +15.
            if (leftSide) {
                startX = (int) ((screenWidth * 2) / 7) - iconWidth / 2;
                endX = screenWidth / 2 - iconWidth;
                angle = -15f;
            } else {
                startX = (int) ((screenWidth * 5) / 7) - iconWidth / 2;
                endX = screenWidth / 2 + iconWidth / 2;
                angle = 15f;
            }

            view.setRotation(angle);
            // Flipping after each launch makes consecutive icons come from opposite sides.
            leftSide = !leftSide;

            int startY = AppUtils2.dpToPx(JunkScanActivity.this, 148);
            int endY = (int) ((screenHeight * 3.1f) / 4);

            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.2f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.2f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            AnimatorSet animateSet = new AnimatorSet();
            animateSet.play(translationXAnimator)
                    .with(translationYAnimator)
                    .with(alphaAnimator)
                    .with(scaleXAnimator)
                    .with(scaleYAnimator);
            animateSet.setDuration(rightFlyDuration);
            animateSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animaLayout.removeView(view);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animateSet.start();
        }

        private void startCleanerAnimation() {
            // Runs only once both chains have reported. The cleaner drops back down while the
            // overlay fades out over 1 s. Message 13 then ends the clean with totalJunk.
            if (moveDone && cleanerReady) {
                final ImageView cleanerView = (ImageView) findViewById(R.id.img_xichenqi);
                // Goes from 0 down to a quarter of the height less 24 dp, the opposite of the rise
                // in onClick, while the overlay fades over the same second.
                ObjectAnimator translationYAnimator =
                        ObjectAnimator.ofFloat(cleanerView, "translationY", 0, (screenHeight - AppUtils2.dpToPx(JunkScanActivity.this, 24)) / 4);
                translationYAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cleanerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationYAnimator.setDuration(1000);
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();

                        animaLayout.setAlpha(value);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animaLayout.setVisibility(View.INVISIBLE);
                        // totalJunk here holds the selected total stored by the clean thread
                        // started in onClick, which message 13 passes on to the result screen.
                        uiHandler.obtainMessage(13, totalJunk).sendToTarget();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.setDuration(1000);

                translationYAnimator.start();
                animator.start();
            }
        }

    };
    /**
     * Index of the next icon in apkIcons for message 1; it is never reset, as one clean runs per
     * activity.
     */
    private int mIconIndex;
    /**
     * Flight times in milliseconds: leftFlyDuration is used for bubbles and rightFlyDuration for
     * icons, whichever side they start from.
     */
    private int leftFlyDuration = 1100;
    private int rightFlyDuration = 1800;

    /**
     * Continues the progress chain by 18 points, capped at 100, over 1.5 times the previous
     * duration. From the initial 10 to 60 over 5000 ms the steps run 60 to 78 over 7500 ms, 78 to
     * 96 over 11250 ms, then 96 to 100 over 16875 ms.
     */
    public void executeContinueAnimator(int duration) {
        float currValue = (float) progressAnimator.getAnimatedValue();
        float endValue = currValue + 18f;
        if (endValue >= 100) {
            endValue = 100f;
        }

        progressAnimator.cancel();
        setProgressAnimator(currValue, endValue, (int) (duration * 1.5));
    }

    /**
     * Ends the progress chain once both the scan result and the minimum wait are in. It is called
     * from messages 10 and 15, whichever comes second.
     */
    public void executeLastAnimator() {
        float currValue = (float) progressAnimator.getAnimatedValue();
        progressAnimator.cancel();

        // At exactly 100 the scan finishes at once; otherwise a 500 ms run to 100 follows, and its
        // last frame calls scanFinish because both flags are already set.
        if (currValue == 100) {
            scanFinish();
        } else {
            setProgressAnimator(currValue, 100f, 500);
        }
    }

    /**
     * Loads the icon of an APK file that may not be installed, falling back to the system default
     * app icon on an empty path, an unreadable archive or any failure.
     */
    protected Drawable getApkIcon(String pkgPath) {
        if (TextUtils.isEmpty(pkgPath)) {
            return null;
        }

        Drawable appIcon = null;

        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(pkgPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing the source directories at the archive lets loadIcon read resources from
                // the file itself instead of an installed package.
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = pkgPath;
                    appInfo.publicSourceDir = pkgPath;
                }
                appIcon = appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appIcon == null) {
            appIcon = this.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }

        return appIcon;
    }

    /**
     * Returns a cached icon or null. On a miss a loader is queued, and the list picks the icon up
     * when message 8 sees the cache grow. Repeated misses before the load finishes queue more
     * loaders for the same package.
     */
    public Drawable getAppDrawable(String pkgName) {
        Drawable appDrawable = iconCache.get(pkgName);

        if (appDrawable == null) {
            executor.execute(new PackageIconLoader(pkgName));
        }

        return appDrawable;
    }

    /**
     * Switches from scanning to the result list: with nothing found it leaves at once for the
     * result screen; otherwise it shrinks the header and enables cleaning.
     */
    public void handleJumpClean() {
        try {

            boolean checkJunkFiles = false;
            // Looks for any group with at least one item; a null groups list counts as empty.
            if (groups != null) {
                for (JunkGroup group : groups) {
                    if (group.getItems().size() > 0) {
                        checkJunkFiles = true;
                        break;
                    }
                }
            }

            // Nothing to clean: the stored clean size is reset to 0 and the quit time is stamped
            // before the result screen opens without a size extra.
            if (!checkJunkFiles) {
                SharedPrefsUtils.getLocalStatShared(
                        JunkScanActivity.this).edit()
                        .putLong("junk_clean_size", 0).apply();

                SharedPrefsUtils.getLocalStatShared(
                        JunkScanActivity.this).edit().putLong(
                        "junk_clean_quit_result_time",
                        System.currentTimeMillis()).apply();

                Intent i = new Intent(JunkScanActivity.this,
                        com.fentedex.batterypro2018.activity.CleanResultActivity.class);
                startActivity(i);
                this.finish();
                return;
            }


            // Groups already open get their items copied into the display list so the rows appear.
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).isOpenStatus()) {
                    List<JunkItem> items = groups.get(i).getItems();
                    if (items != null && items.size() > 0) {
                        groups.get(i).getDisplayItems()
                                .addAll(items);
                    }
                }
            }

            jumpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    try {
                        float value = (float) animation.getAnimatedValue();
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) spaceView
                                .getLayoutParams();
                        // The spacer height is scaled from its current height on every frame, so
                        // the factor compounds as the animation runs.
                        param.height = (int) (spaceView
                                .getLayoutParams().height * value);
                        spaceView.setLayoutParams(param);
                        // Text size goes from 96 dp at value 1 to 64 dp at value 0; for example
                        // value 0.5 gives 80 dp.
                        junkSizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32 * value
                                + 64);

                    } catch (Exception e) {

                    }
                }
            });

            jumpAnimator.setDuration(800);
            jumpAnimator.setRepeatCount(0);
            jumpAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    try {
                        // Hiding the path text also ends the message 7 ticker, which only
                        // reschedules while that view is visible.
                        pathText.setVisibility(View.GONE);

                        // Opens the first group with a non-zero size, checked in the order cache,
                        // ad cache, residual, so the user lands on real content.
                        if (cacheSize != 0) {
                            if (groups.size() >= 0) {
                                JunkGroup header = groups
                                        .get(0);
                                header.open();
                            }
                        } else if (adSize != 0) {
                            if (groups.size() > 0) {
                                JunkGroup header = groups
                                        .get(1);
                                header.open();
                            }
                        } else if (residualSize != 0) {
                            if (groups.size() >= 2) {
                                JunkGroup header = groups
                                        .get(2);
                                header.open();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setScanStatus(3);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Enabling the clean button also stops the message 14 dot animation, which
                        // only runs while the button is disabled.
                        listView.setEnabled(true);
                        cleanButton.setEnabled(true);
                        cleanText.setText(R.string.Clean_Up_Now);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            jumpAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (!cleanStarted) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i1 = v.getId();
        if (i1 == R.id.back_to_home_btn) {
            onBackPressed();

        } else if (i1 == R.id.ll_back) {
            onBackPressed();

        } else if (i1 == R.id.return_layout) {
            onBackPressed();

        } else if (i1 == R.id.rl_clean) {
            // Stops a second tap from starting another clean while this one runs.
            cleanButton.setClickable(false);
            // The overlay animation runs only when group 0 has an item list; the event post and
            // the clean-file thread below run in either case.
            if (groups.get(0).getItems() != null) {
                cleanOverlay = findViewById(R.id.rl_clean_);
                cleanOverlay.setVisibility(View.VISIBLE);
                animaLayout = (RelativeLayout) findViewById(R.id.rl_clean_anima);
                animaTotalText = (TextView) findViewById(R.id.tv_clean_total_for_anima);
                // The overlay starts showing the full selected size, which the countdown below
                // runs down to zero.
                animaTotalText.setText(AppUtils2.formatSize(totalSize) + AppUtils2.getUnitString(totalSize));
                AppUtils2.dpToPx(this, 24);
                AppUtils2.dpToPx(this, 16);
                final ImageView cleanerView = (ImageView) findViewById(R.id.img_xichenqi);
                // The cleaner rises from a quarter of the height less 24 dp up to its place over
                // 1.5 s; at 1920 px and density 3 that is (1920 - 72) / 4 = 462 px.
                ObjectAnimator translationYAnimator =
                        ObjectAnimator.ofFloat(cleanerView, "translationY", (screenHeight - AppUtils2.dpToPx(this, 24)) / 4, 0);
                translationYAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cleanerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationYAnimator.setDuration(1500);
                final View bgView = findViewById(R.id.v_clean_anima_bg);
                // Background and animation layer fade in over the same 1.5 s as the cleaner rises.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();

                        bgView.setAlpha(value);
                        animaLayout.setAlpha(value);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        bgView.setVisibility(View.VISIBLE);
                        animaLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only checked (checkType 2) items in group 0 supply icons; a missing icon
                        // is loaded from the APK once and stored on the item's content.
                        apkIcons = new ArrayList<Drawable>();
                        if (groups.get(0) != null) {
                            List<JunkItem> items = groups.get(0).getItems();
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).checkType == 2) {
                                    if (items.get(i).getContent().icon == null) {
                                        items.get(i).getContent().icon = getApkIcon(items.get(i).getContent().apkPath);
                                    }
                                    apkIcons.add(items.get(i).getContent().icon);
                                }
                            }
                        }

                        particleWidth = particleHeight = AppUtils2.dpToPx(JunkScanActivity.this, 8);
                        iconWidth = iconHeight = AppUtils2.dpToPx(JunkScanActivity.this, 40);
                        circleBg = getResources().getDrawable(R.drawable.circle_bg_white);
                        // Both animHandler chains start together after 300 ms; the cleaner
                        // animation waits until both have ended.
                        animHandler.sendEmptyMessageDelayed(0, 300);
                        animHandler.sendEmptyMessageDelayed(1, 300);
                        // The overlay number counts down from the selected size to zero, formatted
                        // with formatSize3 and the unit.
                        ValueAnimator animator = ValueAnimator.ofFloat(totalSize, 0f);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                animaTotalText.setText(AppUtils2.formatSize3(value) + AppUtils2.getUnitString(value));
                            }
                        });

                        // More than 16 icons stretch the countdown to match their flights: 20
                        // icons give 20 * 275 + 3600 = 9100 ms; 16 or fewer use 8000 ms.
                        animator.setDuration(apkIcons.size() > 16 ? apkIcons.size() * 275 + 3600 : 8000);
                        animator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(1500);

                translationYAnimator.start();
                animator.start();
            }
            try {
                // Marks the clean as started, which locks back presses and the list for the rest
                // of the activity.
                EventBus.getDefault().post(new JunkCleanClickEvent());
                cleanStarted = true;
                listView.setEnabled(false);
                // Off the main thread: every group is written as JSON to the clean file, the
                // selected size is summed, the begin event is posted, and totalJunk is set for
                // message 13 to report.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONArray array = new JSONArray();
                        for (JunkGroup in : groups) {
                            array.put(in.toJson());
                        }
                        JunkFileUtils.writeCleanJunkFile(
                                JunkScanActivity.this, array.toString());
                        long total = 0;
                        for (JunkGroup in : groups) {
                            total = total + in.getSelectedJunkSize();
                        }

                        CleanJunkBeginEvent cleanJunkBeginEvent = new CleanJunkBeginEvent();
                        EventBus.getDefault().post(cleanJunkBeginEvent);
                        totalJunk = total;
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_scan);
        // Logs an analytics event with the click_from extra of the launching intent.
        Analytics.flurryFunction("垃圾清理界面界面",
                getIntent().getStringExtra("click_from"));
        SharedPrefsUtils.getLocalStatShared(this).edit()
                .putBoolean("guide_type_battery_clean", true).commit();

        SharedPrefsUtils.getLocalStatShared(this).edit().putLong(
                "junk_clean_quit_result_time", System.currentTimeMillis())
                .apply();
        pathQueue = new ConcurrentLinkedQueue<String>();
        loadingView = findViewById(R.id.ll_loading);
        cleanText = (TextView) findViewById(R.id.tv_clean);
        backView = (View) findViewById(R.id.ll_back);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        listView = (SubPinnedHeaderListView) findViewById(R.id.sh_list);
        progressBar = (CustomizeProgressBar) findViewById(R.id.pb_junk_clean);
        cleanButton = findViewById(R.id.rl_clean);
        // Stays disabled until the jump animation ends; its enabled state also controls whether
        // message 14 keeps animating the dots.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        AppUtils2.setSvg(backIcon, this, R.xml.back_icon, 24);

        // add listview header
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the size, unit, spacer and path views that the handlers update; it is
        // not enabled, so it does not react to clicks.
        headerView = inflater.inflate(R.layout.header_junk_scan, null);
        spaceView = headerView.findViewById(R.id.v_space);
        pathText = (TextView) headerView.findViewById(R.id.tv_path);

        headerView.setEnabled(false);
        listView.addHeaderView(headerView);

        groups = new ArrayList<JunkGroup>();

        // The three groups start closed, checked, with size 0 and checkType 2; index 0 is cache
        // junk, 1 ad cache and 2 residual files.
        JunkGroup header = new JunkGroup();
        JunkGroupContent headerContent = new JunkGroupContent();
        headerContent.titleRes = R.string.cache_junk;
        headerContent.size = 0;
        header.setContent(headerContent);
        header.setCheckStatus(true);
        header.close();
        header.checkType = 2;
        groups.add(0, header);


        header = new JunkGroup();
        headerContent = new JunkGroupContent();
        headerContent.titleRes = R.string.ad_cache;
        headerContent.size = 0;
        header.setContent(headerContent);
        header.setCheckStatus(true);
        header.close();
        header.checkType = 2;
        groups.add(1, header);

        header = new JunkGroup();
        headerContent = new JunkGroupContent();
        headerContent.titleRes = R.string.redisual_junk_files;
        headerContent.size = 0;
        header.setContent(headerContent);
        header.setCheckStatus(true);
        header.close();
        header.checkType = 2;
        groups.add(2, header);


        // The adapter takes the same groups list, so changes made by the listeners and handlers
        // show after notifyDataSetChanged.
        adapter = new JunkListAdapter(this, groups);
        adapter.setOnSubViewClickListener(subViewClickListener);
        adapter.setOnCheckChangedListener(checkChangedListener);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        cleanText.setText(R.string.junk_scan);
        listView.setEnabled(false);
        loadingView.setVisibility(View.GONE);
        // Real screen size replaces the 2000 x 1920 defaults before any animation reads it.
        DisplayMetrics screenMetrics = ScreenUtils.getScreenMetrics(this);
        screenWidth = screenMetrics.widthPixels;
        screenHeight = screenMetrics.heightPixels;
        // An eighth of the maximum heap, in bytes, is given to IconCache as its size limit; for a
        // 256 MB heap that is 32 MB.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;

        iconCache = new IconCache<String, Drawable>(maxSize);
        executor = Executors.newFixedThreadPool(3);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(668);


        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }

        // Check permissions after registered eventbus.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without storage read and write access the scan is deferred to onPermissionsGranted; the
        // request code 10086 is passed back to the callbacks.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_access_permission1), 10086, permissions);
        } else {
            // Starts the scan and its timers: message 18 after 40 s, dots (14) after 500 ms, wait
            // ticks (15) after 1 s, progress from 10 to 60 over 5 s, icon polling (8) after 800
            // ms, and the path ticker (7) now.
            EventBus.getDefault().post(new ScanStartEvent());
            uiHandler = new UiHandler(this);
            timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(18);
                }
            };
            timer.schedule(timerTask, 40000);
            uiHandler.sendEmptyMessageDelayed(14, 500);
            uiHandler.sendEmptyMessageDelayed(15, 1000);
            this.setProgressAnimator(10, 60, 5000);
            uiHandler.sendEmptyMessageDelayed(8, 800);
            uiHandler.sendEmptyMessage(7);
        }

        // Logs a second analytics event with the intent's from extra.
        Analytics.flurryFunction("垃圾清理",
                getIntent().getStringExtra("from"));

    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (progressAnimator != null && progressAnimator.isRunning())
            progressAnimator.cancel();
        if (jumpAnimator != null && jumpAnimator.isRunning())
            jumpAnimator.cancel();

        super.onDestroy();
    }

    /**
     * Ad scan finished: message 5 marks group 1 complete.
     */
    public void onEventAsync(AdScanFinishEvent cacheFinishEvent) {
        Message msg = new Message();
        msg.what = 5;
        uiHandler.sendMessage(msg);
    }

    /**
     * CacheEvent carries the ad cache size, stored by message 2 into adSize and group 1.
     */
    public void onEventAsync(CacheEvent cacheEvent) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = cacheEvent.size;
        uiHandler.sendMessage(msg);
    }

    /**
     * PowerEvent is received but nothing is done with it.
     */
    public void onEventAsync(PowerEvent powerEvent) {
    }

    /**
     * Cache scan finished: message 4 marks group 0 complete.
     */
    public void onEventAsync(CacheScanFinishEvent cacheFinishEvent) {
        Message msg = new Message();
        msg.what = 4;
        uiHandler.sendMessage(msg);
    }

    /**
     * CacheSizeEvent carries the cache junk size, stored by message 1 into cacheSize and group 0.
     */
    public void onEventAsync(CacheSizeEvent powerEvent) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = powerEvent.size;

        uiHandler.sendMessage(msg);
    }

    /**
     * The total is saved in prefs as junk_clean_size before message 16 loads the full result;
     * message 13 resets it to 0 after a clean.
     */
    public void onEventAsync(JunkSizeEvent cleanFinishEvent) {
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong(
                "junk_clean_size", cleanFinishEvent.junkInfo.totalSize).apply();
        Message msg = new Message();
        msg.what = 16;
        msg.obj = cleanFinishEvent.junkInfo;
        uiHandler.sendMessage(msg);
    }

    /**
     * Empty paths are dropped; the rest wait in the queue for the message 7 ticker.
     */
    public void onEventAsync(UpdateEvent cacheDetailEvent) {
        if (!TextUtils.isEmpty(cacheDetailEvent.path)) {
            pathQueue.offer(cacheDetailEvent.path);
        }
    }

    /**
     * Residual scan finished: message 6 marks group 2 complete.
     */
    public void onEventAsync(ResidualScanFinishEvent cacheFinishEvent) {
        Message msg = new Message();
        msg.what = 6;
        uiHandler.sendMessage(msg);

    }

    /**
     * DataSizeEvent carries the residual size, stored by message 3 into residualSize and group 2.
     */
    public void onEventAsync(DataSizeEvent cacheEvent) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = cacheEvent.size;
        uiHandler.sendMessage(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.file_access_permission, Toast.LENGTH_LONG).show();
        onBackPressed();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms == null || perms.size() <= 0) {
            return;
        }

        if (!perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        // Same startup as in onCreate, except that ScanStartEvent is posted after uiHandler and
        // the timers exist.
        uiHandler = new UiHandler(this);
        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(18);
            }
        };

        timer.schedule(timerTask, 40000);
        uiHandler.sendEmptyMessageDelayed(14, 500);
        uiHandler.sendEmptyMessageDelayed(15, 1000);
        JunkScanActivity.this.setProgressAnimator(10, 60,
                5000);
        uiHandler.sendEmptyMessageDelayed(8, 800);
        uiHandler.sendEmptyMessage(7);

        EventBus.getDefault().post(new ScanStartEvent());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancelling the timer keeps the 40 s timeout from closing the screen once results are shown.
     */
    public void scanFinish() {
        timer.cancel();
        handleJumpClean();
    }

    /**
     * Animates the progress bar from one value to another. At the end of a run it either starts
     * the next step of the chain or, at 100, finishes the scan when allowed.
     */
    public void setProgressAnimator(float from, final float to, final int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofFloat(from, to);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {

                try {
                    float value = (float) animation.getAnimatedValue();
                    if (progressBar != null) {
                        progressBar.setProgress(value);
                    }

                    // While sizeKnown is set the header grows with progress: a 200 MB totalJunk at
                    // value 45 shows 90 MB, and totalSize follows the shown value.
                    if (sizeKnown) {
                        long junkSize = Float.valueOf(totalJunk
                                * value / 100).longValue();
                        totalSize = junkSize;
                        if (headerView != null) {
                            if (junkSizeText == null) {
                                junkSizeText = (TextView) headerView
                                        .findViewById(R.id.tv_junk_size);
                            }

                            if (junkUnitText == null) {
                                junkUnitText = (TextView) headerView
                                        .findViewById(R.id.tv_junk_unit);
                            }

                            if (junkSizeText != null)
                                junkSizeText.setText(AppUtils2
                                        .formatSize(junkSize));
                            if (junkUnitText != null)
                                junkUnitText.setText(AppUtils2
                                        .getUnitString(junkSize));

                        }
                    }
                    // Only the final frame matches 'to'. A run ending below 100 chains on through
                    // executeContinueAnimator; a run ending at 100 waits there unless scanDone and
                    // waitExpired are both set.
                    if (value == to) {
                        if (to == 100) {
                            if (scanDone && waitExpired) {
                                JunkScanActivity.this.scanFinish();
                            }
                        } else {
                            JunkScanActivity.this.executeContinueAnimator(duration);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    /**
     * Adds 0 to 3 dots to the scanning label: dotCount goes 1, 2, 3, then 4 wraps to 0, so the
     * text cycles with one, two, three and no dots.
     */
    public void updateProgress() {
        dotCount++;
        if (dotCount > 3) {
            dotCount = 0;
        }
        String text = getString(R.string.junk_scan);
        for (int i = 0; i < dotCount; i++) {
            text = (text + ".");
        }

        cleanText.setText(text);
    }

    @SuppressWarnings("rawtypes")
    final class PackageIconLoader implements Runnable {
        private String packageName;

        public PackageIconLoader(String packageName) {
            this.packageName = packageName;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void run() {
            if (JunkScanActivity.this.isFinishing()) {
                return;
            }
            if (!TextUtils.isEmpty(packageName)) {
                Drawable icon = AppUtils2.getPackageIcon(JunkScanActivity.this, packageName);
                // A null icon is not cached, so a later getAppDrawable call for that package
                // queues another load.
                if (icon != null) {
                    iconCache.put(packageName, icon);
                }
            }
        }
    }

    @SuppressWarnings("static-access")
    public static final class UiHandler extends Handler {
        private WeakReference<JunkScanActivity> activityRef = null;

        public UiHandler(JunkScanActivity activity) {
            activityRef = new WeakReference<JunkScanActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final JunkScanActivity activity = activityRef.get();

            // Messages arriving after the activity is gone or finishing are dropped, which also
            // ends every self-rescheduling loop.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Cache size from CacheSizeEvent: the total is rebuilt from all three sizes and
                // shown in the header at once.
                case 1: {
                    activity.cacheSize = (Long) msg.obj;
                    activity.totalJunk = activity.cacheSize + activity.adSize + activity.residualSize;
                    activity.totalSize = activity.totalJunk;
                    if (activity.headerView != null) {
                        if (activity.junkSizeText == null) {
                            activity.junkSizeText = (TextView) activity.headerView
                                    .findViewById(R.id.tv_junk_size);
                        }

                        if (activity.junkUnitText == null) {
                            activity.junkUnitText = (TextView) activity.headerView
                                    .findViewById(R.id.tv_junk_unit);
                        }
                        if (activity.junkSizeText != null)
                            activity.junkSizeText.setText(AppUtils2
                                    .formatSize(activity.totalJunk));
                        if (activity.junkUnitText != null)
                            activity.junkUnitText.setText(AppUtils2
                                    .getUnitString(activity.totalJunk));
                    }
                    // Stored in the group content so the section header shows its own size.
                    activity.groups.get(0).getContent().size = activity.cacheSize;
                    break;
                }
                // Ad cache size from CacheEvent, handled like message 1 but for group 1.
                case 2: {
                    activity.adSize = (Long) msg.obj;
                    activity.totalJunk = activity.cacheSize + activity.adSize + activity.residualSize;
                    activity.totalSize = activity.totalJunk;
                    if (activity.headerView != null) {
                        if (activity.junkSizeText == null) {
                            activity.junkSizeText = (TextView) activity.headerView
                                    .findViewById(R.id.tv_junk_size);
                        }

                        if (activity.junkUnitText == null) {
                            activity.junkUnitText = (TextView) activity.headerView
                                    .findViewById(R.id.tv_junk_unit);
                        }

                        if (activity.junkSizeText != null)
                            activity.junkSizeText.setText(AppUtils2
                                    .formatSize(activity.totalJunk));
                        if (activity.junkUnitText != null)
                            activity.junkUnitText.setText(AppUtils2
                                    .getUnitString(activity.totalJunk));

                    }

                    activity.groups.get(1).getContent().size = activity.adSize;
                    break;
                }
                // Residual size from DataSizeEvent, handled like message 1 but for group 2.
                case 3: {
                    activity.residualSize = (Long) msg.obj;

                    activity.totalJunk = activity.cacheSize + activity.adSize + activity.residualSize;
                    activity.totalSize = activity.totalJunk;

                    if (activity.headerView != null) {
                        if (activity.junkSizeText == null) {
                            activity.junkSizeText = (TextView) activity.headerView
                                    .findViewById(R.id.tv_junk_size);
                        }

                        if (activity.junkUnitText == null) {
                            activity.junkUnitText = (TextView) activity.headerView
                                    .findViewById(R.id.tv_junk_unit);
                        }

                        if (activity.junkSizeText != null)
                            activity.junkSizeText.setText(AppUtils2
                                    .formatSize(activity.totalJunk));
                        if (activity.junkUnitText != null)
                            activity.junkUnitText.setText(AppUtils2
                                    .getUnitString(activity.totalJunk));

                    }
                    activity.groups.get(2).getContent().size = activity.residualSize;
                    break;
                }
                // Messages 4, 5 and 6 mark groups 0, 1 and 2 complete as each scanner finishes.
                case 4: {
                    activity.adapter.setJunkStatus(0,
                            JunkListAdapter.JunkStatus.COMPLETE);
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
                case 5: {
                    activity.adapter
                            .setJunkStatus(1,
                                    JunkListAdapter.JunkStatus.COMPLETE);
                    activity.adapter.notifyDataSetChanged();
                    break;
                }

                case 6: {
                    activity.adapter
                            .setJunkStatus(2,
                                    JunkListAdapter.JunkStatus.COMPLETE);
                    activity.adapter.notifyDataSetChanged();
                    break;
                }

                // Shows one queued path every 50 ms; the queue is read one item per tick, so a
                // burst of paths is shown over several ticks rather than skipped.
                case 7: {
                    try {
                        String path;
                        if ((path = activity.pathQueue.poll()) != null) {
                            if (!TextUtils.isEmpty(path)) {
                                if (activity.pathText != null)
                                    activity.pathText.setText(path);
                            }
                        }

                        // The loop ends once handleJumpClean hides the path text.
                        if (activity.pathText.getVisibility() != View.GONE)
                            activity.uiHandler.sendEmptyMessageDelayed(7, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Every 800 ms, refreshes the list only if iconCache gained entries since the last
                // check; this loop runs until the activity finishes.
                case 8: {
                    if (activity.iconCache.putCount() > activity.lastPutCount) {
                        activity.adapter.notifyDataSetChanged();
                        activity.lastPutCount = activity.iconCache.putCount();
                    }

                    activity.uiHandler.sendEmptyMessageDelayed(8, 800);
                    break;
                }

                // Scan data is loaded; the final progress step starts now if the wait is already
                // over, otherwise message 15 starts it later.
                case 10: {
                    activity.scanDone = true;

                    if (activity.waitExpired) {
                        activity.executeLastAnimator();
                    }
                    break;
                }

                case 11: {
                    // slide the list rows out one after another, skipping the header row
                    Message msg1 = new Message();
                    msg1.what = 12;
                    // arg1 is the number of visible rows and arg2 the first row to move.
                    msg1.arg1 = activity.listView.getChildCount();
                    try {
                        msg1.arg2 = (activity.listView.getChildAt(0).getId() != R.id.junk_header_ly) ? 0 : 1;

                        activity.uiHandler.sendMessage(msg1);
                    } catch (Exception e) {

                    }
                    break;
                }

                // Example with 6 visible rows and the header first: rows 1 to 5 slide left by the
                // screen width plus 100 px, one every 360 ms, and the loading view appears once
                // the last slide has started.
                case 12: {
                    int count = msg.arg1;
                    int nextIndex = msg.arg2;

                    try {
                        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(activity.listView.getChildAt(nextIndex), "translationX", -activity.screenWidth - 100);
                        translationXAnimator.setDuration(1000L);
                        translationXAnimator.start();
                        if (nextIndex + 1 < count) {
                            Message msg2 = new Message();
                            msg2.what = 12;
                            msg2.arg1 = count;
                            msg2.arg2 = nextIndex + 1;
                            activity.uiHandler.sendMessageDelayed(msg2, 360);
                        } else {
                            activity.loadingView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                    break;
                }

                // Ends the clean with the size passed in msg.obj. The cleaned size stored in prefs
                // is reset to zero and the quit and clean times are recorded before opening the
                // result screen.
                case 13: {

                    try {
                        // The loading animation is stopped if the view is found; a failed lookup
                        // is ignored so the screen still closes.
                        LoadingView loadingView = (LoadingView) activity.loadingView.findViewById(R.id.loading)
                                .findViewById(R.id.lv);
                        loadingView.stopAnimation();
                    } catch (Exception e) {

                    }

                    SharedPrefsUtils.getLocalStatShared(activity).edit().putLong(
                            "junk_clean_size", 0).apply();

                    SharedPrefsUtils.getLocalStatShared(activity).edit().putLong(
                            "junk_clean_quit_result_time", System.currentTimeMillis())
                            .putLong("last_junkclean_date", System.currentTimeMillis()).apply();

                    // The size in msg.obj is sent to the result screen as clean_junk_size.
                    Long cleanSize = (Long) msg.obj;
                    Intent intent = new Intent(activity, com.fentedex.batterypro2018.activity.CleanResultActivity.class);
                    intent.putExtra("clean_junk_size", cleanSize);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }

                // Advances the dots each second until the clean button is enabled at the end of
                // the jump animation.
                case 14: {
                    if (!activity.cleanButton.isEnabled()) {
                        activity.updateProgress();
                        this.sendEmptyMessageDelayed(14, 1000);
                    }

                    break;
                }

                // Minimum wait: the first tick arrives at 1 s and ten ticks count to 10, so at
                // about 11 s waitExpired is set and the last progress step starts if the scan
                // result is already in.
                case 15: {
                    if (activity.waitCount < 10) {
                        activity.waitCount++;
                        this.sendEmptyMessageDelayed(15, 1000);
                    } else {
                        activity.waitExpired = true;
                        if (activity.scanDone) {
                            activity.executeLastAnimator();
                        }
                    }
                    break;
                }
                // Full scan result: the three sizes are taken from the bean, then a worker thread
                // rebuilds the groups from the saved scan file.
                case 16: {
                    JunkSizeBean junkSizeBean = (JunkSizeBean) msg.obj;

                    activity.residualSize = junkSizeBean.residualSize;
                    activity.cacheSize = junkSizeBean.cacheSize;
                    activity.adSize = junkSizeBean.adSize;

                    // With no earlier size messages the total only sets sizeKnown, so the header
                    // then grows with the progress bar; if sizes were already shown, the new total
                    // replaces them at once.
                    if (activity.totalJunk == 0) {
                        activity.totalJunk = junkSizeBean.totalSize;
                        if (activity.totalJunk != 0) {
                            activity.sizeKnown = true;
                        }
                    } else {
                        activity.totalJunk = junkSizeBean.totalSize;
                        activity.totalSize = activity.totalJunk;
                        if (activity.headerView != null) {
                            if (activity.junkSizeText == null) {
                                activity.junkSizeText = (TextView) activity.headerView
                                        .findViewById(R.id.tv_junk_size);
                            }

                            if (activity.junkUnitText == null) {
                                activity.junkUnitText = (TextView) activity.headerView
                                        .findViewById(R.id.tv_junk_unit);
                            }
                            if (activity.junkSizeText != null) {
                                activity.junkSizeText.setText(AppUtils2.formatSize(activity.totalJunk));
                            }

                            if (activity.junkUnitText != null) {
                                activity.junkUnitText.setText(AppUtils2.getUnitString(activity.totalJunk));
                            }
                        }
                    }

                    // Parses the scan file off the main thread; each JSON entry rebuilds the group
                    // at the same index.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String content = JunkFileUtils.readScanJunkFile(
                                    activity);

                            try {
                                JSONArray array = new JSONArray(content);
                                for (int i = 0; i < array.length(); i++) {
                                    // Entry i replaces checkType, content, checkStatus and items
                                    // of group i; each group is closed first so handleJumpClean
                                    // decides which one opens.
                                    JunkGroup header = activity.groups.get(i);
                                    header.close();

                                    try {
                                        JSONObject json = new JSONObject(
                                                array.getString(i));
                                        if (json.has("checkType")) {
                                            header.checkType = json.getInt("checkType");
                                        }

                                        if (json.has("content")) {
                                            JunkGroupContent headerContent = new JunkGroupContent(
                                                    json.getString("content"));
                                            header.setContent(headerContent);
                                            // The sizes from the bean replace whatever size the
                                            // saved content held.
                                            if (i == 1) {
                                                headerContent.size = activity.adSize;
                                            } else if (i == 0) {
                                                headerContent.size = activity.cacheSize;
                                            } else if (i == 2) {
                                                headerContent.size = activity.residualSize;
                                            }
                                        }

                                        if (json.has("checkStatus")) {
                                            header.checkStatus = json
                                                    .getBoolean("checkStatus");
                                        }

                                        // A group entry without items still gets an empty list, so
                                        // old items do not survive.
                                        ArrayList<JunkItem> items = new ArrayList<JunkItem>();
                                        if (json.has("items")) {
                                            JSONArray itemArray = json
                                                    .getJSONArray("items");
                                            for (int j = 0; j < itemArray
                                                    .length(); j++) {
                                                items.add(new JunkItem(
                                                        itemArray.getString(j)));
                                            }
                                        }
                                        header.setItems(items);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {

                            }
                            // Sent whether or not parsing succeeded, so the progress chain can
                            // always reach scanFinish.
                            UiHandler.this.sendEmptyMessage(10);
                        }

                    }).start();
                    break;
                }

                // The 40 s timeout closes the screen only when no size was ever reported; the quit
                // time is stamped and the result screen opens without a size extra.
                case 18: {
                    if (activityRef.get().totalJunk == 0) {
                        Activity quitActivity = activityRef.get();

                        SharedPrefsUtils.getLocalStatShared(
                                quitActivity).edit().putLong(
                                "junk_clean_quit_result_time",
                                System.currentTimeMillis()).apply();

                        quitActivity.startActivity(new Intent(quitActivity,
                                com.fentedex.batterypro2018.activity.CleanResultActivity.class));
                        quitActivity.finish();
                    }
                    break;
                }

            }
        }
    }
}
