/*
 * Shows a menu of eight labour-act registration tiles. Once all requested permissions are held and
 * GPS gives a positive fix, a tile opens GetEstablishmentDtls with a service code and header for
 * that tile. onCreate builds the grid, wires the logout, home and grid listeners, and shows the
 * user ID read from LoginInfo. A tile click first calls checkAndRequestPermissions, which sets the
 * shared isPermission flag, then reads a new GPSTracker; if no usable fix is read it calls
 * enableLoc to ask Play services to turn location on. User touches go to LogOutTimerUtil, and back
 * presses are swallowed with a toast.
 */
package in.mpo.sharm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import in.mpo.database.GPSTracker;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * This activity is passed to LogOutTimerUtil as its LogOutListener from onUserInteraction;
 * doLogout is the listener method and is also what the logout button calls.
 */
public class MenuNameActivity extends Activity implements LogOutTimerUtil.LogOutListener{

	GridView gridView;
	/**
	 * The order of the adds below fixes each tile's grid position, and onItemClick maps positions
	 * 0 to 7 to service codes by that same order, so the two must change together.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	ImageButton imgbtnNavigation;
	RelativeLayout header;
	GPSTracker gps;
	RelativeLayout footer;
	RelativeLayout relWalletBalance;
	RelativeLayout relMobileRecharge;
	RelativeLayout relEChallan;
	/**
	 * Request code given to startResolutionForResult, so the outcome of the location-settings
	 * dialog returns to this activity tagged 199.
	 */
	static final int REQUEST_LOCATION = 199;
	/**
	 * Overwritten with a newly built client on every enableLoc call.
	 */
	private GoogleApiClient googleApiClient;
	/**
	 * Set true only when checkAndRequestPermissions finds all five granted, and set false only in
	 * its rationale branch; the direct-request branch leaves it unchanged.
	 */
	boolean isPermission = false;
	String LongT="";
	String LatT="";
	String UserID="";
	String alertMsg;
	Context context;
	/**
	 * Request code passed with every requestPermissions call in checkAndRequestPermissions.
	 */
	private static final int PERMISSION_CALLBACK_CONSTANT = 100;
	/**
	 * checkAndRequestPermissions reads this array by index 0 to 4, so the order of entries matters
	 * there.
	 */
	String[] permissionsRequired = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	ShowAlert alert= new ShowAlert();
	TextView txtUserID;
	String ServiceType="";
	String HeaderText="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shram_activity_menu_name);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header =  (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer =  (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// The application context is used only for the LoginInfo lookup; dialogs and intents use
		// the activity itself.
		context = getApplicationContext();
		LoginInfo loginInfoData = LoginInfo.getInstance(context);
		UserID = loginInfoData.getData("UserID");
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.shop);
		Bitmap icon1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.contractlabour_act);
		Bitmap icon2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.contract_labour);
		Bitmap icon3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_heading);
		Bitmap icon4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.building);
		Bitmap icon5 = BitmapFactory.decodeResource(getResources(),
				R.drawable.singlewindow);

		gridView = (GridView) findViewById(R.id.gridview);

		// icon and icon3 each appear on two tiles.
		gridArray.add(new Item(icon, "Shops and Establishments Act"));
		gridArray.add(new Item(icon3, "Motor Transport Workmen Act"));
		gridArray.add(new Item(icon1, "Contract Labour Act(Principal Employer)"));
		gridArray.add(new Item(icon2, "Contract Labour(Contractor)"));
		gridArray.add(new Item(icon3, "Inter-state Migrant Workers Act (Principal Employers)"));
		gridArray.add(new Item(icon, "Inter-state Migrant Workers Act (Contractors)"));
		gridArray.add(new Item(icon4, "BOCW Act (Regn. of Establishments)"));
		gridArray.add(new Item(icon5, "Beedi & Cigar Workers Act(Conditions of Employment)"));
		customGridAdapter = new LinksGrid(MenuNameActivity.this, R.drawable.row_grid_1, gridArray);
		gridView.setAdapter(customGridAdapter);
		ImageButton logOut = (ImageButton) findViewById(R.id.btnLogout);
		logOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out as the timed logout does.
				doLogout();
			}
		});
		
		ImageButton home= (ImageButton) findViewById(R.id.imgBtnHome);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No flags are set, so Home stacks a new copy of this menu on top of the current
				// one.
				Intent i = new Intent(MenuNameActivity.this, MenuNameActivity.class);
				startActivity(i);
			}
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Kept across clicks and replaced with a new Intent each time a launch happens.
			Intent intent = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A new tracker on every click, so each tap reads a current position.
					gps = new GPSTracker(MenuNameActivity.this);
					// Permission requests complete asynchronously, so isPermission below reflects
					// only an all-granted result found now or a value left by an earlier click.
					// After the user grants the prompt, the tile must be tapped again.
					MenuNameActivity.this.checkAndRequestPermissions();
					if (isPermission) {
						if (gps.canGetLocation()) {
							double latitude = gps.getLatitude();
							double longitude = gps.getLongitude();
							LatT = String.valueOf(latitude);
							LongT = String.valueOf(longitude);
							// The casts truncate toward zero. For example, 23.26 and 77.41 give 23
							// and 77 and pass. A reading of 0.0, or any negative or below-one
							// value, fails and goes to enableLoc instead.
							if ((int) latitude > 0 && (int) longitude > 0) {
								intent = new Intent();
								intent = new Intent(MenuNameActivity.this, GetEstablishmentDtls.class);
								// Position matches the order of gridArray. For example, tapping
								// the third tile (position 2) sends ServiceType "CP" with the
								// Contract Labour (Principal Employer) header.
								if (position == 0) {
									ServiceType = "SE";
									HeaderText ="Shops and Establishments Act";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								else if (position == 1) {
									ServiceType = "MT";
									HeaderText ="Motor Transport Workmen Act";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}

								else if (position == 2) {
									ServiceType = "CP";
									HeaderText ="Contract Labour Act(Principal Employer)";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								else if (position == 3) {
									ServiceType = "CC";
									HeaderText ="Contract Labour(Contractor)";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								else if (position == 4) {
									ServiceType = "IP";
									HeaderText ="Inter-state Migrant Workers Act (Principal Employers)";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								else if (position == 5) {
									ServiceType = "IC";
									HeaderText ="Inter-state Migrant Workers Act (Contractors)";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								else if (position == 6) {
									ServiceType = "BO";
									HeaderText ="BOCW Act (Regn. of Establishments)";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								else if (position == 7) {
									ServiceType = "BD";
									HeaderText ="Beedi & Cigar Workers Act(Conditions of Employment)";
									intent.putExtra("ServiceType", ServiceType);
									intent.putExtra("HeaderText", HeaderText);
								}
								// Position is always 0 to 7 because the adapter holds eight items,
								// so one of the branches above has always filled the extras.
								startActivity(intent);
							}
							else {
								// A fix is available but failed the positive check, so the user is
								// asked to turn on high-accuracy location.
								enableLoc();
							}
						}
						else
						{
							// GPSTracker reports that no location can be read.
							enableLoc();
						}
					}
					else {
						// Reached whenever isPermission is false, including right after a
						// permission prompt or rationale dialog has just been shown.
						alertMsg = "Please Enable GPS Location!" ;
						alert.showAlertDialog(MenuNameActivity.this, alertMsg, true);
					}
				}
				catch(Exception e){e.printStackTrace();}
			}
		});
		txtUserID=(TextView)findViewById(R.id.txtUserID);

		// The label is built from the UserID read in onCreate, which comes from LoginInfo.
		txtUserID.setText("User ID :"+UserID);
		txtUserID.setTextSize(18);
		txtUserID.setTypeface(txtUserID.getTypeface(), Typeface.BOLD);
	}
	/**
	 * Builds and connects a Play services client, then checks the device's location settings
	 * against a high-accuracy request. If the settings fall short, it shows the system dialog that
	 * lets the user turn location on.
	 */
	private void enableLoc() {
		try {
			// The condition holds whether or not a client exists, so every call builds and
			// connects a new client.
			if (googleApiClient == null || googleApiClient != null) {
				googleApiClient = new GoogleApiClient.Builder(MenuNameActivity.this)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
							@Override
							public void onConnected(Bundle bundle) {
							}

							@Override
							public void onConnectionSuspended(int i) {
								// A suspended connection is reconnected straight away.
								googleApiClient.connect();
							}
						})
						.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
							@Override
							public void onConnectionFailed(ConnectionResult connectionResult) {
								// A failed connection is only logged; the settings check below is
								// still issued on the same client.
								Log.d("Location error", "Location error " + connectionResult.getErrorCode());
							}
						}).build();
				googleApiClient.connect();

				LocationRequest locationRequest = LocationRequest.create();
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				// Intervals of 30 s and 5 s describe the request that the settings are checked
				// against; no location updates are requested here.
				locationRequest.setInterval(30 * 1000);
				locationRequest.setFastestInterval(5 * 1000);
				LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
						.addLocationRequest(locationRequest);

				// Marks location as required for this check, so the resolution dialog is offered.
				builder.setAlwaysShow(true);

				PendingResult<LocationSettingsResult> result =
						LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
				result.setResultCallback(new ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
					@Override
					public void onResult(LocationSettingsResult result1) {
						final Status status = result1.getStatus();
						// SUCCESS does nothing more, so the user taps the tile again. Status codes
						// other than the two handled ones end the switch with no action.
						switch (status.getStatusCode()) {
							case LocationSettingsStatusCodes.SUCCESS:
								break;
							case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
								try {
									// Opens the system dialog for turning location on; its result
									// comes back through the activity-result path with
									// REQUEST_LOCATION.
									status.startResolutionForResult(MenuNameActivity.this, REQUEST_LOCATION);
								} catch (IntentSender.SendIntentException e) {
									e.printStackTrace();
								}
								break;
						}
					}
				});
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Checks all five entries of permissionsRequired. Only when every one is granted is
	 * isPermission set true; otherwise it asks for them, through a rationale dialog or directly.
	 */
	private void checkAndRequestPermissions() {
		int permissionLocation = ContextCompat.checkSelfPermission(MenuNameActivity.this,
				permissionsRequired[0]);
		int permissionLocation1 = ContextCompat.checkSelfPermission(MenuNameActivity.this,
				permissionsRequired[1]);
		int permissionCamera = ContextCompat.checkSelfPermission(MenuNameActivity.this,
				permissionsRequired[2]);
		int permissionStorageWrite = ContextCompat.checkSelfPermission(MenuNameActivity.this,
				permissionsRequired[3]);
		int permissionStorageRead = ContextCompat.checkSelfPermission(MenuNameActivity.this,
				permissionsRequired[4]);
		// All five must be granted. For example, location and camera granted but storage read
		// denied leads to the request path.
		if (permissionLocation == PackageManager.PERMISSION_GRANTED &&
				permissionLocation1 == PackageManager.PERMISSION_GRANTED &&
				permissionCamera == PackageManager.PERMISSION_GRANTED &&
				permissionStorageWrite == PackageManager.PERMISSION_GRANTED &&
				permissionStorageRead == PackageManager.PERMISSION_GRANTED) {
			isPermission = true;
		} else {
			// True if any one of the five qualifies for a rationale, so a single such entry is
			// enough to show the explanatory dialog.
			if (ActivityCompat.shouldShowRequestPermissionRationale(MenuNameActivity.this,
					permissionsRequired[0]) ||
					ActivityCompat.shouldShowRequestPermissionRationale(MenuNameActivity.this,
							permissionsRequired[1]) ||
					ActivityCompat.shouldShowRequestPermissionRationale(MenuNameActivity.this,
							permissionsRequired[2]) ||
					ActivityCompat.shouldShowRequestPermissionRationale(MenuNameActivity.this,
							permissionsRequired[3]) ||
					ActivityCompat.shouldShowRequestPermissionRationale(MenuNameActivity.this,
							permissionsRequired[4])
			)
			{
				isPermission = false;
				AlertDialog.Builder builder1 = new AlertDialog.Builder(MenuNameActivity.this);
				builder1.setTitle("Need Multiple Permissions");
				builder1.setMessage("This app needs Camera and Location permissions.");
				builder1.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Asks for all five permissions, including any already granted.
						ActivityCompat.requestPermissions(MenuNameActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
					}
				});
				builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder1.show();

			}
			else {
				//just request the permission
				ActivityCompat.requestPermissions(MenuNameActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
			}
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Each touch calls startLogoutTimer with this activity as context and as listener.
		LogOutTimerUtil.startLogoutTimer(this, this);
		
		Log.e("ContentValues", "User interacting with screen");
		  
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("ContentValues", "onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ContentValues", "onResume()");
	}
	@Override
	public void doLogout() {
		
		// LoginActivity is brought back with every screen above it cleared, so this menu leaves
		// the back stack.
		Intent intent = new Intent(MenuNameActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes this activity; it only shows the toast.
		Toast.makeText(getApplicationContext(),"You Can not be Back form Menu Option", Toast.LENGTH_SHORT).show();

	}
}
