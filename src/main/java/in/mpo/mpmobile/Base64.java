package in.mpo.mpmobile;

import java.io.IOException;

/** Base64 decoding for the downloaded documents and QR images; bad input is an IOException. */
public class Base64 {

	public static byte[] decode(String text, int options) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(text.trim());
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
