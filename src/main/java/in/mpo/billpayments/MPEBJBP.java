/*
 * Shows a two-tile menu that leads to the bill payment screens. Both tiles use the same decoded
 * icon and are labelled RMS and CC&B. The grid position of a tapped tile picks the activity to
 * start. The back button and the home button both start LinksActivity.
 */
package in.mpo.billpayments;

import android.app.Activity;
import android.content.Context;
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

public class MPEBJBP extends Activity
{
    GridView gridView;
    /**
     * Insertion order sets each tile's grid position, which the click listener below relies on.
     */
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter;
    DBAdapter db = null;
    Button btnBack;
    ImageView imgIcon;
    TextView headingDLDeatail;
    RelativeLayout header, footer;
    Context context;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        context=getApplicationContext();

        btnBack = (Button) findViewById(R.id.btnBack);
        imgIcon = (ImageView)findViewById(R.id.imgIcon);
        headingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
        headingDLDeatail.setText("MPEZ");
        imgIcon.setImageResource(R.drawable.mpez);
        header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
        footer=(RelativeLayout)findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        // The bitmap is decoded once and shared by both items, so each tile shows the same image.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.mpez);
        gridArray.add(new Item(icon,"RMS"));
        gridArray.add(new Item(icon,"CC&B"));

        gridView = (GridView) findViewById(R.id.gridview);
        // LinksGrid draws each Item from gridArray using the row_grid layout, so the tile order
        // matches the list order.
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Position 0 is the RMS item and position 1 is the CC&B item. Any other position
                // does nothing.
                if(position==0)
                {
                    Intent intent = new Intent(MPEBJBP.this, MPEBJBPRMS.class);
                    startActivity(intent);
                }
                if(position==1)
                {
                    Intent intent = new Intent(MPEBJBP.this, MPCZ.class);
                    startActivity(intent);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // This starts LinksActivity without calling finish(), so this screen stays on the
                // back stack.
                Intent intent = new Intent(MPEBJBP.this, LinksActivity.class);
                startActivity(intent);
            }
        });

        ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(MPEBJBP.this, LinksActivity.class);
                startActivity(intent);
            }
        });
    }
}
