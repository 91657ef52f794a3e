// A small stand-in for the support library's accessibility compat class that
// android/support/v4/view/a/n.java uses, written from its caller.
package android.support.v4.view.a;

import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import java.util.List;

/**
 * Forwards to AccessibilityRecord (SDK 14); info is an AccessibilityRecord.
 */
class o {
    static Object a() {
        return AccessibilityRecord.obtain();
    }

    static Object a(Object info) {
        return AccessibilityRecord.obtain((AccessibilityRecord) info);
    }

    static int b(Object info) {
        return ((AccessibilityRecord) info).getAddedCount();
    }

    static CharSequence c(Object info) {
        return ((AccessibilityRecord) info).getBeforeText();
    }

    static CharSequence d(Object info) {
        return ((AccessibilityRecord) info).getClassName();
    }

    static CharSequence e(Object info) {
        return ((AccessibilityRecord) info).getContentDescription();
    }

    static int f(Object info) {
        return ((AccessibilityRecord) info).getCurrentItemIndex();
    }

    static int g(Object info) {
        return ((AccessibilityRecord) info).getFromIndex();
    }

    static int h(Object info) {
        return ((AccessibilityRecord) info).getItemCount();
    }

    static Parcelable i(Object info) {
        return ((AccessibilityRecord) info).getParcelableData();
    }

    static int j(Object info) {
        return ((AccessibilityRecord) info).getRemovedCount();
    }

    static int k(Object info) {
        return ((AccessibilityRecord) info).getScrollX();
    }

    static int l(Object info) {
        return ((AccessibilityRecord) info).getScrollY();
    }

    static Object m(Object info) {
        return ((AccessibilityRecord) info).getSource();
    }

    static List<CharSequence> n(Object info) {
        return ((AccessibilityRecord) info).getText();
    }

    static int o(Object info) {
        return ((AccessibilityRecord) info).getToIndex();
    }

    static int p(Object info) {
        return ((AccessibilityRecord) info).getWindowId();
    }

    static boolean q(Object info) {
        return ((AccessibilityRecord) info).isChecked();
    }

    static boolean r(Object info) {
        return ((AccessibilityRecord) info).isEnabled();
    }

    static boolean s(Object info) {
        return ((AccessibilityRecord) info).isFullScreen();
    }

    static boolean t(Object info) {
        return ((AccessibilityRecord) info).isPassword();
    }

    static boolean u(Object info) {
        return ((AccessibilityRecord) info).isScrollable();
    }

    static void v(Object info) {
        ((AccessibilityRecord) info).recycle();
    }

    static void a(Object info, int value) {
        ((AccessibilityRecord) info).setAddedCount(value);
    }

    static void a(Object info, CharSequence value) {
        ((AccessibilityRecord) info).setBeforeText(value);
    }

    static void a(Object info, boolean value) {
        ((AccessibilityRecord) info).setChecked(value);
    }

    static void b(Object info, CharSequence value) {
        ((AccessibilityRecord) info).setClassName(value);
    }

    static void c(Object info, CharSequence value) {
        ((AccessibilityRecord) info).setContentDescription(value);
    }

    static void b(Object info, int value) {
        ((AccessibilityRecord) info).setCurrentItemIndex(value);
    }

    static void b(Object info, boolean value) {
        ((AccessibilityRecord) info).setEnabled(value);
    }

    static void c(Object info, int value) {
        ((AccessibilityRecord) info).setFromIndex(value);
    }

    static void c(Object info, boolean value) {
        ((AccessibilityRecord) info).setFullScreen(value);
    }

    static void d(Object info, int value) {
        ((AccessibilityRecord) info).setItemCount(value);
    }

    static void a(Object info, Parcelable value) {
        ((AccessibilityRecord) info).setParcelableData(value);
    }

    static void d(Object info, boolean value) {
        ((AccessibilityRecord) info).setPassword(value);
    }

    static void e(Object info, int value) {
        ((AccessibilityRecord) info).setRemovedCount(value);
    }

    static void f(Object info, int value) {
        ((AccessibilityRecord) info).setScrollX(value);
    }

    static void g(Object info, int value) {
        ((AccessibilityRecord) info).setScrollY(value);
    }

    static void e(Object info, boolean value) {
        ((AccessibilityRecord) info).setScrollable(value);
    }

    static void a(Object info, View value) {
        ((AccessibilityRecord) info).setSource(value);
    }

    static void h(Object info, int value) {
        ((AccessibilityRecord) info).setToIndex(value);
    }
}
