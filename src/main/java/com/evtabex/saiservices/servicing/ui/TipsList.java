/*
 * Lists tips fetched from the server and opens TipsDetailsScreen for the tapped one. onCreate
 * prepares the list view and four parallel lists, then getTipsFromServer checks connectivity and
 * starts GetTipsRequest. That task fetches JSON, fills the lists at matching indexes on the
 * background thread, and on the UI thread binds them to a TipsListAdapter or shows a message.
 * onItemClick reads one index from each list and passes title, description and image URL as
 * extras. NetworkRequest fetches a news item and opens the same detail screen with its fields.
 * Both tasks share the one progress dialog.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.TipsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TipsList extends Activity implements AdapterView.OnItemClickListener,android.widget.AdapterView.OnItemSelectedListener{
	private ListView m_lvTips=null;
	private List<NameValuePair> tipsNameValue=null;
	/**
	 * alTipsID, alTips, alDesc and alImage are parallel: index i in each belongs to the same tip,
	 * so they must grow and be cleared together.
	 */
	private ArrayList<String> alTipsID=null;
	private ArrayList<String> alTips=null;
	private ArrayList<String> alDesc=null;
	private ArrayList<String> alImage=null;
	private ArrayList<NameValuePair> nameValueTips=null;
	private ActionBar actionBar;
	private CustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_list_screen);	
		dialog = new CustomDialog(this);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d=getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Tips</font>"));
		m_lvTips=(ListView)findViewById(R.id.tipslist);
		m_lvTips.setOnItemClickListener(this);
		m_lvTips.setOnItemSelectedListener(this);
		alTips=new ArrayList<String>();
		alTipsID=new ArrayList<String>();
		alDesc=new ArrayList<String>();
		alImage=new ArrayList<String>();
		// An empty parameter list, passed to NetworkActivity as the request parameters for the
		// tips fetch.
		tipsNameValue=new ArrayList<NameValuePair>();
		getTipsFromServer();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result=false;
		if(item.getItemId()==android.R.id.home){
			finish();
			result=true;
		}

		else{
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {

		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
		super.onStart();
	}
	public void getTipsFromServer(){
		// Without a connection only the toast appears, no request runs and the list stays without
		// an adapter.
		if(Constants.checkInternetAvailable(this)){
			Log.d("Testing", "network available::: "+" ");
			new GetTipsRequest().execute(Constants.GET_TIPS);

		}else{
			Toast.makeText(this, "Please check your network connection", Toast.LENGTH_SHORT).show();
		}

	}
	class GetTipsRequest extends AsyncTask<String, Integer, String>{
		String result=null;
		JSONArray detailArr=null;
		JSONArray jsnArrNews=null;
		TipsListAdapter adapter=null;
		int id=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity=new NetworkActivity(tipsNameValue);
			try{
				JSONObject jsonResult=nwActivity.getJSONFromUrl(Constants.GET_TIPS);	
				if(jsonResult!=null)
				{
					// The response must hold a top-level "tips" array; a missing key throws a
					// JSONException that the catch below absorbs, leaving the lists unchanged.
					jsnArrNews=jsonResult.getJSONArray("tips");
					Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
					// The lists are cleared only when at least one tip arrived, so an empty array
					// keeps whatever they already held.
					if(jsnArrNews.length()>0){
						alTips.clear();
						alTipsID.clear();
						alDesc.clear();
						alImage.clear();
						// All four fields are read before any list is appended, so if one is
						// missing the loop stops with the lists still equal in length; e.g.
						// failing on the third item leaves two complete entries.
						for(int i=0;i<jsnArrNews.length();i++){
							JSONObject item= jsnArrNews.getJSONObject(i);
							Log.d("Testing", "json object:::item  "+item);
							String tips=item.getString("title");

							String tipsid=item.getString("id");
							String descrp=item.getString("description");
							String img=item.getString("image");
						alTips.add(tips);
							alTipsID.add(tipsid);
							alDesc.add(descrp);
							alImage.add(img);
				
						}
					
						Log.d("Testing", "first data "+alTipsID.size());
					}
				}
			}catch(Exception e){
				
			}
			// onPostExecute decides from the size of alTips, not from this returned value.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			 stopProgress();
			 // When nothing was loaded the list is left without an adapter and a message is
			 // shown.
			 if(alTips.size()>0){
			adapter=new TipsListAdapter(TipsList.this, alTips,alImage,alDesc);
			m_lvTips.setVisibility(View.VISIBLE);
			m_lvTips.invalidate();
			m_lvTips.setAdapter(adapter);
			}else{
				Toast.makeText(TipsList.this, "Tips are not available", Toast.LENGTH_LONG).show();
			}
			

		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String val=alTipsID.get(position);
		Log.d("Testing", "Tips ID  "+id+"  "+position);
		
	
		// The detail screen receives the strings themselves under "title", "desc" and "image", the
		// same keys TipsDetailsScreen reads.
		Intent intent=new Intent();
		intent.setClass(this, TipsDetailsScreen.class);
		intent.putExtra("title", alTips.get(position));
		intent.putExtra("desc", alDesc.get(position));
		intent.putExtra("image", alImage.get(position));
		startActivity(intent);
	}
	/**
	 * Fetches from the NEWS_SPECIFIC endpoint and, on success, opens TipsDetailsScreen with the
	 * news item's title, description and image.
	 */
	class NetworkRequest extends AsyncTask<String, Integer, String>{
		String result=null;
		JSONArray jsnArrNews=null;
		String newsTitle=null;
		String newsDesc=null;
		String newsImgUrl=null;
		int id=0;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			Log.d("Testing","onPreexcute in NewsOffer ");
			startProgress();

		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity=new NetworkActivity(nameValueTips);
			try{
				JSONObject jsonResult=nwActivity.getJSONFromUrl(Constants.NEWS_SPECIFIC);
				Log.d("Testing", "json object:::in MyProfile get vehicle  "+jsonResult);
				if(jsonResult!=null)
				{	
					Log.d("Testing", "result is not null:::  ");
					jsnArrNews=jsonResult.getJSONArray("news");
					Log.d("Testing", "json array news:::  "+jsnArrNews);
					if(jsnArrNews.length()>0){
						// Each item overwrites the three fields, so with three news items the
						// third one's values are sent.
						for(int i=0;i<jsnArrNews.length();i++){
							JSONObject item= jsnArrNews.getJSONObject(i);
							Log.d("Testing", "json object:::item  "+item);
							newsTitle=item.getString("title");
							// result turns non-null as soon as a title is read; onPostExecute uses
							// that to choose between opening the detail screen and the toast.
							result=newsTitle;
							newsDesc=item.getString("description");
							newsImgUrl=item.getString("image");
							Log.d("Testing", "json object:::city  "+newsImgUrl);

						}
					}else{
						Log.d("Testing", "News OFfer is empty:::  ");
					}
				}
			}catch(Exception e){
				Log.d("Testing", "json object:::in MyProfile json Exception  "+e.getMessage());
			}


			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			stopProgress();
			if(result!=null){

				Intent intent=new Intent();
				intent.setClass(TipsList.this, TipsDetailsScreen.class);
				intent.putExtra("title", newsTitle);
				intent.putExtra("desc", newsDesc);
				intent.putExtra("image", newsImgUrl);
				startActivity(intent);
			}else{

				Toast.makeText(TipsList.this, "News details are not available", Toast.LENGTH_LONG).show();

			}

		}
	}
	/**
	 * Both tasks call these around their work: show in onPreExecute, dismiss in onPostExecute.
	 */
	public void startProgress(){
		dialog.show();
	}
	public void stopProgress(){
		dialog.dismiss();
	}
}
