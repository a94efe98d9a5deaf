/*
 * Gathers static helpers used across the app: parsing one-time codes out of message text, a random
 * number generator, toasts and an error dialog, default SharedPreferences read/write, a
 * storage-permission check, a location-setting check, and a fixed district list. The methods share
 * no state and can be called in any order. The preference savers and loaders pair up by key, with
 * the loaders supplying their own defaults when a key is absent. checkPermission only starts the
 * permission flow; the grant arrives later in the calling activity's permission callback under
 * MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
    public Utilities(){

    }
    /**
     * Request code passed to ActivityCompat.requestPermissions in checkPermission, so the
     * activity's onRequestPermissionsResult can recognise the storage request by the value 123.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    /**
     * Keeps the text before the first "and", then takes the piece after the first "is" in it and
     * trims it. For example, "Your OTP is 4821 and valid" gives "Your OTP is 4821 ", which splits
     * into "Your OTP " and " 4821 ", returning "4821". Both splits are case-sensitive and match
     * inside words, so an earlier "is" (as in "this") moves the cut. Text with no "is" before the
     * first "and" throws ArrayIndexOutOfBoundsException, and null input throws
     * NullPointerException.
     */
    public static String extractOtpCode(String otpMessage){
        String otpCode = otpMessage.split("and")[0].toString().split("is")[1].toString().trim();
        return otpCode;

    }
    /**
     * Keeps the text before the first "Valid" (case-sensitive), then returns the trimmed piece
     * between its first and second colon. For example, "Code: 1234 Valid for 10 min" gives "Code:
     * 1234 ", which splits into "Code" and " 1234 ", returning "1234". If that leading part has no
     * colon, index 1 does not exist and ArrayIndexOutOfBoundsException is thrown.
     */
    public static String OTPVerify(String otpMessage){
        String otpCode = otpMessage.split("Valid")[0].toString().split(":")[1].toString().trim();
        return otpCode;

    }
    /**
     * Matches a fixed literal rather than an argument, so every call gives the same result.
     * matches() needs the whole string to fit the pattern. The lazy groups around "is ([0-9]*)
     * and" capture the digits between "is " and " and" as group 2. Here that is "629447". The
     * "error" result is reached only if the literal stops matching the pattern.
     */
    public static String parseOtp(){
        Pattern pattern = Pattern.compile("OTP(.*?)is ([0-9]*) and(.*?)");
        Matcher matcher = pattern.matcher("OTP for Aadhaar(XXXX6320) is 629447 and is valid for 30 minutes.(Generated at 3017-01-30 1:40:4)");
        if (matcher.matches()) {
            return matcher.group(2).trim();
        }

        return "error";
    }

    /**
     * Seeds a new Random with the current millisecond time, so two calls in the same millisecond
     * return the same number. (1 + nextInt(2)) is 1 or 2, giving a base of 10000 or 20000, and
     * nextInt(10000) adds 0 to 9999. The result therefore always lies in 10000..29999; for
     * example, draws 1 and 537 give 20537.
     */
    public static int gen() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }
    public static void showMessage(Context context, String str){
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
    public static void showShortMessage(Context context, String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the whole asset decoded as UTF-8, or null when opening or reading throws
     * IOException, so callers must check for null before parsing. The buffer is sized from
     * available() and filled by a single read call, so the text holds exactly what those two calls
     * report.
     */
    public static String loadJSONFromAsset(Context context, String jsonFileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(jsonFileName);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Each markup removal inserts a space rather than nothing, so words on either side of a tag
     * stay apart. For example, "<b>Hi</b>&nbsp;there" becomes " Hi &nbsp;there" after the first
     * pass. The next two passes find nothing, and the entity pass gives " Hi  there". A null
     * argument throws NullPointerException.
     */
    public static String removeHtml(String s) {
        String txt = s.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
        txt = txt.replaceAll("<(.*?)\\\n", " ");//Must be undeneath
        txt = txt.replaceFirst("(.*?)\\>", " ");//Removes any connected item to the last bracket
        // Both entities become a plain space, so "&amp;" does not turn back into '&'.
        txt = txt.replaceAll("&nbsp;", " ");
        txt = txt.replaceAll("&amp;", " ");
        return txt;
    }

    /**
     * Shows a one-button dialog on the given activity. When isfinish is true, tapping OK also
     * finishes that activity. The builder is left cancelable, so dismissing with Back or an
     * outside tap skips the listener and leaves the activity running. The call returns right after
     * show(), before the user responds.
     */
    public static void showErrorDialog(final Activity activity , String message , final boolean isfinish){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(isfinish){
                    activity.finish();
                }

            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Writes into the app's default SharedPreferences, the same file loadBooleanPreference reads.
     * apply() stores the value in memory at once and writes it to disk in the background, so a
     * later load in the same process sees it right away. A null value throws NullPointerException
     * when it is unboxed for putBoolean.
     */
    public static void SaveBooleanPreferences(Context context, String key, Boolean value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    /**
     * Writes to the same default SharedPreferences file that loadStringPreference reads. apply()
     * makes the new value visible at once and persists it asynchronously.
     */
    public static void SaveStringPreferences(Context context, String key, String value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    /**
     * Returns false both for a stored false and for a key never saved, so callers cannot tell the
     * two apart.
     */
    public static boolean loadBooleanPreference(Context context, String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean returnValue = sharedPreferences.getBoolean(key, false);
        return returnValue;
    }
    /**
     * Returns "0" when the key is missing, so a stored "0" and an absent key look the same to
     * callers. Reading a key stored by SaveBooleanPreferences throws ClassCastException.
     */
    public static String loadStringPreference(Context context, String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String returnValue = sharedPreferences.getString(key, "0");
        return returnValue;
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts a
     * request and returns false at once, so the caller must wait for the activity's permission
     * callback with request code 123 before trying again. The context is cast to Activity, so a
     * non-activity context throws ClassCastException.
     */
    public static boolean checkPermission(final Context context)
    {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // When the system says a rationale should be shown, the request is sent only if the
            // user taps the positive button. Because the dialog is cancelable, dismissing it sends
            // no request at all. In the other case the request goes out directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("External storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else
            {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            // Reached whether the request was sent, deferred behind the dialog, or skipped, so
            // false means "not granted yet" rather than "denied".
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Reads the system LOCATION_MODE setting and treats any value other than LOCATION_MODE_OFF as
     * enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        // Starts at 0, the value of LOCATION_MODE_OFF. If the setting is missing, the caught
        // exception leaves it unchanged and the method returns false.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
            return true;
        }else{
            return false;
        }

    }

    /**
     * Builds a new list on each call from the JSON text below, in the order it appears. Each
     * entry's three string fields are copied into a District through its setters.
     */
    public static ArrayList<District> parserDistrictJson(){
        ArrayList<District> districtArrayList = new ArrayList<>();

        // The keys are unquoted, which org.json's parser accepts. The first entry, with id "0" and
        // English name "null" (a string, not a JSON null), is a prompt row that lands at index 0
        // of the result. The rest are not sorted by id: "444" comes second, followed by "418" up
        // to "468" with 444 skipped.
        String districtJson = "{\n" +
                "response: {\n" +
                "response_code: \"1\",\n" +
                "reponse_message: \"\",\n" +
                "       search_response: [\n" +
                "           {\n" +
                "               districtId: \"0\",\n" +
                "               districtName: \"कृपया जिला चुनें \",\n" +
                "               districtNameEng: \"null\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"444\",\n" +
                "               districtName: \"भोपाल\",\n" +
                "               districtNameEng: \"Bhopal\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"418\",\n" +
                "               districtName: \"श्योपुर\",\n" +
                "               districtNameEng: \"Sheopur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"419\",\n" +
                "               districtName: \"मुरैना\",\n" +
                "               districtNameEng: \"Morena\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"420\",\n" +
                "               districtName: \"भिण्ड\",\n" +
                "               districtNameEng: \"Bhind\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"421\",\n" +
                "               districtName: \"ग्वालियर\",\n" +
                "               districtNameEng: \"Gwalior\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"422\",\n" +
                "               districtName: \"दतिया\",\n" +
                "               districtNameEng: \"Datia\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"423\",\n" +
                "               districtName: \"शिवपुरी\",\n" +
                "               districtNameEng: \"Shivpuri\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"424\",\n" +
                "               districtName: \"टीकमगढ\",\n" +
                "               districtNameEng: \"Tikamgarh\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"425\",\n" +
                "               districtName: \"छतरपुर\",\n" +
                "               districtNameEng: \"Chhatarpur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"426\",\n" +
                "               districtName: \"पन्ना\",\n" +
                "               districtNameEng: \"Panna\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"427\",\n" +
                "               districtName: \"सागर\",\n" +
                "               districtNameEng: \"Sagar\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"428\",\n" +
                "               districtName: \"दमोह\",\n" +
                "               districtNameEng: \"Damoh\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"429\",\n" +
                "               districtName: \"सतना\",\n" +
                "               districtNameEng: \"Satna\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"430\",\n" +
                "               districtName: \"रीवा\",\n" +
                "               districtNameEng: \"Rewa\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"431\",\n" +
                "               districtName: \"उमरिया\",\n" +
                "               districtNameEng: \"Umaria\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"432\",\n" +
                "               districtName: \"नीमच\",\n" +
                "               districtNameEng: \"Neemuch\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"433\",\n" +
                "               districtName: \"मंदसौर\",\n" +
                "               districtNameEng: \"Mandsaur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"434\",\n" +
                "               districtName: \"रतलाम\",\n" +
                "               districtNameEng: \"Ratlam\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"435\",\n" +
                "               districtName: \"उज्जैन\",\n" +
                "               districtNameEng: \"Ujjain\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"436\",\n" +
                "               districtName: \"शाजापुर\",\n" +
                "               districtNameEng: \"Shajapur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"437\",\n" +
                "               districtName: \"देवास\",\n" +
                "               districtNameEng: \"Dewas\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"438\",\n" +
                "               districtName: \"धार\",\n" +
                "               districtNameEng: \"Dhar\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"439\",\n" +
                "               districtName: \"इन्दौर\",\n" +
                "               districtNameEng: \"Indore\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"440\",\n" +
                "               districtName: \"खरगोन\",\n" +
                "               districtNameEng: \"Khargone\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"441\",\n" +
                "               districtName: \"बडवानी\",\n" +
                "               districtNameEng: \"Barwani\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"442\",\n" +
                "               districtName: \"राजगढ\",\n" +
                "               districtNameEng: \"Rajgarh\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"443\",\n" +
                "               districtName: \"विदिशा\",\n" +
                "               districtNameEng: \"Vidisha\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"445\",\n" +
                "               districtName: \"सीहोर\",\n" +
                "               districtNameEng: \"Sehore\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"446\",\n" +
                "               districtName: \"रायसेन\",\n" +
                "               districtNameEng: \"Raisen\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"447\",\n" +
                "               districtName: \"बेतूल\",\n" +
                "               districtNameEng: \"Betul\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"448\",\n" +
                "               districtName: \"हरदा\",\n" +
                "               districtNameEng: \"Harda\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"449\",\n" +
                "               districtName: \"होशंगाबाद\",\n" +
                "               districtNameEng: \"Hoshangabad\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"450\",\n" +
                "               districtName: \"कटनी\",\n" +
                "               districtNameEng: \"Katni\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"451\",\n" +
                "               districtName: \"जबलपुर\",\n" +
                "               districtNameEng: \"Jabalpur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"452\",\n" +
                "               districtName: \"नरसिंहपुर\",\n" +
                "               districtNameEng: \"Narsinghpur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"453\",\n" +
                "               districtName: \"डिण्डोरी\",\n" +
                "               districtNameEng: \"Dindori\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"454\",\n" +
                "               districtName: \"मण्डला\",\n" +
                "               districtNameEng: \"Mandla\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"455\",\n" +
                "               districtName: \"छिन्दवाडा\",\n" +
                "               districtNameEng: \"Chhindwara\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"456\",\n" +
                "               districtName: \"सिवनी\",\n" +
                "               districtNameEng: \"Seoni\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"457\",\n" +
                "               districtName: \"बालाघाट\",\n" +
                "               districtNameEng: \"Balaghat\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"458\",\n" +
                "               districtName: \"गुना\",\n" +
                "               districtNameEng: \"Guna\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"459\",\n" +
                "               districtName: \"अशोक नगर\",\n" +
                "               districtNameEng: \"Ashoknagar\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"460\",\n" +
                "               districtName: \"शहडोल\",\n" +
                "               districtNameEng: \"Shahdol\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"461\",\n" +
                "               districtName: \"अनुपपुर\",\n" +
                "               districtNameEng: \"Anuppur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"462\",\n" +
                "               districtName: \"सीधी\",\n" +
                "               districtNameEng: \"Sidhi\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"463\",\n" +
                "               districtName: \"सिंगरौली\",\n" +
                "               districtNameEng: \"Singrauli\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"464\",\n" +
                "               districtName: \"झाबुआ\",\n" +
                "               districtNameEng: \"Jhabua\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"465\",\n" +
                "               districtName: \"अलीराजपुर\",\n" +
                "               districtNameEng: \"Alirajpur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"466\",\n" +
                "               districtName: \"खण्डवा\",\n" +
                "               districtNameEng: \"Khandwa\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"467\",\n" +
                "               districtName: \"बुरहानपुर\",\n" +
                "               districtNameEng: \"Burhanpur\"\n" +
                "           },\n" +
                "           {\n" +
                "               districtId: \"468\",\n" +
                "               districtName: \"आगर मालवा \",\n" +
                "               districtNameEng: \"Agar Malwa\"\n" +
                "           }\n" +
                "       ]\n" +
                "    }\n" +
                "}";
        // Any JSONException, such as a missing key, stops the loop. The list parsed up to that
        // point is returned, so a malformed entry can shorten the result or leave it empty, but
        // the method never returns null.
        try {
            JSONObject jsonObj = new JSONObject(districtJson);
            JSONObject resObject = jsonObj.getJSONObject("response");
            JSONArray search_response = resObject.getJSONArray("search_response");
            for (int i = 0; i < search_response.length(); i++) {
                District district = new District();
                // getString throws when a key is missing. It converts non-string values to text,
                // so a quoted or unquoted id both end up as strings such as "444".
                district.setmDistrictId(search_response.getJSONObject(i).getString("districtId"));
                district.setmDistrictName(search_response.getJSONObject(i).getString("districtName"));
                district.setmDistrictNameEng(search_response.getJSONObject(i).getString("districtNameEng"));
                districtArrayList.add(district);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return districtArrayList;
    }

}
