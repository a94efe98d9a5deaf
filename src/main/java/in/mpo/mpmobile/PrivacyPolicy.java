/*
 * Shows a fixed privacy policy page from the app's assets in a WebView, under the shared header
 * and footer, with Back to the MPOnline menu and Home to the home screen.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The app's privacy policy (MPOnline menu), a page shipped in the app's assets.
 */
public class PrivacyPolicy extends Activity {
	RelativeLayout header, footer;
	WebView webPrivacyPolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		((TextView) findViewById(R.id.headingDLDeatail)).setText("Privacy Policy");
		((ImageView) findViewById(R.id.imgIcon)).setImageResource(R.drawable.duplicate_doc);

		webPrivacyPolicy = (WebView) findViewById(R.id.webPrivacyPolicy);
		webPrivacyPolicy.loadUrl("file:///android_asset/privacy_policy.html");

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back starts the MPOnline menu as a new screen instead of finishing this one;
				// Home does the same for the home screen.
				startActivity(new Intent(PrivacyPolicy.this, MPOnline.class));
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PrivacyPolicy.this, LinksActivity.class));
			}
		});
	}
}
