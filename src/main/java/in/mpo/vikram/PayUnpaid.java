/*
 * Presents a grid of five unpaid-fee categories and forwards the chosen one to
 * PayUnpaidApplication. onCreate fills gridArray with Item entries that all share one decoded
 * payment bitmap and binds them through LinksGrid. It wires the back button to start LinkActivity
 * and the home button to start LinksActivity. A grid tap turns the tapped position into a Flag
 * string and passes it as the "Flag" extra, so the order in which items are added must stay
 * aligned with the position checks in the click listener.
 */
package in.mpo.vikram;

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

public class PayUnpaid  extends Activity
{
    RelativeLayout header,footer;
    LinksGrid customGridAdapter;
    Button btnBack;
    GridView gridView;
    ArrayList<Item> gridArray = new ArrayList<Item>();
    TextView headingDLDeatail;
    ImageView imgIcon;
    /**
     * Holds the category key chosen by the latest grid tap; the listener sets it and reads it
     * right away to build the intent extra.
     */
    String Flag;

    DBAdapter db = null;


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
        headingDLDeatail.setText("Pay-Unpaid Applications");
        imgIcon.setImageResource(R.drawable.icon_bhoj);

        // Decoded once and reused as the icon of every grid item rather than decoded per item.
        Bitmap payment  = BitmapFactory.decodeResource(PayUnpaid.this.getResources(),
                R.drawable.payment);

        //// Create and assign values to grid items
        gridArray.add(new Item(payment, "Exam Form"));
        gridArray.add(new Item(payment, "Supp Exam Form"));
        gridArray.add(new Item(payment, "FCSEDE Form"));
        gridArray.add(new Item(payment, "Brouchure Fee Form"));
        gridArray.add(new Item(payment, "Counter Base"));

        gridView = (GridView) findViewById(R.id.gridview);

        // Adapter for Grid view
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);

        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent ik=new Intent(PayUnpaid.this,LinkActivity.class);
                startActivity(ik);
            }
        });

        ImageButton imghome=(ImageButton)findViewById(R.id.imgBtnHome);
        imghome.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent homepage=new Intent(PayUnpaid.this,LinksActivity.class);
                startActivity(homepage);
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                // Positions follow the insertion order above: 0 Exam Form gives
                // PayUnpaidRegularExam, 1 Supp Exam Form gives PayUnpaidSuppExam, 2 FCSEDE Form
                // gives PayUnpaidFCSEDE, 3 Brouchure Fee Form gives PayUnpaidBroucher, and 4
                // Counter Base gives PayUnpaidCertificate. PayUnpaidApplication compares these
                // exact strings to pick its heading and sends Flag to the server, so renaming one
                // here needs the same change there.
                if(position==0)
                {
                    Flag = "PayUnpaidRegularExam";
                }
                else if(position==1)
                {
                    Flag = "PayUnpaidSuppExam";
                }
                else if(position==2)
                {
                    Flag = "PayUnpaidFCSEDE";
                }
                else if(position==3)
                {
                    Flag = "PayUnpaidBroucher";
                }
                else if(position==4)
                {
                    Flag = "PayUnpaidCertificate";
                }

                // The receiving activity reads the key back with getExtras().getString("Flag").
                Intent i = new Intent(PayUnpaid.this,PayUnpaidApplication.class);
                i.putExtra("Flag", Flag);
                startActivity(i);

            }
        });

    }



}
