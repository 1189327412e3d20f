package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the InputMethodManager's references to views of a context, so a removed overlay can be
 * collected.
 */
public class InputMethodLeakFixer {

    /**
     * Hidden InputMethodManager fields, read by name through reflection.
     */
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void fixInputMethodManagerLeak(Context context) {
        // A null context or a missing service makes this do nothing.
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Cleared only when the view belongs to this context, so views of other contexts
                // are kept.
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // the field is absent or hidden on this platform version
            }
        }
    }
}
