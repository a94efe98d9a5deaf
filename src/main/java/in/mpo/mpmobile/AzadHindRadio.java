/*
 * Portrait-only screen that loads a fixed web page into a WebView with JavaScript and built-in
 * zoom enabled, under the shared header and footer. Its back button and home icon both start
 * LinksActivity.
 */
package in.mpo.mpmobile;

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

public class AzadHindRadio extends Activity {
	Button btnBack;
	RelativeLayout lnlPay, header, footer;
	LinearLayout lnlResult;
	LinearLayout viewResult;
	Context c = null;
	WebView webAzadHind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.azad_hind_radio);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Get the header and footer
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		// adjust margins of header and footer layout
		UiUtils.adjustHeaderFooterMargins(header, footer);

		webAzadHind = (WebView) findViewById(R.id.webAzadHind);
		// The local webSetting and the direct getSettings() call both configure this WebView's
		// settings, so JavaScript and zoom apply to the page loaded below.
		WebSettings webSetting = webAzadHind.getSettings();
		webAzadHind.getSettings().setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(true);

		// Settings are applied before this load so the page's scripts run from the start.
		webAzadHind.loadUrl("https://portal.example/Site/AzadHindRadio/AzadHindRadio.html");

		// <----- go to back ------->
		btnBack = (Button) findViewById(R.id.btnBack);
		// Starts a new LinksActivity without finishing this one, so this screen stays on the back
		// stack beneath it.
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AzadHindRadio.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		// <----- Show Home Page ------->
		final ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		// Same target as the back button.
		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AzadHindRadio.this,
						LinksActivity.class);
				startActivity(intent);

			}
		});
	}
}
