// A small stand-in for the support library's accessibility compat class that
// android/support/v4/view/a/n.java uses, written from its caller.
package android.support.v4.view.a;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps one AccessibilityNodeInfo, as n.m returns it.
 */
public class g {
    private final AccessibilityNodeInfo a;

    private g(AccessibilityNodeInfo info) {
        this.a = info;
    }

    /**
     * Wraps info, an AccessibilityNodeInfo; null gives null.
     */
    static g a(Object info) {
        if (info == null) {
            return null;
        }
        return new g((AccessibilityNodeInfo) info);
    }
}
