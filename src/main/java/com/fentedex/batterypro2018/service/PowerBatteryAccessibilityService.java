package com.fentedex.batterypro2018.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presses "Force stop", and then the confirming "OK", on the app-info page of each app that the
 * saver asked to stop through {@link #requestForceStop}. With no request pending it does nothing.
 */
public class PowerBatteryAccessibilityService extends AccessibilityService {

    private static final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    /** Whether the user has switched this service on in the system's accessibility settings. */
    public static boolean isEnabled(Context context) {
        // A colon-separated list of flattened component names; null or empty means no service is
        // on.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) return false;
        ComponentName me = new ComponentName(context, PowerBatteryAccessibilityService.class);
        for (String name : enabled.split(":")) {
            // A malformed entry gives null, which never equals this service's name.
            ComponentName c = ComponentName.unflattenFromString(name);
            if (me.equals(c)) return true;
        }
        return false;
    }

    /** Marks a package to be force-stopped when its app-info page opens. */
    public static void requestForceStop(String packageName) {
        pending.add(packageName);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // Events arrive for every window change, so with nothing pending the pages are left alone.
        if (root == null || pending.isEmpty()) return;
        // Returning here leaves the confirmation dialog to a later event, once it is on screen.
        if (clickFirst(root, "com.android.settings:id/force_stop_button", "Force stop")) {
            return;
        }
        // The confirmation ends one requested stop; the pages are opened one at a time.
        if (clickFirst(root, "android:id/button1", "OK")) {
            synchronized (pending) {
                pending.remove(pending.iterator().next());
            }
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    // Clicks the first enabled node with the given view id, or else with the given text.
    private static boolean clickFirst(AccessibilityNodeInfo root, String viewId, String text) {
        // The view id is tried first because it does not depend on the system language; the text
        // is the fallback.
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(viewId);
        if (nodes.isEmpty()) nodes = root.findAccessibilityNodeInfosByText(text);
        for (AccessibilityNodeInfo node : nodes) {
            // Only the first enabled, clickable match is clicked, and its result is returned
            // without trying the rest.
            if (node.isEnabled() && node.isClickable()) {
                return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
