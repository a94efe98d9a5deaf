/*
 * Shows a grid of eleven receipt types and opens RecieptCommon for the tile that is tapped. The
 * click handler maps each grid position to a heading and a Flag. Every tile sends the same
 * ChildServiceID, so ActivityName and Flag are the only things that differ between them. The
 * position checks depend on the order in which the tiles are added to gridArray.
 */
package in.mpo.jiwaji;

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

public class ViewReciept extends Activity
{
	TextView headingDLDeatail;
	RelativeLayout header,footer;
	GridView gridView;
	Button btnBack;
	String ActivityName,Flag;
	LinksGrid customGridAdapter;
	ImageView imgIcon;

	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		header=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack=(Button)findViewById(R.id.btnBack);
		imgIcon=(ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);

		headingDLDeatail.setText("View Receipt");
		imgIcon.setImageResource(R.drawable.icon_reciept);
		//gridview icon declared
		Bitmap iconEnroll = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		Bitmap iconDegree = BitmapFactory.decodeResource(this.getResources(),R.drawable.degree);
		Bitmap iconDupDegree = BitmapFactory.decodeResource(this.getResources(),R.drawable.duplicate_degree);
		Bitmap iconRetotal = BitmapFactory.decodeResource(this.getResources(),R.drawable.retotal);
		Bitmap iconReval = BitmapFactory.decodeResource(this.getResources(),R.drawable.reval);
		Bitmap iconExam = BitmapFactory.decodeResource(this.getResources(),R.drawable.exam);
		Bitmap iconMarkSheet = BitmapFactory.decodeResource(this.getResources(),R.drawable.marksheet);
		
		gridArray.add(new Item(iconEnroll, "Enroll Form Receipt"));
		gridArray.add(new Item(iconExam, "Exam Paid Receipt"));
		gridArray.add(new Item(iconEnroll, "Migration Paid Receipt"));
		gridArray.add(new Item(iconDupDegree, "Duplicate Degree Receipt"));
		// The trailing newline only changes how the tile label is laid out; the heading sent on
		// click (position 4) has no newline.
		gridArray.add(new Item(iconEnroll, "Eligibility Receipt\n"));
		gridArray.add(new Item(iconDupDegree, "Provisional Degree Receipt"));
		gridArray.add(new Item(iconMarkSheet, "Duplicate Marksheet Receipt"));
		gridArray.add(new Item(iconDegree, "Degree Receipt\n"));
		gridArray.add(new Item(iconReval, "Revaluation Receipt\n"));
		gridArray.add(new Item(iconRetotal, "Retotal Receipt"));
		gridArray.add(new Item(iconEnroll, "View Answer Book Receipt"));

		
		gridView = (GridView)findViewById(R.id.gridview);
		// The adapter gets the list itself, so items must be added before this line for the grid
		// to show them.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back opens Universities as a new activity and does not finish this one.
				Intent i = new Intent(ViewReciept.this,Universities.class);
				startActivity(i);
			}
		});
		
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{

				Intent i = new Intent(ViewReciept.this, LinksActivity.class);
				startActivity(i);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// Positions are indexes into gridArray, so reordering the add calls above means
				// changing these checks to match. Three Flag values group the tiles: for example,
				// position 3 (Duplicate Degree) sends "PaidReciptCbs" and position 9 (Retotal)
				// sends "PaidReciptRRV".
				if (position == 0)
				{
					ActivityName="Enroll Form Receipt";
					Flag="PaidReciptEnroll";
				}
				if (position == 1)
				{
					ActivityName="Exam Paid Receipt";
					Flag="PaidReciptExam";
				}
				if (position == 2)
				{
					ActivityName="Migration Paid Receipt";
					Flag="PaidReciptCbs";
				}
				if (position == 3)
				{
					ActivityName="Duplicate Degree Receipt";
					Flag="PaidReciptCbs";
				}
				if (position == 4)
				{
					ActivityName="Eligibility Receipt";
					Flag="PaidReciptCbs";
				}
				if (position == 5)
				{
					ActivityName="Provisional Degree Receipt";
					Flag="PaidReciptCbs";
				}
				if (position == 6)
				{
					ActivityName="Duplicate Marksheet Receipt";
					Flag="PaidReciptCbs";
				}
				if (position == 7)
				{
					ActivityName="Degree Receipt";
					Flag="PaidReciptCbs";
				}
				if (position == 8)
				{
					ActivityName="Revaluation Receipt";
					Flag="PaidReciptRRV";
				}
				if (position == 9)
				{
					ActivityName="Retotal Receipt";
					Flag="PaidReciptRRV";
				}
				if (position == 10)
				{
					ActivityName="View Answer Book Receipt";
					Flag="PaidReciptRRV";
				}

				// ChildServiceID is "4" for every tile; RecieptCommon sends it, along with Flag,
				// in the web service request.
				Intent intent = new Intent(ViewReciept.this,RecieptCommon.class);
				intent.putExtra("ChildServiceID","4");
				intent.putExtra("ActivityName",ActivityName);
				intent.putExtra("Flag",Flag);
				startActivity(intent);
			}

		});

	}
}
