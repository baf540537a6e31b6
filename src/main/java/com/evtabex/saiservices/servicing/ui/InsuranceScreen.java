/*
 * Collects an insurance renewal request for one of the user's saved vehicles and posts it to a
 * server. onCreate fills three sources from the local database: the "vehicle" table feeds the
 * vehicle spinner, the "profile" row feeds the mobile number and state-city label, and the
 * "location" table feeds the location spinner. When the location table is empty, AsyncGetLocation
 * fetches the list for the profile city instead. Picking a vehicle looks up its current insurer
 * and expiry date, and pressing the interest button sends these with the chosen insurer and
 * location through NetworkRequest. Returning from EditStateCity updates the label and refetches
 * locations, and the single DatabaseManager is opened and closed around each query block.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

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

public class InsuranceScreen extends Activity implements View.OnClickListener{

	ViewGroup mContainer;
	
	////Declaration for widgets
	Spinner mSpServiceLoc = null;
	Button mBtnImInterest = null;
	Spinner mSpNewInsComp = null;
	TextView mTvInsExpDate = null;
	TextView mTvCurrInsComp = null;
	private AlertDialog m_aldAlert = null;
	private ActionBar actionBar = null;
	private CustomDialog dialog = null;
	private ProgressDialog progressbar = null;
	ArrayList<String> alVehicles = null;
	ArrayList<String> alVehiclesModelNo = null;
	ArrayAdapter<String> vehAdapter = null;
	Spinner mSpSelectVeh = null;
	/**
	 * Holds the vehno of the selected vehicle, because the vehicle spinner lists column 0 of the
	 * vehicle table; it is sent as the "vechicle" field.
	 */
	String model = null;
	
	ArrayAdapter<CharSequence> cityAdapterHyd = null;
	ArrayAdapter<CharSequence> cityAdapterIchalkaranji = null;
	ArrayAdapter<CharSequence> cityAdapterGadhi = null;
	ArrayAdapter<CharSequence> cityAdapterJayasing = null;
	ArrayAdapter<CharSequence> cityAdapterKolhapur = null;
	ArrayAdapter<CharSequence> cityAdapterMargao = null;
	ArrayAdapter<CharSequence> cityAdapterMumbai = null;
	ArrayAdapter<CharSequence> cityAdapterPune = null;
	ArrayAdapter<CharSequence> cityAdapterThane = null;
	ArrayAdapter<CharSequence> cityAdapterBardez = null;
	ArrayAdapter<CharSequence> cityAdapterPanaji = null;
	ArrayAdapter<CharSequence> cityAdapterPonda = null;
	ArrayAdapter<CharSequence> cityAdapterSalcette = null;
	ArrayAdapter<CharSequence> cityAdapterVasco = null;
	ArrayAdapter<CharSequence> cityAdapterCochin = null;
	ArrayAdapter<CharSequence> cityAdapterErnaku = null;
	ArrayAdapter<CharSequence> cityAdapterThrissur = null;

	
	private DatabaseManager m_dbManager = null;
	private ArrayList<String> arrcurval = null;

	/**
	 * Mobile number from the profile row, sent as user_id; it stays null when the profile table is
	 * empty.
	 */
	String mStrMobNo = null;
	private String mStrVehno = null;
	private String mStrVehModelno = null;
	private String mStrVariant = null;
	private String mStrColor = null;
	private String mStrDobPurchase = null;
	private String mStrInscompName = null;
	private String mStrInsExpDate = null;
	private List<NameValuePair> carDetailsValuePairs  =  null;
	private List<NameValuePair> insRenewValuePairs  =  null;
	String strNewIns = null;
	
	private String city = null;
	ArrayAdapter<String> locationAdapter =null; 
	private TextView mTvStateCity = null;
	private Button mBtnStateEdit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_renewal);

		dialog = new CustomDialog(this);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Insurance Renewal</font>"));

		
		m_dbManager = new DatabaseManager();

		m_dbManager.open();
		mTvStateCity = (TextView) findViewById(R.id.state_city_insrenew);

		//vehicle
		Cursor cursor1 = m_dbManager.getValues("vehicle", new String[] {"vehno", "model", "variant", "color", "dop", "insurancecomp", "insuranceexpdt", "fueltype", "vinnum"}, null, null, null, null);
		Log.d("Testing", "vehdetails cursor length "+cursor1.getCount());
		arrcurval = new ArrayList<String>();
		// Only vehno, column 0, is kept from each row; the insurer and expiry columns are read
		// again per vehicle in onItemSelected. An empty table gives an empty vehicle spinner.
		if ((cursor1.getCount()>0) && cursor1.moveToFirst()){
			do	{
				Log.d("Testing", "vehdetails cursor string "+cursor1.getString(1));
				arrcurval.add(cursor1.getString(0));
			} while (cursor1.moveToNext());
		}

		cursor1.close();
		m_dbManager.close();

		progressbar = new ProgressDialog(this);
		progressbar.setCancelable(false);
		mSpServiceLoc = (Spinner) findViewById(R.id.select_loc_ins);
		mBtnImInterest = (Button) findViewById(R.id.BtnImIntInsRenew);
		mBtnImInterest.setOnClickListener(this);
		mSpNewInsComp = (Spinner) findViewById(R.id.newinscomp_edit_ins);
		// Set the adapter component
		String [] mTestArray = getResources().getStringArray(R.array.ins_comp);
		ArrayAdapter<String> adapterins =new ArrayAdapter<String>(this,R.layout.spinner_item,mTestArray);
		adapterins.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpNewInsComp.setAdapter(adapterins);
		
		mTvInsExpDate = (TextView) findViewById(R.id.datePickExpins);
		mTvCurrInsComp = (TextView) findViewById(R.id.curr_ins_comp_tv);
		
		//Edit button for state city...
		mBtnStateEdit = (Button) findViewById(R.id.edit_state_btn_ins);
		mBtnStateEdit.setOnClickListener(this);
		
		mSpSelectVeh = (Spinner) findViewById(R.id.sp_veh_insrenew);
		vehAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, arrcurval);

		vehAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpSelectVeh.setAdapter(vehAdapter);


		m_dbManager.open();
		insRenewValuePairs = new ArrayList<NameValuePair>();
		Cursor cursor = m_dbManager.getValues("profile", new String[] {"name", "email", "mobile","phone","phoneos","devicetoken","city","state","dob","gender","address", "pin"}, null, null, null, null);
		Log.d("Testing", "cursor length "+cursor.getCount());
		// With at least one profile row, only the first is used: column 2 is the mobile number, 6
		// the city and 7 the state, shown as "state-city".
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			mStrMobNo = cursor.getString(2);
			city = cursor.getString(6);
			String state = cursor.getString(7);
			mTvStateCity.setText(state+"-"+city);
		}
		
		cursor.close();
		m_dbManager.close();
		
		// The profile city, or null when no profile row exists, is what AsyncGetLocation receives
		// to look up locations.
		UserDetailBO user = new UserDetailBO();
		user.setLocation(city);
		
		m_dbManager.open();
		// A non-empty location table fills the spinner locally from its "name" column; otherwise
		// the list comes from the network, and without a connection the spinner stays empty, which
		// onClick checks before sending.
		long n  = m_dbManager.getCount("location", "select * from location");
		if(n > 0)
		{
			Log.d("Testing", "n is more than 1");
			Cursor cur1 = m_dbManager.getValues("location", new String[] { "_id", "name" }, null, null, null, null);
			ArrayList<String> arrcurLoc = new ArrayList<String>();
			if ((cur1.getCount() > 0) && cur1.moveToFirst()) {
				do {
					Log.d("Testing", "loc cursor string " + cur1.getString(1));
					arrcurLoc.add(cur1.getString(1));
				} while (cur1.moveToNext());
			}
			
			cur1.close();
			m_dbManager.close();
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, arrcurLoc);
			Log.d("Testing", "loc list assigned  ");
			adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpServiceLoc.setAdapter(adapter1);
		}
		else
		{
			if(Constants.checkInternetAvailable(this))
			{		
				new AsyncGetLocation(getApplicationContext(), this,	mSpServiceLoc).execute(user);
			}
			else
				displayAlertDialog("Please check your network connection");
		}
				
		mSpSelectVeh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The vehicle spinner reports its first selection once its adapter has an item, so
				// the labels are filled as soon as a vehicle exists.
				model = parent.getItemAtPosition(pos).toString();

				m_dbManager.open();
				Log.d("Testing", "db is null "+(m_dbManager == null));
				// Single quotes in the vehno are doubled so the value stays inside the SQL string
				// literal; for example AB'12 becomes 'AB''12'.
				Cursor cur = m_dbManager.getValues("vehicle", new String[] {
						"vehno", "model", "variant", "color", "dop",
						"insurancecomp", "insuranceexpdt", "fueltype",
						"vinnum" }, "vehno='" + model.replace("'", "''") + "'", null, null,
						null);
				Log.d("Testing", "cur is null "+(cur == null));
				if (cur != null && cur.getCount() > 0) {
					
					cur.moveToFirst();
					// Indexes 5 and 6 are insurancecomp and insuranceexpdt in the column order
					// requested above; if no row matches, the labels keep their previous text.
					mTvCurrInsComp.setText(cur.getString(5));
					mTvInsExpDate.setText(cur.getString(6));
				}			
				
				cur.close();
				m_dbManager.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		hideSoftKeyboard();	
	}
	public void hideSoftKeyboard() {
		if(getCurrentFocus()!=null) {
		    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		// The action bar's home item closes the screen; any other item is passed to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		}
		if(!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);        
		super.onStart(); 
	}


	@Override
	public void onClick(View v) {

		if (v == mBtnImInterest) {
			// The insurance company text is taken from the spinner's selected item;
			// the location spinner has no selected item until its list loads.
			strNewIns = mSpNewInsComp.getSelectedItem().toString();
			// The expiry date and current company come from the labels onItemSelected filled, not
			// from the database, so they belong to the last vehicle picked.
			String strExpDate = mTvInsExpDate.getText().toString();
			String strCurrInsComp = mTvCurrInsComp.getText().toString();
			if (mSpServiceLoc.getSelectedItem() == null) {
				displayAlertDialog("Please select location");
				return;
			}
			String strLoc = mSpServiceLoc.getSelectedItem().toString();
			// strNewIns comes from the fixed ins_comp resource array, so this branch is taken only
			// when the selected entry is an empty string.
			if (strNewIns.length() == 0)
				displayAlertDialog("Enter your new insurance company name");
			else
			{
				if(Constants.checkInternetAvailable(this))
				{
					Log.d("Testing", "date::: "+strExpDate+"  "+mStrMobNo );
					// A new list for each press, so a retry sends only the current values.
					insRenewValuePairs = new ArrayList<NameValuePair>();
					// These keys, including "vechicle" as written, are the field names sent in the
					// request body.
					insRenewValuePairs.add(new BasicNameValuePair("user_id", mStrMobNo));
					insRenewValuePairs.add(new BasicNameValuePair("vechicle", model));
					insRenewValuePairs.add(new BasicNameValuePair("current_insurance_company",strCurrInsComp));
					insRenewValuePairs.add(new BasicNameValuePair("preferred_insurance_company", strNewIns ));
					insRenewValuePairs.add(new BasicNameValuePair("expiry_date", strExpDate ));
					insRenewValuePairs.add(new BasicNameValuePair("location", strLoc ));
					NetworkRequest myRequest = new NetworkRequest();
					// NetworkRequest reads insRenewValuePairs when it runs and uses
					// Constants.INSURANCE_RENEWAL itself, so the list must be built before
					// execute, as done above.
					myRequest.execute(Constants.INSURANCE_RENEWAL);
				}
				else
					displayAlertDialog("Please check your network connection");
			}

		}
		else if(v == mBtnStateEdit)
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), EditStateCity.class);
			// Request code 20; onActivityResult checks only the result code, not this request
			// code.
			startActivityForResult(intent, 20);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the label and the location list as they were.
		if(resultCode == RESULT_CANCELED)
		{
			Log.d("Testing", "Result Cancel  ");
		}
		else if(resultCode == RESULT_OK)
		{
			// With Constants.ischeck set, state and city are re-read from the profile table;
			// otherwise they come from Constants.strState and Constants.strCity. Either way
			// AsyncGetLocation refills the location spinner for the new city.
			if(Constants.ischeck)
			{
			m_dbManager.open();
			Cursor cursor = m_dbManager.getValues("profile", new String[] {"name", "email", "mobile","phone","phoneos","devicetoken","city","state","dob","gender","address", "pin"}, null, null, null, null);
			Log.d("Testing", "cursor length "+cursor.getCount());
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				city = cursor.getString(6);
				String state = cursor.getString(7);
				mTvStateCity.setText(state+"-"+city);
			}
			
			cursor.close();
			m_dbManager.close();
			UserDetailBO user = new UserDetailBO();
			user.setLocation(city);
				
			if(Constants.checkInternetAvailable(this))
			{
				new AsyncGetLocation(getApplicationContext(), this,
						mSpServiceLoc).execute(user);
			}
			else
				displayAlertDialog("Please check your network connection");
			}
			else
			{
				UserDetailBO user = new UserDetailBO();
				user.setLocation(Constants.strCity);
				mTvStateCity.setText(Constants.strState+"-"+Constants.strCity);
				
				if (Constants.checkInternetAvailable(this)) {
					new AsyncGetLocation(getApplicationContext(), this,
							mSpServiceLoc).execute(user);
				} else
					displayAlertDialog("Please check your network connection");
			}
		}
		
	}
	public void displayAlertDialog(String message)
	{
		try
		{

			// Uses the activity as context; any exception from building or showing the dialog is
			// printed and dropped, so the caller carries on.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();



				}
			});


			m_aldAlert = builder.create();
			m_aldAlert.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Must run on the UI thread; NetworkRequest calls it from onPreExecute and calls stopProgress
	 * from onPostExecute.
	 */
	public void startProgress()
	{
		dialog.show();
	}

	public void stopProgress()
	{
		dialog.dismiss();
	}

	class NetworkRequest extends AsyncTask<String, Integer, String>
	{	  
		String result = null;
		JSONArray   detailArr  = null;
		int id = 0;		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();

		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the list onClick built for this press, so each request carries only that
			// press's values.
			NetworkActivity nwActivity = new NetworkActivity(insRenewValuePairs);	

			try {
				// Any exception is dropped and result stays null.
				result  = nwActivity.getStringResponse(Constants.INSURANCE_RENEWAL);

			}
			catch(Exception e)
			{

			}

			return result;
		}		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();
			// Only a reply sets the current company label to the chosen one; an empty or failed
			// response shows the network message.
			if((result != null) && (result.length() > 0)){

				displayAlertDialog(result);
				// The label takes the spinner's selection at the time the reply arrives, which
				// matches what was sent only if the user has not changed it since pressing the
				// button.
				mTvCurrInsComp.setText(mSpNewInsComp.getSelectedItem().toString());
			}
			else
				displayAlertDialog("Please check your network connection");
		
		}

	}


}
