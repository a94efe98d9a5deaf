package in.mpo.sharm;

/**
 * Passes the login tab to open from one Shram screen to the next ("Login By Pin" after a PIN is
 * generated).
 */
public class Global {
	public static String stringToPass = "";
}
