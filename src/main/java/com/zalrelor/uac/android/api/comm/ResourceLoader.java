package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * Looks up the app's layouts and drawables by name (getIdentifier) on the application context.
 */
public class ResourceLoader {
	private static final String TAG = "ResourceLoader";

	private static ResourceLoader instance;

	private final Context context;

	private ResourceLoader(Context context) {
		this.context = context;
	}

	public static synchronized ResourceLoader getInstance(Context context) {
		if (instance == null) {
			Context appContext = context.getApplicationContext();
			instance = new ResourceLoader(appContext != null ? appContext : context);
		}
		return instance;
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Inflates the layout with no parent (Resources.NotFoundException for an unknown name); a
	 * landscape screen gets its layout-land variant from the resource system itself.
	 */
	public View getLayout(String name, boolean landscape) {
		return LayoutInflater.from(context).inflate(getId(name, "layout"), null);
	}

	public View loadLayout(String name, boolean landscape) {
		return getLayout(name, landscape);
	}

	/**
	 * The drawable of that name, null for an unknown name. A stretchable (nine-patch) image comes
	 * back as such from the resources.
	 */
	public Drawable getDrawable(String name, boolean stretchable) {
		int id = getId(name, "drawable");
		if (id == 0) {
			LogUtils.error(TAG, "[name:" + name + "] drawable not found");
			return null;
		}
		return context.getResources().getDrawable(id);
	}

	/**
	 * The drawable of that name with its bitmap taken as drawn for densityDpi and scaled to the
	 * screen; a drawable that is not a bitmap comes back as getDrawable gives it.
	 */
	public Drawable loadDrawable(String name, boolean stretchable, int densityDpi) {
		int id = getId(name, "drawable");
		if (id == 0) {
			LogUtils.error(TAG, "[name:" + name + "] drawable not found");
			return null;
		}
		Resources res = context.getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = densityDpi;
		opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
		opts.inScaled = true;
		Bitmap bitmap = BitmapFactory.decodeResource(res, id, opts);
		if (bitmap == null) {
			return res.getDrawable(id);
		}
		return new BitmapDrawable(res, bitmap);
	}

	/**
	 * A selector showing active when pressed, checked or selected, else normal.
	 */
	public Drawable getSelector(String normal, String active, boolean stretchable) {
		Drawable normalDrawable = getDrawable(normal, stretchable);
		Drawable activeDrawable = getDrawable(active, stretchable);
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, activeDrawable);
		selector.addState(new int[] { android.R.attr.state_checked }, activeDrawable);
		selector.addState(new int[] { android.R.attr.state_selected }, activeDrawable);
		selector.addState(new int[] {}, normalDrawable);
		return selector;
	}

	public Drawable getSelectorDrawable(String normal, String active, boolean stretchable) {
		return getSelector(normal, active, stretchable);
	}

	/**
	 * Text colours from "#rrggbb": pressedHex when pressed, normalHex otherwise.
	 */
	public ColorStateList getColorStateList(String normalHex, String pressedHex) {
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} };
		int[] colors = new int[] { Color.parseColor(pressedHex), Color.parseColor(normalHex) };
		return new ColorStateList(states, colors);
	}
}
