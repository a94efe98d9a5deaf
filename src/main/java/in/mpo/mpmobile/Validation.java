package in.mpo.mpmobile;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import in.mpo.database.DBAdapter;
import in.mpo.database.ValueWithID;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks of the input fields (each clears the field's error of an earlier tap, sets it on failure
 * and returns false), the web service addresses, and the local database look-ups for the spinners.
 */
public class Validation {

	/** Production host of the department services, the one host that the code names. */
	private static final String PRODUCTION = "http://mpoandroid.mponline.gov.in/MPOWebServices/";

	/**
	 * Address of a department's web service. When the system property mpo.server is set, every
	 * service lies under it as /KEY.asmx; "LokSeva" and "Agriculture" are bases that callers extend.
	 */
	public static String WebServiceURL(String key) {
		String server = System.getProperty("mpo.server");
		if (key.equals("LokSeva") || key.equals("Agriculture")) {
			if (server != null) {
				return server + "/" + key + "/";
			}
			return key.equals("LokSeva") ? "https://www.mpedistrict.gov.in/" : PRODUCTION + key + "/";
		}
		return (server != null ? server + "/" : PRODUCTION) + key + ".asmx";
	}

	/** A literal address of the code, moved under mpo.server when that is set (the path stays). */
	public static String ServerURL(String address) {
		String server = System.getProperty("mpo.server");
		if (server == null) {
			return address;
		}
		int path = address.indexOf('/', address.indexOf("//") + 2);
		return server + (path < 0 ? "" : address.substring(path));
	}

	public static boolean hasText(EditText editText, String message) {
		String text = editText.getText().toString().trim();
		clear(editText);
		if (text.length() == 0) {
			refuse(editText, message);
			return false;
		}
		return true;
	}

	public static boolean CheckLength(EditText editText, String message, int length) {
		clear(editText);
		if (editText.getText().toString().trim().length() < length) {
			refuse(editText, message);
			return false;
		}
		return true;
	}

	public static boolean PhoneNo(EditText editText, String message) {
		return matches(editText, "[0-9]{10}", message);
	}

	/** required false lets a blank field pass. */
	public static boolean isEmailAddress(EditText editText, boolean required) {
		String text = editText.getText().toString().trim();
		clear(editText);
		if (!required && text.length() == 0) {
			return true;
		}
		return matches(editText, "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", "Enter Valid Email ID");
	}

	public static boolean hasAlpha(EditText editText, String message) {
		return matches(editText, "[A-Za-z].*", message);
	}

	public static boolean isDate(EditText editText, String message) {
		return parses(editText, "dd/MM/yyyy", message);
	}

	public static boolean isAgricultureDate(EditText editText, String message) {
		return parses(editText, "MM/dd/yyyy", message);
	}

	public static boolean PasswordMatch(EditText password, EditText confirm, String message) {
		clear(confirm);
		if (!password.getText().toString().equals(confirm.getText().toString())) {
			refuse(confirm, message);
			return false;
		}
		return true;
	}

	/** At least 8 characters with a capital and a small letter, a digit and a special character. */
	public static boolean DTEPassword(EditText editText, String message) {
		return matches(editText, "(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[!@#~$]).{8,}", message);
	}

	public static boolean hasAge18(EditText editText, String message) {
		return hasAge(editText, message, 18);
	}

	public static boolean hasAge5(EditText editText, String message) {
		return hasAge(editText, message, 5);
	}

	/** True when the selected date (dd/MM/yyyy) is on or after today's. */
	public static boolean CheckDates(String today, String selected, EditText editText) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		clear(editText);
		try {
			if (!df.parse(selected).before(df.parse(today))) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		refuse(editText, "Date can not be before today");
		return false;
	}

	/**
	 * Rows of a query on the app's database: column 0 is the id, column 1 the label. A spinner
	 * name asks for the prompt row ("0") first.
	 */
	public static List<ObjectWithID> getAllValuesID(String sql, String spinnerName, String prompt,
			Context context, String dbName) {
		List<ObjectWithID> values = new ArrayList<ObjectWithID>();
		if (spinnerName.length() > 0) {
			values.add(new ObjectWithID("0", prompt));
		}
		DBAdapter db = new DBAdapter(context, dbName).open();
		try {
			Cursor cursor = db.ExecuteQuery(sql);
			while (cursor.moveToNext()) {
				values.add(new ObjectWithID(cursor.getString(0), cursor.getString(1)));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return values;
	}

	/**
	 * Rows of a query on UserProfileDetails (the saved logins of the device): UserID as the id,
	 * Password as the value, IsLoginPin and ServiceID as the value id and number.
	 */
	public static List<ValueWithID> getDeptInfo(String sql, String dbName, Context context) {
		List<ValueWithID> values = new ArrayList<ValueWithID>();
		DBAdapter db = new DBAdapter(context, dbName).open();
		try {
			Cursor cursor = db.ExecuteQuery(sql);
			while (cursor.moveToNext()) {
				values.add(new ValueWithID(cursor.getString(cursor.getColumnIndexOrThrow("UserID")),
						cursor.getString(cursor.getColumnIndexOrThrow("Password")),
						cursor.getString(cursor.getColumnIndexOrThrow("IsLoginPin")),
						cursor.getString(cursor.getColumnIndexOrThrow("ServiceID"))));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return values;
	}

	/** First column of the first row of a query, "" when there is none. */
	public static String getIdentity(String sql, Context context, String dbName) {
		DBAdapter db = new DBAdapter(context, dbName).open();
		try {
			Cursor cursor = db.ExecuteQuery(sql);
			String value = cursor.moveToFirst() ? cursor.getString(0) : "";
			cursor.close();
			return value;
		} finally {
			db.close();
		}
	}

	/** AES of the sync payload, Base64 text: the app-stats service holds the same key. */
	public static String Encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] key = "MPOAppStatsKey16".getBytes(StandardCharsets.UTF_8);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	private static boolean matches(EditText editText, String regex, String message) {
		clear(editText);
		if (!editText.getText().toString().trim().matches(regex)) {
			refuse(editText, message);
			return false;
		}
		return true;
	}

	/** Fields that a check refused in this tap: a later check of the same tap keeps the message. */
	private static final Set<EditText> refused = Collections.newSetFromMap(new WeakHashMap<EditText, Boolean>());

	private static void clear(EditText editText) {
		if (!refused.contains(editText)) {
			editText.setError(null);
		}
	}

	/** Sets the message; the field counts as refused until the tap's handling is over. */
	private static void refuse(final EditText editText, String message) {
		editText.setError(message);
		if (refused.add(editText)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					refused.remove(editText);
				}
			});
		}
	}

	private static boolean parses(EditText editText, String pattern, String message) {
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		df.setLenient(false);
		clear(editText);
		try {
			df.parse(editText.getText().toString().trim());
			return true;
		} catch (ParseException e) {
			refuse(editText, message);
			return false;
		}
	}

	private static boolean hasAge(EditText editText, String message, int years) {
		clear(editText);
		try {
			if (Integer.parseInt(editText.getText().toString().trim()) >= years) {
				return true;
			}
		} catch (NumberFormatException e) {
			// not a number: fails below
		}
		refuse(editText, message);
		return false;
	}
}
