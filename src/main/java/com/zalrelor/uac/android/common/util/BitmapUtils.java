/*
 * Frames a content image using two resource bitmaps, which are decoded once and kept in a
 * weak-reference cache keyed by resource id. The public compose methods either crop all three
 * images to a square size first or decode the content from bytes. They then call maskBitmap, which
 * hides or fades content pixels according to the first bitmap's pixels and draws the second bitmap
 * on top. getFileNameFromUrl is a separate helper that takes the last path segment of a URL.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class BitmapUtils {

	/**
	 * Weak references let the cached bitmaps be reclaimed when nothing else holds them; a cleared
	 * entry is decoded again on the next lookup.
	 */
	private static SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<WeakReference<Bitmap>>();

	/**
	 * Synchronized because SparseArray is not thread-safe; if decodeResource returns null, a
	 * reference to null is stored and decoding is tried again next time.
	 */
	private static synchronized Bitmap getCachedBitmap(Context context, int resId) {
		Bitmap image = null;
		WeakReference<Bitmap> ref = bitmapCache.get(resId);
		if (ref != null) image = ref.get();
		if (image == null) {
			image = BitmapFactory.decodeResource(context.getResources(), resId);
			bitmapCache.put(resId, new WeakReference<Bitmap>(image));
		}
		return image;
	}

	public static Bitmap composeBitmaps(Bitmap bg, Bitmap mask, Bitmap content, int size) {
		// Each input is cropped to size by size unless its width already equals size, and
		// maskBitmap then scales the content to the first bitmap's dimensions if they still
		// differ.
		return maskBitmap(resizeBitmap(bg, size), resizeBitmap(mask, size), resizeBitmap(content, size));
	}

	public static Bitmap composeResourceBitmaps(Context context, int bgId, int maskId, Bitmap content, int size) {
		// A non-positive id means no frame, so the content comes back untouched.
		if (bgId <= 0 || maskId <= 0) return content;
		Bitmap bg = getCachedBitmap(context, bgId);
		Bitmap mask = getCachedBitmap(context, maskId);
		return composeBitmaps(bg, mask, content, size);
	}

	private static Bitmap resizeBitmap(Bitmap src, int size) {
		// Only the width is compared, so a 100x80 bitmap asked for size 100 is returned unchanged;
		// otherwise extractThumbnail crops around the centre and scales to a square.
		if (src == null || src.getWidth() == size) return src;
		return ThumbnailUtils.extractThumbnail(src, size, size);
	}

	public static Bitmap composeResourceWithBytes(Context context, int bgId, int maskId, byte[] data) {
		// Returns null rather than content here, since no content has been decoded yet.
		if (bgId <= 0 || maskId <= 0) return null;
		Bitmap bg = getCachedBitmap(context, bgId);
		Bitmap mask = getCachedBitmap(context, maskId);
		Bitmap content = null;
		Bitmap result = null;
		// An array that cannot be decoded gives null content, and then null is returned.
		content = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (content != null) {
			result = maskBitmap(bg, mask, content);
			content.recycle();
		}
		return result;
	}

	public static Bitmap composeResourceBitmap(Context context, int bgId, int maskId, Bitmap content) {
		if (bgId <= 0 || maskId <= 0) return content;
		Bitmap bg = getCachedBitmap(context, bgId);
		Bitmap mask = getCachedBitmap(context, maskId);
		return maskBitmap(bg, mask, content);
	}

	/** 图片合成：按蒙板透明度绘制内容，再叠加图层 **/
	private static Bitmap maskBitmap(Bitmap bg, Bitmap mask, Bitmap content) {
		// If any input is missing, the content is returned as is, so callers get the unframed
		// image.
		if (bg == null || mask == null || content == null) return content;

		int width = bg.getWidth();
		int height = bg.getHeight();
		// Scaling the content to the first bitmap's size makes both pixel arrays line up index for
		// index.
		if (width != content.getWidth() || height != content.getHeight()) content = Bitmap.createScaledBitmap(content, width, height, true);

		int[] bgPixels = new int[width * height];
		int[] contentPixels = new int[width * height];
		bg.getPixels(bgPixels, 0, width, 0, 0, width, height);
		content.getPixels(contentPixels, 0, width, 0, 0, width, height);
		// For each pixel of the first bitmap, opaque black clears the content pixel, 0 leaves it
		// alone, and any other value sets the content alpha to 255 minus that pixel's alpha; for
		// example, 0x40FFFFFF has alpha 0x40, so the content pixel gets alpha 0xBF.
		for (int i = 0; i < bgPixels.length; i++) {
			if (bgPixels[i] == (0xFF << 24)) { // 蒙板全黑(非透明)，不绘制图像
				contentPixels[i] = 0;
			} else if (bgPixels[i] != 0) { // 蒙板有色内容，按蒙板透明度半透绘制
				int alpha = 0xFF000000 - (bgPixels[i] & 0xFF000000);
				contentPixels[i] &= 0x00FFFFFF;
				contentPixels[i] |= alpha;
			} // 蒙板有透明内容直接绘制图像
		}
		// Recycles the working bitmap, which is the caller's own content unless it was scaled
		// above.
		content.recycle();
		// A new ARGB_8888 bitmap is needed to hold the rewritten alpha values.
		content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		content.setPixels(contentPixels, 0, width, 0, 0, width, height);
		Canvas canvas = new Canvas(content);
		// The second bitmap is drawn over the result at the origin, unscaled and with the default
		// paint.
		canvas.drawBitmap(mask, 0, 0, null);
		return content;
	}

	public static String getFileNameFromUrl(String url) {
		String filepath = "";

		if (!StringUtil.isNullOrEmpty(url)) {
			int end = url.indexOf("?");
			if (end < 0) end = url.length();
			int index = url.lastIndexOf("/", end);
			filepath = url.substring(index + 1, end);
		}

		return filepath;
	}

}
