/*
 * Shows a three-entry grid menu whose icons are decoded from drawable resources, and routes each
 * tap by its grid position. The first entry opens MapITResult, the third opens another screen, and
 * the second runs the DownloadFile task. That task saves a PDF under an MPMobile/MAP_IT folder in
 * external storage, wraps it in a FileProvider content URI and asks another app to display it.
 * Download failures are reported through ShowAlert, posted to the UI thread. The back and home
 * buttons each start a new activity without finishing this one.
 */
package in.mpo.mapit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.DBAdapter;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LinkActivity extends Activity{

	LinksGrid customGridAdapter;
	RelativeLayout header, footer;
	TextView headingDLDeatail;
	ImageView imgIcon;
	Button btnBack;
	GridView gridView;
	/**
	 * The order of entries in this list fixes the position values that onItemClick tests.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	/**
	 * Created in onCreate; DownloadFile dismisses it from the background task.
	 */
	private ProgressDialog dialog;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		
		// Kept so the background task can resolve the FileProvider URI without holding the
		// activity.
		context = getApplicationContext();
		
		dialog = new ProgressDialog(this);	
		
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("MAP_IT");
		imgIcon.setImageResource(R.drawable.map_it);
		
		Bitmap result = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.result);

		Bitmap news = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.news);

		Bitmap ePass = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_launcher);

		// The add order makes position 0 the result screen, 1 the newsletter PDF and 2 the ePass
		// screen.
		gridArray.add(new Item(result, "Know Your Result"));
		gridArray.add(new Item(news, "IT News Letter"));
		gridArray.add(new Item(ePass, "Covid19 ePass"));
		
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This targets the LinkActivity class in the in.mpo.assestment package, not this
				// class.
				Intent i = new Intent(LinkActivity.this,
						in.mpo.assestment.LinkActivity.class);
				startActivity(i);
			}
		});
		
		ImageButton b = (ImageButton) findViewById(R.id.imgBtnHome);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Any position other than 0, 1 or 2 falls through every branch and does nothing.
				if (position == 0) {
					Intent i = new Intent(LinkActivity.this, MapITResult.class);
					startActivity(i);
				} else if (position == 1) {
					// The two arguments arrive in doInBackground as params[0] (the URL built by
					// Validation.ServerURL) and params[1] (the file name used on disk).
					new DownloadFile().execute(Validation.ServerURL("http://portal.example/pdf/itnewsletter/ITnewsletterMayjuly15.pdf "), "ITnewsletterMayjuly15.pdf");
				}
				
				else if (position == 2){
					Intent i = new Intent(LinkActivity.this, in.mpo.covid19.LinkActivity.class);
					startActivity(i);
				}
			}
		});
	}
	
	/**
	 * Returns no result and has no onPostExecute, so every UI effect happens inside doInBackground
	 * or is posted with runOnUiThread.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
	
			String fileURL = params[0];
			String fileName = params[1];
	
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			// mkdir creates only one directory level, so the MPMobile parent must exist before
			// MAP_IT is made under it; neither return value is checked.
			File folder = new File(extStorageDirectory, "MPMobile");
			if (!folder.exists()) {
				folder.mkdir();
			}
			File sub_folder = new File(folder, "MAP_IT");
			if (!sub_folder.exists()) {
				sub_folder.mkdir();
			}
			File outputFile = new File(sub_folder, fileName);
			try {
				// If the file already exists, createNewFile returns false instead of throwing, so
				// a repeat tap reuses the same path.
				outputFile.createNewFile();
			} catch (IOException e1) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				alert.showAlertDialog(LinkActivity.this, alertMsg, true);
				}});
				return null;
			}
	
			// Download the file
			FileDownloader.downloadFile(Validation.ServerURL("http://portal.example/pdf/itnewsletter/ITnewsletterMayjuly15.pdf"), outputFile);
			// If the file is absent after the download, an alert is shown and the viewer is not
			// launched.
			if (!outputFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				dialog.dismiss();
				alert.showAlertDialog(LinkActivity.this, alertMsg, true);
				}});
				return null;
			}
			
			// Same parent and name as outputFile, so this refers to the same path on disk.
			File receivedFile = new File(sub_folder, fileName);

			// FileProvider throws IllegalArgumentException unless this authority, the package name
			// plus a fixed suffix, matches a declared provider that covers this folder.
			Uri docUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".my.package.name.provider", receivedFile);

			dialog.dismiss();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(docUri, "application/pdf");
			// Without this flag, the viewer app cannot read the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				
				startActivity(intent);
			} 
			catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				Toast.makeText(LinkActivity.this,"No FAQ's available to view PDF", Toast.LENGTH_SHORT).show();
				}});
			}
	
			return null;
		}
	
	}


}
