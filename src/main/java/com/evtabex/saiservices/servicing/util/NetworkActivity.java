/*
 * Sends one HTTP POST per call with the constructor's name/value pairs as a form body, and returns
 * the reply as a String (getStringResponse) or parsed as a JSONObject (getJSONFromUrl). Both
 * methods use 5-second connect and read timeouts, then read the body by its declared length, or in
 * chunks when the length is unknown. Network and protocol exceptions are printed and swallowed,
 * which leaves an empty reply. The reply text, stream and parsed object live in static fields
 * shared by every instance. Calls block, so they must run off the Android main thread, where
 * network access is rejected.
 */
package com.evtabex.saiservices.servicing.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkActivity {

	/**
	 * The same list is sent as the body of every request this instance makes.
	 */
	List<NameValuePair> nameValuePairs;
	/**
	 * These static fields hold the most recent call's values across all instances.
	 */
	static InputStream mIStream = null;
	static JSONObject jObj = null;
	static String json = "";

	public  Hashtable<String, String> mHashData = null;
	
	public NetworkActivity(List<NameValuePair> nameValue)
	{
		Log.d("Testing", "in NetworkActivity constructor  ");
		// Stores the caller's list reference, so changes the caller makes before a request show up
		// in its body.
		this.nameValuePairs=nameValue;
	}
	/**
	 * Returns the raw reply text, or "" when a request or read exception was caught.
	 */
	public String getStringResponse(String url)
	{
		
		// Making HTTP request; a failed one returns no reply, not the previous call's
		json = "";
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// UrlEncodedFormEntity's constructor declares UnsupportedEncodingException, which is
			// why the first catch exists.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			//Timeout Limit
			HttpParams httpParameters = httpClient.getParams();
			// The connect timeout is 5000 ms; the socket read timeout below is also 5000 ms,
			// measured between packets rather than for the whole reply.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			//Defines the socket timeout (SO_TIMEOUT) in milliseconds, 
			//which is the timeout for waiting for data  or, put differently, 
			//a maximum period inactivity between two consecutive data packets).
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			mIStream = httpEntity.getContent(); 
            byte[] items;       
            // getContentLength returns -1 for an unknown length, such as a chunked reply, and that
            // case goes to the chunked branch, as does a length of 0.
            int ftnLength = (int) httpEntity.getContentLength();
            if(ftnLength > 0)
            {   
                    items = new byte[ftnLength];    

                    int offset = 0;
                    // A single read may return fewer bytes than asked, so the loop keeps filling
                    // from offset until the declared length is reached or the stream ends.
                    while (offset < ftnLength) 
                    {
                            int read = mIStream.read(items, offset, ftnLength - offset);
                            if (read < 0)
                                    break;
                            offset += read;
                    }
            }
            else
            {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Reads in 512-byte pieces; a 1300-byte body arrives as 512, 512 and 276
                    // bytes, then -1 ends the loop.
                    byte[] bytearr = new byte[512];
                    while(true) 
                    {
                            int read = mIStream.read(bytearr);
                            if (read < 0)
                                    break;
                            bos.write(bytearr, 0, read);
                    }
                    items = bos.toByteArray();
            }
            // Decodes with the platform default charset, which is UTF-8 on Android.
            json = new String(items);
            // Only the length is logged here, whereas getJSONFromUrl logs the whole body.
            Log.d("Testing", "---response of " + json.length() + " chars");
		}
		catch(UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
		catch(ClientProtocolException ex)
		{
			ex.printStackTrace();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		return json;
	}

	// function get json from url
	// by making HTTP POST request
	public JSONObject getJSONFromUrl(String url)
	{
		// Making HTTP request; a failed one returns no reply, not the previous call's
		json = "";
		// The request and read steps below match getStringResponse; only the parse at the end
		// differs.
		try
		{ 
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			//Timeout Limit
			HttpParams httpParameters = httpClient.getParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			//Defines the socket timeout (SO_TIMEOUT) in milliseconds,
			//which is the timeout for waiting for data  or, put differently,
			//a maximum period inactivity between two consecutive data packets).
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			mIStream = httpEntity.getContent(); 
			byte[] items;		
			int ftnLength = (int) httpEntity.getContentLength();
			if(ftnLength > 0)
			{	
				items = new byte[ftnLength];	

				int offset = 0;
				while (offset < ftnLength) 
				{
					int read = mIStream.read(items, offset, ftnLength - offset);
					if (read < 0)
						break;
					offset += read;
				}
			}
			else
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bytearr = new byte[512];
				while(true) 
				{
					int read = mIStream.read(bytearr);
					if (read < 0)
						break;
					bos.write(bytearr, 0, read);
				}
				items = bos.toByteArray();
			}
			json = new String(items);
			// Logs the full reply between markers, so the log shows where the body starts and
			// ends.
			Log.d("Testing", "---response..." + json+"!!!");
		}
		catch(UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
		catch(ClientProtocolException ex)
		{
			ex.printStackTrace();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}

		// The parse runs even after a failed request; json is then "", which throws JSONException
		// and yields null.
		try
		{
			// JSONObject accepts only a top-level object, so a reply that is a JSON array or plain
			// text also leads to null.
			jObj = new JSONObject(json);

			Log.d("Testing", "json object in NWActivity "+ (jObj == null));
		} 
		catch (JSONException e) 
		{
			Log.d("Testing", "Error parsing data " + e.toString());
			// Reset so a failed parse never returns the previous call's object from the shared
			// static field.
			jObj = null;
		} 
		// Returns the object held in the static field, so a later call by any instance replaces
		// it.
		return jObj;
	}
}
