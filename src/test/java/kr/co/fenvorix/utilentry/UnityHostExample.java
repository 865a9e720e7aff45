package kr.co.fenvorix.utilentry;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.fenvorix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the game's part: starts UtilEntry, then calls AndroidUtil as the game's scripts would.
 * mvn -q test -Dtest=UnityHostExample -Dtext="Hello" -Durl=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws IOException {
		UtilEntry activity = Robolectric.buildActivity(UtilEntry.class).setup().get();
		System.out.println("getLocalCode: " + AndroidUtil.getLocalCode(activity));
		System.out.println("isOnline: " + AndroidUtil.isOnline(activity));

		String input = String.join("\u000b", "0", "4294967295", "1", "24", "1", System.getProperty("text", "Touch Heroes"));
		byte[] png = AndroidUtil.string2image(activity, input);
		File file = new File("target/text.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png);
		}
		System.out.println("string2image: " + png.length + " bytes of PNG in " + file);

		AndroidUtil.showWebView(activity, System.getProperty("url", "about:blank"), 400, 300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("showWebView: dialog showing " + dialog.isShowing() + ", loaded " + Shadows.shadowOf(webView).getLastLoadedUrl());
	}
}
