/*
 * Lists the user's vehicles in a spinner and shows the details of the selected one. onCreateView
 * binds the views, reads the vehno of every row in the vehicle table into the spinner's adapter,
 * and closes the cursor and the database. Selecting an item reopens the same DatabaseManager field
 * and queries the row whose vehno matches. It then fills the text views, shows or hides the
 * AMC/MCP rows and icons according to the amcmcp flag, and closes the database again. The manager
 * is therefore shared between onCreateView and the listener, and it is opened and closed around
 * each use.
 */
package com.evtabex.saiservices.servicing.ui;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;

import java.util.ArrayList;

public class VehDetailsFragment extends Fragment
{
	/**
	 * Holds the vehicle numbers in cursor order, and its selection drives the detail query in the
	 * listener.
	 */
	Spinner mSpVeh = null;
	private DatabaseManager m_dbManager = null;
	private String strmobno = null;
	String[] arr = {"MH2403TR","MH6787HG"};
	private TextView mTvinno = null;
	private TextView mTvModel = null;
	private TextView mTvVariant = null;
	private TextView mTvColor = null;
	private TextView mTvSaledate = null;
	private TextView mTvFuelType = null;
	private TextView mTvInscomp = null;
	private TextView mTvInsExpDate = null;
	private TextView mTvPucExpDate = null;
	private TextView mTvAmcMcpId = null;
	private TextView mTvAmcMcpST = null;
	private TextView mTvAmcMcpEN = null;
	private TextView mTvAmcMcpEndKms = null;
	/**
	 * The four AMC/MCP layouts and their four images are shown or hidden together. The extended
	 * warranty layouts and images are bound, but their visibility is left as the layout sets it.
	 */
	private RelativeLayout mRLAmcMcp= null;
	private RelativeLayout mRLAmcMcpST= null;
	private RelativeLayout mRLAmcMcpEN= null;
	private RelativeLayout mRLAmcMcpEndKms= null;
	private RelativeLayout mRLEwStrtDt= null;
	private RelativeLayout mRLEwPeriod= null;
	private ImageView mIMAmcMcp= null;
	private ImageView mIMAmcMcpST= null;
	private ImageView mIMAmcMcpEN= null;
	private ImageView mIMAmcMcpEndKms= null;
	private ImageView mIMEwStrtDt= null;
	private ImageView mIMEwPeriod= null;
	private TextView mTvEwStrtDt = null;
	private TextView mTvEwPeriod = null;
	 public VehDetailsFragment() {
     }
	
	 

