// A small stand-in for the support library's accessibility compat class that
// android/support/v4/view/a/n.java uses, written from its caller.
package android.support.v4.view.a;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

/**
 * Forwards the SDK 16 member of AccessibilityRecord; info is an AccessibilityRecord.
 */
class q {
    static void a(Object info, View root, int virtualDescendantId) {
        ((AccessibilityRecord) info).setSource(root, virtualDescendantId);
    }
}
