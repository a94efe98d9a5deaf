/*
 * Shows the exam schedule by loading a fixed web page into a WebView with JavaScript and zoom
 * controls on. The back and home buttons both open the VYAPAM menu (LinkActivity).
 */
package in.mpo.vyapam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

public class ExamSchedule extends Activity{
	RelativeLayout lnlPay,header,footer;
	Context context = null;
	Button btnBack;
	LinearLayout lnlResult,viewResult;
	WebView webExamSch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_exam_schedule);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		String ipurl = "http://peb.mp.gov.in/exams_schedule/exams_schedule.htm";
		webExamSch = (WebView)findViewById(R.id.webExamSch);
		WebSettings webSettings=webExamSch.getSettings();
		// getSettings returns the same settings object held in webSettings, so both lines change
		// the same WebView.
		webExamSch.getSettings().setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Loading runs asynchronously; no WebViewClient is set here, so links tapped inside the
		// page are handled by the system's default for WebView navigation.
		webExamSch.loadUrl(ipurl);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons start LinkActivity as a new screen.
				Intent intent = new Intent(ExamSchedule.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamSchedule.this, LinkActivity.class);
				startActivity(intent);
			}
		});
	}

}