			@Override
	    public View onCreateView(
	            LayoutInflater inflater,
	            final ViewGroup container,
	            Bundle savedInstanceState)
			{

	       
				final View rootView = inflater.inflate(
	                R.layout.fragment_vehdetails,
	                container,
	                false);
	        mSpVeh = (Spinner)rootView.findViewById(R.id.spinner_veh);
	        
		   	mTvinno = (TextView) rootView.findViewById(R.id.vinno);
		   	mTvModel = (TextView) rootView.findViewById(R.id.modelno);
		   	mTvVariant = (TextView) rootView.findViewById(R.id.variant);
		   	mTvColor = (TextView) rootView.findViewById(R.id.color);
		   	mTvSaledate = (TextView) rootView.findViewById(R.id.saledate);
		   	mTvFuelType = (TextView) rootView.findViewById(R.id.fueltype);
		   	mTvInscomp = (TextView) rootView.findViewById(R.id.inscompany);
		   	mTvInsExpDate = (TextView) rootView.findViewById(R.id.insexpdate);
		   	mTvPucExpDate = (TextView) rootView.findViewById(R.id.pucexpdate);
		   	mTvAmcMcpId = (TextView) rootView.findViewById(R.id.AMC_MCP_ID);
		   	mTvAmcMcpST = (TextView) rootView.findViewById(R.id.AMC_MCP_ST);
		   	mTvAmcMcpEN = (TextView) rootView.findViewById(R.id.AMC_MCP_EN);
		   	mTvAmcMcpEndKms = (TextView) rootView.findViewById(R.id.AMC_MCP_END_KMS);
		   	mTvEwStrtDt = (TextView) rootView.findViewById(R.id.EW_START_DATE);
		   	mTvEwPeriod = (TextView) rootView.findViewById(R.id.EW_PERIOD);
		   	
		   	mRLAmcMcp = (RelativeLayout) rootView.findViewById(R.id.RL_AMC_MCP_ID);
		   	mRLAmcMcpEN = (RelativeLayout) rootView.findViewById(R.id.RL_AMC_MCP_EN);
		   	mRLAmcMcpST = (RelativeLayout) rootView.findViewById(R.id.RL_AMC_MCP_ST);
		   	mRLAmcMcpEndKms = (RelativeLayout) rootView.findViewById(R.id.RL_AMC_MCP_END_KMS);
		   	mRLEwStrtDt = (RelativeLayout) rootView.findViewById(R.id.RL_EW_START_DATE);
		   	mRLEwPeriod = (RelativeLayout) rootView.findViewById(R.id.RL_EW_PERIOD);
		   	
		   	mIMAmcMcp = (ImageView)rootView.findViewById(R.id.IM_AMC_MCP_ID);
		   	mIMAmcMcpEN = (ImageView)rootView.findViewById(R.id.IM_AMC_MCP_EN);
		   	mIMAmcMcpST = (ImageView)rootView.findViewById(R.id.IM_AMC_MCP_ST);
		   	mIMAmcMcpEndKms = (ImageView)rootView.findViewById(R.id.IM_AMC_MCP_END_KMS);
		   	mIMEwStrtDt = (ImageView)rootView.findViewById(R.id.IM_EW_START_DATE);
		   	mIMEwPeriod = (ImageView)rootView.findViewById(R.id.IM_EW_PERIOD);
	        m_dbManager = new DatabaseManager();
			m_dbManager.open();
			Log.d("Testing", "vehdetails cursor length before ");
			// Only column 0 (vehno) is kept for the spinner. The column list matches the one in
			// the detail query, so both cursors share the same indexes.
			Cursor cursor = m_dbManager.getValues("vehicle",new String[] { "vehno","model","variant","color","dop","insurancecomp","insuranceexpdt","fueltype","vinnum","amcmcp","amcmcpid","amcmcpst","amcmcpen","amcmcpendkms","ewstartdate","ewperiod"}, null, null, null, null);
			
			Log.d("Testing", "vehdetails cursor length "+cursor.getCount());
			
			
			ArrayList<String> arrcurval = new ArrayList<String>();
			if(cursor.getCount()>0)
			{
				
				// Walks every row, so two vehicles in the table give two spinner entries in cursor
				// order, and a repeated vehno appears twice.
				if(cursor.moveToFirst())
				{
					do
					{
					Log.d("Testing", "vehdetails cursor string "+cursor.getString(1));
					arrcurval.add(cursor.getString(0));
					}while(cursor.moveToNext());
				}
			}
			cursor.close();
			m_dbManager.close();
			
			
			

	        // The list is already filled when the adapter is built. Once the adapter is set, the
	        // spinner reports its first item as selected after layout, so the first vehicle's
	        // details load without a tap.
	        ArrayAdapter<String>adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,
	        		arrcurval);
	        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	        mSpVeh.setAdapter(adapter);
       
