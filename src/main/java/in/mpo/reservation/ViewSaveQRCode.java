/*
 * Reads the permit number, visit date and PNG bytes from the intent extras, shows the first two as
 * text and decodes the bytes into the image view. Save writes the same bytes unchanged to a file
 * in the app's external pictures folder and reports the path in txtResult. Back returns to
 * GetQRCode.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the visit QR code that GetQRCode fetched (extras PermitNo, VisitDate and byteArray, a
 * PNG) and saves it as a picture of the app, named after the permit and the visit date.
 */
public class ViewSaveQRCode extends Activity {

	String PermitNo, VisitDate, alertMsg;
	byte[] byteArray;
	TextView txtPermitNo, txtVisitDate, txtResult;
	ImageView imgQRCode;
	Button btnSave, btnBack;
	RelativeLayout header, footer;
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_view_save_qrcode);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// The extras bundle and its byteArray must be present, because both are dereferenced
		// without a check.
		Bundle extras = getIntent().getExtras();
		PermitNo = extras.getString("PermitNo");
		VisitDate = extras.getString("VisitDate");
		byteArray = extras.getByteArray("byteArray");

		txtPermitNo = (TextView) findViewById(R.id.txtPermitNo);
		txtVisitDate = (TextView) findViewById(R.id.txtVisitDate);
		txtResult = (TextView) findViewById(R.id.txtResult);
		imgQRCode = (ImageView) findViewById(R.id.imgQRCode);
		txtPermitNo.setText(PermitNo);
		txtVisitDate.setText(VisitDate);
		// The bytes are decoded only for display; the file saved later is the original byte array,
		// not a re-encoded bitmap.
		imgQRCode.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewSaveQRCode.this, GetQRCode.class));
			}
		});
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewSaveQRCode.this, LinksActivity.class));
			}
		});

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The app's own pictures folder needs no storage permission.
				File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
						("QRCode_" + PermitNo + "_" + VisitDate + ".png").replace("/", "-"));
				// The slash replacement keeps a permit or date containing "/" from being read as a
				// folder, so permit "F/12" becomes "QRCode_F-12_" followed by the date. Opening
				// the stream truncates the file, so saving again for the same permit and date
				// overwrites it.
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(byteArray);
					out.close();
					txtResult.setText("QR Code saved in " + file.getPath());
				} catch (IOException e) {
					e.printStackTrace();
					alertMsg = "QR Code could not be saved, Please try again!";
					alert.showAlertDialog(ViewSaveQRCode.this, alertMsg, true);
				}
			}
		});
	}
}
