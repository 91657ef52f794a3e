/*
 * Wraps view and dialog calls that behave differently across API levels. Alpha is applied only on
 * Honeycomb and later, and the dialog builder tries the themed constructor first and falls back to
 * the plain one. The remaining methods pass straight through to the widget.
 */
package com.zalrelor.uac.android.common.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

/**
 * Lint's new-API check is turned off for the whole class, so calls in these methods are not
 * flagged against the minimum SDK.
 */
@SuppressLint("NewApi")
public class ViewUtils {

	public static void setViewAlpha(View view, float a) {
		// API 11 and above apply setAlpha; older levels skip it and keep full opacity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(a);
		}
	}

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		AlertDialog.Builder builder = null;
		try {
			// Where the two-argument constructor does not exist, this throws NoSuchMethodError at
			// run time and the single-argument constructor is used, which gives the default theme.
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(context);
		}
		return builder;
	}

	public static void setViewBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static void setCheckBoxDrawable(CheckBox checkBox, Drawable drawable) {
		checkBox.setButtonDrawable(drawable);
	}

	public static int getPickerChildCount(NumberPicker picker) {
		return picker.getChildCount();
	}

	public static View getPickerChildAt(NumberPicker picker, int index) {
		// Passes index straight to getChildAt, which returns null for an index outside the child
		// range.
		return picker.getChildAt(index);
	}

}
