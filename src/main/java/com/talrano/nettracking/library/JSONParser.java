/*
 * Joins the pairs into a URL-encoded form body, POSTs it, reads the whole reply into memory and
 * parses it as one JSON object. Every exception, including a reply that is not an object, is
 * logged before the empty object is returned.
 */
package com.talrano.nettracking.library;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts form fields to the portal and parses its one-object JSON reply. A failed request or an
 * unreadable reply gives an empty object, never null: the callers read it without checking.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				// '&' goes only between pairs, and a null value leaves an empty value: (tag,
				// login) and (email, null) give tag=login&email=.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					body.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an error status such as 404 or 500, getInputStream throws, so the reply body is
			// not read and the empty object comes back.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSON Parser", "Error " + e.toString());
			return new JSONObject();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
