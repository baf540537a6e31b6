/*
 * Lets a user book a vehicle service appointment from one screen and send it to the appointment
 * API. When the view is built, it reads the profile, vehicle and location tables through
 * DatabaseManager to fill the vehicle and location spinners and the state-city label. If the
 * location table is empty, the locations are fetched over the network instead. The time and date
 * pickers write their checked values into the form. On submit, the form is turned into the shared
 * nameValuePairs list, which the NetworkRequest task posts in the background before it reports the
 * server's reply in an alert.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.showcase.OnShowcaseEventListener;
import com.app.showcase.ShowcaseView;
import com.app.showcase.targets.Target;
import com.app.showcase.targets.ViewTarget;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetLocation;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This fragment helps to book a service appointment
 */
public class ServiceAppointmentScreen extends Fragment implements View.OnClickListener,TimePicker.OnTimeChangedListener{
	
	Spinner mSpVeh = null;
	public Spinner mSpLoc = null;
	Spinner mSpServiceType = null;
	String[] mArray = null;
	String[] mArrayServiceType = null;
	/**
	 * Fixed vehicle numbers that none of the shown methods read; the vehicle spinner is filled
	 * from arrcurval instead.
	 */
	String[] arr = {"MH2403TR","MH6787HG"};
	private TextView mTvApptTime=null;
	private TextView mTvApptDate=null;
	
	/* Date picker for choosing the date */
	private DatePickerDialog dateDialog = null;
	
	/* Time picker for choosing the time */
	private TimePickerDialog timedialog = null;
	TimePicker mTimePicker = null;
	private TextView mTvStateCity=null;
	private CustomDialog dialog=null;
	
	/**
	 * Opened and closed around each group of queries rather than held open, so every method that
	 * queries must call open() first.
	 */
	private DatabaseManager m_dbManager = null;
	private String city = null;
	private Button mBtnSubmitAppoint = null;
	/**
	 * The mStr fields are filled from the form only when submit is pressed, and then copied into
	 * nameValuePairs.
	 */
	String mStrVehno = null;
	String mStrDiscountCode = null;
	String mStrServiceLoc = null;
	String mStrCurrKm = null;
	String mStrAppointDt = null;
	String mStrAppointTime= null;
	String mStrServiceType = null;
	String mStrPickup = null;
	/**
	 * Mobile number taken from the profile row; it is sent as the user_id request parameter.
	 */
	String  mStrMobNo= null;
	EditText mEtCurrentKm = null;
	EditText mEtDiscCode = null;
	EditText mEtNote = null;
	CheckBox mCbPickVeh=null;
	private Button mBtnStateEdit = null;
	private AlertDialog m_aldAlert = null;
	/**
	 * Shared with NetworkRequest, whose background thread reads it, so it must be fully built
	 * before the task is executed.
	 */
	private List<NameValuePair> nameValuePairs=null;
	private Button mBtnServiceNote = null;
	/**
	 * The bounds -1 and 25 lie outside the 0-23 hour range, so with these defaults onTimeChanged
	 * accepts every time it is given.
	 */
	private int minHour = -1; 
	private int minMinute = -1; 
	private int maxHour = 25; 
	private int maxMinute = 25; 
	private int currentHour = 0;
	private int currentMinute = 0;
	private Activity mActivity = null;
	private ScrollView mSv = null;
	/**
	 * Vehicle numbers in spinner order; submit indexes it with the spinner's selected position, so
	 * the two must stay in step.
	 */
	private ArrayList<String> arrcurval = null;
	public ServiceAppointmentScreen(){
		mActivity = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.service_appointment_fragment,
				container, false);
		mSpVeh = (Spinner) rootView.findViewById(R.id.spinner_veh_serviceapp);
		mSpLoc = (Spinner) rootView.findViewById(R.id.loc_serviceapp);
		mSpServiceType = (Spinner) rootView.findViewById(R.id.servicetype);
		mTvApptTime = (TextView) rootView.findViewById(R.id.timepick);
		mTvApptTime.setOnClickListener(this);
		mTvApptDate = (TextView)rootView.findViewById(R.id.datepick);
		mTvApptDate.setOnClickListener(this);
		mEtDiscCode= (EditText)rootView.findViewById(R.id.discount_edit);
		mBtnServiceNote=(Button)rootView.findViewById(R.id.service_note_btn);
		mBtnServiceNote.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		mSv = (ScrollView)rootView.findViewById(R.id.serv_appnt_scrollview);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The default time is 08:00, the first slot the time picker's 8-to-16 hour rule accepts.
		mTvApptTime.setText("08:00");
		int year = c.get(Calendar.YEAR);
		// month  starts at 0 - Jan so add by 1
		int month = c.get(Calendar.MONTH)+1; 
		int day = c.get(Calendar.DAY_OF_MONTH);
		// This default is today's date without zero padding, for example 5/3 and the year rather
		// than 05/03. chekDate still parses it, but it falls inside the 48-hour window and so
		// triggers the short-notice toast.
		mTvApptDate.setText(day+"/"+month+"/"+year);
		
		
		mTvStateCity = (TextView)rootView.findViewById(R.id.state_city);
		mBtnSubmitAppoint = (Button)rootView.findViewById(R.id.ButtonSubAppoint);
		mBtnSubmitAppoint.setOnClickListener(this);
		mBtnStateEdit=(Button)rootView.findViewById(R.id.edit_state_btn_serv_appt);
		mBtnStateEdit.setOnClickListener(this);
		
