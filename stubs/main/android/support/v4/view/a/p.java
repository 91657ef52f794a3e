// A small stand-in for the support library's accessibility compat class that
// android/support/v4/view/a/n.java uses, written from its caller.
package android.support.v4.view.a;

import android.view.accessibility.AccessibilityRecord;

/**
 * Forwards the SDK 15 members of AccessibilityRecord; info is an AccessibilityRecord.
 */
class p {
    static int a(Object info) {
        return ((AccessibilityRecord) info).getMaxScrollX();
    }

    static int b(Object info) {
        return ((AccessibilityRecord) info).getMaxScrollY();
    }

    static void a(Object info, int value) {
        ((AccessibilityRecord) info).setMaxScrollX(value);
    }

    static void b(Object info, int value) {
        ((AccessibilityRecord) info).setMaxScrollY(value);
    }
}
