package kr.co.fenvorix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class LoadingBar extends ProgressDialog
{
	/**
	 * Initialised after super returns, so the dialog's window already exists.
	 */
	private Window nwindow = getWindow();
	
	public LoadingBar(Context context) {
		super(context);
		
		// Window features must be requested before the dialog sets its content.
		nwindow.requestFeature(Window.FEATURE_NO_TITLE);
		nwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		nwindow.setBackgroundDrawableResource(android.R.color.transparent);
		
		WindowManager.LayoutParams parm = nwindow.getAttributes();
		// Zero dim leaves the screen behind the spinner undarkened.
		parm.dimAmount = 0.0f;
		nwindow.setAttributes(parm);
	}

	public LoadingBar(Context context, int theme) {
		super(context, theme);
		nwindow.requestFeature(Window.FEATURE_NO_TITLE);
		nwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		nwindow.setBackgroundDrawableResource(android.R.color.transparent);
		
		WindowManager.LayoutParams parm = nwindow.getAttributes();
		parm.dimAmount = 0.0f;
		nwindow.setAttributes(parm);
	}
}
