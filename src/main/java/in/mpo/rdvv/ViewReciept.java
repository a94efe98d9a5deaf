/*
 * Shows a grid of ten receipt types and opens RecieptCommon for the one tapped. onCreate builds
 * the tiles from drawables and hands them to a LinksGrid adapter. The click listener maps the
 * tapped position to a heading (ActivityName) and a server Flag, passed as extras together with
 * the fixed ChildServiceID "CBA". Several tiles share a Flag and differ only in the heading they
 * send.
 */
package in.mpo.rdvv;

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
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

public class ViewReciept extends Activity {
    Button btnBack;
    TextView headingDLDeatail;
    ImageView imgIcon;
    GridView gridView;
    /**
     * The order of items added here fixes the positions the click listener tests, so adding or
     * reordering tiles needs the same change in onItemClick.
     */
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter;
    DBAdapter db = null;
    /**
     * Set by each tap before the intent is built; every one of the ten positions assigns both.
     */
    String ActivityName, Flag;
    RelativeLayout header, footer;

    /**
     * **********************************************************************
     * Method Name: onCreate Parameters:Bundle Return Type:void Description:
     * This is the first method which loads whenever this activity is called.
     * ***********************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);

        UiUtils.adjustHeaderFooterMargins(header, footer);

        btnBack = (Button) findViewById(R.id.btnBack);

        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
        headingDLDeatail.setText("View Receipt");
        imgIcon.setImageResource(R.drawable.icon_reciept);
        // GridView items
        Bitmap bd1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.reciept);
        Bitmap bd2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.degree);
        Bitmap bd20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.duplicate_degree);

        Bitmap b5 = BitmapFactory.decodeResource(this.getResources(), R.drawable.retotal);
        Bitmap b6 = BitmapFactory.decodeResource(this.getResources(), R.drawable.reval);

        Bitmap bd15 = BitmapFactory.decodeResource(this.getResources(), R.drawable.exam);
        Bitmap bd16 = BitmapFactory.decodeResource(this.getResources(), R.drawable.marksheet);

        // Ten tiles are added, so pos ranges from 0 to 9.
        gridArray.add(new Item(bd1, "Enroll Form Receipt"));
        gridArray.add(new Item(bd15, "Exam Paid Receipt"));



        gridArray.add(new Item(bd1, "Migration Paid Receipt"));
        gridArray.add(new Item(bd20, "Duplicate Degree Receipt"));
        gridArray.add(new Item(bd16, "Duplicate Marksheet Receipt"));
        // The trailing newline is only in the tile label; the heading sent to RecieptCommon for
        // this position has none.
        gridArray.add(new Item(bd2, "Degree Receipt \n"));
        gridArray.add(new Item(b6, "Revaluation Receipt \n"));
        gridArray.add(new Item(b5, "Retotal Receipt \n"));

        gridArray.add(new Item(bd1, "View Answer Book Receipt"));
        gridArray.add(new Item(bd1, "Utd SemFee Receipt"));


        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(this,
                R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);



        // onclick event for back button to move to Universities
        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent;
                // Opens Universities as a new activity; this screen is not finished and stays on
                // the back stack.
                intent = new Intent(ViewReciept.this, Universities.class);
                startActivity(intent);
            }
        });

        // onclick event for Home button to move to Links Activity
        ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent;
                intent = new Intent(ViewReciept.this, LinksActivity.class);
                startActivity(intent);

            }
        });

        // onclick event for gridview items if specific item is clicked.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long id) {

                // Positions 2 to 5 all send PaidReciptCbs and 6 to 8 PaidReciptRRV, so for those
                // tiles only the heading differs; for example pos 7 gives the heading "Retotal
                // Receipt" with Flag PaidReciptRRV.
                if (pos == 0) {
                    ActivityName = "Enroll Form Receipt";
                    Flag = "PaidReciptEnroll";
                }
                if (pos == 1) {
                    ActivityName = "Exam Paid Receipt";
                    Flag = "PaidReciptExam";
                   }
                if (pos == 2) {
                    ActivityName = "Migration Paid Receipt";
                    Flag = "PaidReciptCbs";
                }
                if (pos == 3) {
                    ActivityName = "Duplicate Degree Receipt";
                    Flag = "PaidReciptCbs";
                }
                if (pos == 4) {
                    ActivityName = "Duplicate Marksheet Receipt";
                    Flag = "PaidReciptCbs";
                }
                if (pos == 5) {

                    ActivityName = "Degree Receipt";
                    Flag = "PaidReciptCbs";
                }

                if (pos == 6) {

                    ActivityName = "Revaluation Receipt";
                    Flag = "PaidReciptRRV";
                }

                if (pos == 7) {

                    ActivityName = "Retotal Receipt";
                    Flag = "PaidReciptRRV";
                }
                if (pos == 8) {

                    ActivityName = "View Answer Book Receipt";
                    Flag = "PaidReciptRRV";

                }
                if (pos == 9) {

                    ActivityName = "Utd SemFee Receipt";
                    Flag = "PaidReciptUTD";

                }

                // ChildServiceID is "CBA" for every tile; RecieptCommon sends it, with Flag, in
                // its SOAP request.
                Intent intent = new Intent(ViewReciept.this, RecieptCommon.class);
                intent.putExtra("ChildServiceID", "CBA");
                intent.putExtra("ActivityName", ActivityName);
                intent.putExtra("Flag", Flag);
                startActivity(intent);

            }
        });
    }

}
