/*
 * Scans a QR code at startup, splits it into a title, service ID, application number and HTML
 * body, and shows that body in a WebView page. When a network is available, it also posts the
 * three values to a SOAP operation in the background. onCreate launches the ZXing scanner, and the
 * scanner's answer comes back to onActivityResult. That method fills the shared fields ServiceID,
 * AppID and HTMLString before starting SyncQRCodeScan, which reads them on its worker thread. A
 * failed or malformed scan ends in an alert whose OK button opens MPOnline.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.QRCode;
import com.google.zxing.integration.android.IntentIntegrator;

import in.mpo.database.DataBaseHelper;
import in.mpo.database.GPSTracker;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonQRCodeScan extends Activity{
	TextView txtResult;
	String contents = null,resTxt,
    HTMLString,ServiceID,AppID,PageTitle;
	
	String DOB,Gender,QR,IEMI,UserID,ScanDate;
	RelativeLayout header,footer;
	WebView mWebView;
	String DBName = "TestAdmitCard";
	String TableName = "TACVerify";
	GPSTracker gps;
	Context context;
	 String htmlStart ,htmlEnd;
	int lat=0,longT=0,Count=0,SyncCount=0;
	ShowAlert alert=new ShowAlert();
	 DataBaseHelper DBHM=null;
	 /**
	  * Resolved once, when the activity object is built; the background task posts to this
	  * address.
	  */
	 String URL= Validation.WebServiceURL("MPO");
	 double latitude,longitude;
	 String alertMsg;
	 SyncQRCodeScan syncQRCodeScan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.commonqrscan);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    	
		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		mWebView = (WebView)findViewById(R.id.myWebView);
		mWebView.setBackgroundColor(0x00000000); 
		context =getApplicationContext();
		gps = new GPSTracker(this);
		
		
		 ImageButton ImgBtnHome=(ImageButton)this.findViewById(R.id.imgBtnHome);
		 ImgBtnHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(CommonQRCodeScan.this, LinksActivity.class);
					startActivity(in);
				
				}
				
			});
		 
		 Button btnBack=(Button)this.findViewById(R.id.btnBack);
		 btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent j = new Intent(CommonQRCodeScan.this, MPOnline.class);
					startActivity(j);
				
				}
				
			});
		 
		 // Both branches start the scanner; location availability only decides whether latitude
		 // and longitude are read first.
		 if (gps.canGetLocation()) {
				 latitude = gps.getLatitude();
				 longitude = gps.getLongitude();

				 // The cast truncates toward zero, so a latitude of 23.26 is kept as 23.
				 lat=(int) latitude;
				 longT=(int) longitude;
				 // Calling Scan code
				 IntentIntegrator scanIntegrator = new IntentIntegrator(this);
				 try {
					 scanIntegrator.initiateScan();
				 }
				 catch (Exception e) {
					 e.printStackTrace();
				 }

				 }
				 else {
					// can't get location, scan anyway
					 IntentIntegrator scanIntegrator = new IntentIntegrator(this);
					 scanIntegrator.initiateScan();
				 }
		
		}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 // Only the scanner's own request code is handled; any other result is ignored.
		 if (requestCode == IntentIntegrator.REQUEST_CODE) {

		 IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		 if (resultCode == RESULT_OK) {
		 ServiceID="";AppID="";HTMLString="";
		 String scanContent =
		 intent.getStringExtra("SCAN_RESULT");
		 try {
		 QRCode q=new QRCode();
		 // If decompression throws, scanContent keeps the raw scanned text.
		 scanContent= q.Decompress(scanContent);
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		 // At least four ##-separated fields are needed. For "Title##S1##A7##body", sp[0] is the
		 // title, sp[1] the service ID, sp[2] the application number and sp[3] the HTML, and any
		 // later fields are dropped. String.split discards trailing empty parts, so "T##S##A##"
		 // yields three parts and is rejected.
		 if(scanContent.split("##").length > 3)
		 {
			 String[] sp=scanContent.split("##");
			 PageTitle=sp[0].toString();
			 ServiceID=sp[1].toString();
			 AppID=sp[2].toString();
			 HTMLString=sp[3].toString();
			 // The marker is expanded before both display and upload, so the server receives the
			 // expanded HTML.
			 HTMLString=HTMLString.replace("*cLZ", "<div class=divBlock><div><b>");
			 Calendar c = Calendar.getInstance();
			 SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			 ScanDate = df.format(c.getTime());
			 if(!AppID.equals("") && !ServiceID.equals(""))
			 {
				 if(NetworkUtilities.isNetworkAvailable(CommonQRCodeScan.this))
				 {
			     // The task reads ServiceID, AppID and HTMLString from fields, so they must
			     // already be set here. With no network the page is still shown, but nothing is
			     // sent.
			     new SyncQRCodeScan().execute();
				 }
			 	 intent.getStringExtra("SCAN_RESULT_FORMAT");
			 	htmlStart="<!DOCTYPE html><html><head><link rel='stylesheet' href='style.css' /><title></title></head><body style='margin:0px;padding:0px'><div id='Head'><div><img src=mp_icon.png height='80px' alt='MP Logo' /></div><div class='deptName'>"+PageTitle+"</div></div>";
				 htmlEnd="</body></html>";
		   	     QR=htmlStart+HTMLString+htmlEnd;
			    // The asset base URL lets the relative style.css and mp_icon.png references load
			    // from the app's assets.
			    mWebView.loadDataWithBaseURL("file:///android_asset/", QR.toString(), "text/html", "utf-8",null);
			    mWebView.setBackgroundColor(0x00000000); 
		   	    
			 }
			 
			 else
			 {
				 	alertMsg="Please Verify Again!";
					showAlertMainActivity(CommonQRCodeScan.this, alertMsg, true);
			 
			 }
		 }
		 else
		 {
			 alertMsg="Not a Valid or Not Able to Read Properly!";
			 showAlertMainActivity(CommonQRCodeScan.this, alertMsg, true);
		 }
		 }
		 else
		 {
			 // Reached when the scanner returns anything other than RESULT_OK, such as a cancelled
			 // scan.
			 alertMsg="Not a Valid or Not Able to Read Properly!";
			 showAlertMainActivity(CommonQRCodeScan.this, alertMsg, true);
		 }

		 }
		 
		 }
	
	// Alert Method for Alert Box
			public void showAlertMainActivity(Context mContext, String message,
					Boolean status) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		        alertDialogBuilder.setMessage(message);           
		        // This is the only button, so OK always leads to MPOnline, whichever message was
		        // shown.
		        alertDialogBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface arg0, int arg1) {
		            new  Intent();
		            Intent i= new  Intent(CommonQRCodeScan.this,MPOnline.class);
		            startActivity(i);
		            }
		        });
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
			
			// Overrided Backpress event
		    @Override
		    public void onBackPressed() {
		    	// super is not called, so Back opens MPOnline instead of the default back
		    	// handling.
		    	startActivity(new Intent(CommonQRCodeScan.this,MPOnline.class));
		    }
	
	
	private class SyncQRCodeScan extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... args) {
			// A cancelled task returns null rather than a flag.
			if (isCancelled()) {
				return null;
			}
			boolean flag = false;
			resTxt="null";
        	
        	String OPERATION_NAME = "InsertScanQRCode";
        
        	String  SOAP_ADDRESS = URL;
        
        	String[] PropertyName={"ServiceID","AppNo","HTML"};
        	
        	String[] PropertyValue={ServiceID,AppID,HTMLString};
		
        	try {
				
        		resTxt=WebService.soapService(OPERATION_NAME, SOAP_ADDRESS, PropertyName, PropertyValue);
				// A reply containing both anyType{} and null is treated as empty and replaced with
				// a message.
				if(resTxt.contains("anyType{}") && resTxt.contains("null"))
				{
					resTxt="No response from server!!";
				}
				
				// The flag becomes true only when the reply lacks "Null" (a case-sensitive check)
				// and contains "Name". Any exception leaves it false and sets resTxt to "error".
				if(!resTxt.contains("Null"))
				{
				if(resTxt.contains("Name")){
					flag = true;
				}
				
		}
		} catch (Exception e) {
			e.printStackTrace();
			resTxt="error";
		}
		
			return flag;

	}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
			} else {
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
}
