package in.mpo.sharm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Logs a user out after a spell without interaction: each start restarts the countdown, and the
 * listener's doLogout runs on the main thread when it runs out.
 */
public class LogOutTimerUtil {

	public interface LogOutListener {
		void doLogout();
	}

	static final long LOGOUT_TIME = 5 * 60 * 1000;
	private static Handler handler;
	private static Runnable logout;

	public static synchronized void startLogoutTimer(Context context, final LogOutListener logOutListener) {
		if (handler != null) {
			handler.removeCallbacks(logout);
		}
		handler = new Handler(Looper.getMainLooper());
		logout = new Runnable() {
			@Override
			public void run() {
				logOutListener.doLogout();
			}
		};
		handler.postDelayed(logout, LOGOUT_TIME);
	}
}
