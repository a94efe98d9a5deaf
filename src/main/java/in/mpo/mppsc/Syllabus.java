/*
 * Shows a fixed web page under the heading "Syllabus" inside a WebView. onCreate binds the header,
 * icon and navigation buttons, then calls startWebView. startWebView installs a client that keeps
 * clicked links in the same view and opens a progress dialog while a page loads. The same client
 * prompts on SSL errors, and startWebView then loads the page with JavaScript and zoom enabled.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Syllabus extends Activity {

	Button btnBack;
	WebView webExamSch;
	TextView headingDLDeatail;

	ImageView imgIcon;

	String URL;
	Context context = null;
	RelativeLayout footer, header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_exam_schedule);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		// The heading text and icon are set in code rather than taken from the layout.
		headingDLDeatail.setText("Syllabus");

		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageResource(R.drawable.icon_result);
		webExamSch = (WebView) findViewById(R.id.webExamSch);

		URL = "https://mppsc.com/advertisement.htm";


		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent(Syllabus.this,
						LinkActivity.class);
				startActivity(returnIntent);

			}
		});

		// Called last, after the views and buttons are bound, since startWebView works on
		// webExamSch.
		startWebView(URL);

	}

	private void startWebView(String url) {

		// Create new WebViewClient object to handle page navigation
		webExamSch.setWebViewClient(new WebViewClient() {
			// mLoading is true between onPageStarted and onPageFinished; mDialog holds that page's
			// progress dialog, or null when none is open.
			ProgressDialog mDialog;
			boolean mLoading;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoading = true;
				super.onPageStarted(view, url, favicon);
			}
			
			// Load every clicked link inside this WebView
			public boolean shouldOverrideUrlLoading(WebView Wview, String Url) 
			{
				// The link is loaded here and true is returned, so navigation stays inside this
				// WebView instead of going to another app.
				Wview.loadUrl(Url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				// Opens at most one dialog per page, at the first resource loaded after
				// onPageStarted while mDialog is still null.
				if (mDialog == null && mLoading) {
					mDialog = new ProgressDialog(Syllabus.this);
					mDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mLoading = false;
				// If a page finishes before any resource has loaded, mDialog is null here; the
				// catch prints that exception, and mDialog stays null for the next page.
				try {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mDialog = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onReceivedSslError(final WebView view,
					final SslErrorHandler handler, final SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Syllabus.this);
				builder.setMessage("You are redirecting!");
				builder.setPositiveButton("continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Both buttons cancel the handler, so the page with the
								// certificate error is not loaded whichever is chosen.
								handler.cancel();
							}
						});
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

		});
		WebSettings webSettings = webExamSch.getSettings();
		webExamSch.getSettings().setJavaScriptEnabled(true);
		// Clearing history before the first load leaves no earlier entries in this view.
		webExamSch.clearHistory();
		// Overview mode with a wide viewport fits the page width to the screen, and built-in zoom
		// lets the user enlarge it.
		webExamSch.getSettings().setLoadWithOverviewMode(true);
		webExamSch.getSettings().setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webExamSch.loadUrl(url);

	}

}
