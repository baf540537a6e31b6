/*
 * Shows one car model's page in a WebView and lets the user register interest in it at a chosen
 * location. onCreate takes the car name from the last path segment of the "url" extra, reads
 * mobile, city and state from the stored profile, then starts GetCars. When the car list arrives,
 * GetCars fills the car spinner, preselects the named car and starts GetLocation, which fills the
 * location spinner for the profile city. Picking a car loads its page, and the button posts user,
 * state, city, location and model through NetworkRequest. One CustomDialog is the progress
 * indicator for both page loads and network tasks.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NexaDetails extends Activity implements View.OnClickListener{

	private ActionBar actionBar=null;
    private CustomDialog dialog;
    ViewGroup mContainer;
    /**
     * Ids from the car response, appended in the same order as the names in GetCars.vehicleList,
     * so index i of each list refers to the same car.
     */
    ArrayList<String> vehicleIdList;
	ArrayAdapter<String> carAdapter=null;
	Spinner mSpCarList=null;
	Spinner mSpLocList=null;
	WebView mWebViewCar=null;
	/**
	 * Car name taken from the incoming link; matched against the car spinner entries to preselect
	 * one.
	 */
	String finalurl=null;

	String mStrMobNo=null;
	String uStatic=null,url=null,uExt=null;
	Button mBtnImIntrest=null;
	
	ArrayAdapter<CharSequence> cityAdapterHyd=null;
	ArrayAdapter<CharSequence> cityAdapterIchalkaranji=null;
	ArrayAdapter<CharSequence> cityAdapterGadhi=null;
	ArrayAdapter<CharSequence> cityAdapterJayasing=null;
	ArrayAdapter<CharSequence> cityAdapterKolhapur=null;
	ArrayAdapter<CharSequence> cityAdapterMargao=null;
	ArrayAdapter<CharSequence> cityAdapterMumbai=null;
	ArrayAdapter<CharSequence> cityAdapterPune=null;
	ArrayAdapter<CharSequence> cityAdapterThane=null;
	ArrayAdapter<CharSequence> cityAdapterBardez=null;
	ArrayAdapter<CharSequence> cityAdapterPanaji=null;
	ArrayAdapter<CharSequence> cityAdapterPonda=null;
	ArrayAdapter<CharSequence> cityAdapterSalcette=null;
	ArrayAdapter<CharSequence> cityAdapterVasco=null;
	ArrayAdapter<CharSequence> cityAdapterCochin=null;
	ArrayAdapter<CharSequence> cityAdapterErnaku=null;
	ArrayAdapter<CharSequence> cityAdapterThrissur=null;
	ArrayAdapter<String> locationAdapter=null;
	
	
	/**
	 * Request parameters for GetLocation, built by locSelection before the task starts because
	 * doInBackground reads this field.
	 */
	List<NameValuePair> locBuynew=null;
	
	private DatabaseManager m_dbManager=null;
	/**
	 * Profile values set in onCreate; they stay null when the profile table has no row and are
	 * then passed on unchanged as null.
	 */
	String state=null,city = null;
	/**
	 * Body of the interest request, rebuilt by onClick on every press and read by NetworkRequest
	 * on its background thread.
	 */
	private List<NameValuePair> nameValuePairs = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nexadetails);
		
		actionBar = getActionBar(); 
		actionBar.setHomeButtonEnabled(true);
		Drawable d=getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Nexa Details</font>"));
		
		 vehicleIdList=new ArrayList<String>();
			
			// The launching intent must carry a "url" extra. Only the part after the last '/' is
			// kept and each %20 becomes a space, e.g. "a/b/Big%20Car" gives "Big Car"; with no '/'
			// lastIndexOf returns -1 and the whole string is kept.
			String urlfull=getIntent().getExtras().getString("url");
			Log.d(Constants.TAG, "full url  "+urlfull);
		     int index=urlfull.lastIndexOf('/');
		     finalurl=urlfull.substring(index+1, urlfull.length());
		     finalurl=finalurl.replaceAll("%20", " ");
		  
		     Log.d(Constants.TAG, "final url  "+finalurl);
		   
			dialog = new CustomDialog(this);
	        dialog.setCancelable(true);
	        
	    	mSpCarList= (Spinner)findViewById(R.id.select_nexa_car_list); 
	    	mSpLocList=(Spinner)findViewById(R.id.service_loc_nexa);

	    	
	    	m_dbManager=new DatabaseManager();
			m_dbManager.open();
			Cursor cursor=m_dbManager.getValues("profile",new String[] {  "name",
					"email", "mobile", "phone",
					"phoneos", "devicetoken", "city","state","dob","gender","address","pin"
			}, null, null, null, null);
			Log.d("Testing", "cursor length "+cursor.getCount());
			// Columns are read by their place in the projection above: 2 is mobile, 6 city and 7
			// state, and only the first row is used.
			if (cursor.getCount() >0) {
				cursor.moveToFirst();
				mStrMobNo=cursor.getString(2);
				city=cursor.getString(6);
				state=cursor.getString(7);
			}
			cursor.close();
			m_dbManager.close();
	    
				// Starts the chain GetCars then GetLocation; both spinners stay empty until their
				// responses arrive.
				GetCarNames();
				
				uStatic="http://cardealer.example/nexa/scross/";
				 uExt=".html";
		
			
	    	mWebViewCar=(WebView)findViewById(R.id.nexacarwebview);
	    	mBtnImIntrest=(Button)findViewById(R.id.BtnImintNexa);
			mBtnImIntrest.setOnClickListener(this);
	        mWebViewCar.getSettings().setJavaScriptEnabled(true);
	        
	        // Runs when GetCars gives the spinner a selection and on each later pick; each time
	        // the WebView gets a fresh client and loads the model's index page, with the selected
	        // name as a path segment under the site's nexa folder.
	        mSpCarList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				 
		        @Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) { 

					mSpCarList.getSelectedItemPosition();
					String carname=mSpCarList.getSelectedItem().toString();
					
					url="http://cardealer.example/nexa/"+carname+"/index.html";
					
					 // Shown here and dismissed by onPageFinished of the client set just below.
					 dialog.show();
                     mWebViewCar.setWebViewClient(new WebViewClient() {
                         
                         // Keeps followed links inside this WebView instead of handing them to
                         // another app.
                         @Override
                         public boolean shouldOverrideUrlLoading(WebView view, String url) {
                             view.loadUrl(url);
                             return true;
                         }
                         
                         @Override
                         public void onPageFinished(WebView view, String url) {
                             if (dialog.isShowing()) {
                                 dialog.dismiss();
                             }
                         }
                     });

                     mWebViewCar.loadUrl(url);		        
				} 

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				
				}
			});
		
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
	
	 /**
	  * Runs GetCars only when Constants reports a connection; otherwise only an alert is shown,
	  * and since GetLocation is started from GetCars neither spinner gets filled.
	  */
	 private void GetCarNames() 
	   {
		   if (Constants.checkInternetAvailable(this)) {
			   new GetCars().execute(Constants.GET_CAR_Nexa);
		   } else {
			   displayAlertDialog("Please check your network connection");
		   }
		  }
	   
	 /**
	  * Downloads the car list; names go into its own vehicleList and ids into the activity's
	  * vehicleIdList.
	  */
	 class GetCars extends AsyncTask<String, Integer, String> {
			
			String result = null;
			List<String> vehicleList=new ArrayList<String>();
			private List<NameValuePair> carName = new ArrayList<NameValuePair>();
			int id = 0;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				startProgress();
				
			}
			@Override
			protected String doInBackground(String... params) {
				
				// The parameter list is empty and the execute argument is not read; the URL comes
				// straight from Constants.
				NetworkActivity nwActivity= new NetworkActivity(carName);
				
				
				// Expects an array under "vechicle" whose items hold "vechicle_name" and
				// "vechicle_id". Any exception is swallowed, so a failure partway keeps the cars
				// already added and an early failure leaves the list empty.
				try {
					JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.GET_CAR_Nexa);
					if(jsonResult != null) {
						JSONArray jsnArrVeh = jsonResult.getJSONArray("vechicle");
						if (jsnArrVeh.length() > 0) {
							for (int i = 0; i < jsnArrVeh.length(); i++) {
								JSONObject item = jsnArrVeh.getJSONObject(i);
								String carname = item.getString("vechicle_name");
								String carid=item.getString("vechicle_id");
								Log.d("Testing", "car name " +carname);
								vehicleList.add(carname);
								vehicleIdList.add(carid);
								
							}
						  
						}
					}
				} catch (Exception e) { }
				// result is never assigned in this task, so this returns null and onPostExecute
				// does not depend on it.
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				stopProgress();
				
				// Runs on the UI thread; a non-empty adapter gives the spinner a selection, which
				// reaches onItemSelected and loads that car's page.
				carAdapter=new ArrayAdapter<String>(NexaDetails.this, R.layout.spinner_item, vehicleList);
				carAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				mSpCarList.setAdapter(carAdapter);
				

				Log.d(Constants.TAG, "final url "+finalurl);
				if (carAdapter.getCount() > 0) {
					Log.d(Constants.TAG, "first car "+carAdapter.getItem(0));
				}
				
				if(!finalurl.equals(null))
				{
					
				// getPosition returns the index of the entry equal to finalurl, or -1 when no name
				// matches exactly, for example when only the letter case differs.
				int spinnerPostion = carAdapter.getPosition(finalurl);
					Log.d(Constants.TAG, "position"+spinnerPostion);
					mSpCarList.setSelection(spinnerPostion);
				}
				// GetLocation starts only after GetCars has finished, even when the car list came
				// back empty.
				locSelection();
				
			}

		}
	
	    private void locSelection()
	    {
	    	 Log.d(Constants.TAG, "inside loc selection");
	    		locBuynew=new ArrayList<NameValuePair>();
	    		
	    		// The profile city filters the locations on the server side of this request.
	    		locBuynew.add(new BasicNameValuePair("city", city));
	    		if (Constants.checkInternetAvailable(this)) {
	   			 new GetLocation().execute(Constants.BUY_NEW_LOCATION);
	   		 } else {
	   			displayAlertDialog("Please check your network connection");
	   		 }
	    	
	    }
	 
	 /**
	  * Downloads the location names for the profile city into LocPreown for the location spinner.
	  */
	 class GetLocation extends AsyncTask<String, Integer, String> {
			
			String result = null;
			JSONArray jsnArrVeh = null;
			List<String> LocPreown=new ArrayList<String>();
			int id = 0;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				startProgress();
			}
			@Override
			protected String doInBackground(String... params) {
				
				NetworkActivity nwActivity= new NetworkActivity(locBuynew);
				
				try {
					JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.BUY_NEW_LOCATION);
					if(jsonResult != null) {
						// Reads "location_name" from each item of "location_bn"; as in GetCars,
						// exceptions are swallowed and the spinner gets whatever was collected.
						jsnArrVeh = jsonResult.getJSONArray("location_bn");
						if (jsnArrVeh.length() > 0) {
							for (int i = 0; i < jsnArrVeh.length(); i++) {
								JSONObject item = jsnArrVeh.getJSONObject(i);
								String locationname = item.getString("location_name");
								LocPreown.add(locationname);
								
								
							}
						}
					}
				} catch (Exception e) { }
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				stopProgress();
				locationAdapter=new ArrayAdapter<String>(NexaDetails.this, R.layout.spinner_item, LocPreown);
				locationAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	    		mSpLocList.setAdapter(locationAdapter);
		
	    		
			}


		}
	 
	
	
   
   
   
   
   
   
   /**
    * Builds a 3D rotation of mContainer from start to end degrees, pivoting at a seventh of its
    * width and height (a 700 by 350 container pivots at 100, 50), running 50 ms on an accelerating
    * curve and keeping its end state; DisplayNextView is the listener and receives position and
    * the container.
    */
   private void applyRotation(int position, float start, float end) {

	   final float centerX = mContainer.getWidth() / 7.0f;
	   final float centerY = mContainer.getHeight() / 7.0f;

	   // Create a new 3D rotation with the supplied parameters
	   final Rotate3dAnimation rotation =
	   new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
	   rotation.setDuration(50);
	   rotation.setFillAfter(true);
	   rotation.setInterpolator(new AccelerateInterpolator());
	   rotation.setAnimationListener(new DisplayNextView(position, mContainer));
	   mContainer.startAnimation(rotation);
	   }
   
   @Override
   public void onClick(View v) {
   
		 if(v == mBtnImIntrest)
		  {
			 // Both spinners must have a selection, which only happens once their lists have
			 // loaded with at least one entry.
			 if (mSpLocList.getSelectedItem() == null || mSpCarList.getSelectedItem() == null) {
				 displayAlertDialog("Please select car and location");
				 return;
			 }
			 nameValuePairs = new ArrayList<NameValuePair>();
	    	 
	    	 // The mobile number from the profile is sent as user_id.
	    	 nameValuePairs.add(new BasicNameValuePair("user_id", mStrMobNo));
	    	 nameValuePairs.add(new BasicNameValuePair("state", state));
	    	 nameValuePairs.add(new BasicNameValuePair("city", city));
	    	 nameValuePairs.add(new BasicNameValuePair("location", mSpLocList.getSelectedItem().toString()));
	    	 nameValuePairs.add(new BasicNameValuePair("model", mSpCarList.getSelectedItem().toString()));
	    	 
	    	 if (Constants.checkInternetAvailable(this)) {
				 new NetworkRequest().execute(Constants.BUY_NEXA);
			 } else {
				displayAlertDialog("Please check your network connection");
			 }
		  
		  
		  }
	
   }
   
   
   /**
    * Posts nameValuePairs to the BUY_NEXA endpoint and shows the server's reply text to the user.
    */
   class NetworkRequest extends AsyncTask<String, Integer, String> {
		
		String result = null;
		int id = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}
		@Override
		protected String doInBackground(String... params) {
			
			NetworkActivity nwActivity= new NetworkActivity(nameValuePairs);
			
			try {
				// An exception leaves result null, which onPostExecute reports as a network
				// problem.
				result=nwActivity.getStringResponse(Constants.BUY_NEXA);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
		
			// Any non-empty reply is shown as is; a null or empty reply gives the connection
			// message and the screen stays open.
			if(result != null && result.length()>0){
				displayAlertDialog(result);
				// The screen closes once the reply has been read and its OK pressed.
				Constants.m_aldAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			} else {
				displayAlertDialog("Please check your network connection");
			}
	   
		}

	}
	
   /**
    * Shows the same CustomDialog that page loads use; each task calls this in onPreExecute and
    * stopProgress in onPostExecute.
    */
   public void startProgress()
   {
   	dialog.show();
   	              
   }
   
   public void stopProgress()
   {
   	dialog.dismiss();
   	                  
   }
   
   /**
    * Stores the dialog in the static Constants.m_aldAlert so a caller can attach listeners right
    * after this returns, as NetworkRequest does. setCancelable(false) leaves OK as the only way to
    * close it, and cancel also dismisses, which runs any dismiss listener. Errors while building
    * or showing are only printed.
    */
   public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(
			"OK", new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int id) {
					dialog.cancel();
				 }
			});
			Constants.m_aldAlert = alertDialogBuilder.create();
			Constants.m_aldAlert.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
