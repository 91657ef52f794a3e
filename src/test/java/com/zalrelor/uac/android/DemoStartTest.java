/*
 * Robolectric test that launches the demo MainActivity and checks that the prompt starts empty and
 * that the four buttons carry their expected labels.
 */
package com.zalrelor.uac.android;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

	@Before
	public void setUp() {
		// Robolectric keeps static fields between tests, so the app's singletons are cleared
		// before each test.
		Host.freshApp();
	}

	@Test
	public void launcherShowsLogAndFourButtons() {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// every view is inflated and labelled before the checks.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("", ((TextView) activity.findViewById(R.id.tvPrompt)).getText().toString());
		assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
		assertEquals("Auth code", ((Button) activity.findViewById(R.id.btnLogout)).getText().toString());
		assertEquals("Bind", ((Button) activity.findViewById(R.id.btnBind)).getText().toString());
		assertEquals("Switch account", ((Button) activity.findViewById(R.id.btnOther)).getText().toString());
	}
}
