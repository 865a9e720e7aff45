/*
 * Drives UtilEntry through Robolectric: a started activity with window focus, checked for its
 * startup log line, the CreatText input dialog's buttons and SetVisibleWebView's swapping of the
 * content view. Each test method gets its own activity, since JUnit makes a new instance per
 * method.
 */
package kr.co.fenvorix.utilentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilEntryTest {
	private final UtilEntry activity = Robolectric.buildActivity(UtilEntry.class).setup().windowFocusChanged(true).get();

	/**
	 * AlertDialog button handling, including the dismiss, goes through the main looper's queue, so
	 * idle() runs it before the caller asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsAndLogsVersion() {
		assertTrue(ShadowLog.getLogsForTag("main").stream().anyMatch(l -> l.msg.equals("v1.130214_1")));
	}

	@Test
	public void creatTextSendNeedsTextAndCancelCloses() {
		activity.CreatText();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("정보를 입력하세요.", shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		// With the field still empty the positive button leaves the dialog open, so sending needs
		// text.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialog.isShowing());
		EditText field = (EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
		field.setText("hello");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());

		activity.CreatText();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void setVisibleWebViewReplacesContentWithEditText() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Hiding clears every child of the activity's content frame.
		UtilEntry.SetVisibleWebView(activity, false);
		assertEquals(0, content.getChildCount());
		UtilEntry.SetVisibleWebView(activity, true);
		// Showing puts an EditText back as the first child and raises the soft keyboard for it.
		assertTrue(content.getChildAt(0) instanceof EditText);
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}
}
