/*
 * Shows the device's RAM use, gathers running apps reported over the event bus into a checkable
 * list, and, when the user taps boost, posts a request to clear the checked ones. While the
 * activity is started, a background thread keeps starting LocalService and posting KeepAliveEvent
 * until an AsyncEvent arrives. Each ProcessInfoEvent is merged by package into scannedProcesses,
 * which is copied in batches into the shown processes list. ScanStatusEvent 2 sorts the list, adds
 * a clipboard row and enables the boost button. The adapter and the activity share one processes
 * list, so every add, remove or reorder must be followed by notifyDataSetChanged. onBoost posts a
 * ProcessRemoveEvent, plays an icon fly-in through iconHandler and then opens
 * MemoryBoostResultActivity with the total.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;
import com.fentedex.batterypro2018.view.JunkProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppIconLoader;
import unnamed.AppListConfig;
import unnamed.ActionMenu;
import unnamed.AutostartDialog;
import unnamed.AsyncEvent;
import unnamed.Analytics;
import unnamed.ClipboardCleanPopup;
import unnamed.ClipboardEvent;
import unnamed.ClipboardItem;
import unnamed.AppUtils2;
import unnamed.EventBus;
import unnamed.FlipTransitions;
import unnamed.KeepAliveEvent;
import unnamed.ListViewSizer;
import unnamed.MemoryInfo;
import unnamed.MenuEntry;
import unnamed.SharedPrefsUtils;
import unnamed.ProcessInfo;
import unnamed.ProcessInfoEvent;
import unnamed.ProcessItem;
import unnamed.ProcessRemoveEvent;
import unnamed.ProgressEvent;
import unnamed.RunningProcessChecker;
import unnamed.ScanDoneEvent;
import unnamed.ScanStatusEvent;
import unnamed.ItemContainer;
import unnamed.ViewQuery;
import unnamed.WhiteListDeleteEvent;
import unnamed.WhiteListAddEvent;

public class MemoryBoostActivity
  extends BaseActivity
{
  /**
   * Returns true when the package belongs to an installed input method. It puts the package name
   * of every InputMethodInfo into a set and tests membership. A missing InputMethodManager or a
   * null method list gives false. showProcessDialog uses it to make the force-stop controls
   * unclickable for keyboard apps.
   */
  private static boolean isInputMethodPackage(String paramString,Context paramContext) {
    boolean bool = false;
    InputMethodManager localInputMethodManager = (InputMethodManager) paramContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager == null) {
      return bool;
    }
    List localList = localInputMethodManager.getInputMethodList();
    HashSet localHashSet = new HashSet();
    if (localList != null) {
      int i = 0;
      while (i < localList.size()) {
        InputMethodInfo localInputMethodInfo = (InputMethodInfo) localList.get(i);
        localHashSet.add(localInputMethodInfo.getPackageName());

        i++;
      }
    }
    if (localHashSet.contains(paramString)) {
      bool = true;
    }
    return bool;
  }

  private ActionMenu actionMenu;
  private PBApplication app = null;
  private long cacheExpiry = 172800000L;
  private View autostartButtonLayout;
  ImageView autostartDialogIcon;
  LinearLayout widgetButtonLayout;
  private SharedPreferences localStatPrefs;

  TextView autostartSituationText;

  private Button boostButton;
  TextView boostIntroText;
  /**
   * batchCount counts new packages since the last copy of scannedProcesses into processes. The
   * copy happens when the count equals batchSize, which is checked before the increment. Starting
   * from 0, the first copy comes on the eighth new package (count 7) and the counter restarts at
   * 1. Later copies then come every seventh new package. Merged duplicates return early and are
   * not counted.
   */
  private int batchCount = 0;
  private int batchSize = 7;
  TextView runningCountText;
  TextView loadingText;
  JunkProgressBar memoryProgress;
  TextView memoryText;
  private float pendingProgress = 0.0F;
  View ramToBeCleanView;
  TextView ramPercentText;
  /**
   * processes is the exact list instance handed to ProcessListAdapter, so it is what the ListView
   * shows. scannedProcesses holds every distinct package reported so far and reaches the screen
   * only by being copied into processes.
   */
  private List<ProcessItem> processes = null;
  private List<ProcessItem> scannedProcesses = null;
  RunningProcessChecker runningChecker;
  int counter = 0;
  boolean destroyed = false;
  /**
   * scanFinished only decides whether the keep-alive thread in onStart still posts ScanDoneEvent.
   * scanDone is what the UI checks: it gates the boost button, the dot animation and progress
   * updates. Both become true on ScanStatusEvent 2.
   */
  boolean scanFinished = false;
  boolean scanDone = false;
  /**
   * autostartDisabled is the inverse of the last ProcessItem.autostart seen by dialogHandler and
   * picks between the enable and stop_protect labels. autostartChecked becomes true only after a
   * non-null result arrives, and the autostart row in the process dialog ignores clicks until
   * then.
   */
  boolean autostartDisabled = false;
  boolean autostartChecked = false;
  /**
   * removeStoppedProcesses does nothing unless one of these two flags is set; onCreate clears
   * both.
   */
  boolean pendingRemoval = false;
  boolean restartPending = false;
  /**
   * Set by onEventAsync and polled every 200 ms by the keep-alive thread started in onStart. That
   * thread stops once the flag is true or the activity is destroyed.
   */
  boolean asyncEventReceived = false;
  private int ramPercent = 0;

  private ImageView rotationInnerIcon;
  private ImageView rotationOuterIcon;
  private RelativeLayout rotationLayout;
  private ObjectAnimator rotationAnimator;
  private Animation outerAnimation;
  List<Drawable> drawables;
  /**
   * scanMessage is the what code of the self-rescheduling message that animates dots on the boost
   * button. scanTick picks how many dots to show, and scanInterval is the delay in milliseconds
   * between frames.
   */
  private int scanMessage = 12;
  private int scanTick = 0;
  private int scanInterval = 500;
  /**
   * The handler is bound to the main looper because the activity, and so this field, is
   * constructed on the main thread. Each message shows "scanning" with tick % 3 + 1 dots, so ticks
   * 0, 1, 2, 3 give ".", "..", "...", "." again, and queues the next frame 500 ms later. Once
   * scanDone is true the chain stops and the tick resets to 0. onDestroy removes any queued frame.
   */
  private Handler scanHandler = new Handler() {
    public void handleMessage(Message message) {
      super.handleMessage(message);
      if (message.what == MemoryBoostActivity.this.scanMessage) {
        if (!MemoryBoostActivity.this.scanDone) {
          if (MemoryBoostActivity.this.scanTick % 3 == 0) {
            MemoryBoostActivity.this.boostButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.scanning) + ".");
          } else if (MemoryBoostActivity.this.scanTick % 3 == 1) {
            MemoryBoostActivity.this.boostButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.scanning) + "..");
          } else if (MemoryBoostActivity.this.scanTick % 3 == 2) {
            MemoryBoostActivity.this.boostButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.scanning) + "...");
          }
          MemoryBoostActivity.this.scanTick = (MemoryBoostActivity.this.scanTick + 1);
          MemoryBoostActivity.this.scanHandler.sendEmptyMessageDelayed(MemoryBoostActivity.this.scanMessage, MemoryBoostActivity.this.scanInterval);
        } else {
          MemoryBoostActivity.this.scanTick = 0;
        }
      }
    }
  };
  ListView processList;
  TextView shortcutTitle;
  TextView autostartCountText;
  /**
   * A tap on a row opens the process dialog for that row's position.
   */
  private AdapterView.OnItemClickListener onProcessClickListener = new AdapterView.OnItemClickListener() {
    public final void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
      MemoryBoostActivity.this.showProcessDialog(paramAnonymousInt);
    }
  };
  /**
   * A long press opens the whitelist toggle dialog and returns true, so the press is consumed and
   * no tap follows.
   */
  private AdapterView.OnItemLongClickListener onProcessLongClickListener = new AdapterView.OnItemLongClickListener() {
    public final boolean onItemLongClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
      MemoryBoostActivity.this.showProcessLongDialog(paramAnonymousInt);
      return true;
    }
  };
  /**
   * boostBytes is the sum of getMem over checked rows. boostSize is the same total narrowed to int
   * by updateBoostSize and drives the button label and the size text.
   */
  int boostSize = 0;
  long boostBytes = 0;
  private int loadStatus;
  private ProcessInfo runningInfo = null;
  private ProcessListAdapter processAdapter;
  Intent launchIntent = null;
  Intent restartIntent = null;
  ViewGroup contentRoot = null;

  Boolean hasRunningResult = Boolean.valueOf(false);
  Intent serviceIntent = null;
  PackageManager packageManager;
  Map<String, List<String>> pkgGroups;
  ImageView uninstallIcon;
  ImageView addWhiteIcon;
  ImageView forceStopIcon;
  TextView addWhiteText;
  TextView forceStopText;
  Button disableAutostartButton;
  private View forceStopLayout;
  AutostartDialog autostartPopup;
  Button autostartCloseButton;
  int threshold = 470;
  public int screenWidth;
  /**
   * updateCountTask is posted through this handler after each new scanned package. The loading
   * hint therefore disappears and the count refreshes after the current event finishes.
   */
  Handler mainHandler = new Handler();

  Runnable updateCountTask = new Runnable() {
    public final void run() {
      MemoryBoostActivity.this.loadingText.setVisibility(8);
      MemoryBoostActivity.this.updateCountText();
    }
  };


  /**
   * Receives results for the process and autostart dialogs on the main thread. Message 1 carries
   * the ProcessItem, or null, from the worker started in showProcessDialog; messages 0 and 2 close
   * autostartPopup. Nothing happens once the activity is finishing, and exceptions thrown while
   * updating views are swallowed.
   */
  Handler dialogHandler = new Handler() {
    public final void handleMessage(Message paramAnonymousMessage) {
      if (MemoryBoostActivity.this.isFinishing())
        return;


      try {
        switch (paramAnonymousMessage.what) {
          default:
            break;

          // Marks the popup as dismissed before closing it; message 2 below does the same.
          case 0:
            MemoryBoostActivity.this.dialogDismissed = true;
            if (!MemoryBoostActivity.this.isFinishing()) {
              MemoryBoostActivity.this.autostartPopup.dismiss();
            }
            break;
          case 1:
            // result of the autostart check for the item shown in the process dialog
            if (MemoryBoostActivity.this.processDialog.isShowing()) {
              ProcessItem localProcessItem = (ProcessItem)paramAnonymousMessage.obj;
              MemoryBoostActivity.this.autostartChecked = true;
              // A null item means there is nothing to report, so the status is greyed and
              // autostartChecked is cleared again. This keeps the autostart row from opening the
              // detail dialog.
              if (localProcessItem == null) {
                MemoryBoostActivity.this.autostartStatusText.setText(R.string.no_autostart_process);
                MemoryBoostActivity.this.autostartStatusText.setTextColor(MemoryBoostActivity.this.getResources().getColor(R.color.gray));
                MemoryBoostActivity.this.autostartChecked = false;
                return;
              }

              // autostartDisabled is stored as the opposite of the item's autostart flag. It later
              // decides whether the detail dialog offers enable or stop_protect.
              if (localProcessItem.autostart) {
                MemoryBoostActivity.this.autostartDisabled = false;
                MemoryBoostActivity.this.autostartStatusText.setText(R.string.process_autostart);
              } else {
                MemoryBoostActivity.this.autostartDisabled = true;
                MemoryBoostActivity.this.autostartStatusText.setText(R.string.process_not_autostart);
              }

              MemoryBoostActivity.this.autostartStatusText.setTextColor(MemoryBoostActivity.this.getResources().getColor(R.color.theme_color));
              MemoryBoostActivity.this.autostartCountText.setText(R.string.process_autostart_situation);
              try {
                // The popup is rebuilt for this item. If construction throws, the previous popup
                // stays and the button label is left as it was.
                MemoryBoostActivity.this.autostartPopup = new AutostartDialog(MemoryBoostActivity.this, localProcessItem);

                if (MemoryBoostActivity.this.autostartDisabled)
                  MemoryBoostActivity.this.disableAutostartButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.enable));
                else
                  MemoryBoostActivity.this.disableAutostartButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.stop_protect));
              }
              catch (Exception localException)
              {
              }
            }
            break;
          case 2:
            MemoryBoostActivity.this.dialogDismissed = true;
            if (!MemoryBoostActivity.this.isFinishing())
              MemoryBoostActivity.this.autostartPopup.dismiss();
            break;
        }
      }
      catch (Exception localException)
      {
      }
    }
  };
  /**
   * Length in milliseconds of each icon's fly-in. The next icon starts 100 ms before the current
   * one ends, and after the last icon the handler waits three durations before finishing.
   * startBoostAnimation lowers it to 350 when more than 20 apps are checked.
   */
  private long animDuration = 500L;
  /**
   * packageNames holds the package names of the rows that were checked when boost started.
   * iconIndex is the next one to animate.
   */
  private ArrayList<String> packageNames = null;
  private int iconIndex = 0;
  /**
   * Drives the boost animation one message at a time. what 1 animates the next icon and schedules
   * itself; what 999 stops the rotations and leaves for the result screen. Messages are ignored
   * once the activity is finishing.
   */
  private Handler iconHandler = new Handler()
  {
    public void handleMessage(Message paramAnonymousMessage)
    {
      if (MemoryBoostActivity.this.isFinishing()) {
        return;
      }
      switch (paramAnonymousMessage.what) {
      default:
        break;
      case 1:
        // When every name has been used nothing more is scheduled, and that includes an empty
        // list.
        if (MemoryBoostActivity.this.iconIndex >= MemoryBoostActivity.this.packageNames.size()) {
          return;
        }
        Drawable localDrawable = AppUtils2.getPackageIcon(MemoryBoostActivity.this, (String)MemoryBoostActivity.this.packageNames.get(MemoryBoostActivity.this.iconIndex));
        ImageView localImageView = new ImageView(MemoryBoostActivity.this);

        // Each icon is a 40 dp square added on top of rotationLayout.
        int k = AppUtils2.dpToPx(MemoryBoostActivity.this, 40);

        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(k, k);

        localImageView.setLayoutParams(localLayoutParams);
        localImageView.setImageDrawable(localDrawable);

        MemoryBoostActivity.this.rotationLayout.addView(localImageView);

        // f1 is half of 160 dp in pixels. It serves as the circle's radius and as both coordinates
        // of the end point. d1 from Math.random() lies in [0, 1), giving an angle in [0, 2π).
        int i = AppUtils2.dpToPx(MemoryBoostActivity.this, 160);
        float f1 = i / 2.0F;
        double d1 = Math.random();

        // fly the icon in from a random point on the circle towards the centre
        double d2 = d1 * 2.0D * 3.141592653589793D;
        double d3 = f1;
        double d4 = Math.sin(d2);
        Double.isNaN(d3);
        float f2 = (float)(d3 * d4);
        double d5 = f1;
        double d6 = Math.cos(d2);
        Double.isNaN(d5);
        float f3 = (float)(d5 * d6);

        // The start is (f1 - f1·sin a, f1 - f1·cos a) and the end is (f1, f1). For a = 0 the start
        // is (f1, 0), so the icon moves straight down; for a = π/2 it is (0, f1) and the icon
        // moves right. Alpha fades from 1 to 0 over the same time.
        ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(localImageView, "translationX", new float[] { f1 - f2, f1 });

        ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(localImageView, "translationY", new float[] { f1 - f3, f1 });

        ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(localImageView, "alpha", new float[] { 1.0F, 0.0F });

        AnimatorSet localAnimatorSet = new AnimatorSet();
        localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3);
        localAnimatorSet.setDuration(MemoryBoostActivity.this.animDuration);
        // When any icon's set ends, every child of rotationLayout is removed, not just that icon.
        localAnimatorSet.addListener(new AnimatorListenerAdapter() {
          public void onAnimationEnd(Animator paramAnonymous2Animator) {
            MemoryBoostActivity.this.rotationLayout.removeAllViews();
          }
        });
        localAnimatorSet.start();

        // Example with the default 500 ms: icons start 400 ms apart, and 1500 ms after the last
        // one starts, the 999 message finishes the screen.
        MemoryBoostActivity.this.iconIndex = (1 + MemoryBoostActivity.this.iconIndex);
        if (MemoryBoostActivity.this.iconIndex == MemoryBoostActivity.this.packageNames.size()) {
          MemoryBoostActivity.this.iconHandler.sendEmptyMessageDelayed(999, 3L * MemoryBoostActivity.this.animDuration);
        } else {
          MemoryBoostActivity.this.iconHandler.sendEmptyMessageDelayed(1, MemoryBoostActivity.this.animDuration - 100L);
        }
        break;
      case 999:
        // Both rotations are stopped so they do not keep running while the result activity opens.
        MemoryBoostActivity.this.rotationAnimator.cancel();
        MemoryBoostActivity.this.outerAnimation.cancel();

        // Passes boostBytes as the "boostResult" extra. Flag 67108864 is
        // Intent.FLAG_ACTIVITY_CLEAR_TOP, and this activity finishes itself right after.
        Intent localIntent = new Intent(MemoryBoostActivity.this, MemoryBoostResultActivity.class);
        localIntent.putExtra("boostResult", MemoryBoostActivity.this.boostBytes);
        localIntent.setFlags(67108864);
        MemoryBoostActivity.this.startActivity(localIntent);
        MemoryBoostActivity.this.finish();
      }
    }
  };

  /**
   * Reorders processes in place so checked rows come first and unchecked rows follow, each group
   * keeping its relative order: [A✓, B, C✓] becomes [A, C, B]. It builds a new list and refills
   * the same instance, so the adapter keeps pointing at processes. When run after the memory sort,
   * each group stays ordered by memory.
   */
  private void sortByForeground()
  {
    List localList = new ArrayList();
    Object localObject = this.processes.iterator();
    while (((Iterator)localObject).hasNext()) {
      ProcessItem localProcessItem2 = (ProcessItem)((Iterator)localObject).next();
      if (localProcessItem2.checked) {
        localList.add(localProcessItem2);
      }
    }

    localObject = this.processes.iterator();
    while (((Iterator)localObject).hasNext()) {
      ProcessItem localProcessItem1 = (ProcessItem)((Iterator)localObject).next();
      if (localProcessItem1.checked) {
        continue;
      }
      localList.add(localProcessItem1);
    }

    this.processes.clear();
    this.processes.addAll(localList);

    this.processAdapter.notifyDataSetChanged();
  }

  /**
   * Shows the row count of processes, which includes a clipboard row when one is present. Nothing
   * changes while the list is null.
   */
  private void updateCountText()
  {
    if (this.processes != null) {
      this.runningCountText.setText(this.processes.size() + " Apps");
    }
  }

  /**
   * Recomputes both totals from scratch over the checked rows, so it must be called after any
   * change to checked flags or rows. The long sum goes through Math.round(float), so boostSize is
   * an int and sums beyond Integer.MAX_VALUE become Integer.MAX_VALUE. With an empty list, as in
   * onCreate, both totals are 0. createBitmapByLayout then writes the result to the size text.
   */
  private void updateBoostSize() {
    this.boostSize = 0;
    this.boostBytes = 0L;
    long l = 0L;
    Iterator localIterator = this.processes.iterator();
    while (localIterator.hasNext()) {
      ProcessItem localProcessItem = (ProcessItem)localIterator.next();
      if (localProcessItem.checked) {
        l += localProcessItem.getMem();
      }
    }
    this.boostBytes = l;
    this.boostSize = Math.round(l);

    createBitmapByLayout(this.boostSize);
  }

  /**
   * Before the scan is done it shows the plain "scanning" text and starts a chain of dot frames.
   * Afterwards the label carries the formatted boost size, or no size when the size is 0.
   */
  private void updateBoostButton() {
    if (this.scanDone) {
      if (this.boostSize > 0)
        this.boostButton.setText(getResources().getString(R.string.bt_task_boost) + " " + AppUtils2.formatSize(this.boostSize) + AppUtils2.getUnitString(this.boostSize));
      else
        this.boostButton.setText(getResources().getString(R.string.bt_task_boost));
    }
    else {
      this.boostButton.setText(getResources().getString(R.string.scanning));

      this.scanHandler.sendEmptyMessageDelayed(this.scanMessage, this.scanInterval);
    }
  }

  /**
   * Runs from onResume and acts only when either flag is set. It drops the first row whose package
   * is found neither among running processes nor among running services; the break means at most
   * one row is removed per call. If the activity came from the restart notification and that row
   * is the notified package, the restart banner is hidden and restartPending is cleared.
   * pendingRemoval is cleared after every pass.
   */
  private synchronized void removeStoppedProcesses() {
    String str;
    if (this.processes != null) {
      if ((this.pendingRemoval) || (this.restartPending)) {
        Iterator localIterator = this.processes.iterator();
        while (localIterator.hasNext()) {
          ProcessItem localProcessItem = (ProcessItem)localIterator.next();

          if ((!this.runningChecker.isInRunningProcessList(localProcessItem.pkgName)) && (!this.runningChecker.isInRunningService(localProcessItem.pkgName))) {
            localIterator.remove();
            this.processAdapter.notifyDataSetChanged();
            try {
              if (getIntent().hasExtra("fromRestartServiceNotify"))
              {
                str = getIntent().getStringExtra("auto_pkg");
                if ((!TextUtils.isEmpty(str)) && (str.equals(localProcessItem.pkgName))) {
                  findViewById(R.id.ll_restartPro).setVisibility(8);
                }
                this.restartPending = false;
              }
            }
            catch (Exception localException)
            {
            }
            break;
          }
        }

        new ListViewSizer().setListViewHeightBasedOnChildren(this.processList);
        this.pendingRemoval = false;
      }
    }
  }

  /**
   * Despite its name it only writes text. The unit label comes from AppUtils2.getUnit (2 gives MB,
   * 3 gives GB, anything else KB), and the formatted number goes into ramToBeCleanView.
   */
  protected void createBitmapByLayout(int size)
  {
    String str1 = "";

    switch (AppUtils2.getUnit(size)) {
      case 2:
        ((TextView)this.ramToBeCleanView.findViewById(R.id.unit)).setText("MB");
        break;
      case 3:
        ((TextView)this.ramToBeCleanView.findViewById(R.id.unit)).setText("GB");
        break;
      default:
        ((TextView)this.ramToBeCleanView.findViewById(R.id.unit)).setText("KB");
    }

    str1 = AppUtils2.formatSize(size);

    ((TextView)this.ramToBeCleanView.findViewById(R.id.memory_size_text)).setText(str1);

  }

  /**
   * Used percentage is (total - available) / total × 100, rounded: for 4000 total and 1000
   * available that is 3000 / 4000 × 100 = 75. The text shows "used / total", and the progress bar
   * gets 75 as its total. A 2 s linear animation then counts the percent text from 0 to 75,
   * recolouring the text, the size text and the bar each frame via getGradientColor. The animator
   * is posted to the main looper, so it starts after the current call returns.
   */
  public void loadRam()
  {
    this.ramPercent = (int)Math.round((float)(MemoryInfo.getTotalMemory(this.app) - MemoryInfo.getAvailMemory(this)) / (float)MemoryInfo.getTotalMemory(this.app) * 1.0D * 100.0D);

    String str1 = AppUtils2.valueToDiskSize(MemoryInfo.getTotalMemory(this.app));
    String str2 = AppUtils2.valueToDiskSize(MemoryInfo.getTotalMemory(this.app) - MemoryInfo.getAvailMemory(this));

    this.memoryText.setText(str2 + " / " + str1);
    this.memoryProgress.setTotalProgress(this.ramPercent);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public final void run() {
        ValueAnimator localValueAnimator = ValueAnimator.ofInt(new int[] { 0, MemoryBoostActivity.this.ramPercent });
        localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          public void onAnimationUpdate(ValueAnimator paramAnonymous2ValueAnimator) {
            int i = ((Integer)paramAnonymous2ValueAnimator.getAnimatedValue()).intValue();
            MemoryBoostActivity.this.ramPercentText.setText(String.format(MemoryBoostActivity.this.getString(R.string.percent_s), new Object[] { String.valueOf(i) }));
            int[] arrayOfInt = MemoryBoostActivity.getGradientColor(MemoryBoostActivity.this.ramPercent, i);
            MemoryBoostActivity.this.ramPercentText.setTextColor(Color.rgb(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2]));
            ((TextView)MemoryBoostActivity.this.ramToBeCleanView.findViewById(R.id.memory_size_text)).setTextColor(Color.rgb(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2]));
            MemoryBoostActivity.this.memoryProgress.setProgressColor(arrayOfInt);
          }
        });
        localValueAnimator.addListener(new Animator.AnimatorListener() {
          public void onAnimationCancel(Animator paramAnonymous2Animator) {
          }
          public void onAnimationEnd(Animator paramAnonymous2Animator) {
          }
          public void onAnimationRepeat(Animator paramAnonymous2Animator) {
          }
          public void onAnimationStart(Animator paramAnonymous2Animator) {
          }
        });
        localValueAnimator.setDuration(2000L);
        localValueAnimator.setInterpolator(new LinearInterpolator());
        localValueAnimator.start();
      }
    });
  }

  /**
   * Looks in scannedProcesses for a row with the same package. If one is found, the new memory is
   * added to it, its memory text is rebuilt, and the method returns true so the caller discards
   * the new item. Rows already copied into processes are the same objects, so they update too.
   * Example: 1000000 + 500000 = 1500000 is above 1048500; 1500000 / 1048576 = 1.4305, ×100 rounds
   * to 143, giving "1.43MB".
   */
  private boolean mergeIntoExisting(ProcessItem paramProcessItem)
  {
    Iterator localIterator = this.scannedProcesses.iterator();

    while (localIterator.hasNext()) {
      ProcessItem localProcessItem = (ProcessItem)localIterator.next();
      if (localProcessItem.pkgName.equals(paramProcessItem.pkgName)) {
        localProcessItem.setMem(localProcessItem.getMem() + paramProcessItem.getMem());
        double mem = (float)localProcessItem.getMem();
        if (mem > 1048500.0D) {
          double rounded = (float)Math.round(mem / 1048576.0D / 0.01D);
          localProcessItem.setMemString((float)(rounded * 0.01D) + "MB");

        } else {
          // Below the limit the value is divided by 1024 and marked KB: 512000 gives 500.0 and
          // "500.0KB".
          double rounded = (float)Math.round(mem / 1024.0D / 0.01D);
          localProcessItem.setMemString((float)(rounded * 0.01D) + "KB");
        }

        return true;
      }
    }

    return false;
  }

  /**
   * After the inherited back handling, onReturn unregisters from the event bus and opens
   * Main2Activity.
   */
  public void onBackPressed()
  {
    super.onBackPressed();
    onReturn(null);
  }

  /**
   * Picks an RGB triple for the animated value. Below 40 percent the colour is fixed at (60, 130,
   * 220). Otherwise the value is scaled so that at value == percent the table index reaches 60, 90
   * or 120, for the bands under 60, under 90 and from 90 up. Example: percent 75 and value 30 give
   * 90 / 75 × 30 = 36, so colorTable[36] is used; value 75 gives index 90.
   */
  public static int[] getGradientColor(int percent, int value)
  {
    int red;
    int green;
    int blue;

    if (percent < 40) {
      red = 60;
      green = 130;
      blue = 220;
    }
    else if (percent < 60) {
      float f1 = 60.0F / percent * value;
      red = AppListConfig.colorTable[Math.round(f1)][0];
      green = AppListConfig.colorTable[Math.round(f1)][1];
      blue = AppListConfig.colorTable[Math.round(f1)][2];
    }
    else if (percent < 90) {
      float f1 = 90.0F / percent * value;
      red = AppListConfig.colorTable[Math.round(f1)][0];
      green = AppListConfig.colorTable[Math.round(f1)][1];
      blue = AppListConfig.colorTable[Math.round(f1)][2];
    }
    else {
      float f1 = 120.0F / percent * value;
      red = AppListConfig.colorTable[Math.round(f1)][0];
      green = AppListConfig.colorTable[Math.round(f1)][1];
      blue = AppListConfig.colorTable[Math.round(f1)][2];
    }
    return new int[] { red, green, blue };
  }

  /**
   * Returns the clipboard text trimmed. It returns an empty string when there is no text, no
   * service, or any exception. The API-level check picks between the content and the text
   * ClipboardManager classes.
   */
  @SuppressLint("NewApi")
  private String readClipboardText() {
    String str = "";
    try {
      if (Build.VERSION.SDK_INT >= 11) {
        ClipboardManager localClipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        if ((localClipboardManager != null) && (localClipboardManager.hasText())) {
          str = String.valueOf(localClipboardManager.getText());
        }
      }
      else {
        android.text.ClipboardManager localClipboardManager = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if ((localClipboardManager != null) && (localClipboardManager.hasText())) {
          str = String.valueOf(localClipboardManager.getText());
        }
      }
    }
    catch (Exception localException) {
    }
    return str.trim();
  }

  View autostartSettingsView;
  View autostartDetailView;
  ImageView autostartIcon;
  TextView autostartStatusText;
  TextView autostartTitle;
  private Button confirmAutostartButton;
  Drawable defaultIcon;
  Dialog autostartDialog;
  Dialog createWidgetDialog;
  Dialog processDialog;
  TextView processMessage;
  ImageView processIcon;
  Button processOkButton;
  Button processCancelButton;
  TextView processRamText;
  TextView processTitle;

  private ViewQuery viewQuery;
  Dialog longClickDialog;
  Button longDialogOkButton;

  ImageView longDialogIcon;
  TextView longDialogTitle;
  LayoutInflater inflater;
  Button cancelWidgetButton;
  Button createWidgetButton;
  boolean dialogDismissed = false;
  private boolean paused = false;

  /**
   * Swaps the scroll view for the rotation screen and spins the inner icon from 0 to 720 degrees
   * every 3 s for 20 repeats. It also starts the outer view animation and collects the checked
   * package names for iconHandler. The first icon waits 1000 ms plus 500 ms for each app fewer
   * than 8: three apps give 1000 + 500 × 5 = 3500 ms, and eight or more give 1000 ms. Above 20
   * apps each icon's duration drops to 350 ms.
   */
  private void startBoostAnimation()
  {
    this.drawables = new ArrayList();
    this.drawables.add(getResources().getDrawable(R.drawable.settings_app_screentimeout_1min));
    this.rotationInnerIcon = ((ImageView)findViewById(R.id.rotation_inner_iv));

    this.rotationOuterIcon = ((ImageView)findViewById(R.id.rotation_outer_iv));

    this.rotationLayout = ((RelativeLayout)findViewById(R.id.rotation_bg_r1));

    findViewById(R.id.rotation_bg_r0).setVisibility(0);
    findViewById(R.id.sv_scroll).setVisibility(8);

    this.rotationAnimator = ObjectAnimator.ofFloat(this.rotationInnerIcon, "rotation", new float[] { 0.0F, 720.0F });

    this.rotationAnimator.setInterpolator(new LinearInterpolator());
    this.rotationAnimator.setDuration(3000L);
    this.rotationAnimator.setRepeatCount(20);
    this.rotationAnimator.setRepeatMode(-1);
    this.rotationAnimator.start();

    this.outerAnimation = AnimationUtils.loadAnimation(this, R.anim.shortcut_quicksaving_outer_img);

    LinearInterpolator localLinearInterpolator = new LinearInterpolator();
    this.outerAnimation.setInterpolator(localLinearInterpolator);
    this.rotationOuterIcon.setAnimation(this.outerAnimation);

    this.packageNames = new ArrayList();
    Iterator localIterator = this.processes.iterator();
    while (localIterator.hasNext()) {
      ProcessItem localProcessItem = (ProcessItem)localIterator.next();
      if (localProcessItem.checked) {
        this.packageNames.add(localProcessItem.pkgName);
      }
    }
    long l = 1000L;
    if (this.packageNames.size() < 8) {
      l += 500 * (8 - this.packageNames.size());
    } else if (this.packageNames.size() > 20) {
      this.animDuration = 350L;
    }
    this.iconHandler.sendEmptyMessageDelayed(1, l);

  }

  /**
   * Ignored until the scan is done; if boostBytes is 0 it shows select_one and stops. Among
   * checked rows, a clipboard row clears the clipboard right away and the others are collected.
   * Boost timestamps and a counter go to the local-stat preferences. The animation then starts,
   * and one ProcessRemoveEvent carries the collected rows with the value 1.
   */
  public void onBoost(View paramView) {
    if (!this.scanDone) {
      return;
    }
    try {
      if (this.boostBytes == 0L) {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_one), Toast.LENGTH_SHORT).show();
        return;
      }
    } catch (Exception localException1) {
    }
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < this.processes.size(); i++) {
      if (((ProcessItem)this.processes.get(i)).checked) {
        if (((ProcessItem)this.processes.get(i)).clipboardEntry) {
          clearclip();
        }
        else {
          localArrayList.add((ProcessItem)this.processes.get(i));
        }
      }
    }

    long cur = System.currentTimeMillis();
    SharedPreferences.Editor localEditor3 = SharedPrefsUtils.getLocalStatShared(this).edit();
    localEditor3.putLong("lasttime_mem_boost", cur);
    localEditor3.commit();

    // show_dialog_number counts boosts, starting from 0 when missing.
    this.localStatPrefs.edit().putInt("show_dialog_number", this.localStatPrefs.getInt("show_dialog_number", 0) + 1).commit();

    startBoostAnimation();
    SharedPrefsUtils.getLocalStatShared(this).edit().putLong("memory_boost_quit_result_time", System.currentTimeMillis()).commit();
    SharedPrefsUtils.getLocalStatShared(this).edit().putLong("action_memory_boost_time", System.currentTimeMillis()).commit();
    EventBus.getDefault().post(new ProcessRemoveEvent(localArrayList, 1));
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }

  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    Analytics.flurryFunction("内存清理", getIntent().getStringExtra("click_from"));
    this.app = ((PBApplication)getApplication());
    setContentView(R.layout.activity_memboost);

    // Both lists exist before the adapter is created below, so the adapter wraps this processes
    // instance for the life of the activity.
    this.processes = new ArrayList();
    this.scannedProcesses = new ArrayList();

    this.localStatPrefs = SharedPrefsUtils.getLocalStatShared(this);
    // alreadyMemBoost records that this screen has been opened at least once.
    this.localStatPrefs.edit().putBoolean("alreadyMemBoost", true).apply();
    long l = SharedPrefsUtils.getLocalStatShared(this).getLong("action_memory_boost_time", 0L);
    long cur = System.currentTimeMillis();

    this.viewQuery = new ViewQuery(this);

    ((ViewQuery)this.viewQuery.id(R.id.imgReturn).clicked(this, "onReturn")).image(FontIconDrawable.inflate(this, R.xml.back_icon));
    ((ViewQuery)this.viewQuery.id(R.id.bt_boost)).clicked(this, "onBoost");
    ((ViewQuery)this.viewQuery.id(R.id.imgMenu)).clicked(this, "onShowMenu");

    AppUtils2.setSvg((ImageView)this.findViewById(R.id.font_icon_more),this,R.xml.more_icon,24.0F);
    FontIconDrawable localFontIconDrawable = FontIconDrawable.inflate(this, R.xml.apk_icon);

    ((ViewQuery)this.viewQuery.id(R.id.font_common_icon)).image(localFontIconDrawable);

    this.pendingRemoval = false;
    this.restartPending = false;

    this.memoryProgress = ((JunkProgressBar)findViewById(R.id.memory_used_progress));
    this.memoryText = ((TextView)findViewById(R.id.memory_progress_hint));
    List localList = new ArrayList();

    LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    MenuEntry localMenuEntry1 = new MenuEntry();
    localMenuEntry1.setName(getString(R.string.task));
    localList.add(localMenuEntry1);

    MenuEntry localMenuEntry2 = new MenuEntry();
    localMenuEntry2.setName(getString(R.string.create_widget_title));
    localList.add(localMenuEntry2);

    MenuEntry localMenuEntry3 = new MenuEntry();
    localMenuEntry3.setName(getString(R.string.card_shortcut_title));
    localList.add(localMenuEntry3);

    // Three menu entries with indexes 0 to 2. Only index 1 does anything: it sets the widget title
    // and shows the create-widget dialog.
    this.actionMenu = new ActionMenu(this, localList);
    this.actionMenu.setOnItemClickListener(new ActionMenu.OnItemClickListener()
    {
      public final void onItemClick(int paramAnonymousInt) {
        switch (paramAnonymousInt) {
          default:
            break;
          case 1:

              MemoryBoostActivity.this.shortcutTitle.setText(MemoryBoostActivity.this.getResources().getString(R.string.create_widget_title));
            if (!MemoryBoostActivity.this.isFinishing())
              MemoryBoostActivity.this.createWidgetDialog.show();
            break;
          case 2:
            break;
        }
      }
    });
    this.defaultIcon = getResources().getDrawable(android.R.drawable.sym_def_app_icon);

    this.contentRoot = ((ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));

    this.boostButton = ((Button)findViewById(R.id.bt_boost));
    // Stays disabled until ScanStatusEvent 2 enables it; onBoost also returns early before the
    // scan is done.
    this.boostButton.setEnabled(false);
    this.runningChecker = new RunningProcessChecker(this);

    this.runningCountText = ((TextView)findViewById(R.id.tv_runningProcessCount));
    this.loadingText = ((TextView)findViewById(R.id.tv_loadingProcessView));
    RelativeLayout localRelativeLayout1 = (RelativeLayout)findViewById(R.id.rv_viewFlipper);
    this.viewFlipper = ((ViewFlipper)localRelativeLayout1.findViewById(R.id.viewFlipper));
    this.ramToBeCleanView = findViewById(R.id.iv_ramToBeClean);
    this.ramPercentText = ((TextView)findViewById(R.id.iv_ramPercentage));
    this.inflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));

    // processes is still empty here, so this shows a zero boost size.
    updateBoostSize();

    // The process dialog view is inflated once and reused; showProcessDialog rebinds its texts and
    // listeners for each row.
    View localView1 = this.inflater.inflate(R.layout.process_dialog, null);

    this.processDialog = new Dialog(this, R.style.ProcessCleanDialog);
    this.processDialog.setContentView(localView1);
    this.processDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    this.processOkButton = ((Button)localView1.findViewById(R.id.bt_process_dg_ok));
    this.processCancelButton = ((Button)localView1.findViewById(R.id.bt_process_dg_cancel));
    this.processIcon = ((ImageView)localView1.findViewById(R.id.iv_process_dg_icon));
    this.processTitle = ((TextView)localView1.findViewById(R.id.tv_process_dg_title));
    this.processMessage = ((TextView)localView1.findViewById(R.id.tv_process_dg_message));
    this.processRamText = ((TextView)localView1.findViewById(R.id.tv_process_dg_ram_value));
    this.uninstallIcon = ((ImageView)localView1.findViewById(R.id.iv_process_uninstall_icon));
    this.addWhiteIcon = ((ImageView)localView1.findViewById(R.id.iv_process_add_white_icon));
    try {
      this.addWhiteIcon.setBackgroundDrawable(FontIconDrawable.inflate(this, R.xml.add_icon));
    } catch (Exception localException3) {
    }
    this.forceStopIcon = ((ImageView)localView1.findViewById(R.id.iv_process_force_stop_icon));
    try {
      this.forceStopIcon.setBackgroundDrawable(FontIconDrawable.inflate(this, R.xml.force_stop_icon));
    } catch (Exception localException4) {
    }
    this.forceStopLayout = localView1.findViewById(R.id.force_stop_layout);
    this.addWhiteText = ((TextView)localView1.findViewById(R.id.tv_process_dg_add_white));
    this.forceStopText = ((TextView)localView1.findViewById(R.id.tv_process_dg_force_stop));
    this.autostartSettingsView = localView1.findViewById(R.id.autostartsettings);
    this.autostartIcon = ((ImageView)localView1.findViewById(R.id.autoImg));
    try {
      this.autostartIcon.setBackgroundDrawable(FontIconDrawable.inflate(this, R.xml.charging_battery_icon));
    } catch (Exception localException5) {
    }
    this.autostartStatusText = ((TextView)localView1.findViewById(R.id.autoTxt));
    this.uninstallIcon.setImageDrawable(FontIconDrawable.inflate(this, R.xml.uninstall_icon));

    this.autostartDetailView = View.inflate(this, R.layout.dialog_process_autostarts_details, null);

    this.autostartDialog = new Dialog(this, R.style.ProcessCleanDialog);
    this.autostartDialog.setContentView(this.autostartDetailView);
    this.autostartDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    View localView2 = this.autostartDetailView;

    this.autostartDialogIcon = ((ImageView)localView2.findViewById(R.id.img_process_dg_icon));
    this.autostartTitle = ((TextView)localView2.findViewById(R.id.txt_process_dg_title));
    this.autostartCountText = ((TextView)localView2.findViewById(R.id.txt_countAutoStart));
    this.autostartSituationText = ((TextView)localView2.findViewById(R.id.txt_autostart_situation));
    this.disableAutostartButton = ((Button)localView2.findViewById(R.id.btn_autostart_disable));
    this.confirmAutostartButton = ((Button)localView2.findViewById(R.id.btn_confirm_autostart));
    this.autostartButtonLayout = localView2.findViewById(R.id.btn_bottom_layout);

    // autostartDisabled is still false at this point, so the stop_protect label is set.
    if (this.autostartDisabled)
      this.disableAutostartButton.setText(getResources().getString(R.string.enable));
    else {
      this.disableAutostartButton.setText(getResources().getString(R.string.stop_protect));
      this.autostartCountText.setText(R.string.process_autostart_situation);
    }

    // The detail dialog first shows only the confirm button. Pressing it reveals the bottom
    // buttons and the situation text, and sets the labels from autostartDisabled.
    this.confirmAutostartButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.autostartButtonLayout.setVisibility(View.VISIBLE);

        MemoryBoostActivity.this.confirmAutostartButton.setVisibility(View.GONE);

        MemoryBoostActivity.this.autostartSituationText.setVisibility(View.VISIBLE);

        TextView localTextView = MemoryBoostActivity.this.autostartCountText;

        if (MemoryBoostActivity.this.autostartDisabled) {
          localTextView.setText(R.string.process_autostart_blocked);
          MemoryBoostActivity.this.disableAutostartButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.enable));
        }
        else {
          localTextView.setText(R.string.process_autostart_situation);
          MemoryBoostActivity.this.disableAutostartButton.setText(MemoryBoostActivity.this.getResources().getString(R.string.stop_protect));
        }
      }
    });
    // The long-press dialog is built once and refilled by showProcessLongDialog.
    View localView3 = View.inflate(this, R.layout.process_longclick_dialog, null);

    this.longClickDialog = new Dialog(this, R.style.ProcessCleanDialog);
    this.longClickDialog.setContentView(localView3);
    this.longClickDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    this.longDialogOkButton = ((Button)localView3.findViewById(R.id.bt_process_long_dg_ok));

    this.longDialogIcon = ((ImageView)localView3.findViewById(R.id.iv_process_dg_long_icon));

    this.longDialogTitle = ((TextView)localView3.findViewById(R.id.tv_process_dg_long_title));

    View localView4 = this.inflater.inflate(R.layout.dialog_create_widget, null);
    this.createWidgetDialog = new Dialog(this, R.style.ProcessCleanDialog);
    this.createWidgetDialog.setContentView(localView4);
    this.createWidgetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    this.cancelWidgetButton = ((Button)localView4.findViewById(R.id.btnCancelCreateWidget));
    this.createWidgetButton = ((Button)localView4.findViewById(R.id.btnCreateWidget));
    this.widgetButtonLayout = ((LinearLayout)localView4.findViewById(R.id.btnLayout1));
    this.shortcutTitle = ((TextView)localView4.findViewById(R.id.txtShortCutTitle));
    this.boostIntroText = ((TextView)localView4.findViewById(R.id.txtBoostIntro));
    // Both widget dialog buttons only dismiss it.
    this.createWidgetButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.createWidgetDialog.dismiss();
      }
    });
    this.cancelWidgetButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.createWidgetDialog.dismiss();
      }
    });
    this.processList = ((ListView)findViewById(R.id.swipProcessList));
    this.processAdapter = new ProcessListAdapter(this, this.processes);
    this.processList.setAdapter(this.processAdapter);
    this.processList.setOnItemClickListener(this.onProcessClickListener);

    this.screenWidth = getResources().getDisplayMetrics().widthPixels;

    // Package broadcasts carry a package: URI, so the filter needs the "package" data scheme to
    // match them. The receiver drops the removed app's row.
    this.removedReceiver = new ProcessRemovedReceiver();
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    localIntentFilter.addDataScheme("package");
    registerReceiver(this.removedReceiver, localIntentFilter);

    // Registered here and again in onStart if missing, since onReturn unregisters before
    // finishing.
    EventBus.getDefault().register(this);

    this.packageManager = getPackageManager();

    this.hasRunningResult = Boolean.valueOf(false);

    this.serviceIntent = new Intent(this, LocalService.class);

    // loadRam starts the RAM animation, and updateBoostButton starts the scanning dots because
    // scanDone is still false.
    loadRam();

    updateBoostButton();

    try
    {
      // When opened from the restart notification, the count and package come from the extras. If
      // either is missing, both fall back to the stored notify_auto_count and notify_auto_pkg. The
      // banner is shown only when both are present, and any exception skips it.
      if (getIntent().hasExtra("fromRestartServiceNotify")) {
        int i = getIntent().getIntExtra("auto_count", 0);
        String str1 = getIntent().getStringExtra("auto_pkg");
        if ((i == 0) || (TextUtils.isEmpty(str1))) {
          i = SharedPrefsUtils.getLocalStatShared(this).getInt("notify_auto_count", 0);
          str1 = SharedPrefsUtils.getLocalStatShared(this).getString("notify_auto_pkg", "");
        }
        if ((i != 0) && (!TextUtils.isEmpty(str1))) {
          TextView localView5 = (TextView)findViewById(R.id.btn_fixautorestart);
          findViewById(R.id.ll_restartPro).setVisibility(0);
          final ImageView localImageView = (ImageView)findViewById(R.id.iv_restarticon);

          final TextView localTextView = (TextView)findViewById(R.id.tv_restartpro);
          localTextView.setText(Html.fromHtml(getString(R.string.tv_restartedtimes, new Object[] { String.valueOf(i) })));

          setAppIcon(str1, localImageView);
          localView5.setOnClickListener(new View.OnClickListener()
          {
            public final void onClick(View paramAnonymousView) {
            }
          });
        }
      }
    }
    catch (Exception localException6)
    {
    }
  }

  /**
   * Setting destroyed lets the keep-alive thread from onStart leave its loop. Queued dot frames
   * are removed before the receiver and the event bus registration are dropped. Both lists are
   * emptied after the inherited teardown.
   */
  protected void onDestroy() {
    this.destroyed = true;
    this.scanHandler.removeMessages(this.scanMessage);
    if (this.removedReceiver != null) {
      unregisterReceiver(this.removedReceiver);
    }

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }


    super.onDestroy();

    if (this.processes != null) {
      this.processes.clear();
    }
    if (this.scannedProcesses != null)
      this.scannedProcesses.clear();
  }

  /**
   * Setting the flag ends the keep-alive loop started in onStart.
   */
  public void onEventAsync(AsyncEvent paramAsyncEvent)
  {
    this.asyncEventReceived = true;
  }

  /**
   * Progress is done × 100 / total in integer arithmetic, so 3 of 8 gives 37; total must not be 0.
   * Ignored once the scan is done, when the bar is set to 100.
   */
  public void onEventMainThread(ProgressEvent paramProgressEvent)
  {
    if (this.scanDone) {
      return;
    }

    this.memoryProgress.setProgress(paramProgressEvent.done * 100 / paramProgressEvent.total);
  }

  /**
   * Appends a checked clipboard row at the end of processes. It sets no memory and does not notify
   * the adapter, so the row appears on the next refresh.
   */
  public void onEventMainThread(ClipboardEvent paramClipboardEvent) {
    String str = paramClipboardEvent.getText();
    ProcessItem localProcessItem = new ProcessItem();
    localProcessItem.clipboardEntry = true;
    localProcessItem.clipboardText = str;
    localProcessItem.checked = true;
    localProcessItem.category = ProcessItem.Category.NORMAL;
    this.processes.add(localProcessItem);
  }

  public void onEventMainThread(ProcessInfoEvent paramProcessInfoEvent)
  {
    // hasRunningResult is set even when the message is null.
    this.hasRunningResult = Boolean.valueOf(true);
    this.runningInfo = paramProcessInfoEvent.getMessage();
    if (this.runningInfo == null) {
      return;
    }

    // Packages in getFentedexList never appear in the list.
    if (AppListConfig.getFentedexList().contains(this.runningInfo.pkgName))
    {
      return;
    }

    ProcessItem localProcessItem = new ProcessItem();

    // Whitelisted apps arrive unchecked with grey text, and the rest arrive checked. Protected
    // apps get the PROTECTED category, which later hides force stop in the process dialog.
    if (this.runningInfo.whiteListed) {
      localProcessItem.checked = false;
      localProcessItem.setTextColor(getResources().getColor(R.color.gray));
    } else {
      localProcessItem.checked = true;
      localProcessItem.setTextColor(getResources().getColor(R.color.text_level20));
    }
    localProcessItem.category = (this.runningInfo.protectedApp ? ProcessItem.Category.PROTECTED : ProcessItem.Category.NORMAL);

    localProcessItem.label = this.runningInfo.label;
    localProcessItem.pkgName = this.runningInfo.pkgName;
    // CPU is rounded to two decimals: 3.456 / 0.01 = 345.6, rounded to 346, times 0.01 gives 3.46.
    double cpu = this.runningInfo.cpuPercent;
    double roundedCpu = Math.round(cpu / 0.01D);
    localProcessItem.setCpuUsage((float)(roundedCpu * 0.01D));

    localProcessItem.setMem(this.runningInfo.memory);

    double mem = (float)this.runningInfo.memory;

    // Same text rule as mergeIntoExisting: 2097152 gives 2.0 and "2.0MB", and 512000 gives 500.0
    // and "500.0KB".
    if (mem > 1048500.0D) {
      double rounded = (float)Math.round(mem / 1048576.0D / 0.01D);
      localProcessItem.setMemString((float)(rounded * 0.01D) + "MB");

    } else {
      double rounded = (float)Math.round(mem / 1024.0D / 0.01D);
      localProcessItem.setMemString((float)(rounded * 0.01D) + "KB");
    }

    localProcessItem.detail = this.runningInfo.detail;

    // A package seen before only adds its memory to the existing row.
    if (mergeIntoExisting(localProcessItem)) {
      return;
    }
    this.scannedProcesses.add(localProcessItem);

    // On a batch boundary every scanned row is copied into the shown list, and the ListView is
    // resized to fit its children.
    if (this.batchCount == this.batchSize) {
      this.batchCount = 0;
      this.processes.clear();
      this.processes.addAll(this.scannedProcesses);
      this.processAdapter.notifyDataSetChanged();
      new ListViewSizer().setListViewHeightBasedOnChildren(this.processList);
    }
    this.batchCount += 1;
    // The count refresh runs after this event handler returns.
    this.mainHandler.post(this.updateCountTask);
  }

  public void onEventMainThread(ScanStatusEvent paramScanStatusEvent) {
    this.loadStatus = paramScanStatusEvent.getMessage();
    // Status 1 empties the shown list and leaves scannedProcesses intact.
    if (this.loadStatus == 1)
      this.processes.clear();
    // Status 2 finishes the scan. All scanned rows are shown, sorted by memory descending and then
    // checked-first. The scan flags, memory text, boost size, count and button label are updated,
    // the button is enabled, and the view flipper switches views.
    if (this.loadStatus == 2) {
      this.processes.clear();
      this.processes.addAll(this.scannedProcesses);

      Collections.sort(this.processes, new ProcessMemComparator((byte)0));
      sortByForeground();

      this.scanFinished = true;
      this.scanDone = true;
      String str1 = AppUtils2.valueToDiskSize(MemoryInfo.getTotalMemory(this.app) - MemoryInfo.getAvailMemory(this));

      String str2 = AppUtils2.valueToDiskSize(MemoryInfo.getTotalMemory(this.app));

      this.memoryText.setText(str1 + " / " + str2);
      updateBoostSize();
      updateCountText();
      updateBoostButton();
      this.boostButton.setEnabled(true);

      FlipTransitions.flipTransition(this.viewFlipper, FlipTransitions.Direction.LEFT_RIGHT, 400L);

      // The clipboard row is inserted at index 0 after sorting, and after updateBoostSize and
      // updateCountText have run. It therefore sits first and is left out of the shown total and
      // count until they are next recomputed. Its memory is the text length.
      String str3 = readClipboardText();
      if (!TextUtils.isEmpty(str3)) {
        ProcessItem localProcessItem = new ProcessItem();
        localProcessItem.clipboardEntry = true;
        localProcessItem.clipboardText = str3;
        localProcessItem.checked = true;
        localProcessItem.category = ProcessItem.Category.NORMAL;
        localProcessItem.setTextColor(getResources().getColor(R.color.text_level20));
        localProcessItem.setMem(str3.length());
        this.processes.add(0, localProcessItem);
      }
      this.processAdapter.notifyDataSetChanged();

      this.memoryProgress.setProgress(100);

      new ListViewSizer().setListViewHeightBasedOnChildren(this.processList);
    }
  }

  /**
   * Opens the custom action menu instead of the options menu. Returning false keeps the system
   * menu from opening.
   */
  public boolean onMenuOpened(int featureId, Menu menu)
  {
    if ((this.actionMenu != null) && (!this.actionMenu.getShowing())) {
      onShowMenu(null);
    }
    return false;
  }

  /**
   * Dismisses the popup menu when the activity pauses without finishing.
   */
  protected void onPause()
  {
    super.onPause();
    if ((this.actionMenu != null) && (this.actionMenu.getShowing()) && (!isFinishing()))
      this.actionMenu.dismiss();
  }

  /**
   * Each resume may remove one row whose app stopped in the meantime.
   */
  protected void onResume()
  {
    super.onResume();
    removeStoppedProcesses();
  }

  /**
   * Unregisters first so no more scan events reach a finishing activity. It then opens
   * Main2Activity with FLAG_ACTIVITY_CLEAR_TOP (67108864) and finishes.
   */
  public void onReturn(View paramView) {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    Intent localIntent = new Intent(this, Main2Activity.class);
    localIntent.setFlags(67108864);
    startActivity(localIntent);
    finish();
  }

  public void onShowMenu(View paramView)
  {
  }

  /**
   * Each start resets the two flags and registers again. The background thread sleeps 200 ms,
   * starts LocalService and posts KeepAliveEvent, and repeats until onEventAsync sets
   * asyncEventReceived or onDestroy sets destroyed. It then posts ScanDoneEvent once, unless
   * ScanStatusEvent 2 already set scanFinished or the activity is destroyed.
   */
  protected void onStart() {
    super.onStart();

    this.destroyed = false;
    this.asyncEventReceived = false;
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    new Thread(new Runnable() {
      public final void run() {
        while ((!MemoryBoostActivity.this.asyncEventReceived) && (!MemoryBoostActivity.this.destroyed)) {
          SystemClock.sleep(200L);
          MemoryBoostActivity.this.startService(new Intent(MemoryBoostActivity.this, LocalService.class));
          EventBus.getDefault().post(new KeepAliveEvent());
        }

        if ((!MemoryBoostActivity.this.scanFinished) && (!MemoryBoostActivity.this.destroyed)) {
          MemoryBoostActivity.this.scanFinished = true;
          EventBus.getDefault().post(new ScanDoneEvent());
        }
      }
    }).start();
  }

  protected void onStop() {
    super.onStop();
  }

  protected void setAppIcon(String paramString, ImageView paramImageView)
  {
    // Loads the package icon at 36 dp, with gallery_default as the placeholder.
    AppIconLoader.getInstance().loadAppIcon(this, paramString, AppUtils2.dpToPx(this, 36), R.drawable.gallery_default, paramImageView);
  }

  protected void showProcessDialog(int position)
  {
    // Entry point for a tap, using the on-click confirm message.
    showProcessDialog(position, getResources().getString(R.string.bt_dialog_confirm_msg_for_onclick));
  }

  /**
   * The position is checked against processes, but the adapter reads the same list, so getItem
   * with the same index refers to the same item. The click handlers capture position, so they act
   * on whatever item sits at that index when they fire.
   */
  protected void showProcessDialog(final int position, String message) {
    // Indexes outside the list are ignored.
    if ((position < 0) || (position >= this.processes.size()))
      return;
    final ProcessItem localProcessItem = this.processAdapter.getItem(position);
    // A clipboard row gets its own clean popup, whose listener clears the clipboard and removes
    // the row; the process dialog is not shown.
    if (localProcessItem.clipboardEntry) {
      ClipboardCleanPopup localClipboardCleanPopup = new ClipboardCleanPopup(this, position, localProcessItem);
      localClipboardCleanPopup.setListener(this.clipboardCleanListener);
      if (!isFinishing()) {
        localClipboardCleanPopup.show();
      }
      return;
    }
    this.processMessage.setText(message);
    setAppIcon(((ProcessItem)this.processes.get(position)).pkgName, this.processIcon);
    this.processTitle.setText(((ProcessItem)this.processes.get(position)).getName());
    this.processRamText.setText(((ProcessItem)this.processes.get(position)).getMemString());
    // The dialog views are shared between rows, so force stop is made visible again here before
    // PROTECTED rows hide it below.
    this.forceStopLayout.setVisibility(View.VISIBLE);
    this.forceStopText.setVisibility(View.VISIBLE);
    this.forceStopIcon.setVisibility(View.VISIBLE);

    // The status reads "checking" until the worker's message 1 reaches dialogHandler and replaces
    // it.
    this.autostartPopup = new AutostartDialog(this, localProcessItem);
    this.autostartSettingsView.setVisibility(View.VISIBLE);
    this.autostartStatusText.setText(R.string.process_checking_autostart);
    this.autostartStatusText.setTextColor(getResources().getColor(R.color.theme_color));

    // The worker does no check itself. It hands the item to dialogHandler as message 1, or sends
    // the null result when the item has no package name.
    new Thread(new Runnable() {
      public final void run() {
        if (localProcessItem.pkgName == null) {
          MemoryBoostActivity.this.sendNoAutostartResult();
          return;
        }
        Message localMessage = MemoryBoostActivity.this.dialogHandler.obtainMessage(1, localProcessItem);
        MemoryBoostActivity.this.dialogHandler.sendMessage(localMessage);
      }
    }).start();

    setAppIcon(((ProcessItem)this.processes.get(position)).pkgName, this.autostartDialogIcon);

    this.autostartTitle.setText(((ProcessItem)this.processes.get(position)).getName());

    // These listeners replace the ones set for the previously shown row.
    this.disableAutostartButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.autostartDialog.dismiss();
        MemoryBoostActivity.this.showAutostartPopup();
      }
    });
    this.autostartDetailView.findViewById(R.id.btn_autostart_cancel).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.autostartDialog.dismiss();
      }
    });
    if (((ProcessItem)this.processes.get(position)).category == ProcessItem.Category.PROTECTED) {
      this.forceStopLayout.setVisibility(View.GONE);
    }

    // A checked row offers to add it to the whitelist; an unchecked one offers to remove it.
    if (((ProcessItem)this.processes.get(position)).checked) {
      this.addWhiteText.setText(getResources().getString(R.string.tv_dialog_add_white));
    } else {
      this.addWhiteText.setText(getResources().getString(R.string.tv_dialog_remove_white));
    }
    // For a keyboard app, force stop is disabled and dimmed. In the other branch,
    // setOnClickListener makes the views clickable again for later rows.
    if (isInputMethodPackage(((ProcessItem)this.processes.get(position)).getPkgName(), getApplicationContext())) {
      this.forceStopText.setClickable(false);
      this.forceStopIcon.setClickable(false);
      this.forceStopText.setTextColor(getResources().getColor(R.color.text_level20));
    }
    else {
      this.forceStopText.setTextColor(getResources().getColor(R.color.text_level50));
      // Force stop goes through adapter.remove(position). A checked row is removed and a
      // ProcessRemoveEvent is posted; an unchecked row stays, and the dialog reopens with the
      // whitelist message. Totals, button and count are then recomputed.
      this.forceStopText.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView) {
          MemoryBoostActivity.this.processDialog.dismiss();
          MemoryBoostActivity.this.processAdapter.remove(position);
          MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
          new ListViewSizer().setListViewHeightBasedOnChildren(MemoryBoostActivity.this.processList);
          if (!MemoryBoostActivity.this.scanDone) {
            // threshold drops by 10 for each force stop made before the scan ends.
            MemoryBoostActivity.this.threshold -= 10;
          }
          MemoryBoostActivity.this.updateBoostSize();
          MemoryBoostActivity.this.updateBoostButton();
          MemoryBoostActivity.this.updateCountText();
        }
      });
      this.forceStopIcon.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView) {
          MemoryBoostActivity.this.processDialog.dismiss();
          MemoryBoostActivity.this.processAdapter.remove(position);
          MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
          new ListViewSizer().setListViewHeightBasedOnChildren(MemoryBoostActivity.this.processList);

          if (!MemoryBoostActivity.this.scanDone) {
            MemoryBoostActivity.this.threshold -= 10;
          }
          MemoryBoostActivity.this.updateBoostSize();
          MemoryBoostActivity.this.updateBoostButton();

          MemoryBoostActivity.this.updateCountText();
        }
      });
    }

    // Toggling the whitelist also re-sorts processes through sortByForeground.
    this.addWhiteIcon.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.processAdapter.addWhiteList(position);
        MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
        MemoryBoostActivity.this.processDialog.dismiss();
      }
    });
    this.addWhiteText.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.processAdapter.addWhiteList(position);
        MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
        MemoryBoostActivity.this.processDialog.dismiss();
      }
    });
    this.processOkButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView) {
        // Checked again because the list can change while the dialog is open. Removal is by
        // object, and remove(ProcessItem) applies even to unchecked rows.
        if ((position < 0) || (position >= MemoryBoostActivity.this.processes.size())) {
          return;
        }
        MemoryBoostActivity.this.processAdapter.remove((ProcessItem)MemoryBoostActivity.this.processes.get(position));
        MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
        new ListViewSizer().setListViewHeightBasedOnChildren(MemoryBoostActivity.this.processList);
        MemoryBoostActivity.this.processDialog.dismiss();

        MemoryBoostActivity.this.updateBoostSize();
        MemoryBoostActivity.this.updateBoostButton();
        MemoryBoostActivity.this.updateCountText();
      }
    });
    this.processCancelButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.processDialog.dismiss();
      }
    });
    if (!isFinishing()) {
      try {
        this.processDialog.show();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
    // Acts only after a non-null autostart result has arrived. It swaps the process dialog for the
    // autostart detail dialog, reset to show just the confirm button.
    this.autostartSettingsView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView) {
        if (MemoryBoostActivity.this.autostartChecked) {
          MemoryBoostActivity.this.autostartChecked = false;
          MemoryBoostActivity.this.processDialog.dismiss();
          MemoryBoostActivity.this.autostartButtonLayout.setVisibility(View.GONE);
          MemoryBoostActivity.this.confirmAutostartButton.setVisibility(View.VISIBLE);
          MemoryBoostActivity.this.autostartSituationText.setVisibility(View.GONE);

          if (MemoryBoostActivity.this.autostartDisabled) {
            MemoryBoostActivity.this.autostartCountText.setText(R.string.process_autostart_blocked);
          }
          else {
            MemoryBoostActivity.this.autostartCountText.setText(R.string.process_autostart_situation);
          }

          if (!MemoryBoostActivity.this.isFinishing())
            MemoryBoostActivity.this.autostartDialog.show();
        }
      }
    });
  }

  /**
   * Shows the row's icon and name with one button that toggles its whitelist state; the label
   * comes from the checked flag.
   */
  protected void showProcessLongDialog(final int position) {
    if ((position < 0) || (position >= this.processes.size())) {
      return;
    }

    setAppIcon(((ProcessItem)this.processes.get(position)).pkgName, this.longDialogIcon);
    this.longDialogTitle.setText(((ProcessItem)this.processes.get(position)).getName());
    if (((ProcessItem)this.processes.get(position)).checked) {
      this.longDialogOkButton.setText(getResources().getString(R.string.tv_dialog_add_white));
    }
    else {
      this.longDialogOkButton.setText(getResources().getString(R.string.tv_dialog_remove_white));
    }

    this.longDialogOkButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView) {
        MemoryBoostActivity.this.processAdapter.addWhiteList(position);
        MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
        MemoryBoostActivity.this.longClickDialog.dismiss();
      }
    });
    if (!isFinishing())
      try {
        this.longClickDialog.show();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
  }

  // reports to the dialog handler that no autostart information was found
  void sendNoAutostartResult()
  {
    // Message 1 with a null object drives the null branch of dialogHandler.
    Message localMessage = Message.obtain();
    localMessage.what = 1;
    localMessage.obj = null;
    this.dialogHandler.sendMessage(localMessage);
  }

  void showAutostartPopup()
  {
    // Shows the popup built in showProcessDialog or by dialogHandler; exceptions from show are
    // only printed.
    if (!isFinishing()) {
      try {
        this.autostartPopup.show();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Replaces the clipboard content with an empty string through the manager that matches the API
   * level. Returns false if anything throws, such as a missing service.
   */
  @SuppressLint("NewApi")
  public boolean clearclip()
  {
    try
    {
      if (Build.VERSION.SDK_INT < 11) {
        android.text.ClipboardManager localClipboardManager2 = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        localClipboardManager2.setText("");
      } else {
        ClipboardManager localClipboardManager1 = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData localClipData = ClipData.newPlainText("", "");
        localClipboardManager1.setPrimaryClip(localClipData);
      }
    }
    catch (Exception localException)
    {
      return false;
    }
    return true;
  }

  /**
   * The clean callback clears the clipboard and then calls adapter.remove on the row. For a
   * checked row, remove clears the clipboard again and drops it. An unchecked row is kept, and
   * showProcessDialog reopens the clean popup. The container overload does nothing.
   */
  ClipboardCleanPopup.ClipboardCleanListener clipboardCleanListener = new ClipboardCleanPopup.ClipboardCleanListener()
  {
    public void onClipboardClean(int paramAnonymousInt, ProcessItem paramAnonymousProcessItem) {
      MemoryBoostActivity.this.clearclip();

      MemoryBoostActivity.this.processAdapter.remove(paramAnonymousInt);
      MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
      new ListViewSizer().setListViewHeightBasedOnChildren(MemoryBoostActivity.this.processList);
    }

    public void onClipboardClean(int paramAnonymousInt, ItemContainer<ClipboardItem> paramAnonymousItemContainer)
    {
    }
  };
  private ProcessRemovedReceiver removedReceiver;
  ViewFlipper viewFlipper;

  /**
   * Adapter over the activity's own processes list instance, so rows added, removed or reordered
   * by the activity show up after notifyDataSetChanged.
   */
  final class ProcessListAdapter extends BaseAdapter
  {
    private final Context context;
    private List<ProcessItem> items;

    public ProcessListAdapter(Context paramContext, List<ProcessItem> paramList) {
      this.context = paramContext;
      this.items = paramList;
    }

    /**
     * Toggles the row. A checked row posts WhiteListAddEvent and becomes unchecked; an unchecked
     * one posts WhiteListDeleteEvent and becomes checked. The list is then re-sorted so checked
     * rows lead, which can move the row to a new index.
     */
    public final void addWhiteList(int position) {
      ProcessItem localProcessItem = getItem(position);
      boolean bool;
      if (localProcessItem.checked) {
        EventBus.getDefault().post(new WhiteListAddEvent(localProcessItem.getPkgName()));
        bool = false;
      } else {
        EventBus.getDefault().post(new WhiteListDeleteEvent(localProcessItem.getPkgName()));
        bool = true;
      }
      localProcessItem.setChecked(bool);

      MemoryBoostActivity.this.sortByForeground();
    }

    public final int getCount() {
      if (this.items == null) {
        return 0;
      }
      return this.items.size();
    }

    /**
     * Returns null only when no list was given; an out-of-range position throws from List.get.
     */
    public final ProcessItem getItem(int position) {
      if (this.items == null) {
        return null;
      }
      return (ProcessItem)this.items.get(position);
    }

    public final long getItemId(int position) {
      return position;
    }

    /**
     * Reuses row views through the holder stored in the view tag. The check area's tag holds the
     * current item, so its click toggles that item rather than a position. The toggle posts the
     * matching whitelist event and updates the size and button, without re-sorting.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
      ProcessViewHolder localProcessViewHolder;
      if (convertView == null) {
        localProcessViewHolder = new ProcessViewHolder();
        convertView = ((LayoutInflater)this.context
                .getSystemService("layout_inflater"))
                .inflate(R.layout.memory_list_item_layout, parent, false);
        localProcessViewHolder.iconView = ((ImageView)convertView.findViewById(R.id.process_icon));
        localProcessViewHolder.checkText = ((TextView)convertView.findViewById(R.id.item_cb));
        localProcessViewHolder.titleText = ((TextView)convertView.findViewById(R.id.tv_processname));
        localProcessViewHolder.memText = ((TextView)convertView.findViewById(R.id.tv_mem));
        localProcessViewHolder.frontView = convertView.findViewById(R.id.front);
        localProcessViewHolder.checkLayout = convertView.findViewById(R.id.check_layout);
        convertView.setTag(localProcessViewHolder);
      } else {
        localProcessViewHolder = (ProcessViewHolder)convertView.getTag();
      }

      ProcessItem localProcessItem = getItem(position);

      localProcessViewHolder.checkLayout.setTag(localProcessItem);
      localProcessViewHolder.checkLayout.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView) {
          ProcessItem localProcessItem = (ProcessItem)paramAnonymousView.getTag();
          localProcessItem.checked = !localProcessItem.checked;
          if (localProcessItem.checked)
            EventBus.getDefault().post(new WhiteListDeleteEvent(localProcessItem.getPkgName()));
          else
            EventBus.getDefault().post(new WhiteListAddEvent(localProcessItem.getPkgName()));
          MemoryBoostActivity.ProcessListAdapter.this.notifyDataSetChanged();
          MemoryBoostActivity.this.updateBoostSize();
          MemoryBoostActivity.this.updateBoostButton();
        }
      });
      if (localProcessItem.checked)
      {
        localProcessViewHolder.checkText.setBackgroundResource(R.drawable.selected);
      }
      else
      {
        localProcessViewHolder.checkText.setBackgroundResource(R.drawable.un_selected);
      }
      if (localProcessItem.checked)
        localProcessViewHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.text_level20));
      else
        localProcessViewHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.text_level50));
      localProcessViewHolder.memText.setTextColor(this.context.getResources().getColor(R.color.text_level50));

      // A clipboard row shows the clipboard label and icon, with its text length as the size.
      if (localProcessItem.clipboardEntry) {
        localProcessViewHolder.titleText.setText(R.string.clipboard);
        localProcessViewHolder.memText.setText(AppUtils2.valueToDiskSize(localProcessItem.clipboardText.length()));
        localProcessViewHolder.iconView.setImageResource(R.drawable.clipboard);

      }
      else {
        localProcessViewHolder.titleText.setText(localProcessItem.getName());

        localProcessViewHolder.memText.setText(localProcessItem.getMemString());
        MemoryBoostActivity.this.setAppIcon(localProcessItem.pkgName, localProcessViewHolder.iconView);
      }
      return convertView;
    }

    /**
     * Removes only checked rows. A clipboard row clears the clipboard; any other row posts
     * ProcessRemoveEvent with its id and 0. An unchecked row stays, and the process dialog opens
     * again with the whitelist confirm message. A bad index is caught and nothing happens.
     */
    public final void remove(int position) {
      ProcessItem localProcessItem = null;
      try {
        localProcessItem = getItem(position);
      } catch (Exception localException) {
        localException.printStackTrace();
        localProcessItem = null;
      }
      if (localProcessItem == null)
        return;
      if (localProcessItem.checked) {
        if (localProcessItem.clipboardEntry) {
          MemoryBoostActivity.this.clearclip();
        }
        else {
          EventBus.getDefault().post(new ProcessRemoveEvent(localProcessItem.getId(), 0));

        }

        this.items.remove(position);
      }
      else
      {

        MemoryBoostActivity.this.showProcessDialog(position, MemoryBoostActivity.this.getResources().getString(R.string.bt_dialog_confirm_msg_for_while));
      }
    }

    /**
     * Removes the row whatever its checked flag, after clearing the clipboard or posting
     * ProcessRemoveEvent. List.remove(Object) drops the first equal element.
     */
    public final void remove(ProcessItem paramProcessItem)
    {
      if (paramProcessItem.clipboardEntry) {
        MemoryBoostActivity.this.clearclip();
      }
      else
      {

        EventBus.getDefault().post(new ProcessRemoveEvent(paramProcessItem.getId(), 0));
      }
      this.items.remove(paramProcessItem);
    }

    /**
     * Expects a data string such as "package:name" and compares the second field of its split on
     * ':' with each row's package; a string without a colon throws. Only the first matching row is
     * removed, a ProcessRemoveEvent is posted for it, and it is returned. Null means no row
     * matched.
     */
    public final ProcessItem removeItemByPkgName(String paramString) {
      String[] arrayOfString = paramString.split(":");

      Iterator localIterator = this.items.iterator();
      while (localIterator.hasNext()) {
        ProcessItem localProcessItem = (ProcessItem)localIterator.next();
        if (localProcessItem.getPkgName().equals(arrayOfString[1])) {
          localIterator.remove();

          EventBus.getDefault().post(new ProcessRemoveEvent(localProcessItem.getId(), 0));

          return localProcessItem;
        }
      }
      return null;
    }

    final class ProcessViewHolder
    {
      TextView checkText;
      ImageView iconView;
      View checkLayout;
      TextView memText;
      TextView titleText;
      View frontView;
    }
  }

  final class ProcessMemComparator
    implements Comparator<ProcessItem>
  {
    private ProcessMemComparator()
    {
    }

    ProcessMemComparator(byte paramByte)
    {
      this();
    }

    /**
     * Orders rows by getMem descending and returns 0 for ties. Collections.sort is stable, so tied
     * rows keep their scan order.
     */
    public final int compare(ProcessItem paramProcessItem1, ProcessItem paramProcessItem2)
    {
      if (paramProcessItem1.getMem() > paramProcessItem2.getMem())
        return -1;
      if (paramProcessItem1.getMem() < paramProcessItem2.getMem())
        return 1;
      return 0;
    }
  }

  final class ProcessRemovedReceiver extends BroadcastReceiver
  {
    public ProcessRemovedReceiver()
    {
    }

    /**
     * When a row matched the removed package, the list is refreshed.
     */
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if (paramIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
      {
        String str = paramIntent.getDataString();
        if (MemoryBoostActivity.this.processAdapter.removeItemByPkgName(str) != null)
          MemoryBoostActivity.this.processAdapter.notifyDataSetChanged();
      }
    }
  }
}
