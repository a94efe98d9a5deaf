/*
 * Shows stored license images after the user enters a security key. When the screen opens it pops
 * up a key prompt; nothing loads until the user presses Ok. On Ok, the key is stored in KeyNo and
 * getData passes it to DBManager. Each returned record's Base64 value is decoded into a bitmap,
 * scaled to 400 pixels wide and paired with the record's id as its title in the grid. Tapping a
 * grid item opens DetailsActivity with that item's title and image. Cancel closes the prompt and
 * returns to LinkActivity.
 */
package in.mpo.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.Base64;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ViewDownloadLicense extends Activity {

	LinearLayout lnlResult, lnlMain, formCont, RelCont, lnlImageView;
	ImageView imageView;
	RelativeLayout viewResult, relImageViewGenerate, header, footer;
	TextView txtResult, lblLicenseNo;

	Button btnBack;
	/**
	 * Created in onCreate from the application context and queried only by getData.
	 */
	DBManager dbmanager = null;

	private GridView gridView;
	private GridViewAdapter gridAdapter;
	private boolean zoomOut = false;
	/**
	 * Set by the dialog's Ok handler just before getData reads it; it is null until then.
	 */
	String KeyNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_image_grid_view);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		dbmanager = new DBManager(getApplicationContext());

		lnlMain = (LinearLayout) findViewById(R.id.lnlMain);
		txtResult = (TextView) findViewById(R.id.txtResult);
		gridView = (GridView) findViewById(R.id.gridView);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewDownloadLicense.this, in.mpo.transport.LinkActivity.class);
				startActivity(i);

			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewDownloadLicense.this, LinksActivity.class);
				startActivity(i);
			}
		});

		// The key prompt is built and shown at the end of onCreate, so the grid stays empty until
		// Ok is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Security Key");

		// Set up the input
		final EditText input = new EditText(this);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		input.setHint("Enter Security Key");
		// The text and password flags together mask the typed key.
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Read the entered security key
						KeyNo = input.getText().toString().trim();

						// Initialize gridView
						gridAdapter = new GridViewAdapter(
								ViewDownloadLicense.this,
								R.layout.grid_item_layout, getData());
						// The adapter is built from the list getData returns, so the decoding of
						// every image happens here in the Ok click handler.
						gridView.setAdapter(gridAdapter);

						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								ImageItem item = (ImageItem) parent.getItemAtPosition(position);

								// Send the item thru the intent
								Intent intent = new Intent(ViewDownloadLicense.this, DetailsActivity.class);
								// Only the clicked item's title and image are passed on;
								// DetailsActivity reads them back under the keys "title" and
								// "image".
								intent.putExtra("title", item.getTitle());
								intent.putExtra("image", item.getImage());
								startActivity(intent);
							}
						});
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Cancel closes the prompt and leaves this screen for LinkActivity without
						// querying the database.
						dialog.cancel();
						Intent intent = new Intent(
								ViewDownloadLicense.this,
								LinkActivity.class);
						startActivity(intent);
					}
				});
		builder.show();
	}

	private ArrayList<ImageItem> getData() {
		// Always returns a list, never null. It is empty when the lookup returns null or no rows.
		// Only the empty-rows case changes txtResult and the grid's visibility.
		final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

		// Each record's id is used as the title and its value as the Base64 image text.
		ArrayList<ObjectWithID> getList = dbmanager.Getdata(KeyNo);

		if (getList != null) {

			if (getList.size() > 0) {

				for (int i = 0; i < getList.size(); i++) {

					String title = getList.get(i).getId();
					String Image = getList.get(i).getValue();

					// If decoding throws IOException, this zero-length array is what gets passed
					// on.
					byte[] decodedBytes = new byte[0];
					try {
						decodedBytes = Base64.decode(Image, 0);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Bitmap imagebit = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

					// Assign the appropriate size to scale the image
					imagebit = resizedPhoto(imagebit, 400);
					// Every image is scaled to width 400 before it is stored.
					imageItems.add(new ImageItem(imagebit, title));
					txtResult.setVisibility(View.GONE);
				}
			} else {

				// With no rows, the message is shown and the grid hidden. A null list leaves both
				// views as they were.
				txtResult.setText("No Details Found!!");
				txtResult.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}
		return imageItems;
	}

	// Method for resizing the image
	public static Bitmap resizedPhoto(Bitmap sketch, int width) {

		/*
		 * Scaling factor for resizing the image
		 */
		float scalingFactor = ((float) sketch.getWidth() / (float) sketch.getHeight());
		/*
		 * Create a Bitmap of specific size
		 */
		Bitmap BitmapOrg = Bitmap.createScaledBitmap(sketch, width, (int) (width / scalingFactor), true);
		// Height is width divided by the source's width/height ratio, so the aspect ratio is kept.
		// For example, an 800x600 source gives a ratio of 1.333 and 400 / 1.333 = 300, so the
		// result is 400x300. The int cast truncates any fraction.
		return BitmapOrg;
	}

}