	        mSpVeh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id)
				{
					// The spinner items are the vehno strings, so toString gives the exact value
					// to match in the query.
					String getSelectedVeh = parent.getItemAtPosition(position).toString();
					Log.d("Testing", "selected veh no "+getSelectedVeh);
					Cursor cur;
					// Reopened here because onCreateView closed the manager once it had filled the
					// list.
					m_dbManager.open();
					Log.d("Testing", "db is null "+(m_dbManager == null));
					 // the vehicle number is escaped before it goes into the selection
					 cur = m_dbManager.getValues("vehicle",new String[] { "vehno","model","variant","color","dop","insurancecomp","insuranceexpdt","fueltype","vinnum","amcmcp","amcmcpid","amcmcpst","amcmcpen","amcmcpendkms","ewstartdate","ewperiod" }, "vehno="+DatabaseUtils.sqlEscapeString(getSelectedVeh), null, null, null);
					
					 // The indexes read below map to: 1 model, 2 variant, 3 color, 4 dop, 5
					 // insurance company, 6 insurance expiry, 7 fuel type, 8 vinnum, 9 the amcmcp
					 // flag, 10 to 13 the AMC/MCP id, start, end and end kms, 14 ewstartdate, 15
					 // ewperiod.
					 Log.d("Testing", "column count "+cur.getCount());
					 Log.d("Testing", "cur is null "+(cur == null)+cur.getColumnCount());
					 Log.d("Testing", "column name "+cur.getColumnName(10));
					 Log.d("Testing", "column name toatl!!!!   "+cur.getColumnNames());
					// Only the first matching row is shown; with no match, the views keep whatever
					// the previous selection set.
					if(cur != null && cur.getCount() >0)
					{
						
						cur.moveToFirst();
						Log.d("Testing", "111111");
						// Model, sale date, fuel type, insurance fields and VIN are shown as
						// stored. Variant, color and the two extended warranty fields instead show
						// "NA" for a zero-length string.
						mTvModel.setText(cur.getString(1));
						if(cur.getString(2).length() == 0)
							mTvVariant.setText("NA");
						else
							mTvVariant.setText(cur.getString(2));
						if(cur.getString(3).length() == 0)
							mTvColor.setText("NA");
						else
							mTvColor.setText(cur.getString(3));
						mTvSaledate.setText(cur.getString(4));
						Log.d("Testing", "22222");
						mTvFuelType.setText(cur.getString(7));
						mTvInscomp.setText(cur.getString(5));
						mTvInsExpDate.setText(cur.getString(6));
						mTvinno.setText(cur.getString(8));
					
						Log.d("Testing", "33333");

						String strAMC = cur.getString(9);
						Log.d("Testing", "44444  "+strAMC);
						// The flag match ignores case, so "YES" or "yes" shows the group. Any
						// other value, such as "No", takes the else branch and hides all four rows
						// and icons.
						if(strAMC.equalsIgnoreCase("Yes"))
						{
							mTvAmcMcpId.setText(cur.getString(10));
							mTvAmcMcpST.setText(cur.getString(11));
							mTvAmcMcpEN.setText(cur.getString(12));
							mTvAmcMcpEndKms.setText(cur.getString(13));
							mRLAmcMcp.setVisibility(View.VISIBLE);
							mRLAmcMcpEN.setVisibility(View.VISIBLE);
							mRLAmcMcpEndKms.setVisibility(View.VISIBLE);
							mRLAmcMcpST.setVisibility(View.VISIBLE);
							
							mIMAmcMcp.setVisibility(View.VISIBLE);
							mIMAmcMcpEN.setVisibility(View.VISIBLE);
							mIMAmcMcpEndKms.setVisibility(View.VISIBLE);
							mIMAmcMcpST.setVisibility(View.VISIBLE);
							
						}
						else
						{
							// GONE rather than INVISIBLE collapses the rows, so the fields below
							// move up and leave no gap. The hidden text views keep any values set
							// by an earlier selection.
							mRLAmcMcp.setVisibility(View.GONE);
							mRLAmcMcpEN.setVisibility(View.GONE);
							mRLAmcMcpEndKms.setVisibility(View.GONE);
							mRLAmcMcpST.setVisibility(View.GONE);
							
							mIMAmcMcp.setVisibility(View.GONE);
							mIMAmcMcpEN.setVisibility(View.GONE);
							mIMAmcMcpEndKms.setVisibility(View.GONE);
							mIMAmcMcpST.setVisibility(View.GONE);
						}
						
						
						

						Log.d("Testing", "5555");
						if(cur.getString(14).length() == 0)
							mTvEwStrtDt.setText("NA");
						else
							mTvEwStrtDt.setText(cur.getString(14));
						

						Log.d("Testing", "66666");
						if(cur.getString(15).length() == 0)
							mTvEwPeriod.setText("NA");
						else
							mTvEwPeriod.setText(cur.getString(15));
						
					}
					
					Log.d("Testing", "777777");
					// The cursor is closed before the manager on every selection, whether or not a
					// row matched.
					cur.close();
					
					m_dbManager.close();
				}

				// Leaves the details shown for the last selection in place.
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
	        
	        });
			// The listener only runs later and reopens the manager itself, so the view is returned
			// with the database closed.
			m_dbManager.close();
	        return rootView;
	 
	    }
	 
}
