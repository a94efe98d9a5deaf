package in.mpo.districtportal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

/**
 * Shows a district's website in an in-app WebView. The extras "HeaderText" (the district's name)
 * and "DistrictURL" (its site) come from the District Portal menu.
 */
public class Hoshangabad extends Activity {
	RelativeLayout header, footer;
	WebView webDistrictPortal;
	String HeaderText, DistrictURL;
	Button btnBack;
	TextView headingDLDeatail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_portal_web);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		Bundle extras = getIntent().getExtras();
		HeaderText = extras.getString("HeaderText");
		DistrictURL = extras.getString("DistrictURL");

		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText(HeaderText);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Hoshangabad.this, LinkActivity.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Hoshangabad.this, LinksActivity.class));
			}
		});

		webDistrictPortal = (WebView) findViewById(R.id.webDistrictPortal);
		webDistrictPortal.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			// Links of the site open in this WebView, not in a browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(Hoshangabad.this);
					progressDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// Pages whose certificate cannot be verified are refused.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		webDistrictPortal.getSettings().setJavaScriptEnabled(true);
		webDistrictPortal.getSettings().setLoadWithOverviewMode(true);
		webDistrictPortal.getSettings().setUseWideViewPort(true);
		webDistrictPortal.getSettings().setBuiltInZoomControls(true);
		webDistrictPortal.loadUrl(DistrictURL);
	}
}
