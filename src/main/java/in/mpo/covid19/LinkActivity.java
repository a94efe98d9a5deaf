/*
 * Shows the COVID-19 menu as a three-tile grid and opens the screen picked by position: tile 0
 * opens CovidPassVerify, tile 1 opens CovidePassDownload and tile 2 opens CovidRegistration. The
 * back and home buttons both return to LinksActivity.
 */
package in.mpo.covid19;

import android.app.Activity;
import android.content.Intent;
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
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class LinkActivity extends Activity {

    Button btnBack;
    RelativeLayout header, footer;

    GridView gridView;
    LinksGrid customGridAdapter;
    TextView headingDLDeatail;
    ImageView imgIcon;
    /**
     * Tiles appear in the order they are added, and that order fixes the positions the click
     * handler checks.
     */
    ArrayList<Item> gridArray = new ArrayList<>();
    DBAdapter db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forest_link_activity);

        header = findViewById(R.id.RelativeLayout1);
        footer = findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        btnBack = findViewById(R.id.btnBack);
        imgIcon = findViewById(R.id.imgIcon);
        headingDLDeatail = findViewById(R.id.headingDLDeatail);
        headingDLDeatail.setText("COVID-19");
        imgIcon.setImageResource(R.drawable.ic_launcher);
        // The three images are decoded once here and passed into the Item objects that the grid
        // adapter draws.
        Bitmap DL = BitmapFactory.decodeResource(getResources(),R.drawable.reservation);
        Bitmap RC = BitmapFactory.decodeResource(getResources(),R.drawable.admit_card);
        Bitmap result = BitmapFactory.decodeResource(getResources(),R.drawable.result);



        // Adding a tile or changing this order means updating the position checks in onItemClick,
        // or taps open the wrong screen.
        gridArray.add(new Item(result, "ePass Verification/Download"));
        gridArray.add(new Item(DL, "ePass Download"));
        gridArray.add(new Item(RC, "ePass Registration"));



        gridView = findViewById(R.id.gridview);
        // The adapter gets the activity, a layout resource and the tile list; the grid shows
        // gridArray in order.
        customGridAdapter = new LinksGrid(LinkActivity.this, R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LinkActivity.this,
                        LinksActivity.class);
                startActivity(intent);
            }
        });

        ImageButton btnHOME = findViewById(R.id.imgBtnHome);
        btnHOME.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LinkActivity.this,
                        LinksActivity.class);
                startActivity(intent);
            }
        });

        // Positions are matched one by one, and any position other than 0, 1 or 2 does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (position == 1) {
                    Intent intent = new Intent(LinkActivity.this,
                            CovidePassDownload.class);
                    startActivity(intent);

                }
                else if (position == 0) {
                    Intent intent = new Intent(LinkActivity.this,
                            CovidPassVerify.class);
                    startActivity(intent);
                }
                else if (position == 2) {
                    startActivity(new Intent(LinkActivity.this, CovidRegistration.class));
                }

            }
        });
    }

}
