/*
 * Shows a portrait grid of 52 district labels that all share one receipt icon, and opens a detail
 * activity for whichever cell is tapped. onCreate does all the work in one pass. It inflates the
 * layout, spaces the header and footer, fills gridArray in a fixed order and hands it to a
 * LinksGrid adapter, then wires three listeners. The back and home buttons both start
 * LinksActivity. The grid listener turns the tapped position into a header text and a URL string,
 * stores them in two fields, and passes them as Intent extras to the Hoshangabad activity. The
 * list order and the hard-coded position numbers must stay paired one to one.
 */
package in.mpo.districtportal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * One screen with no state kept between launches; each fresh instance builds its own list and
 * listeners in onCreate.
 */
public class LinkActivity extends Activity {

	/**
	 * Backing list for the grid. Its index order is what the click handler's position numbers
	 * refer to. It is created by the field initializer, so a recreated activity starts with an
	 * empty list and entries are not added twice.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	/**
	 * Adapter built over gridArray in onCreate. It is set on the grid once and never replaced.
	 */
	LinksGrid customGridAdapter;
	GridView gridView;
	/**
	 * Holds the URL string of the most recently tapped cell. It is overwritten on each tap just
	 * before being copied into the Intent, and keeps the last value afterwards.
	 */
	String DistrictURL;
	Button btnBack;
	/**
	 * headerText mirrors DistrictURL: it holds the label of the last tapped cell and is assigned
	 * in the same branch as the URL.
	 */
	String headerText, alertMsg;
	/**
	 * Title view in the header, which onCreate fills with a fixed caption.
	 */
	TextView headingDLDeatail;
	ImageView imgIcon;
	/**
	 * Header and footer containers, passed together to UiUtils so their margins are adjusted as a
	 * pair.
	 */
	RelativeLayout footer, header;

	DBAdapter db = null;
	ShowAlert alert = new ShowAlert();

