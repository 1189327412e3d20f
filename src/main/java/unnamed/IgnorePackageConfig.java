package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/** System packages that are never offered for stopping. */
public class IgnorePackageConfig {

    /**
     * A HashSet gives constant-time lookups; names must match exactly, and anything not listed
     * here is not covered.
     */
    private static final Collection<String> MUST_IGNORE_SYS_PKG = new HashSet<String>(Arrays.asList(
            "android",
            "system",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.launcher",
            "com.android.launcher3",
            "com.android.providers.settings",
            "com.android.providers.telephony",
            "com.android.providers.contacts",
            "com.android.providers.media",
            "com.android.providers.downloads",
            "com.android.inputmethod.latin",
            "com.android.bluetooth",
            "com.android.nfc",
            "com.android.server.telecom",
            "com.android.keychain",
            "com.android.packageinstaller",
            "com.android.deskclock",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.process.gapps"));

    /**
     * Returns the shared mutable set itself, so a caller that edits it changes it for every user.
     */
    public static Collection<String> getMustIgnoreSysPkg() {
        return MUST_IGNORE_SYS_PKG;
    }
}
