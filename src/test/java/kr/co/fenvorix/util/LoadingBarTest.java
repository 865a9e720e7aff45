/*
 * Builds a LoadingBar with each constructor, the default one and one taking a dialog theme, shows
 * it, and checks each window has no title, a transparent undimmed background and a visible
 * progress view.
 */
package kr.co.fenvorix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import kr.co.fenvorix.utilentry.UtilEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingBarTest {

	@Test
	public void showsUntitledTransparentUndimmedSpinner() {
		Activity activity = Robolectric.buildActivity(UtilEntry.class).setup().get();
		for (LoadingBar bar : new LoadingBar[] { new LoadingBar(activity), new LoadingBar(activity, android.R.style.Theme_DeviceDefault_Dialog) }) {
			bar.show();
			assertTrue(bar.isShowing());
			Window window = bar.getWindow();
			assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
			// The cast throws if the background is not a ColorDrawable, so this also pins the
			// background type.
			assertEquals(0, ((ColorDrawable) window.getDecorView().getBackground()).getAlpha());
			assertEquals(0.0f, window.getAttributes().dimAmount, 0f);
			assertTrue(bar.findViewById(android.R.id.progress).isShown());
		}
	}
}
