/*
 * Shows six board-exam service tiles and opens a matching screen when one is tapped. onCreate
 * prepares the header and footer, decodes the icons, fills gridArray in a fixed order and hands it
 * to a LinksGrid adapter. The click listener then maps the tapped position back to an activity, so
 * the list order and the branch order must stay in step. Positions 3, 4 and 5 all open Retotal and
 * differ only in the "Service" extra they send. Back and Home both start LinksActivity.
 */
package in.mpo.mpmobile;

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
import android.widget.RelativeLayout;

import in.mpo.database.DBAdapter;
import in.mpo.mpbse.AdmitCard;
import in.mpo.mpbse.DuplicateRequest;
import in.mpo.mpbse.MPBSEResult;
import in.mpo.mpbse.Retotal;

import java.util.ArrayList;

public class MPBSE extends Activity{
    Button btnBack;
    GridView gridView;
    /**
     * Filled once in onCreate; an item's index here is the position value the click listener
     * switches on.
     */
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter;
    RelativeLayout header,footer;
    /**
     * Starts as null and is set just before each Retotal launch, so it only ever holds the code of
     * the last Retotal-type tile tapped.
     */
    String AppType = null;
    DBAdapter db = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpbse);
        header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout)findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header,footer);
        btnBack=(Button)findViewById(R.id.btnBack);

        // icon4 is used for three tiles: Duplicate Document, Apply For Retotal and Apply For Supplementary.
        Bitmap icon4= BitmapFactory.decodeResource(getResources(),R.drawable.duplicate_doc);
        Bitmap icon3= BitmapFactory.decodeResource(getResources(),R.drawable.admit_card);
        Bitmap icon2= BitmapFactory.decodeResource(getResources(),R.drawable.result);
        Bitmap icon5= BitmapFactory.decodeResource(getResources(),R.drawable.reciept);

        //Gird Data

        gridArray.add(new Item(icon4, "Duplicate Document"));
        gridArray.add(new Item(icon3, "Get Admit Card"));
        gridArray.add(new Item(icon2, "Know Your Result"));
        gridArray.add(new Item(icon4, "Apply For Retotal"));
        gridArray.add(new Item(icon5, "Request For Answer Book"));
        gridArray.add(new Item(icon4, "Apply For Supplementary"));

        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts LinksActivity with a new Intent instead of calling finish(), so it
                // behaves the same as the Home button below.
                Intent i = new Intent(MPBSE.this,LinksActivity.class);
                startActivity(i);

            }
        });
        ImageButton btnHome = (ImageButton)findViewById(R.id.imgBtnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MPBSE.this,LinksActivity.class);
                startActivity(i);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each branch tests one fixed index; a position outside 0 to 5 matches none and
                // the tap does nothing.
                if(position == 0){
                    Intent i = new Intent(MPBSE.this,DuplicateRequest.class);
                    startActivity(i);
                }else if(position == 1){
                    Intent i = new Intent(MPBSE.this,AdmitCard.class);
                    startActivity(i);
                }else if(position == 2){
                    Intent i = new Intent(MPBSE.this,MPBSEResult.class);
                    startActivity(i);
                }else if(position == 3){
                    // "Apply For Retotal" sends code "R" under the key "Service", which is how
                    // Retotal tells this tile apart from the next two.
                    AppType="R";
                    Intent i = new Intent(MPBSE.this,Retotal.class);
                    i.putExtra("Service",AppType);
                    startActivity(i);
                }else if(position == 4){
                    // "Request For Answer Book" reuses the Retotal screen with code "A".
                    AppType="A";
                    Intent i = new Intent(MPBSE.this,Retotal.class);
                    i.putExtra("Service",AppType);
                    startActivity(i);
                }else if(position == 5){
                    // "Apply For Supplementary" reuses the Retotal screen with code "S".
                    AppType="S";
                    Intent i = new Intent(MPBSE.this,Retotal.class);
                    i.putExtra("Service",AppType);
                    startActivity(i);
                }
            }
        });

    }
}
