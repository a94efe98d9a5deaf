/*
 * Shows a drag-and-drop list of the colleges passed in the ReviewCollege extra and lets the
 * student reorder it. On the review button it builds the final preference list for
 * BPLSelectedCollegeList. onCreate first loads this roll number's stored colleges for round RF, in
 * saved preference order, into SelectedCollege and records their count as storedCount. Each drop
 * writes into the content list and rewrites the SelectedCollege table through UpdateDatabase.
 * getSwapItems reads that table back in PrefOrder as a "code^name##" string. The review handler
 * appends those entries after the stored ones, skipping stored codes, then rewrites the table in
 * the final order and passes the list on.
 */
package in.mpo.dtecounselling;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.DragNDrop.DragListener;
import in.mpo.DragNDrop.DragNDropListView;
import in.mpo.DragNDrop.DropListener;
import in.mpo.DragNDrop.RemoveListener;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class BPLReviewCollegeList extends ListActivity {

	MyCustomAdapter dataAdapter = null; 
	ArrayList<CollegeMaster> m_CollegeList = null;
	/**
	 * The first storedCount entries are the stored preferences read from the database; the entries
	 * after them are rebuilt on each review click.
	 */
	ArrayList<CollegeMaster> SelectedCollege=null;
	Struct_CollegeList m_Struct_CollegeList;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;

	UpdateDatabase db =null;
	DBAdapter dbAdapter = null;
	Button btnBack,btnReFilter,btnReviewClg;
	TextView clgFilter;
	String CollegeCode="",DOB,RollNo,CourseName,RoundName,alertMsg,FWType;
	String resTxt="Null";
	
	//Webservice
	SoapObject request = null;
	SoapObject response = null;
	
	int count=0;
	/**
	 * Size of SelectedCollege right after the stored preferences load; the review handler
	 * truncates back to this boundary before appending.
	 */
	int storedCount=0;
	Cursor SwapCollege;
	ArrayList<CollegeMaster> m_CollegeMasterList = null;
	
	//For Drag List
	ArrayList<CollegeMaster> content = new ArrayList<CollegeMaster>();
	ShowAlert alert=new ShowAlert();
	RelativeLayout header,footer;
	
	/**
	 * Overriding without calling super keeps the Back key from finishing this activity.
	 */
	public void onBackPressed() {
		//Do nothing, the Back button is ignored
	}
	
	private DropListener mDropListener = new DropListener() {
        public void onDrop(int from, int to) {
            // The adapter applies the move first and the list is redrawn; then swapElements writes
            // content and persists the order to the table.
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof DragNDropAdapter) {
                ((DragNDropAdapter)adapter).onDrop(from, to);
                getListView().invalidateViews();
                
                //Drag & Drop 
        		swapElements(content,from,to);
            }
        }

		// Returning false reports the platform drag event as not handled.
		public boolean onDrag(View arg0, DragEvent arg1) {
			return false;
		}
    };
    
    
    private RemoveListener mRemoveListener =
        new RemoveListener() {
            // Removal changes only the adapter. The SelectedCollege table is not rewritten here,
            // so it keeps the order saved by the last drop.
            public void onRemove(int which) {
                ListAdapter adapter = getListAdapter();
                if (adapter instanceof DragNDropAdapter) {
                    ((DragNDropAdapter)adapter).onRemove(which);
                    getListView().invalidateViews();
                }
            }
        };
        
        
        private DragListener mDragListener =
            new DragListener() {

                int backgroundColor = 0xe0103010;
                int defaultBackgroundColor;
                
                public void onDrag(int x, int y, ListView listView) {
                	
                	
                }
    
                // The dragged row is hidden and grayed during the drag. Its drawing-cache
                // background is saved so onStopDrag can restore it.
                public void onStartDrag(View itemView) {
                    itemView.setVisibility(View.INVISIBLE);
                    defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
                    itemView.setBackgroundColor(Color.GRAY);
                    ImageView iv = (ImageView)itemView.findViewById(R.id.drgImg);
                    // The null check lets row layouts without the drgImg handle work.
                    if (iv != null) iv.setVisibility(View.INVISIBLE);
                }
                
                public void onStopDrag(View itemView) {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(defaultBackgroundColor);
                    ImageView iv = (ImageView)itemView.findViewById(R.id.drgImg);
                    if (iv != null) iv.setVisibility(View.VISIBLE);
                }
                
            };
            
            
            
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_selected_college_new);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		db = new UpdateDatabase(this);
		dbAdapter = new DBAdapter(this);
		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		SelectedCollege = new ArrayList<CollegeMaster>();
		SelectedCollege.removeAll(SelectedCollege);
		
		
		//	Deserialization..
		Bundle b = getIntent().getExtras();
		m_Struct_CollegeList = b.getParcelable("CollegeList");
		m_Struct_ChoiceFilling = b.getParcelable("ChoiceFilling");

		//Colleges shown in the drag list
		m_CollegeMasterList = b.getParcelableArrayList("ReviewCollege");

		//Assigning, objects
		btnBack = (Button)findViewById(R.id.btnBack);
		btnReviewClg = (Button)findViewById(R.id.btnSaveClg);
		
		btnReFilter = (Button)findViewById(R.id.btnReFilter);
		clgFilter = (TextView) findViewById(R.id.lblFilter);
		
		btnReviewClg.setText(getResources().getString(R.string.lblFinalReview));
		
		String strRevBPLSQueryDCR ="";
		
		// Only round "RF" builds a query. For any other round the query stays empty, no stored
		// colleges load and storedCount ends at 0.
		RoundName=m_Struct_ChoiceFilling.get_RoundName();

		
		if(RoundName.equals("RF")){
			RoundName="RF";
			FWType="N";
			// Joins saved preferences to active non-FW institutes and labels each as "name
			// (branch)". The preforder sort puts SelectedCollege in the student's saved order.
			strRevBPLSQueryDCR = "select inst_Code,(inst_name  || ' (' || branch || ')') AS inst_name from CollegePref_BPL_CLASSIV c,BE_institute_mst i where c.ccode=i.inst_code and i.is_active='Y' and round="+DatabaseUtils.sqlEscapeString(RoundName)+" and i.FW="+DatabaseUtils.sqlEscapeString(FWType)+" and c.rollno="+DatabaseUtils.sqlEscapeString(m_Struct_ChoiceFilling.get_RollNo())+" order by c.preforder ASC";
		}
		
		
		//Checking for Data To filter
		count = db.getCollegePrefCount(m_Struct_ChoiceFilling.get_RollNo(),RoundName,"Y");

		// Both tests are needed because count is computed for any round, while the query string
		// exists only for RF; this avoids running an empty SQL string.
		if(count!=0 && strRevBPLSQueryDCR.length()>0)
		{
			dbAdapter.open();
			Cursor cur = dbAdapter.ExecuteQuery(strRevBPLSQueryDCR);
			if(cur.moveToFirst()){
				do{

						CollegeMaster clgResult = new CollegeMaster(String.valueOf(cur.getString(0)),cur.getString(1),false);
						SelectedCollege.add(clgResult);
					}while(cur.moveToNext());
				}
				cur.close();
				dbAdapter.close();
		}
		// Fixed once here. Each review click cuts SelectedCollege back to this size, so repeated
		// clicks do not append the same entries twice.
		storedCount=SelectedCollege.size();
		
		
		///Drag & Drop
				
				//display all data
				for (int i = 0; i < m_CollegeMasterList.size(); i++) {
					content.add(m_CollegeMasterList.get(i));
				}

				
				setListAdapter(new DragNDropAdapter(this,new int[]{R.layout.dragitem},new int[]{R.id.TextView01},content));
		        
		        ListView listView = getListView();
		        // Drop, remove and drag listeners attach only when the layout's list is a
		        // DragNDropListView; otherwise the list cannot be reordered.
		        if (listView instanceof DragNDropListView) {
		        	((DragNDropListView)listView).setDropListener(mDropListener);
		        	((DragNDropListView)listView).setRemoveListener(mRemoveListener);
		        	((DragNDropListView)listView).setDragListener(mDragListener);
		        }
		///Ends
       
    	clgFilter.setText("Filter College List for Course : "+ m_Struct_ChoiceFilling.get_CourseName());
    	
		//Setting events
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Intent ReCollegeList = new Intent(BPLReviewCollegeList.this,DTECounselling.class);
				startActivity(ReCollegeList);
			}
		});
		
		//for Home

		ImageButton imgHome=(ImageButton)this.findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Intent home = new Intent(BPLReviewCollegeList.this,LinksActivity.class);
				startActivity(home);
			}
		});
		//ends
		
		//Setting events
		btnReviewClg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//Display Swaped Items
				CollegeCode="";
				// Reads the table written by the last drop. With no drop on this screen, it
				// returns whatever rows the table held before the screen opened.
				CollegeCode=getSwapItems();

				// Java's split drops the trailing empty piece, so "101^A##102^B##" gives two
				// entries. With no stored rows, split returns one empty piece, which is skipped.
				// A code or name containing "^" or "##" would split wrongly.
				String[] Codes=CollegeCode.split("##");
				// Example: storedCount 3 and five entries left by an earlier click leaves three
				// entries before new ones are appended.
				SelectedCollege.subList(storedCount, SelectedCollege.size()).clear();

				for(int co=0; co<Codes.length;co++){
					if(Codes[co].length()==0) continue;
					// An entry with no "^" leaves tempCode one element long, so tempCode[1]
					// throws.
					String[] tempCode = Codes[co].split("\\^");
					String CClgCode=tempCode[0];
					String CClgName=tempCode[1];
					boolean isStored=false;
					// Stored codes are skipped to avoid listing a college twice. For example,
					// stored [101,102] with swap rows 102 and 205 gives 101, 102, 205.
					for(int s=0;s<storedCount;s++) if(SelectedCollege.get(s).getCode().equals(CClgCode)) isStored=true;
					if(!isStored) SelectedCollege.add(new CollegeMaster(CClgCode,CClgName,false));
				}

				// Rewrites the table with PrefOrder numbered from 1 in the final list order, so
				// the table matches the list passed to the next screen.
				db.deleteSwapItem();
				for(int Int=0;Int<SelectedCollege.size();Int++)
				{
					String FClgCode = SelectedCollege.get(Int).getCode();
					String FClgName=SelectedCollege.get(Int).getName();
					String PrefOrder=String.valueOf(Int+1);
					db.insertSwapItem(FClgCode,PrefOrder,FClgName);
				}

				//REVIEW NOW
				Intent intent = new Intent(BPLReviewCollegeList.this,BPLSelectedCollegeList.class);
				intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
				intent.putExtra("CollegeList", m_Struct_CollegeList);
				intent.putParcelableArrayListExtra("SelectedCollege",SelectedCollege);
				startActivity(intent);
			}
		});		

		//Setting refilter events
				btnReFilter.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {	
						// Passes both parcelables back, since BPLCollegeListFilter reads each of
						// them in onCreate.
						Intent ReFilter = new Intent(BPLReviewCollegeList.this,BPLCollegeListFilter.class);
						ReFilter.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
						ReFilter.putExtra("CollegeList", m_Struct_CollegeList);
						
						startActivity(ReFilter);	
					}
				});


	}


	//Saves the current list order as the swap order
	private void swapElements(ArrayList<CollegeMaster> array,int index1,int index2) {

		// After updating the array, the table is cleared and refilled from it with PrefOrder
		// counting from 1, so it mirrors the array's current order.
		CollegeMaster temp = array.get(index2);
		array.set(index2,array.get(index1));
		array.set(index2,temp);

		db.deleteSwapItem();
		for(int Int=0;Int<array.size();Int++)
		{
			String FClgCode = array.get(Int).getCode();
			String PrefOrder=String.valueOf(Int+1);
			String FClgName=array.get(Int).getName();
			db.insertSwapItem(FClgCode,PrefOrder,FClgName);
		}
	}//swapElementes()


	public String getSwapItems()
	{
		// Resetting the field keeps repeated calls from accumulating; the result is both returned
		// and left in CollegeCode.
		CollegeCode="";
		dbAdapter.open();
		SwapCollege = dbAdapter.ExecuteQuery("select CollegeCode, CollegeName from SelectedCollege order by PrefOrder ASC");
		if(SwapCollege.moveToFirst()){
			do{

				// Rows (101,A) and (102,B) produce "101^A##102^B##".
				CollegeCode = CollegeCode + (SwapCollege.getString(0)) + "^" + SwapCollege.getString(1) + "##";
			}while(SwapCollege.moveToNext());
		}
		SwapCollege.close();
		dbAdapter.close();
		return CollegeCode;
	}//Ends...

	/**
	 * Copies the given list's references into its own CollegeList, so getView reads the copy and
	 * later changes to the source list are not shown.
	 */
	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {
		   
	        private ArrayList<CollegeMaster> CollegeList;
	 
	        public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<CollegeMaster> CollegeList) {
	                super(context, textViewResourceId, CollegeList);
	                this.CollegeList = new ArrayList<CollegeMaster>();
	                this.CollegeList.addAll(CollegeList);
	            }
	 
	        private class ViewHolder {
	                TextView code;
	                TextView name;
	                
	            }
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
			
	 
	                ViewHolder holder = null;
	 
	                Log.v("ConvertView", String.valueOf(position));
	                
	                
	                // A new row is inflated and its text views cached in a ViewHolder tag; a
	                // recycled row reuses the cached views.
	                if (convertView == null) {
	                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        convertView = vi.inflate(R.layout.dragitem, null);
	                  
	                        holder = new ViewHolder();
	                        holder.code = (TextView) convertView.findViewById(R.id.txtCode);
	                        holder.name = (TextView) convertView.findViewById(R.id.txtName);
	                        holder.name.setTextColor(getResources().getColor(R.color.Black));
	                        holder.code.setPadding(10,0,0,0);
	                        convertView.setTag(holder);
	                 } else {
	                        holder = (ViewHolder) convertView.getTag();
	                }
	                
	                CollegeMaster college = CollegeList.get(position);
	                // The code view is blanked and only the name shown; the CollegeMaster is
	                // attached as the name view's tag.
	                holder.code.setText("");
	                holder.name.setText(college.getName());
	                holder.name.setTag(college);
	               
	 
	                return convertView;
	      	                
	        }
	 
	    }
}
