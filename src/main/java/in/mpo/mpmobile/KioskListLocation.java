/*
 * Shows on a map the kiosks within the radius chosen in KioskList around the device's current
 * position. onCreate checks Play Services, the network and GPS in turn, stores the GPSTracker fix
 * in lat and lng, and only then starts getKioskLocation. That task sends lat, lng and the radius
 * digit to the GetKioskLocation service. A JSON reply containing KioskDetails is turned into list
 * entries before the map is requested. onMapReady then centres the camera on lat and lng and draws
 * one marker per list entry, so the map is only asked for after list has been refilled. An App
 * Indexing client is connected in onStart and disconnected in onStop.
 */
package in.mpo.mpmobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.database.GPSTracker;
import in.mpo.gcmNotification.KioskLocationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own map-ready callback, passed to getMapAsync once kiosk data has arrived.
 */
public class KioskListLocation extends FragmentActivity implements OnMapReadyCallback {

    RelativeLayout header, footer;
    SupportMapFragment fm;
    int locationCount = 0;
    SharedPreferences sharedPreferences;
    private GoogleApiClient client;
    /**
     * Marker source for onMapReady; its contents are replaced by each successful reply.
     */
    ArrayList<KioskLocationModel> list = new ArrayList<KioskLocationModel>();
    GoogleMap googleMap;
    /**
     * Device position from GPSTracker; 0.0 in either coordinate is treated as no fix.
     */
    Double lat = 0.0, lng = 0.0;
    GPSTracker gps;
    private ProgressDialog dialog;
    String resTxt;
    /**
     * Held so onDestroy can cancel the lookup if the activity closes early.
     */
    getKioskLocation kioskLocation;
    ShowAlert alert = new ShowAlert();
    String alertMSG;
    Context context = null;
    EditText etText;
    /**
     * Service endpoint resolved once through Validation.WebServiceURL.
     */
    private static String URL = Validation.WebServiceURL("MPOKiosk");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acctivity_kiosk_location);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = new ProgressDialog(this);
        context = getApplicationContext();
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        // Without Play Services only an error dialog is shown; no location is read and no lookup
        // starts.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if(status != ConnectionResult.SUCCESS){
            int requestCode = 10;
            // This local Dialog hides the progress-dialog field inside this block; onDestroy
            // dismisses only the field.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,this,requestCode);
            dialog.show();
        }else{
        // Getting reference to SupportMapFragment of the activity_kiosk_location
         fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        String s = getIntent().getStringExtra("radius");
        s = s.substring(0,1);
            if (NetworkUtilities.isNetworkAvailable(KioskListLocation.this)) {
                // Location is read only when the network is available, since the lookup needs the
                // server anyway.
                gps = new GPSTracker(KioskListLocation.this);
                // Check if GPS enabled
                if (gps.canGetLocation()) {
                    // Getting latitude of the current location
                    lat = gps.getLatitude();
                    // Getting longitude of the current location
                    lng = gps.getLongitude();
                    // Example: a fix of 23.24, 77.40 starts the lookup, while a tracker that
                    // returns 0.0 shows the retry alert instead.
                    if (!lat.equals(0.0) && !lng.equals(0.0)) {
                        kioskLocation = new getKioskLocation();
                        kioskLocation.execute();
                    } else {
                        alertMSG = "We are unable to get your latitude and longitude please try again!!";
                        alert.showAlertDialog(KioskListLocation.this, "We are unable to get your latitude and longitude please try again!!", true);
                    }
                }else {
                    // Offers to open the system location settings when GPS is off. The activity
                    // then shows no kiosks.
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(KioskListLocation.this);
                    alert.setMessage("Your Location seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    startActivity(new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            });
                    final android.app.AlertDialog alert1 = alert.create();
                    alert1.show();
                }
            } else {
                alertMSG = "We don't have found any internet connection in your phone,Please enable internet connection and try again.";
                alert.showAlertDialog(KioskListLocation.this, "We don't have found any internet connection in your phone,Please enable internet connection and try again.", true);
            }
        }

        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        // Builds the same view action for both the start call in onStart and the end call in
        // onStop, so the two calls describe one page.
        Thing object = new Thing.Builder()
                .setName("KioskListLocation Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects before starting the view action that uses the client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the view action before disconnecting the client that carries it.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    private void addToList() {
        KioskLocationModel kioskLocationModel = null;
        kioskLocationModel = new KioskLocationModel(new LatLng(23.2388727, 77.404894), "A", "BHOPAL");
        list.add(kioskLocationModel);
        kioskLocationModel = new KioskLocationModel(new LatLng(23.2488727, 77.404894), "A", "BHOPAL");
        list.add(kioskLocationModel);
        kioskLocationModel = new KioskLocationModel(new LatLng(23.2588727, 77.404894), "A", "BHOPAL");
        list.add(kioskLocationModel);
        kioskLocationModel = new KioskLocationModel(new LatLng(23.2388727, 77.414894), "A", "BHOPAL");
        list.add(kioskLocationModel);
        kioskLocationModel = new KioskLocationModel(new LatLng(23.2388727, 77.434894), "A", "BHOPAL");
        list.add(kioskLocationModel);
        kioskLocationModel = new KioskLocationModel(new LatLng(23.2388727, 77.454894), "A", "BHOPAL");
        list.add(kioskLocationModel);
    }

    /**
     * Adds one marker with the kiosk name as title and the address as the snippet under it.
     */
    private void drawMarker(KioskLocationModel kioskLocationModel, GoogleMap googleMap) {
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();
        // Setting latitude and longitude for the marker
        markerOptions.position(kioskLocationModel.latLong);
        markerOptions.title(kioskLocationModel.title);
        markerOptions.snippet(kioskLocationModel.address);
              // Adding marker on the Google Map
        googleMap.addMarker(markerOptions);
    }
    @Override
    public void onMapReady(GoogleMap googleMap1) {
        // Both permissions must already be granted; if either is missing, neither the location
        // layer nor any marker is drawn.
        if (ActivityCompat.checkSelfPermission(KioskListLocation.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(KioskListLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap1.setMyLocationEnabled(true);
                Location p1 = googleMap1.getMyLocation();
            // Jumps to the device position, then animates to zoom level 12 at the same point.
            googleMap1.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
            googleMap1.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12));

            // One marker per list entry, in list order.
            for(int i = 0 ; i < list.size();i++){
                drawMarker(list.get(i),googleMap1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending lookup so its callbacks do not act after the activity is gone, and
        // dismisses the dialog so its window is not left attached.
        if (kioskLocation != null
                && kioskLocation.getStatus() != AsyncTask.Status.FINISHED) {
            kioskLocation.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs the kiosk lookup off the UI thread. True means the reply holds KioskDetails data to
     * parse.
     */
    private class getKioskLocation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean ret = false;
            // A cancelled task does not reach onPostExecute, so this null is not unboxed there.
            if (isCancelled())
                return null;
            resTxt = "null";
            String s = getIntent()
                    .getStringExtra("radius");
            // The radius label's first character is the distance, e.g. "5 Km" gives "5".
            s = s.substring(0, 1);
            // Parallel arrays: each name at index i is sent with the value at the same index.
            String[] paramName = new String[]{"Lat","Long","Distance"};
            String[] paramValue = new String[]{String.valueOf(lat),String.valueOf(lng),s };
            try {
                resTxt = WebService.soapService("GetKioskLocation", URL,paramName,paramValue);
                // An empty SOAP reply is replaced by a message. That text lacks KioskDetails, so
                // it ends as "No Details Found!".
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                // Success needs both no "Null" in the reply and the KioskDetails key; anything
                // else is reported as no details.
                if (!resTxt.contains("Null")) {
                    if (resTxt.contains("KioskDetails"))
                        ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "Error";
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                try {
                    if (!resTxt.equals("0")) {
                        JSONObject baseObject = new JSONObject(resTxt);
                        JSONArray kioskDetails = baseObject.getJSONArray("KioskDetails");
                        // Empties the list before refilling it, so markers from an earlier reply
                        // are not drawn again.
                        list.removeAll(list);
                        for (int i = 0; i < kioskDetails.length(); i++) {
                            JSONObject jsonObject = kioskDetails.getJSONObject(i);
                            // These locals hide the lat and lng fields, so the device position
                            // stays untouched for the camera in onMapReady.
                            Double lat = Double.parseDouble(jsonObject.getString("Latitude").toString());
                            Double lng = Double.parseDouble(jsonObject.getString("Longitude").toString());

                            String ktitle = jsonObject.getString("Kiosk_name").toString();
                            String kaddress = jsonObject.getString("Kiosk_address1").toString();
                            list.add(new KioskLocationModel(new LatLng(lat, lng), ktitle, kaddress));
                        }

                        // Requested only after the list is built, so onMapReady sees every kiosk
                        // from this reply.
                        fm.getMapAsync(KioskListLocation.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertMSG = "Sorry, We are not able to get the details, Please try again!";
                    alert.showAlertDialog(KioskListLocation.this, alertMSG, true);
                }
            } else {
                // "Error" comes from an exception in the service call; other false results mean
                // the server found no kiosks in range.
                if (resTxt.contains("Error")) {
                    alertMSG = "Sorry, We are not able to get the details, Please try again!";
                    alert.showAlertDialog(KioskListLocation.this, alertMSG, true);
                } else {
                    alertMSG = "No Details Found!";
                    alert.showAlertDialog(KioskListLocation.this, alertMSG, true);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it stays up until onPostExecute or onDestroy
            // dismisses it.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
