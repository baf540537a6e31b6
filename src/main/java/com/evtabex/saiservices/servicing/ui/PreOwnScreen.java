/*
 * Shows a pre-owned car enquiry screen and posts the chosen car model, location and budget when
 * the interest button is pressed. The screen holds a rotated container with a gallery of car
 * photos, a car model spinner, a location spinner and a budget range bar. onCreate wires the
 * views, then starts two background tasks. GetLocation fills the location spinner from the stored
 * origin state and city. GetImage fetches image URLs, wraps each in an ImageTaskPreown and binds
 * them to the gallery through ImageAdapterPreown. All three tasks share one ProgressDialog through
 * startProgress and stopProgress, and SubmitPreOwnInt closes the screen when the server answers.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.image.ImageTaskPreown;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PreOwnScreen extends Activity implements View.OnClickListener {
	 private ImageAdapterPreown imageAdapter;
	 private Gallery gallery = null;
	 private TextView mTvLeftBudget = null;
	 private TextView mRightBudget = null;
	 private Spinner mSpLocList = null;
	 ArrayAdapter<String> locationAdapter = null;
	 ArrayAdapter<CharSequence> cityAdapterHyd = null; 
	 ArrayAdapter<CharSequence> cityAdapterIchalkaranji = null;
	 ArrayAdapter<CharSequence> cityAdapterGadhi= null;
	 ArrayAdapter<CharSequence> cityAdapterJayasing= null;
	 ArrayAdapter<CharSequence> cityAdapterKolhapur= null;
	 ArrayAdapter<CharSequence> cityAdapterMargao= null;
	 ArrayAdapter<CharSequence> cityAdapterMumbai= null;
	 ArrayAdapter<CharSequence> cityAdapterPune= null;
	 ArrayAdapter<CharSequence> cityAdapterThane= null;
	 ArrayAdapter<CharSequence> cityAdapterBardez= null;
	 ArrayAdapter<CharSequence> cityAdapterPanaji= null;
	 ArrayAdapter<CharSequence> cityAdapterPonda= null;
	 ArrayAdapter<CharSequence> cityAdapterSalcette= null;
	 ArrayAdapter<CharSequence> cityAdapterVasco= null;
	 ArrayAdapter<CharSequence> cityAdapterCochin= null;
	 ArrayAdapter<CharSequence> cityAdapterErnaku= null;
	 ArrayAdapter<CharSequence> cityAdapterThrissur= null;
	 
	 ArrayAdapter<String> modelAdapter = null;
	 private Spinner mSpCarModel = null;
	 private Button mBtnImInterest = null;
	 private ProgressDialog progressbar=null;
	 /**
	  * Request parameters for the interest submission, rebuilt on every valid click in onClick and
	  * read by SubmitPreOwnInt on its worker thread.
	  */
	 ArrayList<NameValuePair> nameValuePair=null;
	 /**
	  * Parameters for the image request, built in getImageUrl and read by GetImage.
	  */
	 List<NameValuePair>nameImages=null;
	 /**
	  * Parameters for the location request, built in locSelection before GetLocation starts.
	  */
	 List<NameValuePair>locPreOwn=null;
	 /**
	  * Image URLs parsed by GetImage; each one becomes an ImageTaskPreown in its onPostExecute.
	  */
	 ArrayList<String> alImages=null;
	 /**
	  * The gallery adapter reads this list directly, because ImageAdapterPreown stores this same
	  * reference in its items field.
	  */
	 private List<ImageTaskPreown> images;
	 ViewGroup mContainer;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.preowned);
	     // Find the container view that holds the two views to be animated
        mContainer = (ViewGroup) findViewById(R.id.container);

        // Enable caching on the container, thus improving the animations a bit
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        // Apply the initial 3D rotation to the container
        applyRotation(-2, 180, 180);

		// The layout has no gallery of its own, so it is added to the container here.
		gallery = new Gallery(this);
		mContainer.addView(gallery);
		Log.d("Testing", "gallery set:::: "+(gallery==null));
		
		// One dialog serves all three tasks. The user cannot dismiss it, so it stays up until some
		// task's onPostExecute calls stopProgress.
		progressbar = new ProgressDialog(this);
		progressbar.setCancelable(false);
		
		List<String> carlist = new ArrayList<String>();

		for (int i = 0; i < Constants.ModelList.length; i++) {
			carlist.add(Constants.ModelList[i]);
		}
		mSpCarModel = (Spinner) findViewById(R.id.carmodel_spinner_preown);
		// The model choices come from the "carmodellist" string-list extra of the starting intent.
		modelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,getIntent().getStringArrayListExtra("carmodellist"));
		modelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpCarModel.setAdapter(modelAdapter);

		mTvLeftBudget = (TextView) findViewById(R.id.left_budget);
		mRightBudget = (TextView) findViewById(R.id.right_budget);

		mSpLocList = (Spinner) findViewById(R.id.preown_loc);

		mBtnImInterest = (Button) findViewById(R.id.BtnImIntPreown);
		mBtnImInterest.setOnClickListener(this);
		 // The budget bar runs from 1.0 to 10.0. Each change writes both ends as two-decimal text
		 // with a " Lacs" suffix, so 2.5 and 7.25 show as "2.50 Lacs" and "7.25 Lacs". onClick
		 // later sends exactly that text as min_budget and max_budget.
		 RangeSeekBar<Double> seekBar = new RangeSeekBar<Double>(
					1.0, 10.0, PreOwnScreen.this);

			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
				@Override
				public void onRangeSeekBarValuesChanged(
						RangeSeekBar<?> bar, Double minValue,
						Double maxValue) {
					// handle changed range values

					mTvLeftBudget.setText(String.format("%.2f", minValue)+" Lacs");
					mRightBudget.setText(String.format("%.2f", maxValue)+" Lacs");
					Log.d("Testing", "User selected new range values: MIN="
							+ minValue + ", MAX=" + maxValue);
				}
			});

			ViewGroup layout = (ViewGroup) findViewById(R.id.login_table);
			// The bar is built in code and appended to the login_table layout, so it appears after
			// that layout's existing children.
			layout.addView(seekBar);
			locSelection();
			// images and alImages must exist before getImageUrl starts GetImage, which clears one
			// and appends to the other.
			images=new ArrayList<ImageTaskPreown>();
			alImages=new ArrayList<String>();
			getImageUrl();
	}

	/**
	 * Builds the image request parameters and starts GetImage only when a network is available.
	 * Without a network a toast is shown, getImage never runs, and the gallery gets no adapter.
	 */
	private void getImageUrl() {
		nameImages=new ArrayList<NameValuePair>();
		
		nameImages.add(new BasicNameValuePair("",""));
		if (Constants.checkInternetAvailable(PreOwnScreen.this)) {
			Log.d("Testing", "network available:::  ");
			new GetImage().execute(Constants.PRE_OWN_IMAGES);
		} else {
			Toast.makeText(PreOwnScreen.this,
					"Please check your network connection", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Called from GetImage.onPostExecute once images holds one task per fetched URL.
	 */
	private void getImage() {
		imageAdapter=new ImageAdapterPreown(this, images);
		// gallery is made in onCreate.
		gallery.setAdapter(imageAdapter);
	
		for(ImageTaskPreown task:images)
		{
		}
	}

	/**
	 * Sends the origin state and city IDs from the shared preferences, plus the fixed type "Pre
	 * Owned Car", to the location service; missing keys are sent as empty values. The logged keys
	 * are stateid and cityid, while the request uses originstateid and origincityid.
	 */
	private void locSelection() {
		Log.d("Testing", "State ID:::  "+Constants.m_spSai.getString("stateid", ""));
		Log.d("Testing", "City ID:::  "+Constants.m_spSai.getString("cityid", ""));
		locPreOwn=new ArrayList<NameValuePair>();
		
		locPreOwn.add(new BasicNameValuePair("state", ""
				+ Constants.m_spSai.getString("originstateid", "")));
		
		locPreOwn.add(new BasicNameValuePair("city", ""
				+ Constants.m_spSai.getString("origincityid", "")));
		locPreOwn.add(new BasicNameValuePair("type", "Pre Owned Car"));
		
		if (Constants.checkInternetAvailable(PreOwnScreen.this)) {
			Log.d("Testing", "network available:::  ");
			new GetLocation().execute(Constants.GET_LOC_BASED_ON_CITY);
		} else {
			Toast.makeText(PreOwnScreen.this,
					"Please check your network connection", Toast.LENGTH_LONG)
					.show();
		}
	
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param position
	 *            the position passed on to the next view listener
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 7.0f;
		final float centerY = mContainer.getHeight() / 7.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation =
				new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(50);
		// With fill-after set, the container keeps the end state once the 50 ms animation
		// completes.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position, mContainer));

		mContainer.startAnimation(rotation);
	}

	@Override
	public void onClick(View view) {
		if(view==mBtnImInterest)
		{
			// Both spinners must hold a selection, or the user is asked for one. The location list
			// comes only from GetLocation.
			if(mSpCarModel.getSelectedItem()==null || mSpLocList.getSelectedItem()==null)
			{
				Toast.makeText(PreOwnScreen.this,
						"Please select car model and location", Toast.LENGTH_LONG)
						.show();
				return;
			}
			String strCarModel=mSpCarModel.getSelectedItem().toString();
			String strLocation=mSpLocList.getSelectedItem().toString();
			String strMinBudget=mTvLeftBudget.getText().toString();
			String strMaxBudget=mRightBudget.getText().toString();
			nameValuePair=new ArrayList<NameValuePair>();
			// If user_id is absent from the preferences, it is sent as "0".
			nameValuePair.add(new BasicNameValuePair("user_id", Integer.toString(Constants.m_spSai.getInt("user_id", 0))));
			nameValuePair.add(new BasicNameValuePair("model", strCarModel));
			nameValuePair.add(new BasicNameValuePair("max_budget", strMaxBudget));
			nameValuePair.add(new BasicNameValuePair("min_budget", strMinBudget));
			nameValuePair.add(new BasicNameValuePair("location", strLocation));
			// The network check happens after the list is built. Without a network nothing is sent
			// and the screen stays open.
			if (Constants.checkInternetAvailable(PreOwnScreen.this)) {
				Log.d("Testing", "network available:::  ");
				new SubmitPreOwnInt().execute(Constants.PRE_OWN);
			} else {
				Toast.makeText(PreOwnScreen.this,
						"Please check your network connection", Toast.LENGTH_LONG)
						.show();
			}
			
		}
	}

	/**
	 * Posts nameValuePair to the pre-owned endpoint and shows the raw response text to the user.
	 */
	class SubmitPreOwnInt extends AsyncTask<String, Integer, String>
	{
		ArrayAdapter<String> vehAdapter = null;
		String result = null;
		JSONArray jsnArrVeh = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity = new NetworkActivity(nameValuePair);
			try {
				// Reads the PRE_OWN constant directly, which is the same value passed to execute.
				// Any exception leaves result null, and onPostExecute treats that as a network
				// failure.
				result = nwActivity.getStringResponse(Constants.PRE_OWN);
				Log.d("Testing", "preowned result::::   "+result);
			} catch (Exception e) {
				Log.d("Testing", "json object:::in MyProfile json Exception  "
						+ e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			stopProgress();
			// The screen closes only when the server returned a non-empty body, which is shown to
			// the user. On failure it stays open with the network message.
			if (result != null && result.length()>0) {
				Toast.makeText(PreOwnScreen.this,result, Toast.LENGTH_LONG)
				.show();
				finish();
			} else {
				Toast.makeText(PreOwnScreen.this,
						"Please check your network connection", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	public void startProgress() {
		progressbar.setMessage("Please wait");
		progressbar.show();
	}

	public void stopProgress() {
		progressbar.dismiss();
	}
	
	/**
	 * Fetches location names for the origin state and city. result is never assigned here, so the
	 * names reach onPostExecute only through LocPreown.
	 */
	class GetLocation extends AsyncTask<String, Integer, String>
	{
		String result = null;
		JSONArray jsnArrVeh = null;
		List<String> LocPreown=new ArrayList<String>();
		int id = 0;
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity = new NetworkActivity(locPreOwn);
			try {
				JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.GET_LOC_BASED_ON_CITY);
				Log.d("Testing", "json object:::in MyProfile get vehicle  "
						+ jsonResult);
				if (jsonResult != null) {
					jsnArrVeh = jsonResult
							.getJSONArray("location");

						// Each array entry needs a "name" string. A missing key throws, which ends
						// the loop but keeps the names gathered so far.
						if (jsnArrVeh.length() > 0) {
							for (int k = 0; k < jsnArrVeh.length(); k++) {
								JSONObject item = jsnArrVeh.getJSONObject(k);
								Log.d("Testing",
										"json object:::item  " + item);
								String locationname = item
										.getString("name");
								LocPreown.add(locationname);
								
								Log.d("Testing",
										"json object:::location  " + locationname);
							}
						}

				}

			} catch (Exception e) {
				Log.d("Testing", "json object:::in MyProfile json Exception  "
						+ e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			stopProgress();

			// The spinner is rebuilt even when the request failed, leaving it empty.
			// getSelectedItem() in onClick then returns null, and onClick asks for a location.
			locationAdapter = new ArrayAdapter<String>(PreOwnScreen.this,
					android.R.layout.simple_spinner_item, LocPreown);
			locationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpLocList.setAdapter(locationAdapter);
			
		}

	}
	
	/**
	 * Fetches the pre-owned car image URLs from the "owned_car_images" array of the response.
	 */
	class GetImage extends AsyncTask<String, Integer, String>
	{
		String result = null;
		JSONArray jsnArrVeh = null;
		int id = 0;
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity = new NetworkActivity(nameImages);
			try {
				JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.PRE_OWN_IMAGES);
				Log.d("Testing", "json object:::in MyProfile get vehicle  "
						+ jsonResult);
				if (jsonResult != null) {
					jsnArrVeh = jsonResult
							.getJSONArray("owned_car_images");

					// images is emptied before parsing. alImages is not cleared, so new URLs are
					// added after any already present.
					images.clear();

						if (jsnArrVeh.length() > 0) {
							for (int i = 0; i < jsnArrVeh.length(); i++) {
								JSONObject item = jsnArrVeh.getJSONObject(i);
								Log.d("Testing",
										"json object:::item  " + item);
								String imageurl=item.getString("image");
								alImages.add(imageurl);
							}
						}

				}
				Log.d("Testing", "result in My Profile  " + jsnArrVeh);

				
				Log.d("Testing", "json array length  " + alImages.size());

			} catch (Exception e) {
				Log.d("Testing", "json object:::in MyProfile json Exception  "
						+ e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			stopProgress();

			// Each URL becomes an ImageTaskPreown built with this activity, created on the UI
			// thread after the worker has finished parsing.
			for(int k=0;k<alImages.size();k++)
			{
				images.add(new ImageTaskPreown(alImages.get(k).toString(), PreOwnScreen.this));
			}
			
			getImage();
			
		}

	}
	
	/**
	 * Gallery adapter over the shared images list, showing each task's bitmap or a placeholder
	 * drawable.
	 */
	public class ImageAdapterPreown extends BaseAdapter {
        private Context context = null;
       
        private List<ImageTaskPreown> items=new ArrayList<ImageTaskPreown>();

        int nImageBg;

        public ImageAdapterPreown(Context c, List<ImageTaskPreown> items) {
        	this.context = c;
    		this.items = items;
            // Reads the gallery item background from the Gallery1 styleable and falls back to 1 if
            // the attribute is unset. The TypedArray is recycled because it must not be reused
            // after reading.
            TypedArray typeArray = obtainStyledAttributes(R.styleable.Gallery1);
            nImageBg = typeArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typeArray.recycle();
        }

        public int getCount() {
        	return items.size();
        }

        /**
         * Returns the position itself rather than the ImageTaskPreown at that position.
         */
        public Object getItem(int position) {
            return position; 
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new ImageView is created on every call and convertView is not reused. Its height is a
         * third of the display height (a 1920 px display gives 640 px), and its width wraps the
         * content.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageTaskPreown task=items.get(position);
            
            ImageView imgView = new ImageView(context);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            Display display = getWindowManager().getDefaultDisplay(); 
            imgView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, display.getHeight()/3));
            // The bitmap is read once per getView call. A bitmap that arrives later shows only
            // when the gallery requests this view again.
            if(task.getImage()!=null)
            {
            	imgView.setImageBitmap(task.getImage());
            }
            else
            {
            	imgView.setImageResource(R.drawable.preownedcar);
            }
         
            imgView.setBackgroundResource(nImageBg);
            
            return imgView;
        }

    }

}
