package kr.co.fenvorix.utilentry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Both public methods create and attach views without switching threads, so callers must already
 * be on the UI thread.
 */
public class UtilEntry extends UnityPlayerActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("main", "v1.130214_1");
	}

	/*
	 * 텍스트를 입력받는 다이얼로그를 표시하는 화면
	 */
	public void CreatText() {
		FrameLayout fl = new FrameLayout(this); // 레이아웃 만들고
		final EditText txtInput = new EditText(this); // 에디트 텍스트 컨트롤을 생성하고
		txtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES); // 글자 입력, 여러줄, 문장 첫 글자 대문자
		txtInput.setHorizontallyScrolling(false); // 가로 스크롤이 비활성화
		txtInput.setVerticalScrollBarEnabled(true); // 세로 스크롤 활성화
		txtInput.setGravity(Gravity.CENTER); // 가운데 정렬
		// Stops the keyboard from taking over the screen in landscape, so the dialog's field stays
		// in view.
		txtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// 위에서 만든 텍스트 컨트롤을 레이아웃에 올리시켜
		fl.addView(txtInput, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		txtInput.setFocusable(true);
		// Focusable-in-touch-mode is needed for requestFocus to succeed while the device is in
		// touch mode.
		txtInput.setFocusableInTouchMode(true);
		txtInput.requestFocus();
		// 빌더를 만들고
		// fl을 표시하도록 해
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Non-cancelable, so back or an outside tap cannot close it, and only the two buttons can.
		final AlertDialog mAlertDlg = builder.setView(fl)
										.setTitle("정보를 입력하세요.") // 타이틀 설정
										.setCancelable(false) // 백버튼 클릭하거나 넓은 화면 클릭했을 경우 창이 사라지는것을 방지해
										.setPositiveButton("Send", null) // Send버튼의 이벤트는 show() 뒤에 달아
										.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
										.create();
		 // Dialog제어 할 수 있도록
		mAlertDlg.show(); // Dialog 호출
		// Send버튼을 누르는 이벤트가 되지: 버튼의 기본 동작은 다이얼로그를 닫으므로 View 리스너로 바꿔
		mAlertDlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			   // 문자열이 비어있는지 확인해
			   if(txtInput.getText().toString().length() != 0) {
			     // 현재 다이얼로그가 사라지도록 해
			     mAlertDlg.dismiss();
			   }
			}
		});
		// Focus is requested again once the dialog window exists and the field is attached.
		txtInput.requestFocus();
	}
	
	/**
	 * False does nothing; true replaces the whole activity content with a new EditText.
	 */
	public static void SetVisibleWebView(final Activity _activity, boolean isVisible){
		if(isVisible == true)
		{
			EditText et = new EditText(_activity);
			// 창에 붙인 뒤에야 창 토큰이 생기므로 먼저 화면에 올려
			_activity.setContentView(et);
			// 시스템 서비스를 가져와 소프트 키패드를 강제로 표시
			InputMethodManager inputMethodManager  = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			  inputMethodManager.toggleSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		}
	}
	
}
