package kr.co.fenvorix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import kr.co.fenvorix.utilentry.UtilEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
	private static final String SEP = "\u000b";
	private UtilEntry activity;

	@Before
	public void setUp() {
		// AndroidUtil's statics outlive a test.
		AndroidUtil.bInit = false;
		AndroidUtil.webViewDialog = null;
		AndroidUtil.mAlertDialog = null;
		activity = Robolectric.buildActivity(UtilEntry.class).setup().get();
	}

	@Test
	public void progressDialogShowsOneAtATime() {
		AndroidUtil.ShowDialog(activity, "Title", "Message");
		ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("Title", shadowOf(first).getTitle());
		assertEquals("Message", shadowOf(first).getMessage());
		AndroidUtil.ShowDialog(activity, "Other", "Other");
		assertSame(first, ShadowDialog.getLatestDialog());
		AndroidUtil.HideDialog(activity);
		assertFalse(first.isShowing());
		// The ignored second ShowDialog's HideDialog.
		AndroidUtil.HideDialog(activity);
		AndroidUtil.ShowDialog(activity, "Again", "Again");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() != first);
		AndroidUtil.HideDialog(activity);
	}

	@Test
	@Config(qualifiers = "ko")
	public void localCodeIsTheLanguage() {
		assertEquals("ko", AndroidUtil.getLocalCode(activity));
	}

	@Test
	public void macWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("02:11:22:33:44:55", AndroidUtil.getMACWifi(activity));
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void deviceId() {
		shadowOf(telephony()).setDeviceId("356938035643809");
		assertEquals("356938035643809", AndroidUtil.getDeviceID(activity));
	}

	@Test
	public void phoneNumberIsZeroAndLastTenDigits() {
		shadowOf(telephony()).setLine1Number("+821012345678");
		assertEquals("01012345678", AndroidUtil.getPhoneNumber(activity));
		shadowOf(telephony()).setLine1Number("12345678");
		assertEquals("012345678", AndroidUtil.getPhoneNumber(activity));
		shadowOf(telephony()).setLine1Number(null);
		assertNull(AndroidUtil.getPhoneNumber(activity));
	}

	@Test
	public void installedPackagesFollowBars() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.other";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(AndroidUtil.getInstalledPackage(activity).contains("|com.example.other"));
	}

	@Test
	public void onlineOnlyWithANetwork() {
		assertTrue(AndroidUtil.isOnline(activity));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(AndroidUtil.isOnline(activity));
	}

	@Test
	public void url2imageGivesPngOrNull() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/image.png") ? png.toByteArray() : "not an image".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Bitmap image = decode(AndroidUtil.url2image(base + "/image.png"));
			assertEquals(7, image.getWidth());
			assertEquals(5, image.getHeight());
			assertNull(AndroidUtil.url2image(base + "/missing"));
			assertNull(AndroidUtil.url2image(base + "/text"));
		} finally {
			server.stop(0);
		}
	}

	private static Bitmap decode(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private static Paint paint(int size, boolean boldStroke) {
		Paint p = new Paint();
		p.setTextSize(size);
		if (boldStroke) {
			p.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(4);
		}
		return p;
	}

	private static int count(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	public void string2imageWrapsToMaxWidth() {
		String text = "Touch the heroes and win";
		Bitmap b = decode(AndroidUtil.string2image(activity, String.join(SEP, "100", "4294901760", "0", "20", "0", text)));
		Paint p = paint(20, false);
		float lineH = p.descent() - p.ascent();
		assertEquals(100, b.getWidth());
		assertEquals((int) ((1 + p.measureText(text) / 100) * lineH), b.getHeight());
		assertTrue(count(b, 0xFFFF0000) > 0);
	}

	@Test
	public void string2imageSingleLineAndOutline() {
		Paint p = paint(20, false);
		int lineH = (int) (p.descent() - p.ascent());
		Bitmap plain = decode(AndroidUtil.string2image(activity, String.join(SEP, "0", "4294967295", "0", "20", "1", "Hero")));
		assertEquals((int) p.measureText("Hero"), plain.getWidth());
		assertEquals(lineH, plain.getHeight());
		assertEquals(0, count(plain, 0xFF000000));
		Bitmap thin = decode(AndroidUtil.string2image(activity, String.join(SEP, "0", "4294967295", "0", "20", "0", "Hero")));
		assertTrue(count(plain, 0xFFFFFFFF) > count(thin, 0xFFFFFFFF));

		Bitmap outlined = decode(AndroidUtil.string2image(activity, String.join(SEP, "0", "4294967295", "3", "20", "1", "Hero")));
		assertEquals((int) paint(20, true).measureText("Hero") + 2, outlined.getWidth());
		assertEquals((int) (p.descent() - p.ascent() + 3 * 2), outlined.getHeight());
		assertTrue(count(outlined, 0xFF000000) > 0);
		assertTrue(count(outlined, 0xFFFFFFFF) > 0);
	}

	@Test
	@Config(qualifiers = "w960dp-h640dp-mdpi")
	public void initMeasuresTheScreenOnce() {
		AndroidUtil.init(activity);
		assertEquals(960, AndroidUtil.screenPoint.x);
		assertEquals(640, AndroidUtil.screenPoint.y);
		assertEquals(2.0f, AndroidUtil.ratioPointX, 0f);
		assertEquals(2.0f, AndroidUtil.ratioPointY, 0f);
		RuntimeEnvironment.setQualifiers("w480dp-h320dp-mdpi");
		AndroidUtil.init(activity);
		assertEquals(960, AndroidUtil.screenPoint.x);
		assertEquals(2.0f, AndroidUtil.ratioPointX, 0f);
	}

	@Test
	@Config(qualifiers = "w960dp-h640dp-mdpi")
	public void webViewDialogClampsScalesAndCloses() {
		AndroidUtil.showWebView(activity, "http://127.0.0.1/event", 600, 100);
		Dialog dialog = AndroidUtil.webViewDialog;
		assertTrue(dialog.isShowing());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ShadowWebView web = shadowOf(AndroidUtil.mWebView);
		assertEquals("http://127.0.0.1/event", web.getLastLoadedUrl());
		assertEquals(960, AndroidUtil.mWebView.getLayoutParams().width);
		assertEquals(200, AndroidUtil.mWebView.getLayoutParams().height);
		FrameLayout content = dialog.findViewById(android.R.id.content);
		Button close = (Button) content.getChildAt(1);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) close.getLayoutParams();
		assertEquals(72, lp.width);
		assertEquals(72, lp.height);
		assertEquals(960 - 72, lp.leftMargin);
		assertNotNull(close.getBackground());

		AndroidUtil.SetVisibleWebView(activity, false);
		assertEquals(View.INVISIBLE, AndroidUtil.mWebView.getVisibility());
		AndroidUtil.SetVisibleWebView(activity, true);
		assertEquals(View.VISIBLE, AndroidUtil.mWebView.getVisibility());

		close.performClick();
		assertFalse(dialog.isShowing());
		assertNull(AndroidUtil.webViewDialog);
	}

	@Test
	public void webViewBackGoesBackThenCloses() {
		AndroidUtil.showWebView(activity, "http://127.0.0.1/", 100, 100);
		Dialog dialog = AndroidUtil.webViewDialog;
		ShadowWebView web = shadowOf(AndroidUtil.mWebView);
		web.setCanGoBack(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(dialog.isShowing());
		web.setCanGoBack(false);
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(dialog.isShowing());
		assertNull(AndroidUtil.webViewDialog);
	}

	@Test
	public void quitYesTellsTheGame() {
		AndroidUtil.onAppQuitDialog(activity, "Quit?");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream()
				.anyMatch(l -> l.msg.equals("UnitySendMessage GreeControlMain androidAppQuit param")));
	}

	@Test
	public void quitPromptWaitsForOtherDialogs() {
		AndroidUtil.showWebView(activity, "http://127.0.0.1/", 100, 100);
		AndroidUtil.onAppQuitDialog(activity, "Quit?");
		assertNull(AndroidUtil.mAlertDialog);
		AndroidUtil.webViewDialog.dismiss();
		AndroidUtil.webViewDialog = null;

		AndroidUtil.onAppQuitDialog(activity, "Quit?");
		AlertDialog prompt = AndroidUtil.mAlertDialog;
		AndroidUtil.onAppQuitDialog(activity, "Again?");
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		AndroidUtil.onAppQuitDialog(activity, "Again?");
		assertEquals("Again?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