	/**
	 * Builds the whole screen in one pass. The layout must come first because every findViewById
	 * call below searches the view tree that setContentView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Any id looked up later must exist in this layout. Otherwise findViewById returns null,
		// the cast still succeeds, and the first method call on that view throws a
		// NullPointerException.
		setContentView(R.layout.firm_society_links);
		// Pins this screen to portrait whatever the device rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Both containers are fetched before the margin call because UiUtils needs the two views,
		// not their ids.
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		// Set header/footer margin
		UiUtils.adjustHeaderFooterMargins(header, footer);
	
		btnBack = (Button) findViewById(R.id.btnBack);

		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		// The heading is a fixed string rather than one received from the launching Intent, so
		// every launch shows the same title.
		headingDLDeatail.setText("District Portal");
		imgIcon.setImageResource(R.drawable.ic_launcher);
		// Decoded once here and the same Bitmap reference is given to every Item below, so the
		// resource is loaded a single time instead of 52 times.
		Bitmap reciept = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.reciept);

		// Insertion order defines grid positions: this first add is position 0, the next is 1, and
		// the last is 51. The click handler hard-codes those same numbers, so inserting, removing
		// or reordering an entry here needs the matching branch renumbered too.
		gridArray.add(new Item(reciept, "होशंगाबाद"));
		gridArray.add(new Item(reciept, "भोपाल"));
		gridArray.add(new Item(reciept, "नरसिंहपुर"));
		gridArray.add(new Item(reciept, "जबलपुर"));
		gridArray.add(new Item(reciept, "इंदौर"));
		gridArray.add(new Item(reciept, "सीहोर"));
		gridArray.add(new Item(reciept, "धार"));
		gridArray.add(new Item(reciept, "ग्वालियर"));
		gridArray.add(new Item(reciept, "विदिशा"));
		gridArray.add(new Item(reciept, "उज्जैन"));
		gridArray.add(new Item(reciept, "देवास"));
		gridArray.add(new Item(reciept, "शाजापुर"));
		gridArray.add(new Item(reciept, "श्योपुर"));
		gridArray.add(new Item(reciept, "मुरैना"));
		// This entry is position 14: it is the fifteenth add call, counting from zero at the
		// first.
		gridArray.add(new Item(reciept, "भिण्ड"));
		gridArray.add(new Item(reciept, "दतिया"));
		gridArray.add(new Item(reciept, "शिवपुरी"));
		gridArray.add(new Item(reciept, "टीकमगढ"));
		gridArray.add(new Item(reciept, "छतरपुर"));
		gridArray.add(new Item(reciept, "पन्ना"));
		gridArray.add(new Item(reciept, "सागर"));
		gridArray.add(new Item(reciept, "दमोह"));
		gridArray.add(new Item(reciept, "सतना"));
		gridArray.add(new Item(reciept, "रीवा"));
		gridArray.add(new Item(reciept, "उमरिया"));
		gridArray.add(new Item(reciept, "नीमच"));
		gridArray.add(new Item(reciept, "मंदसौर"));
		gridArray.add(new Item(reciept, "रतलाम"));
		gridArray.add(new Item(reciept, "खरगोन"));
		gridArray.add(new Item(reciept, "बडवानी"));
		gridArray.add(new Item(reciept, "राजगढ"));
		gridArray.add(new Item(reciept, "रायसेन"));
		gridArray.add(new Item(reciept, "बेतूल"));
		gridArray.add(new Item(reciept, "हरदा"));
		// Position 34. Counting add calls from the top is the quickest way to check that a label
		// and its click branch still line up.
		gridArray.add(new Item(reciept, "कटनी"));
		gridArray.add(new Item(reciept, "डिण्डोरी"));
		gridArray.add(new Item(reciept, "मण्डला"));
		gridArray.add(new Item(reciept, "छिन्दवाडा"));
		gridArray.add(new Item(reciept, "सिवनी"));
		gridArray.add(new Item(reciept, "बालाघाट"));
		gridArray.add(new Item(reciept, "गुना"));
		gridArray.add(new Item(reciept, "अशोक नगर"));
		gridArray.add(new Item(reciept, "शहडोल"));
		gridArray.add(new Item(reciept, "अनुपपुर"));
		gridArray.add(new Item(reciept, "सीधी"));
		gridArray.add(new Item(reciept, "सिंगरौली"));
		gridArray.add(new Item(reciept, "झाबुआ"));
		gridArray.add(new Item(reciept, "अलीराजपुर"));
		gridArray.add(new Item(reciept, "खण्डवा"));
		gridArray.add(new Item(reciept, "बुरहानपुर"));
		// Position 50, the second-to-last cell. Its label contains a space, which is kept verbatim
		// in the matching header text.
		gridArray.add(new Item(reciept, "आगर मालवा"));
		// The final label, position 51, is written with Unicode escapes instead of literal
		// characters. The click handler uses the identical escaped text as its header, so the two
		// must be edited together.
		gridArray.add(new Item(reciept, "\u0928\u093f\u0935\u093e\u0921\u093c\u0940"));

		gridView = (GridView) findViewById(R.id.gridview);
		// LinksGrid receives this activity as context, a drawable resource id and the filled list.
		// Every item must be added before this point, because nothing later in the file tells the
		// adapter that the list changed.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		// Starts LinksActivity as a new activity instead of finishing this one. With no Intent
		// flags, this screen therefore stays underneath it on the back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		// The home button is only needed to attach its listener, so it is held in a local variable
		// rather than a field.
		ImageButton imgBtnHome = (ImageButton) this
				.findViewById(R.id.imgBtnHome);

		// Same destination and the same plain Intent as the back button, so both controls behave
		// identically.
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		// Each tap maps the zero-based adapter position to a label and URL pair. The checks are
		// separate if statements, but each tests a distinct value, so at most one branch runs per
		// tap. A position outside 0 to 51 matches nothing and the tap does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Worked case: tapping the first cell gives position 0. This branch sets both
				// fields, copies them into the Intent and starts the Hoshangabad activity, and the
				// other 51 checks then fail.
				if (position == 0) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					// The field, not a local, receives the value. It stays set after the handler
					// returns, until the next tap overwrites it.
					headerText = "होशंगाबाद";
					DistrictURL = "http://hoshangabad.nic.in/";
					// The receiving activity can read these values only under these exact key
					// strings, so any rename must match on both sides.
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					// startActivity copies the extras into the launched Intent. Later changes to
					// the fields do not affect an activity already started.
					startActivity(intent);
				}
				if (position == 1) {

					// Every branch targets the same Hoshangabad class; only the two extra values
					// differ from one cell to the next.
					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "भोपाल";
					DistrictURL = "http://bhopal.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 2) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "नरसिंहपुर";
					DistrictURL = "http://narsinghpur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 3) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "जबलपुर";
					DistrictURL = "http://jabalpur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 4) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "इंदौर";
					DistrictURL = "http://indore.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 5) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "सीहोर";
					DistrictURL = "http://sehore.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 6) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "धार";
					DistrictURL = "http://dhar.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 7) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "ग्वालियर";
					DistrictURL = "http://gwalior.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 8) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "विदिशा";
					DistrictURL = "http://vidisha.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 9) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "उज्जैन";
					DistrictURL = "http://ujjain.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				// Position 10 is the eleventh add call; its header text matches that entry's label
				// exactly.
				if (position == 10) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "देवास";
					DistrictURL = "http://dewas.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 11) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "शाजापुर";
					DistrictURL = "http://shajapur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 12) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "श्योपुर";
					DistrictURL = "http://sheopur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 13) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "मुरैना";
					DistrictURL = "http://morena.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 14) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "भिण्ड";
					DistrictURL = "http://bhind.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 15) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "दतिया";
					DistrictURL = "http://datia.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 16) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "शिवपुरी";
					DistrictURL = "http://shivpuri.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 17) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "टीकमगढ";
					DistrictURL = "http://tikamgarh.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 18) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "छतरपुर";
					DistrictURL = "http://chhatarpur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 19) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "पन्ना";
					DistrictURL = "http://panna.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				// Position 20. As in every branch, headerText is assigned before DistrictURL, but
				// both are set before either putExtra call, so the order between them does not
				// matter.
				if (position == 20) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "सागर";
					DistrictURL = "http://sagar.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 21) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "दमोह";
					DistrictURL = "http://damoh.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 22) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "सतना";
					DistrictURL = "http://satna.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 23) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "रीवा";
					DistrictURL = "http://rewa.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 24) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "उमरिया";
					DistrictURL = "http://umaria.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 25) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "नीमच";
					DistrictURL = "http://neemuch.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 26) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "मंदसौर";
					DistrictURL = "http://mandsaur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 27) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "रतलाम";
					DistrictURL = "http://ratlam.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 28) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "खरगोन";
					DistrictURL = "http://khargone.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 29) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "बडवानी";
					DistrictURL = "http://barwani.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				// Position 30, the thirty-first add call; the label and header string are the same
				// literal.
				if (position == 30) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "राजगढ";
					DistrictURL = "http://rajgarh.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 31) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "रायसेन";
					DistrictURL = "http://raisen.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 32) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "बेतूल";
					DistrictURL = "http://betul.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 33) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "हरदा";
					DistrictURL = "http://harda.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 34) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "कटनी";
					DistrictURL = "http://katni.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 35) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "डिण्डोरी";
					DistrictURL = "http://dindori.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 36) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "मण्डला";
					DistrictURL = "http://mandla.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 37) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "छिन्दवाडा";
					DistrictURL = "http://chhindwara.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 38) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "सिवनी";
					DistrictURL = "http://Seoni.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 39) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "बालाघाट";
					DistrictURL = "http://balaghat.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				// Position 40. The Intent is freshly built per tap, so no extras carry over from
				// an earlier tap.
				if (position == 40) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "गुना";
					DistrictURL = "http://guna.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 41) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "अशोक नगर";
					DistrictURL = "http://ashoknagar.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 42) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "शहडोल";
					DistrictURL = "http://shahdol.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 43) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "अनुपपुर";
					DistrictURL = "http://anuppur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 44) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "सीधी";
					DistrictURL = "http://Sidhi.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 45) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "सिंगरौली";
					DistrictURL = "http://singrauli.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 46) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "झाबुआ";
					DistrictURL = "http://jhabua.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 47) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "अलीराजपुर";
					DistrictURL = "http://alirajpur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 48) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "खण्डवा";
					DistrictURL = "http://khandwa.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				if (position == 49) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "बुरहानपुर";
					DistrictURL = "http://burhanpur.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				// Position 50. The header keeps the space found in the grid label.
				if (position == 50) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					headerText = "आगर मालवा";
					DistrictURL = "http://agarMalwa.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}
				// Position 51 is the highest value tested, matching the 52 entries added in
				// onCreate.
				if (position == 51) {

					Intent intent = new Intent(LinkActivity.this,
							Hoshangabad.class);
					// The same escaped text as the final grid label, so the header shown matches
					// the tapped cell.
					headerText = "\u0928\u093f\u0935\u093e\u0921\u093c\u0940";
					DistrictURL = "http://niwari.nic.in/";
					intent.putExtra("HeaderText", headerText);
					intent.putExtra("DistrictURL", DistrictURL);
					startActivity(intent);
				}

			}
		});

	}

}
