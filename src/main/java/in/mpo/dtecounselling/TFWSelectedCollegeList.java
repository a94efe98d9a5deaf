/*
 * Shows a student's chosen colleges as a drag-and-drop list, lets them reorder it, and saves the
 * order both to a local database and to a SOAP web service. Each drop rewrites the local swap
 * table in the new order. "Save" reads that table back as a "##"-joined code string and posts it
 * in a background task. On success the same order is written as local preferences. A menu then
 * offers more choices or, with at least ten colleges, builds a payment request from the JSON reply
 * and opens the payment review screen.
 */
package in.mpo.dtecounselling;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The activity's fields carry state between onCreate, the drag listeners, the save task and its
 * dialog callbacks; resTxt, CollegeCode and alertMsg are written by one step and read by a later
 * one.
 */
public class TFWSelectedCollegeList extends ListActivity {

	MyCustomAdapter dataAdapter = null;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	Struct_PaymentReqst	t_Struct_PaymentReqst;
	ArrayList<CollegeMaster> m_CollegeList = null;
	UpdateDatabase db = null;
	DBAdapter dbAdapter = null;
	String CollegeCode = "";
	Cursor SwapCollege;
	Button btnBack, btnSaveClg, btnReFilter;
	private ProgressDialog dialog;
	String resTxt = "Null", alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	TextView clgFilter;
	String RoundName;
	Struct_CollegeList m_Struct_CollegeList;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	ArrayList<CollegeMaster> m_CollegeMasterList;
	/**
	 * The working copy of the selected colleges that backs the list adapter and is passed to
	 * swapElements after each drop.
	 */
	ArrayList<CollegeMaster> content = new ArrayList<CollegeMaster>();
	ShowAlert alert = new ShowAlert();
	
	private SaveCollegePref saveCollegePref;
	String RollNo,DOB,MobileNo,eMailID;
	  /**
	   * Built once per class load from the "DTECounselling" key and shared by every save request.
	   */
	  private static String URL = Validation.WebServiceURL("DTECounselling"); 
	  
	  
	  String ServiceID;
	  String ServiceName;
	  String ChildServiceId;
	  String ChildServiceName;
	  String Fee;
	  String MSG,CourseName;
	  String serviceID;
	  
	  
	  
	   RelativeLayout header,footer;	
	  public ArrayList<CollegeMaster> mCheeseList;
	/**
	 * Needs the "CollegeList", "ChoiceFilling" and "SelectedCollege" extras; getExtras() returning
	 * null or a missing "SelectedCollege" list would throw before any view is wired.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_selected_college_new);
		
		this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new UpdateDatabase(this);
		dbAdapter = new DBAdapter(this);

		dialog = new ProgressDialog(TFWSelectedCollegeList.this);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout)findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		Bundle b = getIntent().getExtras();
		m_Struct_CollegeList = b.getParcelable("CollegeList");
		m_Struct_ChoiceFilling = b.getParcelable("ChoiceFilling");
		m_CollegeMasterList=b.getParcelableArrayList("SelectedCollege");

		btnBack = (Button) findViewById(R.id.btnBack);
		btnSaveClg = (Button) findViewById(R.id.btnSaveClg);
		btnReFilter = (Button) findViewById(R.id.btnReFilter);
		clgFilter = (TextView) findViewById(R.id.lblFilter);
		  
		// Copies the incoming list element by element, so reordering content does not reorder
		// m_CollegeMasterList itself.
		for (int i = 0; i < m_CollegeMasterList.size(); i++)
			content.add(m_CollegeMasterList.get(i));

		int[] layoutIds = new int[] { R.layout.dragitem };
		int[] layoutItemIds = new int[] { R.id.TextView01 };

		// One row layout and one text view id are passed, so every row uses R.layout.dragitem with
		// R.id.TextView01 as its text target.
		DragNDropAdapter adapter = new DragNDropAdapter(this,layoutIds, layoutItemIds,content);
		setListAdapter(adapter);
		
		
			
		ListView listView = getListView();
		// Drop, remove and drag callbacks are attached only when the layout's list is a
		// DragNDropListView; a plain ListView shows the rows but cannot be reordered.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}

		// The count comes from the incoming list and is not updated when rows are moved or
		// removed.
		clgFilter.setText("Total Selected Colleges : "+ m_CollegeMasterList.size());
		
		
		// Starts the counselling screen without finishing this one, so this activity stays on the
		// back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TFWSelectedCollegeList.this, DTECounselling.class);
				startActivity(intent);
			}
		});

		// action bar options
		ImageButton	home = (ImageButton) findViewById(R.id.imgBtnHome);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent(TFWSelectedCollegeList.this,
						LinksActivity.class);
				startActivity(backIntent);
			}
		});

		// The save task is started only when a network is reported; otherwise the user gets an
		// alert and nothing is stored.
		btnSaveClg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				if (NetworkUtilities
						.isNetworkAvailable(TFWSelectedCollegeList.this)) {
					saveCollegePref = (SaveCollegePref) new SaveCollegePref()
							.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(TFWSelectedCollegeList.this,
							alertMsg, true);
				}
			}
		});

		// Passes back the same two parcelables this screen received so the filter screen can be
		// rebuilt with the current state.
		btnReFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(TFWSelectedCollegeList.this, TFWCollegeListFilter.class);
					intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					intent.putExtra("CollegeList", m_Struct_CollegeList);
					startActivity(intent);
			}
		});

	}
	
	/**
	 * After touching the list, clears the swap table and reinserts every college with a 1-based
	 * order from its list position. For example, with codes X, Y, Z it stores (X,1), (Y,2), (Z,3),
	 * so the table always mirrors the whole list rather than just the two moved items.
	 */
	private void swapElements(ArrayList arr, int indexA, int indexB) {
		Object tmp = arr.get(indexB);
		arr.set(indexB, arr.get(indexA));
		arr.set(indexB, (CollegeMaster) tmp);
		db.deleteSwapItem();
		for (int i = 0; i < arr.size(); i++) {
			String CollegeCode = ((CollegeMaster) arr.get(i)).getCode();
			String PrefOrder = String.valueOf(i + 1);
			String CollegeName = ((CollegeMaster) arr.get(i)).getName();
			db.insertSwapItem(CollegeCode, PrefOrder, CollegeName);
		}
	}

