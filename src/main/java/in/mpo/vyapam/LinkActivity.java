/*
 * Builds the VYAPAM menu: a grid of six labelled icons, where a tap opens a screen or downloads
 * the FAQ PDF. Grid positions are matched by number in onItemClick, so the order items are added
 * must stay in step with that chain. The FAQ entry shows the progress dialog and starts a
 * DownloadFile task. The task saves the file under MPMobile/VYAPAM in external storage and opens
 * it in a PDF viewer through a FileProvider URI.
 */
package in.mpo.vyapam;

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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class LinkActivity extends Activity {
	RelativeLayout header, footer;
	Context context;
	Button btnBack;
	TextView headingDLDeatail;
	ImageView imgIcon;
	ProgressDialog dialog;
	/**
	 * Order matters: the index of each item here is the position tested in onItemClick.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	GridView gridView;
	DBAdapter db = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		btnBack=(Button)findViewById(R.id.btnBack);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("VYAPAM");
		imgIcon.setImageResource(R.drawable.vyapam);
		Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.app_status);
		Bitmap icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.search_app);
		Bitmap icon3 = BitmapFactory.decodeResource(getResources(), R.drawable.admit_card);
		Bitmap icon4 = BitmapFactory.decodeResource(getResources(), R.drawable.exam);
		BitmapFactory.decodeResource(getResources(), R.drawable.result);
		BitmapFactory.decodeResource(getResources(), R.drawable.complaint);
		Bitmap icon7 = BitmapFactory.decodeResource(getResources(), R.drawable.contact);
		BitmapFactory.decodeResource(getResources(), R.drawable.colleges);
		Bitmap icon9 = BitmapFactory.decodeResource(getResources(), R.drawable.faq);

		// "Application Status" is index 0 and "Contact Us" index 5; "FAQ's" is added fifth, so it
		// is position 4.
		gridArray.add(new Item(icon1, "Application Status"));
		gridArray.add(new Item(icon2, "Search Application"));
		gridArray.add(new Item(icon3, "Test Admit Card (TAC)"));
		gridArray.add(new Item(icon4, "Exams Schedules"));
		gridArray.add(new Item(icon9, "FAQ's"));
		gridArray.add(new Item(icon7, "Contact Us"));

		gridView = (GridView) findViewById(R.id.gridview);
		// LinksGrid draws each Item in gridArray as one cell of the grid.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		// Back and home both go to LinksActivity, one level above this menu.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if(position==0)
				{
					Intent intent = new Intent(LinkActivity.this, ApplicationStatus.class);
					startActivity(intent);
				}
				else if(position==1)
				{
					Intent intent = new Intent(LinkActivity.this, SearchApplication.class);
					startActivity(intent);
				}
				else if(position==2)
				{
					Intent intent = new Intent(LinkActivity.this, TAC.class);
					startActivity(intent);
				}	
				else if(position==3)
				{
					Intent intent = new Intent(LinkActivity.this, ExamSchedule.class);
					startActivity(intent);
				}
				else if(position==4)
				{
					// The dialog is shown here and dismissed from inside DownloadFile once the
					// file has been fetched, or when it cannot be created.
					dialog.show();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					// The first argument is the file's address and the second the name it is saved
					// under; DownloadFile reads them in that order.
					new DownloadFile().execute(Validation.ServerURL("https://esb.mp.gov.in/faq.pdf"), "faq.pdf");
				}
				else if(position==5)
				{
					Intent intent = new Intent(LinkActivity.this, ContactUs.class);
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Does all file work off the main thread; dialog and toast updates are posted back with
	 * runOnUiThread.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().
					toString();
			// mkdir makes only one level, so the parent folder is created before the VYAPAM
			// subfolder.
			File folder = new File(extStorageDirectory, "MPMobile");
			if (!folder.exists()) {
				folder.mkdir();//If there is no folder it will be created.
			}
			File folder2 = new File(folder, "VYAPAM");
			if (!folder2.exists()) {
				folder2.mkdir();//If there is no folder it will be created.
			}
			File pdfFile = new File(folder2, fileName);
			try{
				// createNewFile returns false without throwing when the file is already there, so
				// an older copy is reused as the target.
				pdfFile.createNewFile();
			}catch (IOException e){
				alertMsg = "Your internet connection is slow, Please try again later";
				// Posted to the main thread because the dialog and alert must be touched there;
				// the task then stops without opening anything.
				runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(LinkActivity.this, alertMsg, true); } });
				return null;
			}
			// Downloads into pdfFile.
			FileDownloader.downloadFile(fileUrl, pdfFile);
			// A missing file after the download gets the same alert and stop as the create
			// failure.
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(LinkActivity.this, alertMsg, true); } });
				return null;
			}
			File newFile = new File(folder2, fileName);
		// The authority string must match a FileProvider declared for this package, or
		// getUriForFile throws.
		Uri uri= FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider",newFile);
		    // The spinner stays up for the whole download and closes here once the file is on
		    // disk.
		    dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			// Lets the chosen viewer read the content URI even though the file belongs to this
			// app.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


			try {
				// Throws ActivityNotFoundException when no installed app handles application/pdf,
				// which the catch turns into a short toast.
				startActivity(intent);
			} catch(ActivityNotFoundException e) {
				// Toasts need the main thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LinkActivity.this,
								"No FAQ's available to view PDF",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}
	}
}
