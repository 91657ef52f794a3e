package com.zalrelor.uac.android.api.gameassist;

/**
 * The screen size that FloatWindowManager reads once from the display, used by the float windows' layout maths.
 */
class FloatWindowConfig {

	static int screenWidth;
	static int screenHeight;
}