		mArray = getResources().getStringArray(R.array.location_mumbai);
		mEtCurrentKm = (EditText)rootView.findViewById(R.id.service_curr_kms);
		mEtNote = (EditText)rootView.findViewById(R.id.note);
		mArrayServiceType = getResources().getStringArray(R.array.servicetype);
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, mArrayServiceType);
		adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpServiceType.setAdapter(adapter2);
		
		mCbPickVeh= (CheckBox)rootView.findViewById(R.id.service_pickup);
		// Swaps the checkbox's drawable to reflect its state; the state itself is read again on
		// submit to set pickup_vechicle to "yes" or "no".
		mCbPickVeh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(buttonView.isChecked()){
					mCbPickVeh.setButtonDrawable(R.drawable.pickup_yes);
				}else{
					mCbPickVeh.setButtonDrawable(R.drawable.pickup_no);
				}
			}
		});
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		
		Cursor cursor = m_dbManager.getValues("profile", new String[]{"name", "email", "mobile", "phone", "phoneos", "devicetoken", "city", "state", "dob",
				"gender", "address", "pin"}, null, null, null, null);
		Log.d("Testing", "cursor length "+cursor.getCount());
		// Profile columns are read by index in the order requested: 2 is mobile, 6 is city and 7
		// is state. With no profile row, the mobile number and city stay null.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			mStrMobNo = cursor.getString(2);
			city = cursor.getString(6);
			String state = cursor.getString(7);
			mTvStateCity.setText(state +"-"+city);
		}
		
		cursor.close();
		m_dbManager.close();
		
		m_dbManager.open();
		arrcurval = new ArrayList<String>();
		
		// When the notasai flag is set in shared preferences, the only vehicle offered is the
		// stored "vehno" value. Otherwise every row of the vehicle table adds its column 0
		// (vehno).
		if(Constants.m_spSai.getBoolean("notasai", false)){
			arrcurval.add(Constants.m_spSai.getString("vehno", ""));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, arrcurval);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpVeh.setAdapter(adapter);
			
		}else{
			Cursor cursor1 = m_dbManager.getValues("vehicle", new String[]{"vehno", "model", "variant", "color", "dop", "insurancecomp", "insuranceexpdt",
					"fueltype", "vinnum", "amcmcp", "amcmcpid", "amcmcpst", "amcmcpen", "amcmcpendkms", "ewstartdate",
					"ewperiod"}, null, null, null, null);
			
			Log.d("Testing", "vehdetails cursor length "+cursor1.getCount());
			if((cursor1.getCount())>0){
				if(cursor1.moveToFirst()){
					do{
						Log.d("Testing", "vehdetails cursor string "+cursor1.getString(1));
						arrcurval.add(cursor1.getString(0));
					}while(cursor1.moveToNext());
				}
			}
			
			cursor1.close();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, arrcurval);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpVeh.setAdapter(adapter);
		}
		
		m_dbManager.close();
		// Rebinds the spinner to a fresh adapter over the same arrcurval list, so its contents
		// match what either branch just filled.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, arrcurval);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpVeh.setAdapter(adapter);
		
		
		// The profile city is handed to AsyncGetLocation, which fills mSpLoc when the local
		// location table has no rows.
		UserDetailBO user = new UserDetailBO();
		user.setLocation(city);
		m_dbManager.open();
		long n = m_dbManager.getCount("location","select * from location");
		
		Log.d("Testing", "n is more than 1 "+m_dbManager.getValues("location", new String[]{"_id","name"}, null, null, null, null).getCount());
		// Locations come from the local table when it has any rows. Otherwise they are fetched
		// only if a network is available, and without one the spinner stays empty and submit stops
		// at "Please select location".
		if(n>0){
			// Read the location list from database and set to the spinner
			Cursor cur1 =m_dbManager.getValues("location", new String[]{"_id","name"}, null, null, null, null);
			ArrayList<String> arrcurLoc= new ArrayList<String>();
			
			Log.d("Testing",  "size of cursor "+cur1.getCount());
		
				cur1.moveToFirst();
				while(!cur1.isAfterLast()){
					arrcurLoc.add(cur1.getString(1));
					cur1.moveToNext();
				}
				
			cur1.close();
			m_dbManager.close();
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,arrcurLoc);
			Log.d("Testing",  "loc list assigned  ");
			adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpLoc.setAdapter(adapter1);
		}else{
			if(Constants.checkInternetAvailable(getActivity())){
				new AsyncGetLocation(getActivity().getApplicationContext(),getActivity(),mSpLoc).execute(user);
			}else{
				Toast.makeText(getActivity(), "Please check your network connection",Toast.LENGTH_LONG).show();
			}
		}
		
		// The note field stays read-only until the note button loads a saved note into it.
		mEtNote.setEnabled(false);
		mEtNote.setFocusable(false);
		return rootView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posted to the view so the target button is laid out before the guide points at it.
		// Hiding this first guide (single-shot id 0) starts the discount-code guide in
		// focusOnView2.
		view.post(new Runnable() {

			@Override
			public void run() {
				Target listObjetivo = new ViewTarget(
						R.id.edit_state_btn_serv_appt, getActivity());
				ShowcaseView sv=new ShowcaseView.Builder(getActivity(), false)
				.setTarget(listObjetivo)
				.setContentTitle("Edit city and state")
				.setContentText("By clicking this you can change your city and state temporarily or permanently")
				.setStyle(R.style.ShowcaseView).singleShot(0).build();
				
				sv.setOnShowcaseEventListener(new OnShowcaseEventListener() {
					
					@Override
					public void onShowcaseViewShow(ShowcaseView showcaseView) {
						
					}
					
					@Override
					public void onShowcaseViewHide(ShowcaseView showcaseView) {
						focusOnView2();
						
					}
					
					@Override
					public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
						Log.d("Testing", "Hi3333 ");
					}
				});
			}
		});

	}


	/**
	 * Dispatches by comparing the clicked view with the stored widgets, so each listener set in
	 * onCreateView must refer to one of these fields.
	 */
	@Override
	public void onClick(View view) {
		if(view == mTvApptTime){
			
			
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// The picker opens at the current time, but only hours 8 to 15 are kept when the user
			// confirms.
			showDialogStart(hour,minute);
			
			
		}else if(view == mTvApptDate){
			 Calendar c = Calendar.getInstance();
			 int year = c.get(Calendar.YEAR);
			 int month = c.get(Calendar.MONTH);
			 // Opens two days ahead. Because showDialogStartYear uses this same day as the minimum
			 // date, nothing earlier than today plus two can be chosen in the picker.
			 int day = c.get(Calendar.DAY_OF_MONTH)+2;
			 showDialogStartYear(year,month,day);
			
		}else if(view == mBtnServiceNote ){
			m_dbManager.open();
			long n = m_dbManager.getCount(null,"select count(*) from note");
			Log.d(Constants.TAG, "value:::  "+n);
			// A saved note is loaded only when the note table has exactly one row. With zero or
			// several rows the field stays disabled and empty.
			if(n ==1){
				Cursor cursor = m_dbManager.getValues("note", 
						new String[]{"_id", "notetext"}, null, null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String text = cursor.getString(1);
					Log.d(Constants.TAG, "Text note "+text);
					mEtNote.setEnabled(true);
					mEtNote.setFocusable(true);
					mEtNote.setText(text);
				}
				cursor.close();
			}
		}else if(view == mBtnSubmitAppoint){
			// Submit the service appointment detail and call appointment API
			
			Log.d("Testing", "Os version  "+Build.VERSION.RELEASE + "  model  "+Build.MODEL);
			
			// A position below zero means the spinner has no selection, as happens when the
			// vehicle list is empty.
			if(mSpVeh.getSelectedItemPosition() < 0){
				displayAlertDialog("Please select vehicle");
				return;
			}
			if(mSpLoc.getSelectedItem() == null){
				displayAlertDialog("Please select location");
				return;
			}
			mStrVehno = arrcurval.get(mSpVeh.getSelectedItemPosition()).toString();
			mStrServiceLoc = mSpLoc.getSelectedItem().toString();
			mStrCurrKm = mEtCurrentKm.getText().toString().trim();
			mStrAppointDt = mTvApptDate.getText().toString();
			mStrAppointTime = mTvApptTime.getText().toString();
			mStrServiceType = mSpServiceType.getSelectedItem().toString();
			mStrDiscountCode =  mEtDiscCode.getText().toString();
			if(mCbPickVeh.isChecked()){
				mStrPickup = "yes";
			}else{
				mStrPickup = "no";
			}
			// A false result only shows a warning toast; it does not stop the booking. Parse
			// failures also return false, so they show the same toast.
			if(!chekDate(mStrAppointDt)){
				Toast.makeText(getActivity(), "You are booking the service appointment for today/tomorrow. You will get confirmation.",
						Toast.LENGTH_LONG).show();
			}
			
			// Current km is the one required text field; an empty value stops the submit before any
			// request is built.
			if(mStrCurrKm.length()==0){
				displayAlertDialog("Plese enter current km");
			}else{
				// Build the request parameters for the appointment API
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id",mStrMobNo));
				nameValuePairs.add(new BasicNameValuePair("vechicle_no",mStrVehno));
				nameValuePairs.add(new BasicNameValuePair("location",mStrServiceLoc));
				nameValuePairs.add(new BasicNameValuePair("current_kms",mStrCurrKm));
				// Sends date and time as one value, for example "07/03/2025 09:05" after both
				// pickers are used, or the unpadded default date with "08:00".
				nameValuePairs.add(new BasicNameValuePair("appointment_date",mStrAppointDt+" "+mStrAppointTime+""));
				nameValuePairs.add(new BasicNameValuePair("service_type",mStrServiceType));
				nameValuePairs.add(new BasicNameValuePair("pickup_vechicle",mStrPickup));
				nameValuePairs.add(new BasicNameValuePair("service_note",mEtNote.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("discount",mStrDiscountCode));
				if(Constants.checkInternetAvailable(getActivity())){
					Log.d("Testing", "network available:::  ");
					// The URL argument passed here is not read; doInBackground posts to
					// Constants.SERVICE_APPOINT directly.
					new NetworkRequest().execute(Constants.SERVICE_APPOINT);
				}else{
					displayAlertDialog("Please check your network connection");
				}
			}
		}else if(view == mBtnStateEdit){
			
			
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(), EditStateCity.class);
			// The result of EditStateCity returns through onActivityResult, which does not check
			// the request code 20.
			startActivityForResult(intent,20);
		}
		
	}
	
	/**
	 * Scrolls the discount field into view, then shows the second guide (single-shot id 1). The
	 * scroll is posted to a Handler so it runs after the current callback returns.
	 */
	private final void focusOnView2(){
		
	    new Handler().post(new Runnable() {
	        @Override
	        public void run() {
	            mSv.scrollTo(0, mEtDiscCode.getBottom());    
	        }
	    });
	   Target   listObjetivo2 = new ViewTarget(R.id.txtDiscountCode, getActivity());
				new ShowcaseView.Builder(getActivity(), false)
				.setTarget(listObjetivo2)
				.setContentTitle("Discount Code")
				.setContentText("Enter the discount code to avail the discount")
				.setStyle(R.style.ShowcaseView).singleShot(1).build();
				
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_CANCELED){
			Log.d("Testing", "Result Cancel  ");
		}else if(resultCode == Activity.RESULT_OK){
			// When Constants.ischeck is set, the new city and state are read back from the profile
			// table. Otherwise they come from Constants.strCity and Constants.strState without
			// touching the database. Either way, the location spinner is then refilled over the
			// network for that city.
			if(Constants.ischeck){
				m_dbManager.open();
				Cursor cursor = m_dbManager.getValues("profile", new String[]{"name", "email", "mobile", "phone", "phoneos", "devicetoken", "city", "state",
						"dob", "gender", "address", "pin"}, null, null, null, null);
				Log.d("Testing", "cursor length "+cursor.getCount());
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					city = cursor.getString(6);
					String state = cursor.getString(7);
					mTvStateCity.setText(state +"-"+city);
				}
				
				cursor.close();
				m_dbManager.close();
				UserDetailBO user = new UserDetailBO();
				user.setLocation(city);
				if(Constants.checkInternetAvailable(getActivity())){
					new AsyncGetLocation(getActivity().getApplicationContext(),getActivity(),mSpLoc).execute(user);
				}else{
					Toast.makeText(getActivity(), "Please check your network connection",Toast.LENGTH_LONG).show();
				}
			}else{
				UserDetailBO user = new UserDetailBO();
				user.setLocation(Constants.strCity);
				mTvStateCity.setText(Constants.strState +"-"+Constants.strCity);
				if(Constants.checkInternetAvailable(getActivity())){
					new AsyncGetLocation(getActivity().getApplicationContext(),getActivity(),mSpLoc).execute(user);
				}else{
					Toast.makeText(getActivity(), "Please check your network connection",Toast.LENGTH_LONG).show();
				}
				
			}
		}
		
		
	}
	
	 /**
	  * Uses a 24-hour picker. An hour outside 8 to 15 opens displayAlertDialog2, whose OK button
	  * reopens this picker, so the user is asked again until a valid time is picked or the dialog
	  * is dismissed.
	  */
	 private void showDialogStart(int hour, int min) {
			
			 
			 timedialog = new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
				 	
			        @Override
			        public void onTimeSet(TimePicker view,
			                              int hourOfDay, int minute) {
			        	String h = null;
						String m = null;
			        	Calendar cal = Calendar.getInstance();
			            
			        	// Only hours 8 through 15 are accepted, with any minute, so 08:00 and 15:59
			        	// pass while 16:00 is rejected.
			        	if(hourOfDay >= 8 &&hourOfDay < 16){
			        		// Zero-pads to HH:mm; for example, hour 9 and minute 5 become "09:05".
			        		if(hourOfDay < 10){
			        			h = "0"+hourOfDay;
			        		}else{
			        			h = ""+hourOfDay;
			        		}
			        		if(minute < 10){
			        			m = "0"+minute;
			        		}else{
			        			m = ""+minute;
			        		}
			        		mTvApptTime.setText(h + ":" + m);
			        	}else{
			        		
			        		displayAlertDialog2("Please choose the time between 8 AM and 4 PM. This is the available time for service appointment");
			        	}
			        	
			           
			            
			        }
			
			        }, hour, min, true);
			        timedialog.show();
			    }
	 
	 /**
	  * Writes the chosen date as dd/MM/yyyy, the same pattern chekDate parses, so a picked date
	  * always passes its parse.
	  */
	 private void showDialogStartYear(int year, int month, int day) {
			
		 
		 dateDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {

               @Override
               public void onDateSet(DatePicker view, int year,
                                     int monthOfYear, int dayOfMonth) {
            	   String month = null;
            	   String day = null;
            	   
					// monthOfYear is zero-based, so 2 becomes "03".
					if(monthOfYear + 1 < 10){
            		   month = "0"+(monthOfYear+1);
            	   }else{
            		   month = ""+(monthOfYear+1);
            	   }
            	   if(dayOfMonth < 10){
            		   day = "0"+dayOfMonth;
            	   }else{
            		   day = ""+dayOfMonth;
            	   }
            	   mTvApptDate.setText(day+"/"+month+"/"+year);
               }
           }, year, month, day);
		 // The earliest selectable date is the start of the day the picker opens on, two days from
		 // today. A later time of that day would lie after the picker's own date, which makes the
		 // calendar view throw.
		 dateDialog.getDatePicker().setMinDate(new GregorianCalendar(year, month, day).getTimeInMillis());
		 dateDialog.show();
	        
	    }
	 
 
 /**
  * Shows a progress dialog while the request runs and cancels it in onPostExecute. The request
  * body comes from the outer nameValuePairs field rather than from the task's parameters.
  */
 class NetworkRequest extends AsyncTask<String,Integer,String>{
		
		String result = null;
		int id=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			dialog = new CustomDialog(getActivity());
			dialog.show();
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			NetworkActivity nwActivity = new NetworkActivity(nameValuePairs);
			
			try{
				result = nwActivity.getStringResponse(Constants.SERVICE_APPOINT);
				Log.d("Testing", "result in My Profile  "+result);
			}catch(Exception e){
				Log.d("Testing", "json object:::in MyProfile json Exception  "+e.getMessage());
			}
			// result stays null when the request throws, and onPostExecute then skips the note
			// reset and shows an error alert.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();
			// A null or empty reply counts as failure. A non-empty reply, whatever its content, is
			// shown to the user as the alert text, and any saved note is cleared.
			if (result != null && result.length() > 0) {
				m_dbManager.open();
				long n = m_dbManager.getCount(null,"select count(*) from note");
				if(n == 1){
					// Only row _id 1 is blanked, which matches the single-row check on the note
					// table.
					m_dbManager.executeSQL("Update note SET notetext = '' where _id = 1",1);
				}
				mEtNote.setText("");
				mEtNote.setEnabled(false);
				mEtNote.setFocusable(false);
				m_dbManager.close();
				displayAlertDialog(result);
			}else{
				displayAlertDialog("Oops something went wrong. Please try again");
			}
		}
	}
 	
 	/**
 	 * The alert cannot be dismissed by back or outside touch, only by OK. Any exception while
 	 * building or showing it is printed and swallowed, so the caller carries on.
 	 */
 	public void displayAlertDialog(String message) {
 		try {
 			AlertDialog.Builder builder = new AlertDialog.Builder(
 					getActivity());
 			builder.setMessage(message).setCancelable(false)
 					.setPositiveButton("OK",
 							new DialogInterface.OnClickListener() {

 								@Override
 								public void onClick(DialogInterface dialog,
 										int id) {
 									dialog.cancel();

 								}
 							});
 			m_aldAlert = builder.create();
 			m_aldAlert.show();
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
 	
 	/**
 	 * Same alert as displayAlertDialog, but OK reopens the time picker at the current time. This
 	 * closes the retry loop started in showDialogStart's out-of-range branch.
 	 */
 	public void displayAlertDialog2(String message) {
 		try {
 			AlertDialog.Builder builder = new AlertDialog.Builder(
 					getActivity());
 			builder.setMessage(message).setCancelable(false)
 					.setPositiveButton("OK",
 							new DialogInterface.OnClickListener() {

 								@Override
 								public void onClick(DialogInterface dialog,
 										int id) {
 									dialog.cancel();
 									Calendar c = Calendar.getInstance();
								    int hour = c.get(Calendar.HOUR_OF_DAY);
								    int minute = c.get(Calendar.MINUTE);
								    showDialogStart(hour,minute);
 									

 								}
 							});
 			m_aldAlert = builder.create();
 			m_aldAlert.show();
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}


	/**
	 * Keeps the last time inside the minHour:minMinute to maxHour:maxMinute window in currentHour
	 * and currentMinute. A time outside the window leaves the previous values in place.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		boolean validTime = true; 
		if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))
		{ 
		    validTime = false; 
		} 

		if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute))
		{ 
		    validTime = false; 
		} 

		if (validTime)
		{ 
		    currentHour = hourOfDay; 
		    currentMinute = minute; 
		} 
		
		
	}


	/**
	 * Returns true only when the parsed date is more than 172800000 ms (48 hours) after now. The
	 * parsed date is midnight, so picking the day two days ahead at 10:00 today gives midnight,
	 * which is 10 hours short, and the result is false. A date three days ahead passes.
	 */
	private boolean chekDate(String strDate) {
		boolean value = false;
		DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		Date date;
		
		try {
			date = format.parse(strDate);
			long current = Calendar.getInstance().getTimeInMillis();
			
			if(date.getTime()>(172800000L+current)){
				value = true;
			}else{
				value = false;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;
	}


}
