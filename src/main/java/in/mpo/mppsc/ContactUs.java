/*
 * Shows a fixed postal address for the commission in the VYAPAM contact layout. Nothing is
 * fetched: onCreate sets the header and footer margins, fills the address text, and wires the Back
 * and Home buttons, both of which start this package's LinkActivity.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

/**
 * A static screen with the commission's address, as vyapam.ContactUs shows the board's; no network
 * access.
 */
public class ContactUs extends Activity {
	RelativeLayout header, footer;
	Button btnBack;
	TextView txtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_contact_us);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		// Header and footer each get a margin of one hundredth of the screen height in integer
		// pixels, so a 1920 px tall screen gives 19 px.
		UiUtils.adjustHeaderFooterMargins(header, footer);

		txtAddress = (TextView) findViewById(R.id.txtAddress);
		// Html.fromHtml turns each <br /> into a line break, so the single string lays out as
		// separate address lines in the TextView.
		txtAddress.setText(Html.fromHtml("MADHYA PRADESH PUBLIC SERVICE COMMISSION<br /><br />Residency Area,<br />"
				+ "Indore - 452001 (M.P.)<br />Website : www.mppsc.com"));
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactUs.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactUs.this, LinkActivity.class);
				startActivity(intent);
			}
		});
	}
}
