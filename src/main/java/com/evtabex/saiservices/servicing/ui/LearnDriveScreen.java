/*
 * Shows the Learn To Drive screen: a description read from a bundled asset, a gallery of images
 * whose URLs come from the server, and a location spinner with a button that sends the user's
 * interest for the chosen location. onCreate fills the spinner first, from the local location
 * table or through AsyncGetLocation when that table is empty. It then loads the text, reads the
 * stored mobile number and starts GetImage. GetImage collects URLs into alImages, and its
 * onPostExecute turns them into ImageTasks in images before getImage attaches the adapter. A click
 * builds nameValuePairs from the mobile number and the selected location, and NetworkRequest posts
 * them and shows the reply.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetLocation;
import com.evtabex.saiservices.servicing.image.ImageTask;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Screen displays the General information related to Learn To Drive
 * service & its images & lets the user register interest for a location.
 */
public class LearnDriveScreen extends Activity implements View.OnClickListener {
	private ActionBar actionBar;
	private CustomDialog dialog;
	/**
	 * Shared with ImageAdapter, which holds this same list object, so tasks added here are what
	 * the gallery shows.
	 */
	private List<ImageTask> images;
	private ImageAdapter imageAdapter;
	private Gallery gallery = null;
	Spinner mSpServiceLoc = null;
	ArrayAdapter<CharSequence> cityAdapterHyd = null,cityAdapterIchalkaranji=null,cityAdapterGadhi,cityAdapterJayasing,cityAdapterKolhapur,cityAdapterMargao,cityAdapterMumbai,cityAdapterPune,cityAdapterThane,cityAdapterBardez,cityAdapterPanaji,cityAdapterPonda,cityAdapterSalcette,cityAdapterVasco,
	cityAdapterCochin,cityAdapterErnaku,cityAdapterThrissur;	
	ViewGroup mContainer;
	TextView mTvLearnDrive=null;
	Button mBtnImInt=null;
	/**
	 * Replaced on every valid click and read by NetworkRequest on its background thread, so it
	 * must be set before execute is called.
	 */
	private List<NameValuePair> nameValuePairs=null;
	private DatabaseManager m_dbManager=null;
	/**
	 * Image URLs parsed by GetImage on its background thread and turned into ImageTasks on the UI
	 * thread in onPostExecute.
	 */
	ArrayList<String> alImages=null;
	/**
	 * Parameter list for the image request, holding a single pair whose name and value are both
	 * empty.
	 */
	List<NameValuePair> nameImages = null;
	/**
	 * Sent as user_id by onClick; it stays null when the profile table has no row.
	 */
	String mStrMobNo=null;
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_drive);
		
		// Each query below opens this manager and closes it again once its cursor is closed.
		m_dbManager = new DatabaseManager();
		
		actionBar=getActionBar();
		actionBar.setHomeButtonEnabled(true);
		
		Drawable d= getResources().getDrawable(R.drawable.header_final_small);
	    actionBar.setBackgroundDrawable(d);
	    
	    actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Learn To Drive</font>"));		
		
		gallery=(Gallery)findViewById(R.id.Gallery01);
		mSpServiceLoc=(Spinner)findViewById(R.id.learndrive_loc);
		
		// Populating the location spinner
		locSelection();
		mBtnImInt=(Button)findViewById(R.id.BtnImIntLearnDrive);
		mBtnImInt.setOnClickListener(this);
		dialog = new CustomDialog(this);
		
		nameValuePairs = new ArrayList<NameValuePair>();
		mTvLearnDrive=(TextView)findViewById(R.id.learn_drive_txt);
		
		// Populating text for learn_drive
		setTextForLearnDrive();
		images=new ArrayList<ImageTask>(); 
		alImages=new ArrayList<String>();
		
		m_dbManager.open();
		Cursor cursor = m_dbManager.getValues("profile", new String[] {"name","email","mobile","phone","phoneos","devicetoken","city","state","dob","gender","address","pin"}, null, null,
				null, null);
		Log.d("Testing","cursor length "+cursor.getCount());
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			// Index 2 is "mobile" in the projection order above, and only the first profile row is
			// read.
			mStrMobNo=cursor.getString(2);
		}
		cursor.close();
		m_dbManager.close();
		
		
	    // Runs last so the gallery, the lists and the dialog already exist when GetImage's
	    // callbacks use them.
	    getImageUrl();
	}
	
	/**
	 * Method: setTextForLearnDrive
	 * Description: This method will assign text to learn_drive
	 * @param:void
	 * @return:void
	 */
	private void setTextForLearnDrive(){
		AssetManager mngr=getAssets();
		InputStream inputStream;
		try {
			// The whole asset becomes the text. If opening or reading fails, the trace is printed
			// and the view keeps whatever text the layout gave it.
			inputStream = mngr.open("learndrive.txt");
			String text=loadFile(inputStream);	
			mTvLearnDrive.setText(text);
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void getImageUrl(){
		nameImages = new ArrayList<NameValuePair>();
		nameImages.add(new BasicNameValuePair("",""));
		// Offline, no request is made, the gallery gets no adapter, and the user sees an alert
		// instead.
		if(Constants.checkInternetAvailable(LearnDriveScreen.this)){
    		new GetImage().execute(Constants.LRN_DRIVE_IMAGES);
    	}else{
    		displayAlertDialog("Please check your network connection");
    	}
	}
	
	/**
	 * Method: loadFile
	 * Description: This method will read the stream and return its content as a UTF-8 string
	 * @param:InputStream
	 * @return:String
	 */
	 public String loadFile(InputStream inputStream) {
	        // Copies the stream in chunks of up to 4096 bytes until read returns no more data. For
	        // example, a 10000-byte asset could arrive as 4096, 4096 and 1808 bytes. A read error
	        // keeps the bytes gathered so far, and a decoding failure returns an empty string.
	        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	        byte[] bytes = new byte[4096];
	        int length;
	        try {
	            while ((length = inputStream.read(bytes)) > 0) {
	                byteStream.write(bytes, 0, length);
	            }
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
	        String str = "";
	        try {
	            str = new String(byteStream.toByteArray(), "UTF8");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	        return str;
	    }

	 
	 private void getImage(){
		 // The adapter is set before loading starts so that each ImageTask is given the adapter
		 // the gallery is using.
		 imageAdapter=new ImageAdapter(this,images);
		 gallery.setAdapter(imageAdapter);
		 for(ImageTask imageTask:images) {
	            imageTask.loadImage(imageAdapter);
	        }
	 }
	
	/**
	 * Method: locSelection
	 * Description: This method will load the stored locations and assign them to the spinner,
	 * or fetch them from the server when none are stored
	 * @param:void
	 * @return:void
	 */
	private void locSelection(){
		Cursor cursor=null;
		
		String strCity=null;
		
		m_dbManager.open();
		cursor = m_dbManager.getValues("profile", new String[] {"name","email","mobile","phone","phoneos","devicetoken","city","state","dob","gender","address","pin"}, null, null,
				null, null);
		Log.d("Testing","cursor length "+cursor.getCount());
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			// Index 6 is "city". When no profile row exists, strCity stays null and so does the
			// location sent to AsyncGetLocation.
			strCity=cursor.getString(6);
			cursor.getString(7);
		}
		
		cursor.close();
		m_dbManager.close();
		
		// Carries the profile city to AsyncGetLocation, which is used only when no locations are
		// stored locally.
		UserDetailBO userDetailBO=new UserDetailBO();
		userDetailBO.setLocation(strCity);
		m_dbManager.open();
		// The row count of the location table decides the path: stored names fill the spinner at
		// once, while zero rows means a server fetch, or an alert when offline.
		long n=m_dbManager.getCount("location", "select * from location");
		
		if(n>0)
		{
			Log.d("Testing", "n is more than 1");
			Cursor curLoc=m_dbManager.getValues("location", new String[] {"_id","name"}, null, null,
					null, null);
			ArrayList<String> arrcurLoc=new ArrayList<String>();
			if(curLoc.getCount()>0){
				if(curLoc.moveToFirst()){
					do{
					 Log.d("Testing", "loc cursor string "+curLoc.getString(1));
					 // Index 1 is "name" from the projection, so the spinner shows location names
					 // in cursor order.
					 arrcurLoc.add(curLoc.getString(1));
					}while(curLoc.moveToNext());
				}
				
			}
			curLoc.close();
			m_dbManager.close();
			ArrayAdapter<String> cityAdapterCurLoc= new ArrayAdapter<String>(this, R.layout.spinner_item, arrcurLoc);
			Log.d("Testing", "loc list assigned  ");
			cityAdapterCurLoc.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	        mSpServiceLoc.setAdapter(cityAdapterCurLoc);
			
		}
		else{
			if(Constants.checkInternetAvailable(LearnDriveScreen.this))
	    	{
				// The spinner is handed to the task so it can be filled once the locations arrive.
				new AsyncGetLocation(getApplicationContext(),this,mSpServiceLoc).execute(userDetailBO);
	    	}
	    	else{
	    		displayAlertDialog("Please check your network connection");
	    	}
		}
  }
	
	@Override
	public void onClick(View v) {
		if(v==mBtnImInt)
		{
			// The spinner stays empty until the location adapter is set, either locally or by
			// AsyncGetLocation, and the list may come back empty.
			if(mSpServiceLoc.getSelectedItem()==null){
				displayAlertDialog("Please select location");
				return;
			}
			if(Constants.checkInternetAvailable(LearnDriveScreen.this)){
	    		// Each click builds a new list. The user id is the mobile number read in onCreate,
	    		// which is null when no profile row exists.
	    		nameValuePairs = new ArrayList<NameValuePair>();
	    		nameValuePairs.add(new BasicNameValuePair("user_id", mStrMobNo));
	    		// The selected item's string is sent as the location, so the server receives the
	    		// displayed name rather than an id.
	    		nameValuePairs.add(new BasicNameValuePair("location", mSpServiceLoc.getSelectedItem().toString()));
	    		// NetworkRequest reads its URL from Constants.LEARN_DRIVE itself and does not use
	    		// this argument.
	    		new NetworkRequest().execute(Constants.LEARN_DRIVE);  
	    	}else{
	    		displayAlertDialog("Please check your network connection");
	    	}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action bar's home arrow closes this screen rather than navigating to a
				// parent.
				finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		// Sets the enter and exit animations each time the screen starts, before the framework's
		// onStart runs.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
	/**
	 * calls customdialog to display progress dialog
	 * @param void
	 * @return void
	 */
	public void startProgress(){
		dialog.show();
	}
	
	/**
	 * calls customdialog to hide progress dialog
	 * @param void
	 * @return void
	 */
	public void stopProgress(){
		dialog.dismiss();
	}
	
	/**
	 * Displays an Alert dialog with the given message
	 * @param message
	 * @return void
	 */
	public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(LearnDriveScreen.this);
			builder1.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			// The built dialog is stored in the shared Constants.m_aldAlert, replacing any earlier
			// one. Any exception while showing it is printed rather than thrown.
			Constants.m_aldAlert = builder1.create();
			Constants.m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the progress dialog, posts nameValuePairs in the background and dismisses the dialog
	 * before showing the outcome.
	 */
	class NetworkRequest extends AsyncTask<String,Integer,String>{
		String result = null;
		JSONArray detailArr = null;
		int id =0;
		@Override 
		 protected void onPreExecute() {
		  super.onPreExecute(); 
		  startProgress(); 
		  }
		@Override
		protected String doInBackground(String... params) {
				NetworkActivity nwActivity = new NetworkActivity(nameValuePairs);
			 try{
				// Any exception is swallowed here and leaves result null, which onPostExecute
				// treats as a network failure.
				result=nwActivity.getStringResponse(Constants.LEARN_DRIVE);
							
			 }catch(Exception e){}
				return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 stopProgress();
			 // A non-empty server reply is shown. A failed request leaves result null, and the
			 // network message is shown instead.
			 if(result!=null && result.length()>0)
			 	displayAlertDialog(result);
			 else
			 	displayAlertDialog("Please check your network connection");
		}
		
	}
	
	/**
	 * Fetches the image list JSON in the background and builds the gallery on the UI thread. The
	 * value it returns is not used; onPostExecute reads alImages instead.
	 */
	class GetImage extends AsyncTask<String,Integer,String>{
		String result = null;
		JSONArray jsnArrVeh = null;
		int id =0;
		@Override 
		 protected void onPreExecute() {
		  super.onPreExecute(); 
		  startProgress(); 
		  }
		@Override
		protected String doInBackground(String... params) {
				NetworkActivity nwActivity = new NetworkActivity(nameImages);
			 try{
				JSONObject jsnImage = nwActivity.getJSONFromUrl(Constants.LRN_DRIVE_IMAGES);
				
				 if(jsnImage!=null){
					 // Expects an array named "learn_to_drive_images" whose objects each carry an
					 // "image" URL. A missing key throws, the exception is swallowed, and no URLs
					 // are added.
					 jsnArrVeh = jsnImage.getJSONArray("learn_to_drive_images");
					 // Cleared only when a JSON object came back, before the new URLs are
					 // gathered.
					 images.clear();
					 if(jsnArrVeh.length()>0){
						 for(int i=0;i<jsnArrVeh.length();i++){
							 JSONObject jsnObj = jsnArrVeh.getJSONObject(i);
							 String imageurl = jsnObj.getString("image");
							 alImages.add(imageurl);
						 }
					 }
				 }				
			 }catch(Exception e){}
				return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 stopProgress();
			 // Each URL becomes an ImageTask bound to this activity. With zero URLs, getImage
			 // still sets an empty adapter.
			 for(int i=0;i<alImages.size();i++){
			  images.add(new ImageTask(alImages.get(i).toString(),LearnDriveScreen.this));
			 }
			 getImage();
		}
		
	}

	/**
	 * Supplies the gallery with an image view per downloaded image
	 */

	public class ImageAdapter extends BaseAdapter
	{
		/**
		 * Adapts the shared images list to one ImageView per entry.
		 */
		private Context context = null;
		private List<ImageTask> items = new ArrayList<ImageTask>();
		public ImageAdapter(Context c,List<ImageTask> items) {
			context = c;
			this.items = items;
			// Reads galleryItemBackground from the Gallery1 styleable, falling back to 1 when it
			// is not set. The TypedArray is recycled straight away because only the resource id is
			// kept.
			TypedArray typeArray = obtainStyledAttributes(R.styleable.Gallery1);
			nImageBg = typeArray.getResourceId( R.styleable.Gallery1_android_galleryItemBackground, 1 );
			typeArray.recycle();
		}

		@Override
		public int getCount()
		{
			return items.size();
		} 

		public Object getItem(int position)
		{
			// Returns the position itself, not the ImageTask, so callers of getItem get an
			// Integer.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		int nImageBg;
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageTask imageTask=items.get(position);
			// A new ImageView is made on every call and convertView is ignored, so views are never
			// reused.
			ImageView myGalery = new ImageView(context);
			myGalery.setScaleType(ImageView.ScaleType.FIT_XY);
			
			Display display = getWindowManager().getDefaultDisplay(); 
			 int height = display.getHeight();
			 // Each item is a third of the screen height, for example 640 pixels on a
			 // 1920-pixel-high display, with its width wrapping the content.
			 myGalery.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, height/3));
			 
			 // Until its task has a bitmap, an item shows the preownedcar drawable as a
			 // placeholder.
			 if(imageTask.getImage()!=null) {
		         	myGalery.setImageBitmap(imageTask.getImage());
		         } else {
		         	myGalery.setImageResource(R.drawable.preownedcar);
		         }
			
			myGalery.setBackgroundResource(nImageBg); 

			return myGalery;
		}
	}	
	
}
