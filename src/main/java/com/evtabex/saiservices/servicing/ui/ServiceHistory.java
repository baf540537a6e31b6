/*
 * Shows a vehicle's service history as a table. onCreateView fills a spinner with vehicle numbers:
 * either the single one kept in shared preferences for a user flagged "notasai", or every vehno in
 * the local vehicle table. Each spinner selection calls getServiceHistory, which checks
 * connectivity, stores the request parameter in the nameValuePairs field and starts
 * AsyncServHistory. That task posts the parameter from a background thread and keeps the parsed
 * response in its own fields. onPostExecute then clears the table and rebuilds it from a bold
 * header row plus one row per history entry, or shows a toast when nothing came back.
 */
package com.evtabex.saiservices.servicing.ui;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHistory extends Fragment
{
	Spinner mSpVeh = null;
	private CustomDialog dialog;
	
	/**
	 * Opened only in onCreateView for the vehicle query and closed again before the view is
	 * returned.
	 */
	private DatabaseManager m_dbManager = null;
	
	/**
	 * Backing list for the spinner adapter, holding vehicle numbers in cursor order with
	 * duplicates kept.
	 */
	private ArrayList<String> arrcurval = null;
	
	private TextView mTvDate = null;
	private TextView mTvType = null;
	private TextView mTvLoc = null;
	private TextView mTvMilg = null;
	/**
	 * Written by getServiceHistory just before the task starts, and read by that task's
	 * doInBackground.
	 */
	private List<NameValuePair> nameValuePairs = null;
	TableLayout tlService = null;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) 
	 {
		 // Inflate the layout for this fragment
		 View rootView = inflater.inflate(R.layout.servicehistory, container, false);
		 mSpVeh = (Spinner)rootView.findViewById(R.id.spinner_veh_servhistory);
		 
		 dialog = new CustomDialog(getActivity());
		 m_dbManager = new DatabaseManager();
		 m_dbManager.open();
		 arrcurval = new ArrayList<String>();
		 
		 tlService = (TableLayout)rootView.findViewById(R.id.servicehist_tl);
		 // When the flag is unset (default false), the vehicle list comes from the local database
		 // instead.
		 boolean isNotSaiCustomer = Constants.m_spSai.getBoolean("notasai", false);
		 if(isNotSaiCustomer)
		 {
			// When no vehno is stored, the default value is still added, so the spinner always has
			// exactly one entry in this branch.
			String vehnum = Constants.m_spSai.getString("vehno", "");
			arrcurval.add(vehnum);
			 ArrayAdapter<String> vehno = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrcurval); 
			 vehno.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			 mSpVeh.setAdapter(vehno);
		}
		 else
		 {
			 // Only column 0, vehno, feeds the spinner; column 1 is only logged.
			 Cursor cursor1 = m_dbManager.getValues("vehicle", new String[]{"vehno", "model", "variant", "color",                                       "dop", "insurancecomp", "insuranceexpdt", "fueltype",                                       "vinnum", "amcmcp", "amcmcpid", "amcmcpst",                                         "amcmcpen", "amcmcpendkms", "ewstartdate", "ewperiod"}                                        	, null, null, null, null);
			 Log.d("Testing", "vehdetails cursor length " + cursor1.getCount());
			 // The count check together with moveToFirst keeps the do-while loop from reading an
			 // empty cursor.
			 if((cursor1.getCount() > 0)&&(cursor1.moveToFirst()))
	          {
	               do
	               {
	                    Log.d("Testing", "vehdetails cursor string " + cursor1.getString(1));
	                    arrcurval.add(cursor1.getString(0));
	               }while(cursor1.moveToNext());
	          }
	         
	         cursor1.close();
	         ArrayAdapter<String> vehno = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrcurval); 
			 vehno.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			 mSpVeh.setAdapter(vehno);
		 }
		 m_dbManager.close();
		 // The adapter set here replaces whichever one the branch above set, and uses the same
		 // list.
		 ArrayAdapter<String> vehno = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrcurval); 
		 vehno.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		 mSpVeh.setAdapter(vehno);
		 
		 // A Spinner with items reports its initial selection once it is laid out, so the first
		 // vehicle's history loads without a tap; an empty list never fires this.
		 mSpVeh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// The adapter items are plain strings, so this is the vehicle number itself.
					String getSelectedVeh = parent.getItemAtPosition(position).toString();
					getServiceHistory(getSelectedVeh);
					Log.d("Testing", "selected veh no "+getSelectedVeh);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		 
	    return rootView;
	 }
	 
	 private void getServiceHistory(String vehname)
	 {
		  boolean isNetworkAvailable =  Constants.checkInternetAvailable(getActivity());
		  
		  // When offline, only a toast is shown and the table keeps whatever rows it had.
		  if(isNetworkAvailable)
			{
				nameValuePairs = new ArrayList<NameValuePair>();
				Log.d("Testing", "vehicle name " + vehname);
				nameValuePairs.add(new BasicNameValuePair("vechicleNumber",vehname));

				AsyncServHistory asyncServHistory = new AsyncServHistory();
				// The argument passed here is not read; doInBackground takes the URL from
				// Constants itself.
				asyncServHistory.execute(Constants.GET_SERV_HISTORY);
				
			}
			else
			{
				Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
			}
		
	 }
	 
	 /**
	  * Fetches history off the main thread, then rebuilds the table on the main thread; the dialog
	  * shown before the fetch is cancelled in onPostExecute whatever the outcome, unless the
	  * activity is gone already (its dialog's window went with it).
	  */
	 class AsyncServHistory extends AsyncTask<String, Integer,String>
		{
			/**
			 * result is never assigned, so doInBackground returns null and onPostExecute works
			 * from jsonResult and jsnArr instead.
			 */
			String result = null;
			int id = 0;
			
			JSONArray jsnArr = null;
			JSONObject jsonResult = null;
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				Log.d("Testing", "onPreexcute  ");
				// Shown on the main thread before the request starts.
				dialog.show();
			}
			
			@Override
			protected String doInBackground(String... params) {
				NetworkActivity nwActivity = new NetworkActivity(nameValuePairs);
	 			try
	 			{
	 				
	 				// Any exception, whether network or parse, is only logged; the fields then
	 				// stay null, which onPostExecute reports as no history.
	 				jsonResult = nwActivity.getJSONFromUrl(Constants.GET_SERV_HISTORY);
	 				if(jsonResult!=null)
	 				{
	 					jsnArr = jsonResult.getJSONArray("serviceHistory");
	 				}
	 				
	 				Log.d("Testing", "date  "+result);
	 			}
	 			catch(Exception e)
	 			{
	 				Log.d("Testing", "json object:::in MyProfile json Exception  "+e.getMessage());
	 			}
	 			
	 			return result;
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				Log.d("Testing", "Dialog need to be close");
				if(getActivity() == null)
				{
					return;
				}
				dialog.cancel();
				// Clearing first means a new selection replaces the previous vehicle's rows
				// instead of adding to them.
				tlService.removeAllViews();
				
				TableRow tr1 = new TableRow(getActivity());
				TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
				tr1.setLayoutParams(lp1);
				TextView mTvDateLabel = new TextView(getActivity());
				TextView mTvTypeLabel = new TextView(getActivity());
				TextView mTvLocLabel = new TextView(getActivity());
				TextView mTvMilgLabel = new TextView(getActivity());
				
				mTvDateLabel.setText("Service Date");
				mTvTypeLabel.setText("Service Type");
				mTvLocLabel.setText("Service Location");
				mTvMilgLabel.setText("Mileage");
				
				mTvDateLabel.setTypeface(null, Typeface.BOLD);
				mTvTypeLabel.setTypeface(null, Typeface.BOLD);
				mTvLocLabel.setTypeface(null, Typeface.BOLD);
				mTvMilgLabel.setTypeface(null, Typeface.BOLD);
				
				mTvDateLabel.setGravity(Gravity.CENTER);
				mTvTypeLabel.setGravity(Gravity.CENTER);
				mTvLocLabel.setGravity(Gravity.CENTER);
				mTvMilgLabel.setGravity(Gravity.CENTER);
				
				//Setting Padding Attributes
				mTvDateLabel.setPadding(3, 3, 3, 3);
				mTvTypeLabel.setPadding(3, 3, 3, 3);
				mTvLocLabel.setPadding(3, 3, 3, 3);
				mTvMilgLabel.setPadding(3, 3, 3, 3);
				
				mTvDateLabel.setBackgroundResource(R.drawable.cell_shape);
				mTvTypeLabel.setBackgroundResource(R.drawable.cell_shape);
				mTvLocLabel.setBackgroundResource(R.drawable.cell_shape);
				mTvMilgLabel.setBackgroundResource(R.drawable.cell_shape);
				          
				
				tr1.addView(mTvDateLabel);
				tr1.addView(mTvTypeLabel);
				tr1.addView(mTvLocLabel);
				tr1.addView(mTvMilgLabel);
				          
				// The header takes index 0 and each data row is added after it, so rows keep the
				// server's order.
				tlService.addView(tr1, 0);
				
				// An empty or missing array and a missing response all end in the same "No Service History
				// found" toast, after the header row has been drawn.
				if(jsonResult!= null && jsnArr != null)
				{
					if(jsnArr.length() > 0)
					{
						// Each element needs all five keys: getString throws on a missing one, and
						// the catch below drops only that row while later rows are still added.
						for(int i= 0; i < jsnArr.length(); i++)
						{
							try
							{
								JSONObject jsnobj = jsnArr.getJSONObject(i);
								String date = jsnobj.getString("serviceDate");
								String type = jsnobj.getString("serviceType");
								String mileage = jsnobj.getString("mileage");
								String state = jsnobj.getString("serviceState");
								String city = jsnobj.getString("serviceLocation");
								
								TableRow tr = new TableRow(getActivity());
								TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
								tr.setLayoutParams(lp);
								
								mTvDate = new TextView(getActivity());
								mTvType = new TextView(getActivity());
								mTvLoc = new TextView(getActivity());
								mTvMilg = new TextView(getActivity());
								
								// setHeight takes pixels, so each data row is 120 px tall
								// regardless of screen density.
								mTvDate.setHeight(120);
								mTvType.setHeight(120);
								mTvLoc.setHeight(120);
								mTvMilg.setHeight(120);
								
								mTvDate.setBackgroundResource(R.drawable.cell_shape);
								mTvType.setBackgroundResource(R.drawable.cell_shape);
								mTvLoc.setBackgroundResource(R.drawable.cell_shape);
								mTvMilg.setBackgroundResource(R.drawable.cell_shape);
								
								mTvDate.setText(date);
								mTvType.setText(type);
								// State and city share one cell on two lines; for example, state
								// "S" and city "C" display as "S-" with "C" beneath it.
								mTvLoc.setText(state+"-\n"+city);
								mTvMilg.setText(mileage);
								
								tr.addView(mTvDate);
								tr.addView(mTvType);
								tr.addView(mTvLoc);
								tr.addView(mTvMilg);
								
								// Appended after the header at index 0, so rows appear in array
								// order.
								tlService.addView(tr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else
					{
						Toast.makeText(getActivity(), "No Service History found", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "No Service History found", Toast.LENGTH_LONG).show();
				}
			}
			
		}
}
