package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu screen: a grid of tiles, each opening its screen. A menu adds its tiles, then shows
 * them with its heading, icon and Back target (Home opens the home screen).
 */
public abstract class MenuActivity extends Activity {

	ArrayList<Item> gridArray = new ArrayList<Item>();
	ArrayList<Class<?>> screens = new ArrayList<Class<?>>();

	/** Tiles in grid order; a tap opens the screen at the same position. */
	protected void addTile(int icon, String title, Class<?> screen) {
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), icon), title));
		screens.add(screen);
	}

	/** Shows the menu layout with its header and the tiles added so far. */
	protected void showMenu(String heading, int icon, final Class<?> back) {
		setContentView(R.layout.firm_society_links);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((TextView) findViewById(R.id.headingDLDeatail)).setText(heading);
		((ImageView) findViewById(R.id.imgIcon)).setImageResource(icon);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, back));
			}
		});
		findViewById(R.id.imgBtnHome).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, LinksActivity.class));
			}
		});
		showTiles();
	}

	/** Fits the header and footer and fills the grid with the tiles. */
	protected void showTiles() {
		UiUtils.adjustHeaderFooterMargins((RelativeLayout) findViewById(R.id.RelativeLayout1),
				(RelativeLayout) findViewById(R.id.footer));
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(new Intent(MenuActivity.this, screens.get(position)));
			}
		});
	}
}
