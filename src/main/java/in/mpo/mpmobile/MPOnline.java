/*
 * Shows six MPOnline service tiles, locked to portrait, and opens the matching activity when one
 * is tapped. onCreate prepares the header and footer, sets the heading text and icon in code, and
 * wires Home and Back so both start LinksActivity. It then decodes the icons, fills gridArray and
 * binds it through a LinksGrid adapter. The item listener picks the target activity by position
 * alone, so the order of the adds and the order of the branches must match.
 */
package in.mpo.mpmobile;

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

import java.util.ArrayList;

public class MPOnline extends Activity {
    GridView gridView;
    Button btnBack;
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter;
    RelativeLayout header,footer;
    /**
     * Heading view on the shared activity_reservation layout; its text is replaced in onCreate.
     */
    TextView headingDLDeatail;
    ImageView imgIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        // Orientation is requested at creation, before any view is looked up, so the grid is laid
        // out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout)findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header,footer);
        btnBack=(Button)findViewById(R.id.btnBack);

        imgIcon = (ImageView)findViewById(R.id.imgIcon);
        headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
        // The heading text and the icon are set here in code because this screen uses the
        // activity_reservation layout.
        headingDLDeatail.setText("MPOnline Ltd.");

        imgIcon.setImageResource(R.drawable.ic_launcher);
        ImageButton btnHome = (ImageButton)findViewById(R.id.imgBtnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MPOnline.this,LinksActivity.class);
                startActivity(i);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like Home, Back starts a fresh LinksActivity rather than finishing this
                // activity.
                Intent i = new Intent(MPOnline.this,LinksActivity.class);
                startActivity(i);

            }
        });

        // The icon numbers do not follow tile order; icon4 goes on the first tile and icon2 on the
        // fourth.
        Bitmap icon2= BitmapFactory.decodeResource(getResources(),R.drawable.verify_payment);
        Bitmap icon3= BitmapFactory.decodeResource(getResources(),R.drawable.complaint);
        Bitmap icon4= BitmapFactory.decodeResource(getResources(),R.drawable.grvnc_status);
        Bitmap icon5= BitmapFactory.decodeResource(getResources(),R.drawable.kiosk);
        Bitmap icon6= BitmapFactory.decodeResource(getResources(),R.drawable.search_app);
        Bitmap icon7= BitmapFactory.decodeResource(getResources(),R.drawable.duplicate_doc);

        // The order of these adds fixes positions 0 to 5; for example "Scan Receipt" is index 4,
        // which the listener sends to CommonQRCodeScan.
        gridArray.add(new Item(icon4, "Grievance Status"));
        gridArray.add(new Item(icon3, "Register Grievance"));
        gridArray.add(new Item(icon5, "Authorized KIOSK List"));
        gridArray.add(new Item(icon2, "Verify Payment"));
        gridArray.add(new Item(icon6, "Scan Receipt"));
        gridArray.add(new Item(icon7, "Privacy Policy"));

        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each branch tests one fixed index; "Register Grievance" at 1 opens MainActivity,
                // and any position outside 0 to 5 leaves the tap with no effect.
                if(position == 0){
                    Intent i = new Intent(MPOnline.this,CheckGrievanceStatus.class);
                    startActivity(i);
                }else  if(position == 1){
                    Intent i = new Intent(MPOnline.this,MainActivity.class);
                    startActivity(i);
                }
                else if(position == 2){
                    Intent i = new Intent(MPOnline.this,KioskList.class);
                    startActivity(i);
                }
                else if(position == 3){
                    Intent i = new Intent(MPOnline.this,TransactionActivity.class);
                    startActivity(i);
                }
                else  if(position == 4){
                    Intent i = new Intent(MPOnline.this,CommonQRCodeScan.class);
                    startActivity(i);
                }else  if(position == 5){
                    Intent i = new Intent(MPOnline.this,PrivacyPolicy.class);
                    startActivity(i);
                }
            }
        });
    }
}
