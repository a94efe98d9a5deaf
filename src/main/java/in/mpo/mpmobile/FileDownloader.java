/*
 * Downloads a URL's response body into a local file through a static helper. The body is streamed
 * through a buffer and written as it arrives. On a missing file, malformed URL or I/O error, the
 * message is printed and the output file is deleted. The streams and the connection are released
 * in every case.
 */
package in.mpo.mpmobile;

import in.mpo.database.ShowAlert;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
	
	/**
	 * 1048576 bytes is 1024 × 1024, so each read fills at most 1 MiB.
	 */
	private static final int  MEGABYTE = 1048576;
	String alertMsg="";
	ShowAlert alert=new ShowAlert();
	
	/**
	 * Closing errors are printed and swallowed, so cleanup in finally never throws.
	 */
	private static void closeQuietly(Closeable closeable){
		if(closeable!=null){
			try {
				closeable.close();
			} catch (IOException e) {
				System.out.println("FileUploader Error::::"+e);
			}
		}
	}
	
	public static void downloadFile(String fileUrl, File outputFile){
	
			    HttpURLConnection urlConnection = null;
			    InputStream inputStream = null;
			    FileOutputStream fileOutputStream = null;
			    try {
					   URL url = new URL(fileUrl);
			           urlConnection = (HttpURLConnection)url.openConnection();
			            urlConnection.connect();
			            inputStream = urlConnection.getInputStream();
			            fileOutputStream = new FileOutputStream(outputFile);
			            int totalSize = urlConnection.getContentLength();
			            byte[] buffer = new byte[MEGABYTE];
			            int bufferLength = 0;
			            // read returns -1 at the end of the stream, which stops the loop; each
			            // pass writes only the bytes actually read.
			            while((bufferLength = inputStream.read(buffer))>0){
			               fileOutputStream.write(buffer, 0, bufferLength);
			              }
			          fileOutputStream.close();

				} catch (FileNotFoundException e) {
					System.out.println("FileUploader Error::::"+e);
					outputFile.delete();
				} catch (MalformedURLException e) {
					System.out.println("FileUploader Error::::"+e);
					outputFile.delete();
				} catch (IOException e) {
					System.out.println("FileUploader Error::::"+e);
					outputFile.delete();
				} finally {
					closeQuietly(fileOutputStream);
					closeQuietly(inputStream);
					if(urlConnection!=null){
						urlConnection.disconnect();
					}
				}
			    

	}

}
