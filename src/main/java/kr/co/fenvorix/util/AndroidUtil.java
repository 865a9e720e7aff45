/*
 * Static helpers that a Unity game activity calls to show a progress spinner, read device and
 * network details, turn a URL or a styled string into PNG bytes, and show a web page or a quit
 * prompt in a dialog. UI work is posted with runOnUiThread, so callers may be on any thread. The
 * dialogs live in static fields that the show methods fill and the close paths set back to null,
 * and those null checks are how repeat calls are refused. Sizes are given in a 480x320 game space
 * and scaled to the screen by init, which showWebView calls before it builds its WebView.
 */
package kr.co.fenvorix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class AndroidUtil {
	private final static boolean DEBUG = true;
	/**
	 * Non-null while the dialog from ShowDialog is up; HideDialog sets it back to null.
	 */
	private static ProgressDialog mProgress;
	/**
	 * Field separator for string2image input, the vertical tab character.
	 */
	final private static char divCode = 0x0b;
	/**
	 * SetVisibleWebView uses it directly, so CreateWebView must have run before it.
	 */
	static WebView mWebView;
	/**
	 * Read by onAppQuitDialog, which shows its prompt only while this is null; Back with no
	 * history and the close button set it to null.
	 */
	static Dialog webViewDialog;	
	/**
	 * Non-null while the quit prompt is up; its No button sets it back to null.
	 */
	static AlertDialog mAlertDialog;
	
	/**
	 * Screen size in pixels, filled once by init.
	 */
	public static Point screenPoint = new Point();
	public static boolean bInit = false;
	/**
	 * The game's design resolution; showWebView clamps sizes to it and init divides the screen
	 * size by it.
	 */
	public static final int DefaultGameWid = 480;
	public static final int DefaultGameHei = 320;
	/**
	 * Screen pixels per game unit, set by init; a 1280x720 screen gives 1280/480 = 2.67 and
	 * 720/320 = 2.25.
	 */
	public static float ratioPointX;
	public static float ratioPointY;
		
	public static void ShowDialog(final Activity activity, final String Title, final String Message){
		// Only a first check before posting; the UI-thread run checks again.
		if(mProgress == null)
		{
			activity.runOnUiThread(new Runnable(){
				public void run() {
					// Two calls can both pass the check above before either runs here.
					if (mProgress != null)
						return;
					mProgress = ProgressDialog.show(activity, Title, Message);
					mProgress.show();
				}            
			});
		}
	}
	
	public static void HideDialog(final Activity activity){
		activity.runOnUiThread(new Runnable(){
			public void run() {
				// A second ShowDialog did nothing, so its HideDialog finds none.
				if (mProgress == null)
					return;
				mProgress.dismiss();
				mProgress = null;
			}            
		});
	}
	
	public static String  getLocalCode(Activity   activity){
		PrintDebug("Version v1.121220_1");
		// Only the language part of the locale is returned, for example "ko" for a Korean locale,
		// with no country.
		Locale locale = activity.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
	
	public static String getMACWifi(Activity   activity){
		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	public static String getDeviceID(Activity   activity){
	    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String getPhoneNumber(Activity   activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String strPhoneNumber=tm.getLine1Number();
		// No number on the SIM comes back as it is.
		if (strPhoneNumber == null || strPhoneNumber.length() == 0)
			return strPhoneNumber;
		
		// The last ten digits, or the whole number when it is shorter.
		strPhoneNumber = strPhoneNumber.substring(Math.max(0, strPhoneNumber.length() - 10), strPhoneNumber.length());
		
		// Prepends 0 to the last ten digits, so "+821012345678" becomes "1012345678" and then
		// "01012345678".
		return "0"+strPhoneNumber;
	}
	
	public static String getInstalledPackage(Activity   activity){
		String output = "";
		final PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {	
			// Each package name gets a leading "|", so two apps give "|a.b|c.d", and none gives an
			// empty string.
			output = output + "|" + packageInfo.packageName;
		}
		return output;
	}
	
	public static boolean isOnline(Activity activity) {
	    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // True while the network is still connecting as well as when connected; false when no
	    // network is active.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	public static void SetVisibleWebView(Activity _activity, final boolean isVisible)
	{			
		_activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (isVisible)
					mWebView.setVisibility(View.VISIBLE);
				else
					mWebView.setVisibility(View.INVISIBLE);
			}          			
	    });
	}
	
	static void PrintDebug(String msg)
	{	
		// Logs at verbose level under the tag UNEFunction only while DEBUG is true.
		if(DEBUG)
		{
			Log.v("UNEFunction",msg);
		}
	}
	
	/**
	 * Downloads the image, decodes it and encodes it again as PNG at quality 100, so any format
	 * BitmapFactory can read comes back as PNG bytes; any exception gives null.
	 */
	public static byte[] url2image(String url)
	{
		 byte[] bs = null;
		 HttpURLConnection conn = null;
        try  {
			URL imageURL = new URL (url);
			conn= (HttpURLConnection)imageURL.openConnection();
			
			BufferedInputStream bis=new BufferedInputStream(conn.getInputStream());
			// When the data is not an image, decodeStream gives null and the compress call below
			// throws, so the result is null.
			Bitmap bm=BitmapFactory.decodeStream(bis);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			     
			if(bm.compress(CompressFormat.PNG,100,baos)){  
				bs=baos.toByteArray();   
			}    
			bis.close();	  
        }catch (Exception e){ 
        	bs = null;
        }finally{
        	// Also closes the stream when decoding or reading failed.
        	if (conn != null)
        		conn.disconnect();
        }
        return bs;
	}
	
	// input: maxWidth, color, outline, font size, bold, text separated by divCode
	public static byte[] string2image(Activity   _activity, String input)
	{
		// Expects at least six fields in this order: maxWidth, color, outline, font size, bold,
		// text.
		// -1 keeps an empty text at the end as a field.
		String[] tokens = input.split(Character.toString(divCode), -1);
		int index = 0;
		int maxWidth = Integer.parseInt(tokens[index++]);
		// Parsed as a long and then narrowed, so an ARGB value above Integer.MAX_VALUE keeps its
		// bits: 4278190080 becomes 0xFF000000, opaque black.
		int color = (int)Long.parseLong(tokens[index++]);
		int outLine = Integer.parseInt(tokens[index++]);
		int font_size = Integer.parseInt(tokens[index++]);
		int font_bold = Integer.parseInt(tokens[index++]);
		String text = tokens[index++];
		
		Paint paint = new Paint();				
		paint.setTextSize(font_size); 				
		paint.setTypeface(Typeface.DEFAULT);
		// Fake bold is used only when there is no outline; with an outline, the bold stroke paint
		// supplies the weight.
		if(outLine == 0 && font_bold > 0) 
			paint.setFlags(paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		else
			paint.setFlags(paint.getFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
			
		paint.setAntiAlias(true);
		paint.setColor(color);
		
		float fTextXOffset = 0;
		
		float ascent = paint.ascent();
		float descent = paint.descent();		
		// Height of one line from the top of the ascent to the bottom of the descent; ascent is
		// negative.
		float lineH = descent - ascent;		
		
		Paint paintOut = new Paint();
		float strWidth = paint.measureText(text);
		if(outLine > 0)
		{
			paintOut.setTextSize(font_size); 				
			paintOut.setAntiAlias(true);
			paintOut.setColor(Color.BLACK);
			paintOut.setTypeface(Typeface.DEFAULT_BOLD);
			paintOut.setStyle(Paint.Style.STROKE);
			paintOut.setStrokeWidth(4);
			// With an outline, the width is measured with the stroke paint, plus 2 pixels.
			strWidth = (int)paintOut.measureText(text)+2;
		}								
		
		float nLine = 1f;		
		float width = strWidth;
		if(maxWidth > 0)
		{
			width = maxWidth;
			// The line count is not rounded: text 450 wide with maxWidth 200 gives 1 + 2.25 = 3.25
			// lines, so the bitmap is 200 wide and 3.25 line heights tall.
			nLine += strWidth / maxWidth;
		}			
		
		float height = nLine * lineH;
		// Adds outLine*2 pixels of height; the text is not moved down by it.
		height += outLine*2;
		
		// At least one pixel wide, as an empty text measures 0.
		Bitmap b = Bitmap.createBitmap(Math.max(1, (int)width), (int)height, Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.TRANSPARENT);
		
		// The first baseline is at -ascent, so the tallest glyphs reach the top edge.
		float fTextYOffset = -ascent;
		do
		{
			int end = 0;
			if(outLine > 0)
				end = paintOut.breakText(text, true, width, null);
			else
				end = paint.breakText(text, true, width, null);
			
			if(end > 0)
			{
				String drawString = text.substring(0, end);
				if(outLine > 0)				
				{
					// The black stroke is drawn first, so the coloured fill lies on top of it.
					c.drawText(drawString, fTextXOffset, fTextYOffset, paintOut);
				}
				c.drawText(drawString, fTextXOffset, fTextYOffset, paint);
				// Trimming removes the spaces at the break, so the next line does not begin with
				// one.
				text = text.substring(end).trim();
				fTextYOffset += lineH;
			}
			else
				break;			
		}while(true);
		
		byte[] buf = null;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		     
		if(b.compress(CompressFormat.PNG,100,baos)){  
			buf=baos.toByteArray();   
		}  		
		return buf;
	}
	
	public static void init(Activity  _activity)
	{
		// Runs only once, so later calls keep the first measured screen size.
		if (!bInit)
		{
			Display display = ((WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			screenPoint.x = display.getWidth();
			screenPoint.y = display.getHeight();

			ratioPointX = (float)screenPoint.x/DefaultGameWid;
			ratioPointY = (float)screenPoint.y/DefaultGameHei;
			
			PrintDebug("Case 1: ScreenWid = " + screenPoint.x + "ScreenHei = " + screenPoint.y);		
			PrintDebug("Case 2: ratioPointX = " + ratioPointX + "ratioPointY = " + ratioPointY);
			
			bInit = true;
		}
		
	}
	

	/**
	 * Clamps the size to the game space, scales it to pixels and centres it: on a 1280x720 screen,
	 * 600x300 becomes 480x300, then 1280x675, with left 0 and top 23.
	 */
	public static void showWebView(Activity   _activity, final String url, int wid, int hei)	{
		init(_activity);
		
		if (wid > DefaultGameWid)	wid = DefaultGameWid;
		if (hei > DefaultGameHei)	hei = DefaultGameHei;
		
		wid = (int)(ratioPointX*wid);
		hei = (int)(ratioPointY*hei);
		
		final int menu_left = AndroidUtil.screenPoint.x/2 - wid/2;
		final int menu_top = AndroidUtil.screenPoint.y/2 - hei/2;		
		
		CreateWebView(_activity, url, wid, hei, menu_left, menu_top, 1, 1);
		// Posted after CreateWebView's runnable on the same UI queue, so mWebView already holds
		// the new view when this one runs.
		SetVisibleWebView(_activity, true);
	}	
    
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public static void CreateWebView(final Activity   _activity, final String url, final int width, final int height, final int leftMargin, final int topMargin, final float xScale, final float yScale)
	{			
		_activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PrintDebug("WebView Create Start " + url);
				// Each call makes a new WebView and dialog and puts them in the static fields in
				// place of the old ones.
				mWebView = new WebView(_activity);	
				WebSettings webSettings = mWebView.getSettings(); 
				webSettings.setSavePassword(false); 
				webSettings.setSaveFormData(false); 
				webSettings.setJavaScriptEnabled(true); 	
				
	        	// The view takes the scaled width and height; the dialog window is centred by
	        	// gravity, not by these margins.
	        	FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(width, height);
    			webViewParams.topMargin = 0;
    			webViewParams.leftMargin = 0;
    				
                mWebView.loadUrl(url);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    	// Follows links inside this WebView instead of handing them to another
                    	// app; true, as loadUrl already loads it.
                    	view.loadUrl(url);
                        return true;
                   }
                });
				
                mWebView.setLayoutParams(webViewParams);
                
				webViewDialog = new Dialog(_activity)
				{
					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {  
						PrintDebug("Dialog KeyEvent : "+event);
						// Back first steps through the page history and closes the dialog only
						// when there is none; every key returns true, so the dialog consumes all
						// of them.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (mWebView.canGoBack()) {
								mWebView.goBack();
							} else {								
								webViewDialog.dismiss();
								// The WebView is destroyed with its dialog; a later showWebView
								// builds a new one.
								mWebView.destroy();
								webViewDialog = null;
							}
						}  
						return true;  
					} 
				};
				
				// Requested before any content is added, because Dialog accepts window features
				// only before its content is set.
				webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 
				webViewDialog.getWindow().setGravity(Gravity.CENTER);
				PrintDebug("closeButton Create Start");
							
		        Button closeButton = new Button (webViewDialog.getContext()); 
		        // Finds the close icon by name at runtime; the id is 0 when the package has no
		        // such drawable.
		        int resId = _activity.getResources().getIdentifier("gree_ic_menu_close_clear_cancel", "drawable", _activity.getPackageName());
		        PrintDebug("closeButton id = " + resId);
		        
		        
		        int btnWid, btnHei;
		        
		        // The button is 48 pixels, or 72 when the screen is at least twice the game size
		        // along that axis.
		        if (ratioPointX<2){
		        	btnWid = 48;		        	
		        }else{
		        	btnWid = 72;
		        }
		        
		        if (ratioPointY<2){
		        	btnHei = 48;
		        }else{
		        	btnHei = 72;
		        }
		        
		        closeButton.setBackgroundResource(resId);
		        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btnWid, btnHei);
				btnParams.topMargin = 0;
				// Puts the button at the top-right corner of the web view.
				btnParams.leftMargin = width-btnWid;
										
				closeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {        				
						PrintDebug("closeButton setOnClickListener onClick view = " + view);
						webViewDialog.dismiss();				
						mWebView.destroy();
						webViewDialog = null;
		        	 }            
		        });
				
				PrintDebug("closeButton Create End");
				webViewDialog.addContentView(AndroidUtil.mWebView, webViewParams);
				webViewDialog.addContentView(closeButton, btnParams);
				// Touches outside the dialog do not close it; only Back with no history or the
				// close button does.
				webViewDialog.setCanceledOnTouchOutside(false);
				webViewDialog.show();
			}          			
	    });
	}
	
	public static void onAppQuitDialog(final Activity   _activity, final String msg)
	{
		PrintDebug("closeButton Create End");
		// The quit prompt is not shown while the web dialog or an earlier prompt is open.
		if(webViewDialog == null && mAlertDialog == null)
		{
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Two calls can both pass the check above before either runs here.
					if (webViewDialog != null || mAlertDialog != null)
						return;
					AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
					builder.setMessage(msg);
					// Back cannot dismiss the prompt; only its two buttons act.
					builder.setCancelable(false);
					builder.setPositiveButton("Yes",                 
						new DialogInterface.OnClickListener() {                   
							public void onClick(DialogInterface dialog, int id) {                	 
								// Yes sends androidAppQuit to the Unity object GreeControlMain,
								// and Unity handles the quit from there.
								UnityPlayer.UnitySendMessage("GreeControlMain","androidAppQuit", "param");
							}                
						});          
					builder.setNegativeButton("No",             
						new DialogInterface.OnClickListener() {                   
							public void onClick(DialogInterface dialog, int id) {                    
								mAlertDialog.dismiss();        
								mAlertDialog = null; 
							}                
						});
					mAlertDialog = builder.create();
					mAlertDialog.show();
				}          			
		    });
		}	
	}	
}
