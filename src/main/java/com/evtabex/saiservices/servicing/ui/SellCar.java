/*
 * A fragment form that offers a used car for sale. On creation it reads the user's mobile number,
 * city and state from the local profile table. It fills the location spinner from the cached
 * location table, or else asks AsyncGetLocation for the user's city. The year and owner spinners
 * come from array resources. Submit checks the fields, builds sellusecar, posts it in a background
 * task and toasts the server reply. The edit button opens EditStateCity for a result, and
 * onActivityResult then reloads the location list for the new state and city.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetLocation;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class SellCar extends Fragment implements View.OnClickListener {

	private Spinner mSpServiceLoc = null;
	private TextView mTvCity = null;
	private EditText mEtMake = null;
	private EditText mEtModel = null;
	private EditText mEtVersion = null;
	private EditText mEtRegNum = null;
	private Spinner mSpMfgYr = null;
	private Spinner mSpOwner = null;
	private EditText mEtKmDrive = null;
	private EditText mEtColor = null;
	private EditText mEtPrice = null;
	/**
	 * Progress dialog shown while the sale request is running.
	 */
	private CustomDialog dialog ;
	 // database variable
		private DatabaseManager m_dbManager = null;
		
	/**
	 * Taken from profile column 2 and sent as user_id; it stays null when the profile table is
	 * empty.
	 */
	private String mStrMobNo = null;
	private String city = null;
	
	private Button mBtnSubmit = null;
	private AlertDialog m_aldAlert = null;
	/**
	 * Rebuilt on each valid submit and read by NetworkRequest on its worker thread.
	 */
	private List<NameValuePair> sellusecar = null;
    private String state=null;
    private Button mBtnStateEdit = null;
    private ArrayAdapter<String> mfgyrAdapter=null;
    private ArrayAdapter<String> ownerAdapter=null;
    private CheckBox mCbPickVeh = null;
	/**
	 * Set to "yes" or "no" from the exchange checkbox when submit is pressed.
	 */
	String mStrischeck = null;
    String testArray[]=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.sell_use_car, container, false); 
	    dialog = new CustomDialog(getActivity());
	    mBtnStateEdit = (Button) rootView.findViewById(R.id.edit_state_btn);
	    mBtnStateEdit.setOnClickListener(this);
	    mSpServiceLoc =(Spinner) rootView.findViewById(R.id.loc_sellcar);
	    mSpMfgYr=(Spinner) rootView.findViewById(R.id.sellcar_mfgyr);
	    mSpOwner=(Spinner) rootView.findViewById(R.id.sellcar_noofowner);
	    
	    mEtColor =(EditText) rootView.findViewById(R.id.sellcar_color);
	    mEtKmDrive =(EditText) rootView.findViewById(R.id.sellcar_kmsdriven);
	    mEtMake =(EditText) rootView.findViewById(R.id.sellcar_make);
	    mEtModel =(EditText) rootView.findViewById(R.id.sellcar_model);
	    mEtPrice =(EditText) rootView.findViewById(R.id.sellcar_expectprice);
	    mEtRegNum =(EditText) rootView.findViewById(R.id.sellcar_regnum);
	    mEtVersion =(EditText) rootView.findViewById(R.id.sellcar_version);
	    mTvCity=(TextView) rootView.findViewById(R.id.state_city_sellcar);
	    mBtnSubmit=(Button) rootView.findViewById(R.id.ButtonSubSellcar);
	    mBtnSubmit.setOnClickListener(this);
	    m_dbManager = new DatabaseManager();
	    sellusecar=new ArrayList<NameValuePair>();
	    mCbPickVeh =(CheckBox) rootView.findViewById(R.id.exchange_car);
		// Swaps the checkbox image between pickup_yes and pickup_no to match its checked state.
		mCbPickVeh.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
	            if(buttonView.isChecked()){

	            	mCbPickVeh.setButtonDrawable(R.drawable.pickup_yes);

	            }else{

	            	mCbPickVeh.setButtonDrawable(R.drawable.pickup_no);

	            }
	        }
	    });
	   
	    // Runs after the views are found, because it writes to mTvCity and mSpServiceLoc.
	    setLocation();
		testArray=getResources().getStringArray(R.array.mfg_yr);
		mfgyrAdapter=new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,testArray);
		mfgyrAdapter.setDropDownViewResource(
                R.layout.simple_spinner_dropdown_item);	
		mSpMfgYr.setAdapter(mfgyrAdapter);
		
		ownerAdapter=new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,getResources().getStringArray(R.array.noof_owners));
		ownerAdapter.setDropDownViewResource(
                R.layout.simple_spinner_dropdown_item);	
		mSpOwner.setAdapter(ownerAdapter);
	    return rootView;
	}

	

	/**
	 * Reads the first profile row. Column indexes follow the projection order: 2 is mobile, 6 is
	 * city and 7 is state. A state "S" and a city "C" show as "S-C". It then fills the location
	 * spinner from the cached location table if that table has rows, and otherwise fetches
	 * locations for the city when online.
	 */
	private void setLocation() {


			m_dbManager.open();
			Cursor cursor = m_dbManager.getValues("profile",
					new String[] { "name",
							"email", "mobile",
							"phone", "phoneos",
							"devicetoken", "city",
							"state", "dob",
							"gender", "address",
							"pin" }, null, null, null, null);
			Log.d("Testing", "cursor length " + cursor.getCount());
			// With no profile row, city and state keep their earlier values (null at first) and
			// the label is left unchanged.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				mStrMobNo = cursor.getString(2);
				city = cursor.getString(6);
			    state = cursor.getString(7);
			    mTvCity.setText(state+"-"+city);
			}
			cursor.close();
			// The connection is closed here and opened again for the location queries.
			m_dbManager.close();
			
			UserDetailBO user = new UserDetailBO();
			user.setLocation(city);
			m_dbManager.open();
			// Any row in the location table counts as a cache, so the network is not used.
			long n = m_dbManager.getCount("location", "select * from "
					+ "location");
			if (n > 0) {
				Log.d("Testing", "n is more than 1");
				Cursor cur1 = m_dbManager.getValues("location",
						new String[] { "_id",
								"name" }, null, null, null, null);
				// Collects the name column (index 1) in cursor order; these strings become the
				// spinner entries.
				ArrayList<String> arrcurLoc = new ArrayList<String>();
				if (cur1.getCount() > 0) {
					if (cur1.moveToFirst()) {
						do {
							Log.d("Testing",
									"loc cursor string " + cur1.getString(1));
							arrcurLoc.add(cur1.getString(1));
						} while (cur1.moveToNext());
					}
				}
				cur1.close();
				m_dbManager.close();
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
						getActivity(), R.layout.spinner_item, arrcurLoc);
				Log.d("Testing", "loc list assigned  ");
				adapter1.setDropDownViewResource(
		                R.layout.simple_spinner_dropdown_item);	
				mSpServiceLoc.setAdapter(adapter1);
			}
			else
			{
				if (Constants.checkInternetAvailable(getActivity())) {
					// Passes the activity, its application context, the spinner and a UserDetailBO
					// carrying the city to AsyncGetLocation.
					new AsyncGetLocation(getActivity()
							.getApplicationContext(), getActivity(), mSpServiceLoc)
							.execute(user);
				} else
					Toast.makeText(getActivity(),
							"Please check your network connection",
							Toast.LENGTH_LONG).show();
			}
	
	}



	/**
	 * Handles any request code. A cancelled result only logs. On OK, Constants.ischeck decides the
	 * source of the new place: true re-reads the profile row, false uses Constants.strState and
	 * Constants.strCity. Either way the locations are fetched from the network rather than from
	 * the cached table.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (resultCode == Activity.RESULT_CANCELED) {
	Log.d("Testing", "Result Cancel  ");
	} else if (resultCode == Activity.RESULT_OK) {
		if(Constants.ischeck)
		{
		
		m_dbManager.open();
		Cursor cursor = m_dbManager.getValues("profile",
				new String[] { "name",
						"email", "mobile",
						"phone", "phoneos",
						"devicetoken", "city",
						"state", "dob",
						"gender", "address",
						"pin" }, null, null, null, null);
		Log.d("Testing", "cursor length " + cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The mobile number is not read again here; mStrMobNo keeps its value from
			// setLocation.
			city = cursor.getString(6);
		    state = cursor.getString(7);
		    mTvCity.setText(state+"-"+city);
		}
		cursor.close();
		m_dbManager.close();
		
		UserDetailBO user = new UserDetailBO();
		user.setLocation(city);
		if (Constants.checkInternetAvailable(getActivity())) {
			new AsyncGetLocation(getActivity()
					.getApplicationContext(), getActivity(), mSpServiceLoc)
					.execute(user);
		} else
			Toast.makeText(getActivity(),
					"Please check your network connection",
					Toast.LENGTH_LONG).show();
		
		}
		else
		{
			UserDetailBO user = new UserDetailBO();
			user.setLocation(Constants.strCity);
			// In this branch only the label and the location request use the Constants values; the
			// city and state fields are left as they were.
			mTvCity.setText(Constants.strState+"-"+Constants.strCity);
			if (Constants.checkInternetAvailable(getActivity())) {
				new AsyncGetLocation(getActivity()
						.getApplicationContext(), getActivity(), mSpServiceLoc)
						.execute(user);
			} else
				Toast.makeText(getActivity(),
						"Please check your network connection",
						Toast.LENGTH_LONG).show();
		}
	
	
	}
	
	
	}



	@Override
	public void onClick(View v) {
		if(v==mBtnSubmit)
		{

			String strMake =mEtMake.getText().toString();
			String strModel =mEtModel.getText().toString();
			// getSelectedItem returns null on an empty spinner; this happens while locations are
			// still loading or when the city has none.
			if(mSpServiceLoc.getSelectedItem()==null)
			{
				displayAlertDialog("Select location");
				return;
			}
			String strLoc = mSpServiceLoc.getSelectedItem().toString();
		    String strVer =mEtVersion.getText().toString();
		    String strRegNo =mEtRegNum.getText().toString();
		    String strMfgYr= mSpMfgYr.getSelectedItem().toString();
		    String kmdriven =mEtKmDrive.getText().toString();
		    String strColor=mEtColor.getText().toString();
		    String strPrice=mEtPrice.getText().toString();
		    String strOwner=mSpOwner.getSelectedItem().toString();
		    // The exchange answer is read before validation, so it is always either "yes" or "no".
		    if(mCbPickVeh.isChecked())
		    	
		    mStrischeck="yes";
		    else
		    	mStrischeck="no";
		    // Text fields are only checked for emptiness, in this order, and only the first empty
		    // one is reported. Year, owner and location come from spinners.
		    if(strMake.length()==0)
		    	displayAlertDialog("Enter Make");
		    else if(strModel.length()==0)
		    	displayAlertDialog("Enter Model");
		    else if(strVer.length()==0)
		    	displayAlertDialog("Enter Version");
		    else if(strRegNo.length()==0)
		    	displayAlertDialog("Enter Registration No");
		    else if(kmdriven.length()==0)
		    	displayAlertDialog("Enter Kms driven");
		    else if(strColor.length()==0)
		    	displayAlertDialog("Enter color");
		    else if(strPrice.length()==0)
		    	displayAlertDialog("Enter price");
		    
		    else
		    {
		    	if (Constants.checkInternetAvailable(getActivity())) {
					// A new list for each submit, so a later submit sends one set of fields.
					sellusecar=new ArrayList<NameValuePair>();
					// State and city are the values last set by setLocation or onActivityResult,
					// and may be null when no profile row was found.
					sellusecar.add(new BasicNameValuePair("user_id", mStrMobNo));
					sellusecar.add(new BasicNameValuePair("make", strMake));
					sellusecar.add(new BasicNameValuePair("model", strModel));
					sellusecar.add(new BasicNameValuePair("version", strVer));
					sellusecar.add(new BasicNameValuePair("registration_number", strRegNo));
					sellusecar.add(new BasicNameValuePair("mfg_year", strMfgYr));
					sellusecar.add(new BasicNameValuePair("no_of_owners", strOwner));
					sellusecar.add(new BasicNameValuePair("kms_driven", kmdriven));
					sellusecar.add(new BasicNameValuePair("color", strColor));
					sellusecar.add(new BasicNameValuePair("expected_price", strPrice));
					sellusecar.add(new BasicNameValuePair("state", state));
					sellusecar.add(new BasicNameValuePair("city", city));
					sellusecar.add(new BasicNameValuePair("location", strLoc));
					sellusecar.add(new BasicNameValuePair("exchange", mStrischeck));

					new NetworkRequest().execute(new String[] { Constants.SELL_USE_CAR });
				}}
		    
			
		}
		else if(v==mBtnStateEdit)
		{
		
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(), EditStateCity.class);
			// Request code 20 is not checked in onActivityResult.
			startActivityForResult(intent, 20);
			
		}
	}
	
	/**
	 * The dialog is not cancellable, so only OK closes it. Any failure while it is built or shown
	 * is printed and dropped.
	 */
	public void displayAlertDialog(String message) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			m_aldAlert = builder.create();
			m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void startProgress() {

		dialog.show();
	}

	public void stopProgress() {
		dialog.dismiss();
	}

	class NetworkRequest extends AsyncTask<String, Integer, String> {
		String result = null;
		JSONArray detailArr = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			NetworkActivity nwActivity = new NetworkActivity(sellusecar);
			try {
				// Any exception leaves result null, and onPostExecute then shows the network message.
				result = nwActivity.getStringResponse(Constants.SELL_USE_CAR);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the activity check, so it is closed even
			// when the screen has been left.
			stopProgress();
			// The user may have left the screen; the fragment then has no activity.
			if(getActivity()==null)
				return;
			// A non-empty server reply is toasted word for word; a null or empty reply gets the
			// network message.
			if(result!=null && result.length()>0)
			{
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();

			}
			else
				Toast.makeText(getActivity(),
						"Please check your network connection",
						Toast.LENGTH_LONG).show();

		}
	}

}