	// retriving swaped items
	public String getSwapItems() {
		CollegeCode = "";
		dbAdapter.open();
		SwapCollege = dbAdapter.ExecuteQuery("select CollegeCode from SelectedCollege order by PrefOrder ASC");
		if (SwapCollege.moveToFirst()) {
			do {
				// "##"-separated string
				CollegeCode += SwapCollege.getString(0) + "##";
			} while (SwapCollege.moveToNext());
		}
		SwapCollege.close();
		dbAdapter.close();
		return CollegeCode;
	}




	

	/**
	 * Runs the SOAP save off the UI thread behind the shared progress dialog, then chooses between
	 * the success menu and an error alert from the reply text.
	 */
	private class SaveCollegePref extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean status = false;
			// A cancelled task returns null here; AsyncTask then calls onCancelled instead of
			// onPostExecute, so the null never reaches the boolean check below.
			if (isCancelled()) {
				return null;
			} else {
				resTxt = "null";
				// Overwrites the CollegeCode field, which onPostExecute later splits to write
				// local preferences in the same order that was sent.
				CollegeCode = TFWSelectedCollegeList.this.getSwapItems();
				try {
					String[] prmnames = { "RollNo", "Round", "CollegeCode",
							"isBPL" };
					String[] prmvl = { m_Struct_ChoiceFilling.get_RollNo(),
							m_Struct_ChoiceFilling.get_RoundName(), CollegeCode,"N" };
					// The four parameter names and values are matched by index, with isBPL always
					// sent as "N".
					resTxt = WebService.soapService("SaveCollegePreferences",URL, prmnames, prmvl);

					// A reply containing "anyType{}" is treated as empty and replaced with a
					// readable message, which the final else of onPostExecute shows as is.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Success needs "ChoiceFilling" in the reply and no "Null" substring; the
					// check is case-sensitive, so the lower-case "null" set above does not count.
					if (!resTxt.contains("Null") && resTxt.contains("ChoiceFilling")) {
						status = true;
					}

					if (resTxt.contains("anyType{}") ) {
						resTxt = "No response from server!!";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// The "Error" marker selects the slow-connection alert in onPostExecute.
					resTxt = "Error";
				}
			}
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before any branch, so every outcome, success or failure,
			// removes the progress spinner.
			if (dialog.isShowing())
			    dialog.dismiss();
			if (result == true) {
				
				RoundName= m_Struct_ChoiceFilling.get_RoundName();
				
				 String RollNo = m_Struct_ChoiceFilling.get_RollNo();
				 
				// Maps round codes to one letter used only in the payment reference
				// "BE@"+RoundName, e.g. "SR" → "BE@S". Unlisted codes pass through unchanged. The
				// database calls below still use the unmapped round name.
				if(RoundName.equals("TFW")){
					
					RoundName="R";
				}else if(RoundName.equals("FR")){
					
					RoundName="F";
				}else if(RoundName.equals("SR")){
					
					RoundName="S";
				}else if(RoundName.equals("TR")){
					
					RoundName="T";
				}
				// Old local preferences for this roll number and round are removed first, so
				// repeated saves replace rows rather than adding to them.
				db.DeleteCollegePref(RollNo, m_Struct_ChoiceFilling.get_RoundName(), "N");
				// split drops trailing empty strings, so "X##Y##" gives ["X","Y"]; entry i is
				// stored with preference order i+1.
				String[] TotalSelectedCol = CollegeCode.split("##");
				for (int i = 0; i < m_CollegeMasterList.size(); i++) {
					db.InsertCollegePref(RollNo, String.valueOf(i + 1),
							TotalSelectedCol[i], m_Struct_ChoiceFilling.get_RoundName(),"MOB",m_Struct_ChoiceFilling.get_RollNo(),"");
				}

				alertMsg = "Your choice for online counselling(BE) has been successfully saved";
				// The item positions 0 and 1 are the selection values handled by the switch below,
				// and images[] must stay in the same order.
				final String[] items = new String[] { "Add More Choices",//0
						"Proceed To Payment"};//1
				// creating the icons programmatically
				Integer[] images = new Integer[2];

				images[0] = R.drawable.add;
				images[1] = R.drawable.pay;

				final ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(TFWSelectedCollegeList.this, items, images);
				AlertDialog.Builder builder = new AlertDialog.Builder(TFWSelectedCollegeList.this);
				builder.setTitle(alertMsg);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selection) {
						switch (selection) {
						case 0:
							Intent intent1 = new Intent(TFWSelectedCollegeList.this, TFWCollegeListFilter.class);
							intent1.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
							intent1.putExtra("CollegeList", m_Struct_CollegeList);
							startActivity(intent1);
							break;
						case 1:
							
							// More than nine, i.e. at least ten, colleges are required before
							// payment; fewer shows an alert and the menu closes.
							if (m_CollegeMasterList.size() > 9) {
								 
								
								try {
									JSONObject jObject = new JSONObject(resTxt);

									JSONArray jsonArray = jObject.getJSONArray("ChoiceFilling");


									// Each element overwrites the same fields, so the last
									// element's values are used; an empty array leaves the fields
									// as they were before.
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject strctTFW = jsonArray.getJSONObject(i);
										
										Fee = strctTFW.getString("Fee").toString();
										ServiceID = strctTFW.getString("ServiceID").toString();
										ServiceName = strctTFW.getString("ServiceName").toString();
										ChildServiceId = strctTFW.getString("ChildServiceId").toString();
										ChildServiceName = strctTFW.getString("ChildServiceName").toString();
										MSG = strctTFW.getString("MSG").toString();
										MobileNo = strctTFW.getString("MobileNo").toString();
										eMailID = strctTFW.getString("eMailID").toString();
										
										
									}

								} catch (JSONException e) {
									e.printStackTrace();
									alertMsg = "Unable to read payment details, Please try again later";
									alert.showAlertDialog(TFWSelectedCollegeList.this,alertMsg, true);
									return;
								}
								
								 // The numeric argument is parsed from the literal "0", and
								 // ChildServiceName fills two positions in the request.
								 struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(m_Struct_ChoiceFilling.get_RollNo(), ChildServiceName, Fee, ServiceName, ServiceID, ChildServiceName, ChildServiceId, eMailID, MobileNo, MSG,"BE@"+RoundName,Double.parseDouble("0"),""); 
										
										
								 Intent i = new Intent(TFWSelectedCollegeList.this, ReviewPayment.class);
								i.putExtra("PaymentDetails", struct_MPOPaymentReqst);
								
								startActivity(i);
							} else {
								alertMsg = "Minimum 10 Colleges Prefences is Required!";
								alert.showAlertDialog(TFWSelectedCollegeList.this,alertMsg, true);
							}
							break;
						}
					}
				});
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			} else if (resTxt.contains("Error")) {
				
				// Reached when the catch block in doInBackground set resTxt to "Error".
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(TFWSelectedCollegeList.this, alertMsg,true);
			}
			else {
				// Any other failure shows the reply text itself, such as "No response from
				// server!!".
				alert.showAlertDialog(TFWSelectedCollegeList.this, resTxt,true);
			}
		}
	}
	
	/**
	 * Pairs each menu label with a drawable id by position, so items and images must have the same
	 * length and order.
	 */
	public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

		private List<Integer> images;

		public ArrayAdapterWithIcon(Context context, List<String> items,
				List<Integer> images) {
			super(context, android.R.layout.select_dialog_item, items);
			this.images = images;
		}

		/**
		 * Arrays.asList wraps the given array, so the adapter reads images through that list.
		 */
		public ArrayAdapterWithIcon(Context context, String[] items,
				Integer[] images) {
			super(context, android.R.layout.select_dialog_item, items);
			this.images = Arrays.asList(images);
		}

		/**
		 * Reuses the platform dialog row and adds the icon to the left of its text1 view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);
			// put the image on the text view
			textView.setCompoundDrawablesWithIntrinsicBounds(images
					.get(position), 0, 0, 0);

			// add margin between image and text (support various screen
			// densities)
			int dp12 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12, getContext()
							.getResources().getDisplayMetrics());
			// 12 dp is converted for the screen density, e.g. density 2.0 gives 24 px between icon
			// and text.
			textView.setCompoundDrawablePadding(dp12);

			return view;
		}

	}


	/**
	 * Keeps its own copy of the passed list and reads rows from that copy, so later changes to the
	 * caller's list do not appear here.
	 */
	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {

		private ArrayList<CollegeMaster> CollegeList = new ArrayList<CollegeMaster>();

		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<CollegeMaster> CollegeList) {

			super(context, textViewResourceId, CollegeList);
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

			// Standard holder pattern: inflate and look up the text views once, store them in the
			// tag, and reuse them for recycled rows.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = vi.inflate(R.layout.dragitem, null);

				holder = new ViewHolder();

				holder.code = (TextView) convertView.findViewById(R.id.txtCode);
				holder.name = (TextView) convertView.findViewById(R.id.txtName);
				holder.name.setTextColor(getResources().getColor(R.color.Black));

				 holder.code.setPadding(10, 0, 0, 0);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CollegeMaster College = CollegeList.get(position);

			// The code view is blanked on every bind so a recycled row never shows a value from
			// its previous use.
			holder.code.setText("");
			holder.name.setText(College.getName());

			holder.name.setTag(College);

			return convertView;

		}
	}

	public static final int INVALID_POSITION = -1;
	private final int INVALID_ID = -1;
	int mFirstPosition;
	private View[] mChildren;
	private int mChildrenCount;
	private long mAboveItemId = INVALID_ID;
	private long mMobileItemId = INVALID_ID;
	private long mBelowItemId = INVALID_ID;
	private BitmapDrawable mHoverCell;
	private Rect mHoverCellCurrentBounds;
	private Rect mHoverCellOriginalBounds;
	private Rect mTouchFrame;
	final int mItemId = 0;
	private final int LINE_THICKNESS = 15;
	private boolean mCellIsMobile = false;

	/**
	 * Reorders the adapter first, redraws the rows, then writes the new order to the swap table
	 * that getSwapItems reads on save.
	 */
	private DropListener mDropListener = new DropListener() {
		public void onDrop(int from, int to) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onDrop(from, to);
				getListView().invalidateViews();
				swapElements(content, from, to);
			}
		}

		public boolean onDrag(View v, DragEvent event) {
			return true;
		}
	};

	/**
	 * Removes the row only from the adapter; the swap table and the content list are not changed
	 * here.
	 */
	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onRemove(which);
				getListView().invalidateViews();
			}
		}
	};

	/**
	 * Hides the dragged row and greys it while it moves, saving its previous background colour so
	 * onStopDrag can restore it.
	 */
	private DragListener mDragListener = new DragListener() {

		int backgroundColor = 0xe0103010;
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView) {
		}

		public void onStartDrag(View itemView) {
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(Color.GRAY);
			ImageView iv = (ImageView) itemView.findViewById(R.id.drgImg);
			if (iv != null)
				iv.setVisibility(View.INVISIBLE);
		}

		// Undoes onStartDrag: shows the row and its drag handle again and puts back the saved
		// background colour.
		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView) itemView.findViewById(R.id.drgImg);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}

	};
	
	
	
	 /**
	  * Cancels a running save so its callbacks do not act on a destroyed activity.
	  */
	 @Override
	    protected void onDestroy() {
		 if (saveCollegePref != null && saveCollegePref.getStatus() != AsyncTask.Status.FINISHED) {
			 saveCollegePref.cancel(true);
	        }
		 

	        // Dismisses a visible dialog before destruction, so the activity does not leave a
	        // window attached after it is gone.
	        if (dialog.isShowing()) {
	        	dialog.dismiss();
	        }
	        super.onDestroy();
	    }
	 
	 
	// disable back press 	
	@Override
	public void onBackPressed() {
	}

}
