/*
 * Shows the stored user profile on a read-only screen. onCreateView inflates the layout, binds the
 * text views, opens a DatabaseManager and reads the first row of the profile table. It fills each
 * view from that row, writing "NA" for a null or empty column, then closes the cursor and the
 * manager before returning the view. The edit button goes through onClick to displayAlertDialog,
 * which shows a message instead of opening an editor and keeps the built dialog in the shared
 * static Constants.m_aldAlert.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;

public class UserDetailsFragment extends Fragment implements View.OnClickListener{
	/**
	 * Created, opened and closed within onCreateView, so the handle is not open between calls.
	 */
	private DatabaseManager m_dbManager = null;
	private TextView mTvusername = null;
	private TextView mTvuserdob = null;
	private TextView mTvusersex = null;
	private TextView mTvuseraddr = null;
	private TextView mTvuserstate = null;
	private TextView mTvusercity = null;
	private TextView mTvuserloc = null;
	private TextView mTvuserpin = null;
	private TextView mTvusermob = null;
	private TextView mTvuseremail = null;
	private Button mBtnEditProf = null;
	 public UserDetailsFragment() {
     }
	
	 

			@Override
	    public View onCreateView(
	            LayoutInflater inflater,
	            final ViewGroup container,
	            Bundle savedInstanceState)
			{

	        final View rootView = inflater.inflate(
	                R.layout.fragment_userdetails,
	                container,
	                false);
	        
	        m_dbManager = new DatabaseManager();
			m_dbManager.open();
			Cursor cursor = null;
			mTvusername = (TextView)rootView.findViewById(R.id.user_name);
			mTvuserdob = (TextView)rootView.findViewById(R.id.user_dob);
			mTvusersex = (TextView)rootView.findViewById(R.id.user_gender);
			mTvuseraddr = (TextView)rootView.findViewById(R.id.user_address);
			mTvuserstate = (TextView)rootView.findViewById(R.id.user_state);
			mTvusercity = (TextView)rootView.findViewById(R.id.user_city);
			mTvuserloc = (TextView)rootView.findViewById(R.id.user_loc);
			mTvuserpin = (TextView)rootView.findViewById(R.id.user_pin);
			mTvusermob = (TextView)rootView.findViewById(R.id.user_mobno);
			mTvuseremail = (TextView)rootView.findViewById(R.id.user_email);
			mBtnEditProf = (Button)rootView.findViewById(R.id.BtnEditProf);
			mBtnEditProf.setOnClickListener(this);
		      
			
			
			
			// The getString indexes below follow this array's order: 0 name, 1 email, 2 mobile, 6
			// city, 7 state, 8 dob, 9 gender, 10 address, 11 pin. Indexes 3 to 5 are fetched but
			// not displayed, and reordering the array means changing every index below.
			cursor = m_dbManager.getValues("profile",new String[] { "name","email","mobile","phone","phoneos","devicetoken","city","state","dob","gender","address","pin" }, null, null, null, null);
			Log.d("Testing", "cursor length "+cursor.getCount());
			// Only the first row is read; with no rows every view keeps the text its layout gives
			// it.
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// Every field follows the same rule: a null or zero-length value shows "NA", so an
				// empty dob column displays "NA" rather than a blank line.
				if(cursor.getString(0) != null && cursor.getString(0).length() != 0)
					mTvusername.setText(cursor.getString(0));
				else
					mTvusername.setText("NA");
				if(cursor.getString(1) != null && cursor.getString(1).length() != 0)
		        	mTvuseremail.setText(cursor.getString(1));
		        else
		        	mTvuseremail.setText("NA");
				if(cursor.getString(2) != null && cursor.getString(2).length() != 0)
		        	mTvusermob.setText(cursor.getString(2));
		        else
		        	mTvusermob.setText("NA");
				if(cursor.getString(6) != null && cursor.getString(6).length() != 0)
					mTvusercity.setText(cursor.getString(6));
				else
					mTvusercity.setText("NA");
				if(cursor.getString(7) != null && cursor.getString(7).length() != 0)
		        	mTvuserstate.setText(cursor.getString(7));
		        else
		        	mTvuserstate.setText("NA");
				if(cursor.getString(8) != null && cursor.getString(8).length() != 0)
		        	mTvuserdob.setText(cursor.getString(8));
		        else
		        	mTvuserdob.setText("NA");
				if(cursor.getString(9) != null && cursor.getString(9).length() != 0)
		        	mTvusersex.setText(cursor.getString(9));
		        else
		        	mTvusersex.setText("NA");
				if(cursor.getString(10) != null && cursor.getString(10).length() != 0)
		        	mTvuseraddr.setText(cursor.getString(10));
		        else
		        	mTvuseraddr.setText("NA");
				if(cursor.getString(11) != null && cursor.getString(11).length() != 0)
					mTvuserpin.setText(cursor.getString(11));
				else
					mTvuserpin.setText("NA");
			}
			// Runs whether or not a row was found, releasing the cursor before the database handle
			// it came from.
			cursor.close();
			m_dbManager.close();
	        
	        
	        return rootView;
	 
	    }
   
	 @Override
	 public void onClick(View v)
	 {
		 // Compares by identity with the one button registered in onCreateView, so clicks from any
		 // other view do nothing.
		 if(v == mBtnEditProf)
		 {
			 displayAlertDialog("To edit your profile, contact your nearest Northwind Motors Work station");
		 }
	 }
	 
	 /**
	  * Builds a non-cancelable dialog, so Back or an outside tap does not close it; only the OK
	  * button, which cancels it, does.
	  */
	 public void displayAlertDialog(String message) {
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();

									}
								});

				
				// Keeping the dialog in this shared static lets code outside the fragment reach
				// the alert that was shown most recently.
				Constants.m_aldAlert = builder.create();

				Constants.m_aldAlert.show();

			} catch (Exception e) {
				// Any exception while building or showing the dialog is only printed, and the user
				// then sees no message.
				e.printStackTrace();
			}
		}
	 
}
