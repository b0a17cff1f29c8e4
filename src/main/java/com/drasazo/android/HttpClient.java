/*
 * Performs a blocking HTTP request and returns the whole response body as one string, with the
 * lines joined and no separators between them. Only the "GET" branch sends anything. The body is
 * also kept in the shared static lastResponse. That field is reset to "" at the start of each
 * call, so any exception leaves the caller with an empty string. Successful calls log the response
 * code, the URL and the body.
 */
package com.drasazo.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClient {
	/**
	 * Static, so all instances share it. A failed request returns an empty body, which the
	 * callers' JSON parsing rejects.
	 */
	static String lastResponse;

	public String request(String url, String method){
		lastResponse = "";
		try {
			URL obj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();

			if (method == "POST"){
			} else if (method == "GET"){
				con.setRequestMethod("GET");
				con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				con.setRequestProperty("ACCEPT-LANGUAGE", "tr-TR,tr;q=0.8,en-US;q=0.6,en;q=0.4");
				con.setRequestProperty("Accept-Charset", "UTF-8");
				// URLs that contain "mobiluser" get a 5-second connect timeout and all others get
				// 10 seconds. No read timeout is set, so reading the body can block for as long as
				// the socket allows.
				if(url.contains("mobiluser")) {
					con.setConnectTimeout(5000);
				}
				else {
					con.setConnectTimeout(10000);
				}
				// getResponseCode is what actually sends the request. Connection failures and
				// timeouts throw from here and end in the generic catch below.
				final int respCode = con.getResponseCode();
				// The 400 error body is read and dropped. getInputStream then throws for that
				// code, so the request returns an empty body.
				if (respCode == HttpURLConnection.HTTP_BAD_REQUEST) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader((con.getErrorStream())));
					StringBuilder response = new StringBuilder();

					String line;
					while ((line = br.readLine()) != null) {
						response.append(line);
					}
					br.close();
				}

				BufferedReader br = new BufferedReader(
						new InputStreamReader((con.getInputStream())));
				StringBuilder response = new StringBuilder();

				String line;
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
				br.close();

				// lastResponse is assigned only after the whole body has been read, so a failure
				// partway through the read leaves it at "".
				lastResponse = response.toString();

				Log.e("Angel", "responseCode :" + respCode);
				Log.e("Angel", "url: " + obj);
				Log.e("Angel", "veri_string: " + lastResponse);

				con.disconnect();
			}

		} catch (MalformedURLException e) {
			Log.e("Angel", "MalformedURLException :" + e.toString());
		} catch (Exception e) {
			Log.e("Angel", "Exception :" + e.toString());
		}
		return lastResponse;
	}
}
