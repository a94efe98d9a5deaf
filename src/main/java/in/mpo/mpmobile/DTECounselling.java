package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import in.mpo.database.DataBaseHelper;
import in.mpo.dtecounselling.ChangeForgotPWD;
import in.mpo.dtecounselling.CheckAllotmentStatus;
import in.mpo.dtecounselling.CheckCandidateStatus;
import in.mpo.dtecounselling.ChoiceFillingInitiate;
import in.mpo.dtecounselling.LocateColleges;
import in.mpo.dtecounselling.LocateHelpCenter;
import in.mpo.dtecounselling.NewRegistrationLink;
import in.mpo.dtecounsellingregistration.RegistrationLinkCheck;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Menu of the DTE (BE) counselling services. It first lays the shipped DTEMPCounselling database
 * (courses, rounds, districts, institutes) in place, since every screen it opens reads it.
 */
public class DTECounselling extends Activity {

	static final String DBName = "DTEMPCounselling";
	ArrayList<Item> gridArray = new ArrayList<Item>();
	GridView gridView;
	RelativeLayout header, footer;

	/** Grid positions: tile titles and icons, and the screens they open, in the same order. */
	private static final String[] TITLES = { "New Registration", "Registration Details", "Candidate Status",
			"Allotment Status", "Choice Filling", "Forgot / Change Password", "Locate Colleges", "Locate Help Center" };
	private static final int[] ICONS = { R.drawable.candidate, R.drawable.candidate_icon, R.drawable.app_status,
			R.drawable.addm_status, R.drawable.degree, R.drawable.pwd, R.drawable.colleges, R.drawable.kiosk };
	private static final Class<?>[] SCREENS = { NewRegistrationLink.class, RegistrationLinkCheck.class,
			CheckCandidateStatus.class, CheckAllotmentStatus.class, ChoiceFillingInitiate.class, ChangeForgotPWD.class,
			LocateColleges.class, LocateHelpCenter.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_counselling);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		try {
			new DataBaseHelper(this, DBName).createDataBase(true, DBName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.headingDLDeatail)).setText("DTE Counselling");
		((ImageView) findViewById(R.id.imgIcon)).setImageResource(R.drawable.colleges);

		for (int i = 0; i < TITLES.length; i++) {
			gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), ICONS[i]), TITLES[i]));
		}
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(DTECounselling.this, SCREENS[position]));
			}
		});

		View.OnClickListener home = new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DTECounselling.this, LinksActivity.class));
			}
		};
		((Button) findViewById(R.id.btnBack)).setOnClickListener(home);
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(home);
	}
}
