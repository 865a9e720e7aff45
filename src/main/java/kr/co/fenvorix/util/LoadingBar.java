package kr.co.fenvorix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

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
		
		// Zero dim leaves the screen behind the spinner undarkened; set through setDimAmount so the
		// dialog theme's dim does not replace it when the window's decor is made.
		nwindow.setDimAmount(0.0f);
	}

	public LoadingBar(Context context, int theme) {
		super(context, theme);
		nwindow.requestFeature(Window.FEATURE_NO_TITLE);
		nwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		nwindow.setBackgroundDrawableResource(android.R.color.transparent);
		
		nwindow.setDimAmount(0.0f);
	}
}
