package com.example;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * The text of a receipt's QR code: the receipt is GZIP-compressed and Base64-encoded so that it
 * fits in one code.
 */
public class QRCode {

	/** The receipt text of a scanned code; throws when the code holds no compressed receipt. */
	public String Decompress(String compressed) throws IOException {
		byte[] data = Base64.decode(compressed, Base64.DEFAULT);
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
