/*
 * Receipt screen that splits a pipe-separated payment result from the mssg extra into labelled
 * fields and stamps it with the current device time. takeScreenshot saves the window as a JPEG on
 * external storage and opens it in an image viewer through a FileProvider URI. Back returns to
 * LinksActivity.
 */
package in.mpo.mpopayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class PaymentResponse extends Activity {
	
	RelativeLayout header,footer;
	TextView tv_appNo, tv_serviceName, tv_chSerName, tv_amt, tv_transId, tv_status, tv_date ;
	String[] value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String data1 = intent.getStringExtra("mssg");
		
		setContentView(R.layout.activity_payment_response);
		
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer= (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		findViews();
		// split takes a regex, so the pipe must be escaped. String.split also drops trailing empty
		// fields, so setValues needs at least six fields, and the sixth must be non-empty.
		value = data1.split("\\|");
		setValues();
	}

	private void setValues() {
		// Example: A1|S|C|100|T9|Y shows ": A1", ": S", ": C", "100 Rs.", ": T9" and "Transaction
		// Successful".
		tv_appNo.setText(": "+ value[0]);
		tv_serviceName.setText(": "+ value[1]);
		tv_chSerName.setText(": "+ value[2]);
		tv_amt.setText(value[3] + " Rs.");
		tv_transId.setText(": "+ value[4]);
		// Only Y, in any letter case, sets the status text; any other value leaves the layout's
		// default text.
		if(value[5].equalsIgnoreCase("Y")){
			tv_status.setText("Transaction Successful");
		}
		// Uses the device time when the screen is built, not a value from the message.
		String dateTime=DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		tv_date.setText("Date: "+ dateTime);
	}


	private void findViews() {

		tv_appNo = (TextView) findViewById(R.id.tvAppNameVal);
		tv_serviceName = (TextView) findViewById(R.id.tvSerNameVal);
		tv_chSerName = (TextView) findViewById(R.id.tvChSerNameVal);
		tv_amt = (TextView) findViewById(R.id.tvAmtVal);
		tv_transId = (TextView) findViewById(R.id.tvTransIdVal);
		tv_status = (TextView) findViewById(R.id.tvStatusVal);
		tv_date = (TextView) findViewById(R.id.tvdate);

	}

	public void takeScreenshot(View view) {
	
		   Date now = new Date();
		   // hh gives a 12-hour hour, so a capture at 2:05:09 PM is named ending in _02-05-09.
		   CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
		
		   try {
		       // image naming and path  to include sd card  appending name you choose for file
		       String mPath = Environment.getExternalStorageDirectory().toString() + "/"+stamp+ ".jpg";
		       
		       // create bitmap screen capture
		       View v1 = getWindow().getDecorView().getRootView();
		       v1.setDrawingCacheEnabled(true);
		       // The bitmap is copied before the cache is disabled, because disabling the cache
		       // releases the cached bitmap.
		       Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		       v1.setDrawingCacheEnabled(false);
		
		       File imageFile = new File(mPath);
		
		       FileOutputStream outputStream = new FileOutputStream(imageFile);
		       int quality = 100;
		       bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
		       outputStream.flush();
		       outputStream.close();
		       
		       // A failure inside openScreenshot also lands in the catch below, so the not-saved
		       // toast can appear even though the file was written.
		       openScreenshot(imageFile);
		       Toast.makeText(getApplicationContext(), "Reciept saved", 200).show();
		   } catch (Throwable e) {
		       // Several error may come out with file handling or OOM
		       e.printStackTrace();
		       Toast.makeText(getApplicationContext(), "Reciept could not be saved", Toast.LENGTH_SHORT).show();
		   }
	}
	
	private void openScreenshot(File imageFile) {
		   Intent intent = new Intent();
		   intent.setAction(android.content.Intent.ACTION_VIEW);
		   // The authority must match a FileProvider declared for this package with a path that
		   // covers the file; otherwise getUriForFile throws IllegalArgumentException.
		   Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imageFile);
		   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		   intent.setDataAndType(uri, "image/*");
		   startActivity(intent);
		
		}
	
	@Override
	public void onBackPressed() {
		// super is not called, so this screen is not finished and stays in the task beneath
		// LinksActivity.
		Intent intent = new Intent(PaymentResponse.this, LinksActivity.class);
		startActivity(intent);
	}

}
