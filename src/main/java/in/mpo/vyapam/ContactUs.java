/*
 * Shows fixed contact details for the examination board, rendered from an HTML string into a text
 * view. Both the back button and the home button open the VYAPAM menu (LinkActivity).
 */
package in.mpo.vyapam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

public class ContactUs extends Activity{
	RelativeLayout lnlPay,header,footer;
	Context context = null;
	Button btnBack,btnSubmit;
	TextView txtHeading,txtResult, txtAddress;
	LinearLayout lnlResult,viewResult;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_contact_us);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();

		txtAddress = (TextView)findViewById(R.id.txtAddress);
		// Html.fromHtml turns the <br /> tags into line breaks inside the TextView, so the address
		// needs no layout of its own.
		txtAddress.setText(Html.fromHtml("<span style='line-height: 80px'>MADHYA PRADESH PROFESSIONAL EXAMINATION BOARD<br /><br /> 'Chayan Bhawan', Main Road No.1,<br />" +
				"Chinar Park (East), Bhopal - 462011<br />Phone No.: 0755-2578801-04, Fax : 0755-2550498, 0755-2554826<br />Email :vyapam@mp.nic.in</span>"));
		btnBack = (Button)findViewById(R.id.btnBack);
		// Back and home both start LinkActivity as a new screen, not by finishing this one.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactUs.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactUs.this, LinkActivity.class);
				startActivity(intent);
			}
		});
	}

}
