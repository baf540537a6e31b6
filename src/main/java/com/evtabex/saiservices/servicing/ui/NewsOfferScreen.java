/*
 * Shows a list of news or offers downloaded over HTTP, and opens a details screen for the entry
 * the user picks. When the view is created, it reads the user's city from the local profile table
 * and starts GetNewsOfferRequest. That task downloads JSON on a background thread, then on the UI
 * thread fills four parallel lists and binds a LazyAdapter to the list view. The isOfferClick
 * flag, set in onClick, decides which URL that task requests. getNews and getOffer fetch a single
 * entry by id through NetworkRequest or NetworkRequestforOffer, handing parameters over through
 * the shared nameValueNews field. Each task wraps its work in the shared progress dialog.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

public class NewsOfferScreen extends Fragment implements
		View.OnClickListener , AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Static, so one stream slot is shared by every instance; it holds the body of the latest
	 * GetNewsOfferRequest response.
	 */
	static InputStream mIStream = null;
	/**
	 * Parsed root of the last list response, overwritten on each
	 * GetNewsOfferRequest.onPostExecute.
	 */
	static JSONObject jObj = null;
	/**
	 * Last response body read. It starts empty so onPostExecute skips parsing until a read
	 * succeeds, and it is not reset per request, so a failed read leaves the previous body in
	 * place.
	 */
	static String json = "";	
	private List<ImageTaskNews> images;
	ViewGroup mContainer;
	
	/**
	 * Opened and closed within onCreateView only, just long enough to read the city.
	 */
	private DatabaseManager m_dbManager=null;	
	String mStrMobNo=null;
	/**
	 * Stays null when the profile table has no row; otherwise it is percent-encoded and appended
	 * to the news URL.
	 */
	private String city = null;
	
	TextView tvSample =null;
	/**
	 * Compared by identity in onClick to tell which tab was pressed.
	 */
	private Button mBtnNews =null;	
	private Button mBtnOffer =null;
		
	
	private AlertDialog m_aldAlert = null;	
	private CustomDialog progressbar =null;
	
	SimpleCursorAdapter m_scAdapterNews=null;
	SimpleCursorAdapter m_scAdapterOffer=null;
	
	TextView list_empty = null;
	ArrayList<HashMap<String,String>> dataList= new ArrayList<HashMap<String,String>>();
	
	
	private ListView m_lvNewsOffer=null;
	/**
	 * Read on the background thread in GetNewsOfferRequest.doInBackground; false requests the city
	 * news list, true the offer list.
	 */
	public boolean isOfferClick = false;
	
	
	/**
	 * Request parameters, replaced by getNews or getOffer just before their task starts and read
	 * by that task in doInBackground.
	 */
	ArrayList<NameValuePair> nameValueNews = null;
	  
	LazyAdapter adapter=null;

	
	@Override
	public View  onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.newsoffer, container, false);
		
		m_lvNewsOffer = (ListView)rootView.findViewById(R.id.newsofferlist);
		m_lvNewsOffer.setOnItemClickListener(this);
		
		list_empty = (TextView)rootView.findViewById(R.id.listEmpty);
		
		
		// Created before the first fetch so onPostExecute can clear and refill them; index i in
		// each list describes the same entry.
		alNewsOfferID = new ArrayList<String>();
		alNewsOfferDesc = new ArrayList<String>();
		alNewsOfferImg = new ArrayList<String>();
		alNewsOffer = new ArrayList<String>();
		
		progressbar = new CustomDialog(getActivity());
		
		
		//Get the user's city from the profile table
		m_dbManager = new DatabaseManager();
		m_dbManager.open();		 
		 
		 String mStrProfileTable="profile";
		 
		 // City is index 6 here, which is the column read below; reordering this array changes
		 // which value becomes the city.
		 String[] fields = new String[]{"name","email","mobile","phone","phoneos","devicetoken","city","state","dob","gender","address","pin"};
		 
		 
		 
		 // With no selection, every row matches, but only the first row is used.
		 Cursor item = m_dbManager.getValues(mStrProfileTable, fields, null, null, null, null);
		 if(item.getCount()>0 ){
			 
			 item.moveToFirst();
			 city = item.getString(6);
		 
		 }
		 // The cursor is closed once the city string has been copied out, before the request
		 // starts.
		 item.close();
		 m_dbManager.close();
		 
		 // Runs on every view creation, so recreating the view downloads the list again.
		 getNewsFromServer();
		
		
		return rootView;
	}
	
	
	/**
	 * Shows a toast instead when there is no connection. The URL passed to execute is not read;
	 * GetNewsOfferRequest builds its own from isOfferClick and city.
	 */
	public void getNewsFromServer(){
		
		if(Constants.checkInternetAvailable(getActivity())){
			
			Log.d("Testing","network available:::  ");
			
			new GetNewsOfferRequest().execute(Constants.NEWS_URL+city);
			
		}else{
			
			Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/**
	 * Same connectivity check as getNewsFromServer; again the passed URL is ignored in favour of
	 * the one chosen from isOfferClick.
	 */
	public void getOfferFromServer(){
		
		if(Constants.checkInternetAvailable(getActivity())){
			
			Log.d("Testing","network available:::  ");
			new GetNewsOfferRequest().execute(Constants.OFFER_URL);
			
		}else{
			
			Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * The flag must be set before the fetch starts, because the task reads it to pick the URL;
	 * both branches therefore share getNewsFromServer.
	 */
	public void onClick(View v) {
		
		if(v==mBtnNews){
			
			isOfferClick = false;
			mBtnNews.setBackgroundResource(R.drawable.news_bg_focus);
			mBtnOffer.setBackgroundResource(R.drawable.news_bg);
			
			mBtnNews.setTextColor(Color.WHITE);
			mBtnOffer.setTextColor(Color.BLACK);			
			
			
			 getNewsFromServer();
			
		}else if(v==mBtnOffer){
			
			isOfferClick = true;
			mBtnOffer.setBackgroundResource(R.drawable.news_bg_focus);
			mBtnNews.setBackgroundResource(R.drawable.news_bg);
			mBtnNews.setTextColor(Color.BLACK);
			mBtnOffer.setTextColor(Color.WHITE);
			
			 getNewsFromServer();
			
		}
		
		
	}
	
	/**
	 * Sends a single "news" parameter; since nameValueNews is shared, calling getOffer before this
	 * task's doInBackground runs would change what it sends.
	 */
	public void getNews(String id){
		
		nameValueNews = new ArrayList<NameValuePair>();
		// String concatenation turns a null id into the text "null" rather than failing.
		nameValueNews.add(new BasicNameValuePair("news",""+id));
		
	
		if(Constants.checkInternetAvailable(getActivity())){
			
			Log.d("Testing","network available:::  ");
			new NetworkRequest().execute(Constants.NEWS_SPECIFIC);
			
		}else{
			
			Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
		}
	  
	}
	public void getOffer(String id){
			
			nameValueNews = new ArrayList<NameValuePair>();
			nameValueNews.add(new BasicNameValuePair("offer",id));
			
		
			if(Constants.checkInternetAvailable(getActivity())){
				
				Log.d("Testing","network available:::  ");
				new NetworkRequestforOffer().execute(Constants.OFFER_SPECIFIC);
				
			}else{
				
				Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
			}
		  
		}
		
	
	/**
	 * Each task calls this in onPreExecute and stopProgress in onPostExecute, so the shared dialog
	 * spans the whole request.
	 */
	public void startProgress(){
		
		progressbar.show();
		
		
	}
	
	public void stopProgress(){
		
		progressbar.dismiss();
		
		
	}
	
	
	/**
	 * pos indexes the parallel lists filled by the last successful list load; no network call is
	 * made, and the id is only logged.
	 */
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		
		String id = alNewsOfferID.get(pos);
		
		Log.d("Testing","News ID  "+id+"  "+pos);
		
		
		Intent  intent = new Intent();
 		intent.setClass(getActivity(), NewsDetailsScreen.class);
 		intent.putExtra("title", alNewsOffer.get(pos));
 		intent.putExtra("desc", alNewsOfferDesc.get(pos));
 		intent.putExtra("image", alNewsOfferImg.get(pos));
 		startActivity(intent);
 		
		
	}
	  
	  /**
	   * Kept the same length by being cleared together and appended to in one loop.
	   */
	  ArrayList<String> alNewsOfferID =null;
	  ArrayList<String> alNewsOffer =null;
	  ArrayList<String> alNewsOfferDesc =null;
	  ArrayList<String> alNewsOfferImg =null;
	  
	/**
	 * Renders one title per row from the list it is given; it keeps that list reference, so it
	 * reads whatever the list holds at draw time.
	 */
	public class LazyAdapter extends BaseAdapter
	{
	    

	   
	    private LayoutInflater inflater=null;
	    private Context context=null;
	  ArrayList<String> items = null;
	    
	    
	    public LazyAdapter(Context c, ArrayList<String> list) {
	    	
	    	context =c;            
	         items =list;
	        Log.d("Testing", "---in the Lazy Adapter Constructor----");
	              
	             inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    
	     public int getCount() {
	         return items.size();
	     }

	     /**
	      * Returns the position itself, not the title at that position.
	      */
	     public Object getItem(int position) {
	         return position;
	     }

	     public long getItemId(int position) {
	         return position;
	     }

	     /**
	      * Reuses a recycled row when one is offered; otherwise it inflates newsinfo without a
	      * parent.
	      */
	     public View getView(int position, View convertView, ViewGroup parent) {
	         View vi=convertView;
	         if(convertView==null)
	             vi = inflater.inflate(R.layout.newsinfo, null);
	             
	            
	         Log.d("Testing", "---in the get view----"+items.get(position));
	          
	            TextView tvTitle = (TextView)vi.findViewById(R.id.title);
			 tvTitle.setText(items.get(position));
				 
	         return vi;
	     }

	    
	}

  
	 
	  /**
	   * Fetches a single news entry for the id placed in nameValueNews and opens the details
	   * screen with it.
	   */
	  class NetworkRequest extends AsyncTask<String, Integer, String>
	  {
		  String result = null;
		  JSONArray jsnArrNews = null;
		  
		  String newsTitle =null;
		  String newsDesc =null;
		  String newsImgUrl =null;
		  int id=0 ;
		  @Override
		  protected void onPreExecute() {
			  super.onPreExecute();
			  Log.d("Testing","onPreexcute in NewsOffer ");
			  
			  startProgress();
		  }
		  @Override
		protected String doInBackground(String... params) {
			 		
			    NetworkActivity nwActivity = new NetworkActivity(nameValueNews);
			    
		   try
		    {    	
		       
		       // The URL comes from the constant directly; the execute argument is not read.
		       JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.NEWS_SPECIFIC);
				  
		      Log.d("Testing","json object:::in MyProfile get vehicle  "+jsonResult);
		  
		      if(jsonResult!=null){
		        	  
		    	  Log.d("Testing","result is not null:::  ");
		    	  
		    	 jsnArrNews = jsonResult.getJSONArray("news");
		    	  Log.d("Testing","json array news:::  "+jsnArrNews);
				  
				 if(jsnArrNews.length()>0){
				 
				 // Each pass overwrites the three fields, so afterwards they hold the last
				 // element; for a two-item array, the second item's title, description and image
				 // are shown.
				 for (int i = 0; i < jsnArrNews.length(); i++) {
				 
			               JSONObject item = jsnArrNews.getJSONObject(i);
			            
			               Log.d("Testing","json object:::item  "+item);
			               newsTitle = item.getString("title");
			               // result becomes non-null only once a title is read, and it is what
			               // onPostExecute tests.
			               result = newsTitle;
			               
			               newsDesc = item.getString("description");
			               
			                newsImgUrl = item.getString("image");
		                
		                  Log.d("Testing","json object:::city  "+newsImgUrl);	
		                 
		            }
				 
				}
				 else{
					 		Log.d("Testing","News OFfer is empty:::  ");
				   }
				  
		      	
		      }
		      
		 }catch (Exception e) {
			 
			 
			 // Any exception, including a missing "news" key, leaves result null if no title was
			 // read, which leads to the "not available" toast.
			 Log.d("Testing","json object:::in MyProfile json Exception  "+e.getMessage());
				
		}
		  
		   
			return result;
		}
		  
		  @Override
		  protected void onPostExecute(String result) {
			  
			  super.onPostExecute(result);
			  
			
			  stopProgress();
			  // A non-null result means at least one entry was parsed, so the fields hold usable
			  // values.
			  if(result != null){
				  
				  
				  	Intent  intent = new Intent();
			 		intent.setClass(getActivity(), NewsDetailsScreen.class);
			 		intent.putExtra("title", newsTitle);
			 		intent.putExtra("desc", newsDesc);
			 		intent.putExtra("image", newsImgUrl);
			 		startActivity(intent);
				  
			  }else{
				  
				  Toast.makeText(getActivity(), "News details are not available", Toast.LENGTH_LONG).show(); 
				  
			  }
			 
			  
		  }
	  }

	  
	  /**
	   * Same flow as NetworkRequest, but it posts to the offer endpoint and reads the "offer"
	   * array.
	   */
	  class NetworkRequestforOffer extends AsyncTask<String, Integer, String>
	  {
		  String result = null;
		  JSONArray jsnArrOffer = null;
		  
		  String offerTitle =null;
		  String offerDesc =null;
		  String offerImgUrl =null;
		  int id=0 ;
		  @Override
		  protected void onPreExecute() {
			  super.onPreExecute();
			  Log.d("Testing","onPreexcute in NewsOffer ");
			  
			  startProgress();
		  }
		  @Override
		protected String doInBackground(String... params) {
			 		
			    NetworkActivity nwActivity = new NetworkActivity(nameValueNews);
			    
		   try
		    {    	
		       
		       // The URL is taken from the constant; the execute argument is not read.
		       JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.OFFER_SPECIFIC);
				  
		      Log.d("Testing","json object:::in MyProfile get vehicle  "+jsonResult);
		  
		      if(jsonResult!=null){
		        	  
		    	  Log.d("Testing","result is not null:::  ");
		    	  
		    	 jsnArrOffer = jsonResult.getJSONArray("offer");
		    	  Log.d("Testing","json array news:::  "+jsnArrOffer);
				  
				 if(jsnArrOffer.length()>0){
				 
				 // As in NetworkRequest, later elements overwrite earlier ones, so the last offer
				 // in the array is the one shown.
				 for (int i = 0; i < jsnArrOffer.length(); i++) {
				 
			               JSONObject item = jsnArrOffer.getJSONObject(i);
			            
			               Log.d("Testing","json object:::item  "+item);
			               offerTitle = item.getString("title");
			               result = offerTitle;
			               
			               offerDesc = item.getString("description");
			               
			                offerImgUrl = item.getString("image");
		                
		                  Log.d("Testing","json object:::city  "+offerImgUrl);	
		                 
		            }
				 
				}
				 else{
					 		Log.d("Testing","News OFfer is empty:::  ");
				   }
				  
		      	
		      }
		      
		 }catch (Exception e) {
			 
			 
			 Log.d("Testing","json object:::in MyProfile json Exception  "+e.getMessage());
				
		}
		  
		   
			return result;
		}
		  
		  @Override
		  protected void onPostExecute(String result) {
			  
			  super.onPostExecute(result);
			  
			 
			  stopProgress();
			  if(result != null){
				  
				  
				  	Intent  intent = new Intent();
			 		intent.setClass(getActivity(), NewsDetailsScreen.class);
			 		intent.putExtra("title", offerTitle);
			 		intent.putExtra("desc", offerDesc);
			 		intent.putExtra("image", offerImgUrl);
			 		startActivity(intent);
				  
			  }else{
				  
				  Toast.makeText(getActivity(), "Offer details are not available", Toast.LENGTH_LONG).show(); 
				  
			  }
			 
			  
		  }
	  }


   @Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}


	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	 /**
	  * Downloads the news or offer list and, on the UI thread, rebuilds the list view from it.
	  */
	 class GetNewsOfferRequest extends AsyncTask<String, Integer, String>
	  {
		 String result = null;
		  
		  int id=0 ;
		  @Override
		  protected void onPreExecute() {
			  super.onPreExecute();
			  Log.d("Testing","onPreexcute  ");
			  
			  startProgress();
		  }
		  @Override
		protected String doInBackground(String... params) {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget =null;
			
			// The flag is read when the task runs, not when it was started.
			if(isOfferClick){
				
				Log.d("Testing","in offer  ");
				httpget = new HttpGet(Constants.OFFER_URL);
				
			}else{
				
				Log.d("Testing","in news  ");
				// Uri.encode turns characters such as spaces in the city into percent escapes so
				// the query stays a valid URL.
				httpget = new HttpGet(Constants.NEWS_URL+Uri.encode(city));
				
			
			}

			try {
				HttpResponse response = httpClient.execute(httpget);
				HttpEntity entity = response.getEntity();

				mIStream = entity.getContent();
				
				// Read the whole body, using the content length when the server reports one
				int len = (int)entity.getContentLength();
                byte[] data = null;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                // Example: with len 1200, reads request 512, 512, then 176, and the loop stops
                // once bos holds 1200 bytes.
                while (len <= 0 || bos.size() < len)
                {
                        int toRead = buffer.length;
                        // Caps each read so no more than the declared length is taken.
                        if (len > 0)
                                toRead = Math.min(toRead, len - bos.size());
                        int count = mIStream.read(buffer, 0, toRead);
                        // A negative count marks end of stream, which ends an unknown-length read
                        // or a body shorter than declared.
                        if (count < 0)
                                break;
                        bos.write(buffer, 0, count);
                }
                data = bos.toByteArray();
                 // Decoded with the platform default charset.
                 json = new String (data);
				
				
				Log.d("Testing","---response..." + json + "!!!");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return json;
			}
		  
		  @Override
		  protected void onPostExecute(String result) {
			  
			  super.onPostExecute(result);
			  
			  HashMap<String, String> map = new HashMap<String, String>();
			  
			  // An empty body skips parsing, but the dialog is still dismissed below.
			  if(json.length()>0){
				  
				  Log.d("Testing","data is available ");
				  
				  try {
		             jObj = new JSONObject(json);
		            
		            // Only a top-level "news" array is read; a response without that key shows the
		            // not-available message.
		            if(jObj.has("news")){
		            JSONArray jsnArrNews = jObj.getJSONArray("news");
		            // Old entries are cleared only when new ones exist; an empty array keeps the
		            // lists but hides the list view.
		            if(jsnArrNews.length()>0){
		            	 alNewsOffer.clear();
		                 alNewsOfferID.clear();
		                 alNewsOfferDesc.clear();
		                 alNewsOfferImg.clear();
		            	
		                for (int i = 0; i < jsnArrNews.length(); i++) {
       		            
   			                JSONObject item = jsnArrNews.getJSONObject(i);
   			            
   			                Log.d("Testing","json object:::item  "+item);
   			                
   			                // getString throws when a key is missing, which abandons the loop with
   			                // the lists partly refilled and the adapter unchanged.
   			                String title = item.getString("title");
   			                String id = item.getString("id");
   			                String desc = item.getString("description");
   			                String img = item.getString("image");
   			                
   			           
   			                alNewsOffer.add(title);
   			                alNewsOfferID.add(id);
   			                alNewsOfferDesc.add(desc);
   			                alNewsOfferImg.add(img);
   			            }
	                
		               // Index 0 exists here because the array length was checked above.
		               Log.d("Testing","first data "+alNewsOfferID.get(0));
		               
		                // A new adapter is built on each load over the refilled title list.
		                adapter=new LazyAdapter(getActivity(), alNewsOffer);
			        	m_lvNewsOffer.setVisibility(View.VISIBLE);
						list_empty.setVisibility(View.GONE);
						m_lvNewsOffer.invalidate();
			        	m_lvNewsOffer.setAdapter(adapter);
			        	
		            }else{
		            	
		            	Log.d("Testing","no data ");
		            	m_lvNewsOffer.setVisibility(View.GONE);
						list_empty.setVisibility(View.VISIBLE);
						list_empty.setText(getString(R.string.news_not_available));
		            }
		           
		            }else{
		            	Log.d("Testing","no data ");
		            	m_lvNewsOffer.setVisibility(View.GONE);
						list_empty.setVisibility(View.VISIBLE);
						list_empty.setText(getString(R.string.news_not_available));
		            }
		           
		        } catch (JSONException e) {
		           // A parse failure leaves the list view and empty label as they were.
		           Log.d("Testing","Error parsing data "+ e.toString());
		        }
				  
			  }
			  
			  // Placed after parsing so the dialog closes on every path, including empty bodies
			  // and parse errors.
			  stopProgress();
		  }
	  }
	
	
}
