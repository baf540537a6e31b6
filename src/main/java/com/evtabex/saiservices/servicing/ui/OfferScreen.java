/*
 * Fragment that reads the saved profile's city from the local database, downloads the offer list
 * for that city on a background task and shows the offer titles in a list. Four parallel lists
 * (IDs, titles, descriptions, image URLs) are filled in the same order from the server JSON, so
 * one list position indexes all four. Tapping a row passes that position's title, description and
 * image to the detail screen. A second task, started by getOffer, sends one offer ID and opens the
 * detail screen with the reply. Both tasks show the shared progress dialog before they run and
 * dismiss it when they finish.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.image.ImageTaskNews;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferScreen extends Fragment implements AdapterView.OnItemClickListener{

    static InputStream mIStream = null;
	static JSONObject jObj = null;
	/**
	 * Static and shared with GetNewsOfferRequest: doInBackground writes the downloaded text here
	 * and onPostExecute parses this field rather than its result parameter; it starts as "" so an
	 * unread response skips parsing.
	 */
	static String json = "";
	private List<ImageTaskNews> images;
	ViewGroup mContainer;
	
	TextView tvSample = null;
	
	private Button mBtnNews = null;
	private Button mBtnOffer = null;
	private AlertDialog m_aldAlert = null;
	private CustomDialog progressbar=null;
	SimpleCursorAdapter  m_scAdapterNews = null;
	SimpleCursorAdapter  m_scAdapterOffer = null;
	TextView list_empty=null;
	ArrayList<HashMap<String, String>> dataList= new ArrayList<HashMap<String, String>>();
	private ListView m_lvNewsOffer = null;
	public boolean isOfferClick = false;
	/**
	 * Request parameters written by getOffer and read by NetworkRequestforOffer, so getOffer must
	 * set them before that task starts.
	 */
	ArrayList<NameValuePair> nameValueNews=null;
	LazyAdapter adapter=null;
	private DatabaseManager m_dbManager=null;
	String mStrMobNo = null;
	private String city = null;
	
	ArrayList<String> alNewsOfferID = null;
	ArrayList<String> alNewsOffer = null;
	ArrayList<String> alNewsOfferDesc = null;
	ArrayList<String> alNewsOfferImg = null;
	
	@Override
 	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
 			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.newsoffer, container, false);
		m_lvNewsOffer = (ListView) rootView.findViewById(R.id.newsofferlist);
		m_lvNewsOffer.setOnItemClickListener(this);
		
		list_empty = (TextView) rootView.findViewById(R.id.listEmpty);
		// The lists are created here, before getOfferFromServer, because
		// GetNewsOfferRequest.onPostExecute clears and fills them and onItemClick reads them.
		alNewsOfferID = new ArrayList<String>();
		alNewsOfferDesc = new ArrayList<String>();
		alNewsOfferImg = new ArrayList<String>();
		alNewsOffer = new ArrayList<String>();
		
		progressbar = new CustomDialog(getActivity());
		
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		// The projection puts "city" seventh, so index 6 below reads the city; only the first
		// profile row is used, and with no row city stays null.
		Cursor cursor = m_dbManager.getValues("profile", new String[] {"name", "email", "mobile","phone","phoneos","devicetoken","city","state","dob","gender","address","pin"}, null, null,null,null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
        	city = cursor.getString(6);
		}
		cursor.close();
		
		m_dbManager.close();
		
		getOfferFromServer();
		
		return rootView;
	}
	
	public void getOfferFromServer()
	{
		  if (Constants.checkInternetAvailable(getActivity())) {
            	
				Log.d("Testing", "network available:::  ");
				
				// doInBackground does not read this argument; it rebuilds the request address from
				// OFFER_URL and the URI-encoded city.
				new GetNewsOfferRequest().execute(Constants.OFFER_URL+city);
	 			
            } else {
            	Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
            }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position indexes all four parallel lists, which onPostExecute fills together; the ID
		// is only logged, the other three go to the detail screen.
		String strMes = alNewsOfferID.get(position);
		Log.d("Testing","Offer ID  "+strMes+"  "+position);
		Intent newsOfferDetailScreen = new Intent();
		newsOfferDetailScreen.setClass(getActivity(), NewsDetailsScreen.class);
		newsOfferDetailScreen.putExtra("title", alNewsOffer.get(position));
		newsOfferDetailScreen.putExtra("desc", alNewsOfferDesc.get(position));
		newsOfferDetailScreen.putExtra("image", alNewsOfferImg.get(position));
		startActivity(newsOfferDetailScreen);
	
	}
	
	public void getOffer(String strMes){
		
		// A fresh list holding a single "offer" parameter replaces any earlier one before the task
		// reads it.
		nameValueNews = new ArrayList<NameValuePair>();
		nameValueNews.add(new BasicNameValuePair("offer", strMes));
		  if (Constants.checkInternetAvailable(getActivity())) {
        	
			Log.d("Testing", "network available:::  ");
			new NetworkRequestforOffer().execute(Constants.OFFER_SPECIFIC);
 			
        } else {
        	Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        }
	}
	public void startProgress()
	{
		// Called from both tasks' onPreExecute; stopProgress is called from their onPostExecute,
		// so each run shows and then dismisses the same dialog.
		progressbar.show();
	}
	public void stopProgress()
	{
		progressbar.dismiss();
	}
	
	
	class GetNewsOfferRequest extends AsyncTask<String, Integer, String> {
		String result = null;
		int id = 0;
		
		/**	
		 * onPreexcute will invoke at the start of execution
		 * */
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			startProgress();
		}

		/**	 
		 * doInBackground implements the business logic of asynchronous task
		 * */
		
		@Override
		protected String doInBackground(String... params) {
			try {
				byte[] result = null;

				DefaultHttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(Constants.OFFER_URL+Uri.encode(city));

				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				
				// A Simple JSON Response Read

				mIStream = entity.getContent();
				// getContentLength returns a negative value when the length is unknown, which
				// selects the chunked read below.
				int nLen = (int) entity.getContentLength();

				if (nLen > 0) {
					result = new byte[nLen];
					// read may return fewer bytes than asked, so the loop advances by each count
					// until the buffer is full or the stream ends; for 1200 bytes it might read
					// 1024, then 176.
					for (int nIterator = 0, nRead; nIterator < nLen && (nRead = mIStream.read(result, nIterator, nLen - nIterator)) >= 0; nIterator += nRead)
						;
				} else {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[512];
					// Length unknown: copies 512-byte chunks until read returns -1.
					while ((nRead = mIStream.read(data)) >= 0) {
						bos.write(data, 0, nRead);
					}
					result = bos.toByteArray();
				}

				// Decoded with the platform's default charset.
				json = new String(result);

				Log.d("Testing", "---response..." + json + "!!!");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// On any caught exception json keeps its previous value, which is "" on a first run.
			return json;
		}
		
		/**
		 * onPostExecute invoke when doInBackground method completed
		 * @param result which data from doInBackground
		 * */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			
			JSONArray jsnArrNews = null;
			HashMap<String, String> map = new HashMap<String, String>();
			
			// An empty response changes no views; the dialog is still dismissed below.
			if (json.length() > 0) {
				
				Log.d("Testing", "data is available ");
				try {

					jObj = new JSONObject(json);
					
					if (jObj.has("offers")) {
						
						jsnArrNews = jObj.getJSONArray("offers");
						
						if(jsnArrNews.length()>0){
							// Lists are cleared only when the new array has items, so an empty or
							// missing "offers" array leaves earlier entries in place while the
							// list view is hidden.
							alNewsOffer.clear();
							alNewsOfferID.clear();
							alNewsOfferDesc.clear();
							alNewsOfferImg.clear();
							for (int nCount = 0; nCount < jsnArrNews.length(); nCount++) {
	
								JSONObject jObjItem = jsnArrNews.getJSONObject(nCount);
	
								Log.d("Testing", "json object:::item  " + jObjItem);
								
								// getString throws JSONException if a field is missing; the catch
								// below then stops the loop with the lists filled only up to the
								// previous item.
								String strTitle = jObjItem.getString("title");
								String offerid = jObjItem.getString("id");
								String desc = jObjItem.getString("description");
								String img = jObjItem.getString("image");
								
								alNewsOffer.add(strTitle);
								alNewsOfferID.add(offerid);
								alNewsOfferDesc.add(desc);
								alNewsOfferImg.add(img);
								
								
							}
							
							Log.d("Testing", "first data "+alNewsOfferID.get(0));
							// The adapter gets the same alNewsOffer object, so it reads whatever
							// that list holds when the row is drawn.
							adapter = new LazyAdapter(getActivity(), alNewsOffer);
							m_lvNewsOffer.setVisibility(View.VISIBLE);
							list_empty.setVisibility(View.GONE);
							m_lvNewsOffer.invalidate();
							m_lvNewsOffer.setAdapter(adapter);
						
							}
							else {					
						
							Log.d("Testing", "no data ");
						
							m_lvNewsOffer.setVisibility(View.GONE);
							list_empty.setVisibility(View.VISIBLE);
							list_empty.setText(getString(R.string.offer_not_available));
						}
						
					} else {
						
						Log.d("Testing", "no data ");
					
						m_lvNewsOffer.setVisibility(View.GONE);
						list_empty.setVisibility(View.VISIBLE);
						list_empty.setText(getString(R.string.offer_not_available));
					}
				
				} catch (JSONException e) {
					Log.d("Testing", "Error parsing data " + e.toString());
				}

			}
			
			stopProgress();
			
		}
	}
	
	
	 /**
	  * Adapter that shows one title string per row, using the newsinfo layout.
	  */
	 public class LazyAdapter extends BaseAdapter 
	 {
	   private LayoutInflater   inflater = null;
	   private Context context = null;
	   
	   ArrayList<String> items;
	   
	   public LazyAdapter(Context context, ArrayList<String> items) {
	    this.context = context;
	    this.items=items;
	    Log.d("Testing", "---in the Lazy Adapter Constructor----");
	   
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     
	   }
	   
	   public int getCount() {
	    return items.size();
	   }

	   public Object getItem(int position) {
	    // Returns the position itself, not the title; onItemClick reads the lists by position
	    // instead.
	    return position;
	   }

	   public long getItemId(int position) {
	    return position;
	   }

	   public View getView(int position, View convertView, ViewGroup parent) {
	    View vi=convertView;
	    // Reuses a recycled row when one is passed in and inflates a new one only when none is.
	    if(convertView==null){
	     vi = inflater.inflate(R.layout.newsinfo, null);
	    }
	    
	    Log.d("Testing", "---in the get view----"+items.get(position));
	    
	    TextView title = (TextView)vi.findViewById(R.id.title); 
	    title.setText(items.get(position)); 
	 
	    return vi;
	   }
	 }
	 

	 
	 class NetworkRequestforOffer extends AsyncTask<String, Integer, String> {
			String result = null;
			JSONArray jsnArrOffer = null;
			int id = 0;
			String offerTitle=null;
			String offerDesc=null;
			String offerImgUrl=null;
			/**	
			 * onPreexcute will invoke at the start of execution
			 * */
		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Log.d("Testing", "onPreexcute in NewsOffer ");
				startProgress();
			}

			/**	 
			 * doInBackground implements the business logic of asynchronous task
			 * */
			
			@Override
			protected String doInBackground(String... params) {

				// Posts the "offer" parameters set by getOffer.
				NetworkActivity nwActivity = new NetworkActivity(nameValueNews);
	            JSONObject json =null;		
	         try {
				
					json = nwActivity.getJSONFromUrl(Constants.OFFER_SPECIFIC);

					Log.d("Testing", "json object:::in MyProfile get vehicle  " + json);
					
					if (json != null) {

						Log.d("Testing", "result is not null:::  ");

						jsnArrOffer = json.getJSONArray("offer");
						
						Log.d("Testing", "json array news:::  " + jsnArrOffer);
						
						if (jsnArrOffer.length() > 0) {

							// Each pass overwrites the three fields, so only the last item in the
							// array reaches the detail screen.
							for (int nCount = 0; nCount < jsnArrOffer.length(); nCount++) {

								JSONObject jObjItem = jsnArrOffer.getJSONObject(nCount);

								Log.d("Testing", "json object:::item  " + jObjItem);
								
								 offerTitle = jObjItem.getString("title");
								// result becomes non-null only when the array has at least one
								// item and its title parsed, which is what onPostExecute tests.
								result = offerTitle;
								 offerDesc = jObjItem.getString("description");
								offerImgUrl = jObjItem.getString("image");
							
								Log.d("Testing", "json object:::city  " + offerImgUrl);
							}

						} else {
							Log.d("Testing", "News OFfer is empty:::  ");
						}
					}

				} catch (Exception e) {
					Log.d("Testing", "json object:::in MyProfile json Exception  " + e.getMessage());
				}
	         	return result;
			}
			
			/**
			 * onPostExecute invoke when doInBackground method completed
			 * @param result which data from doInBackground
			 * */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				stopProgress();
				// A null result (no reply, empty array or any exception) shows a toast instead of
				// opening the detail screen.
				if(result!=null){
				Intent newsOfferDetailScreen = new Intent();
				newsOfferDetailScreen.setClass(getActivity(), NewsDetailsScreen.class);
				newsOfferDetailScreen.putExtra("title", offerTitle);
				newsOfferDetailScreen.putExtra("desc", offerDesc);
				newsOfferDetailScreen.putExtra("image", offerImgUrl);
				startActivity(newsOfferDetailScreen);
				}
				else{
					Toast.makeText(getActivity(), "Offer details are not available", Toast.LENGTH_LONG).show();
				}
			}
		}
	 
}
