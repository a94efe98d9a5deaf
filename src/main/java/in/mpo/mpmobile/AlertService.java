/*
 * An Application subclass with no instance state whose static helper reaches into the framework's
 * ActivityThread by reflection to find an activity that is currently running.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.Application;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class AlertService extends Application {

	// Returns the first activity of the current ActivityThread that is not paused
	public static Activity getActivity() throws ClassNotFoundException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException {
		// Reflection here uses the framework's private names, so if any class, method or field
		// named below is absent, the matching exception is thrown to the caller.
		Class activityThreadClass = Class.forName("android.app.ActivityThread");
		Object activityThread = activityThreadClass.getMethod(
				"currentActivityThread").invoke(null);
		Field activitiesField = activityThreadClass
				.getDeclaredField("mActivities");
		activitiesField.setAccessible(true);

		ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);

		for (Object activityRecord : activities.values()) {
			Class activityRecordClass = activityRecord.getClass();
			Field pausedField = activityRecordClass.getDeclaredField("paused");
			pausedField.setAccessible(true);

			if (!pausedField.getBoolean(activityRecord)) {
				Field activityField = activityRecordClass
						.getDeclaredField("activity");
				activityField.setAccessible(true);

				return (Activity) activityField.get(activityRecord);
			}
		}

		// Reached when the map is empty or every record is paused.
		return null;
	}
}
