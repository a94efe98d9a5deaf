/*
 * Shows a fixed results page inside an embedded WebView under the shared header and footer, with
 * the screen locked to portrait. onCreate binds views, sets the heading and icon, wires back and
 * home, and calls startWebView. startWebView sets up a client that keeps links inside the WebView
 * and cancels loads with certificate errors. The client tracks page completion with a flag that
 * starts false. Because of that, a dialog may appear from the very first resource load, even
 * before onPageStarted runs, and it stays up until a page finishes.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

public class ResultActivity extends Activity {

	Context context = null;
	
	TextView headingDLDeatail = null;
	ImageView imgIcon = null;
	Button btnBack = null;

	String URL;
	WebView webExamSch ;
	
	RelativeLayout header,footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_exam_schedule);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		// This call needs the header and footer from the layout set a few lines above.
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		headingDLDeatail  = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Result");
		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageResource(R.drawable.icon_reciept);
	
		webExamSch = (WebView) findViewById(R.id.webExamSch);
		URL = "https://mppsc.com/newresults.html";
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back ends this screen through default back handling and returns to the previous
				// activity.
				onBackPressed();
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home opens the grid menu as a new activity above this screen.
				Intent intent = new Intent(ResultActivity.this,LinkActivity.class);
				startActivity(intent);
			}
		});
		
		// Runs only after the WebView reference is bound, because startWebView uses it right away.
		startWebView(URL);
		
	}

	private void startWebView(String url) {
	
	webExamSch.setWebViewClient(new WebViewClient() {
		
		// Dialog for the current load; it is null when none is showing, so only one is created at
		// a time.
		ProgressDialog progressDialog;
		// Starts false and is false again at each page start; it becomes true only once a page
		// finishes, so before the first finish any resource load can raise the dialog.
		boolean pageFinished;
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageFinished = false;
		}
		
		// If you will not use this method url links are opeen in new brower not in
		// webview
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
				@Override
				public void onLoadResource(WebView view, String url) {
						// Unlike a flag set at page start, a false default lets a resource that
						// loads before onPageStarted still show the dialog.
						if (progressDialog == null && !pageFinished) {
							
							progressDialog = new ProgressDialog(ResultActivity.this);	
							progressDialog.show();
							
					}
				}

				public void onPageFinished(WebView view, String url) {
					pageFinished = true;
					try{
						// If no dialog was created, this throws; the catch logs it and the field
						// remains null.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
					}
						// Dropping the reference lets the next load create a new dialog.
						progressDialog = null;
					}
					catch(Exception exception){

						exception.printStackTrace();
					}
				}
				
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// pages whose certificate fails validation are not loaded
					handler.cancel();
				}
				
			});

			WebSettings settings = webExamSch.getSettings();
			// JavaScript is enabled so that scripts on the results pages run.
			webExamSch.getSettings().setJavaScriptEnabled(true);
			webExamSch.clearHistory();
			// Overview mode with a wide viewport fits the page width to the screen, and zoom
			// controls allow enlarging.
			webExamSch.getSettings().setLoadWithOverviewMode(true);
			webExamSch.getSettings().setUseWideViewPort(true);
		    settings.setBuiltInZoomControls(true);
			
	        // Loading after setup means the first page already uses this client and these
	        // settings.
	        webExamSch.loadUrl(url);
		}
	}
