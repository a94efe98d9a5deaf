/*
 * Shows a grid of six Bhoj document services and, when one is tapped, opens PayUnpaidApplication
 * with a fixed Flag and the chosen service's title as extras. The grid items are built from
 * drawable bitmaps and bound through LinksGrid. The tap handler relies on the items keeping the
 * same order as its position checks. The back and home buttons only start other activities.
 */
package in.mpo.bhoj;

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

public class PayUnpaid extends Activity{
	 RelativeLayout header,footer;
	 TextView headingDLDeatail;
	 Button btnBack;
	 GridView gridView;
	 ImageView imgIcon;
	 ArrayList<Item> gridArray = new ArrayList<Item>();
	 LinksGrid customGridAdapter;
	 DBAdapter db = null;	
	 /**
	  * Written by the grid tap handler just before they are put into the Intent, so they hold the
	  * last tapped service.
	  */
	 String Flag,ActivityName;
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_reservation);
	  header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
	  footer = (RelativeLayout) findViewById(R.id.footer);
	  UiUtils.adjustHeaderFooterMargins(header, footer);	  
	  btnBack = (Button)findViewById(R.id.btnBack);
	  imgIcon = (ImageView) findViewById(R.id.imgIcon);
	  
	  headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
	  headingDLDeatail.setText("Pay-Unpaid Applications");
	  imgIcon.setImageResource(R.drawable.icon_bhoj);

	  // Five icons are decoded but six items are added, because the duplicate_doc bitmap is shared
	  // by both correction entries.
	  Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.payment);        
	  Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.duplicate_degree);        
	  Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.marksheet);        
	  Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.degree);        
	  Bitmap b5 = BitmapFactory.decodeResource(getResources(), R.drawable.duplicate_doc);        
	
	 
	  // The order of this list fixes each item's grid position, which the tap handler maps back to
	  // a title. Reordering items here means changing the position checks as well.
	  gridArray.add(new Item(b1, "Migration Certificate"));       
	  gridArray.add(new Item(b2, "Duplicate Degree"));
	  gridArray.add(new Item(b3, "Duplicate Marksheet"));
	  gridArray.add(new Item(b5, "Name Correction"));
	  gridArray.add(new Item(b5, "Father Name Correction"));
	  gridArray.add(new Item(b4, "Provisional Degree"));
	   
	  gridView = (GridView) findViewById(R.id.gridview);
	  gridView.setAdapter(customGridAdapter = new LinksGrid(PayUnpaid.this, R.drawable.row_grid, gridArray));
	  
	  btnBack.setOnClickListener(new View.OnClickListener() {			
	   @Override
	   public void onClick(View v) {
	    Intent k = new Intent(PayUnpaid.this, in.mpo.aks.LinkActivity.class);
	    startActivity(k);

	   }
	  });
	  ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
	  imgBtnHome.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent k = new Intent(PayUnpaid.this, LinksActivity.class);
				startActivity(k);
			}
	});
	  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   @Override
	   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		   
		   // Every position sends the same Flag; only ActivityName varies, and it becomes the
		   // heading on the next screen. Example: tapping the fourth cell gives position 3, so
		   // ActivityName is Name Correction. A position outside 0 to 5 would leave both fields at
		   // their previous values.
		   if (position==0)
		     {
			    Flag = "PayUnpaidCertificate";
			    ActivityName = "Migration Certificate";	
		     }
	   else if(position==1)
		  {Flag = "PayUnpaidCertificate";
		   ActivityName = "Duplicate Degree";
		  }
	   else if(position==2)
		   {Flag = "PayUnpaidCertificate";
	     	ActivityName = "Duplicate Marksheet";
		   }
	   else if(position==3)
		   {Flag = "PayUnpaidCertificate";
	     	ActivityName = "Name Correction";
		   }
	   else if(position==4)
		   {Flag = "PayUnpaidCertificate";
	     	ActivityName = "Father Name Correction";
		   }
	   else if(position==5)
		   {Flag = "PayUnpaidCertificate";
	     	ActivityName = "Provisional Degree";
		   }
		   // The extra keys Flag and ActivityName must match the keys PayUnpaidApplication reads
		   // from its Intent bundle.
		   Intent i=new Intent(PayUnpaid.this,PayUnpaidApplication.class);
			 i.putExtra("Flag",Flag);
			 i.putExtra("ActivityName",ActivityName);
			    startActivity(i);
	   }
	  });
	 }
}
