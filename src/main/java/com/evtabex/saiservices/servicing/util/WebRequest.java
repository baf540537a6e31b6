/*
 * Runs the app's server calls: each request method fills the static parameter list with form
 * fields, hands it to a NetworkActivity for a JSON reply from a Constants URL, and copies reply
 * fields onto the caller's UserDetailBO. Each method returns that same object, whether or not the
 * reply parsed, and any exception is caught and printed. Keys are read before the matching setters
 * run, so a missing key stops the copying partway, with earlier fields already set. verifyMobNo
 * stores an SID that verifyMobNo2 later sends. getLocation, getLoc and getVehDetUsingMob also
 * write shared Constants lists, preferences or local tables through the database manager opened in
 * the constructor.
 */
package com.evtabex.saiservices.servicing.util;

import android.content.Context;
import android.util.Log;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebRequest {
	
	/**
	 * Opened once in the constructor; getLoc and getVehDetUsingMob close it before they return.
	 */
	private DatabaseManager m_dbManager = null;
	private Context context;
	String mStrStatus = null;
	Hashtable<String, String> htState = null;
	/**
	 * Static, so one field serves every instance; each request method assigns a new list, fills it
	 * and passes it straight to a new NetworkActivity.
	 */
	private static ArrayList<NameValuePair> nameValueDetails = null;

	/**
	 * The database manager is opened at once, so a new instance starts with an open handle for the
	 * methods that write local tables.
	 */
	public WebRequest(Context mContext) {

		this.context = mContext;
		m_dbManager = new DatabaseManager();
		m_dbManager.open();
		
	}
	
	/**
	 * Sends mobile and imei to VALIDATE_MOB. The reply must carry status and verified, msg is
	 * optional, and the twelve profile fields are read from "user_details" only when verified is
	 * true.
	 */
	public UserDetailBO validateUserMobno(UserDetailBO details) {
	
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("mobile",details.getMobNo()));
		nameValueDetails.add(new BasicNameValuePair("imei",details.getIMEI()));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			// A null reply skips all parsing, leaving details exactly as the caller passed it.
			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VALIDATE_MOB);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				// getString throws JSONException when the key is absent, so a reply without status
				// jumps to the catch with nothing set.
				String status = jsonResult.getString("status");
				// Boolean.parseBoolean gives true only for "true" in any case: "TRUE" gives true,
				// while "1" or "yes" give false.
				boolean verified = Boolean.parseBoolean(jsonResult.getString("verified"));
				Log.d(Constants.TAG, "user is verfied::  "+jsonResult.getString("verified"));
				details.setVerify(verified);
				if(jsonResult.has("msg"))
				{
					String message = jsonResult.getString("msg");
					details.setMessage(message);
				}
				
				
				// All twelve reads come before any setter, so one missing profile key leaves every
				// profile field untouched, though verify and message are already set.
				if(verified)
				{								
					JSONObject jsnObj = jsonResult.getJSONObject("user_details");
					String strname = jsnObj.getString("name");			
					String stremail = jsnObj.getString("email_id");
					String strmobile = jsnObj.getString("mobile");
					String strphone = jsnObj.getString("phone");
					String stros = jsnObj.getString("phone_os");
					String strtoken = jsnObj.getString("devicetoken");
					String strcity = jsnObj.getString("city");
					String strstate = jsnObj.getString("state");
					String strdob = jsnObj.getString("DOB");
					String strgender = jsnObj.getString("gender");
					String straddress = jsnObj.getString("address");
					String strpin = jsnObj.getString("pinCode");

					Log.d(Constants.TAG, "status:::  "+status);
					Log.d(Constants.TAG, "name:::  "+strname);
	
					details.setStatus(status);
					details.setName(strname);
					details.setEmail(stremail);
					details.setMobile(strmobile);
					details.setPhone(strphone);
					details.setPhoneOS(stros);
					details.setToken(strtoken);
					details.setCity(strcity);
					details.setState(strstate);
					details.setDob(strdob);
					details.setAddress(straddress);
					details.setGender(strgender);
					details.setPin(strpin);
			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// The returned object is the argument itself, updated in place.
		return details;
	}
	
	/**
	 * Sends phone_number and a fixed second field to VERIFY_MOB and stores the reply's
	 * VerificationNode and SID; the SID is what verifyMobNo2 later sends.
	 */
	public UserDetailBO verifyMobNo(UserDetailBO details) {
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("phone_number",details.getMobNo()));
		nameValueDetails.add(new BasicNameValuePair("API_SECRET","YOUR_API_SECRET"));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VERIFY_MOB);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				// Both keys are read before either setter, so a reply missing one of them sets
				// neither.
				String verification_node = jsonResult.getString("VerificationNode");
				String sid = jsonResult.getString("SID");
				Log.d(Constants.TAG, "user is verfied::  "+verification_node);
				details.setVerficNode(verification_node);
				details.setSID(sid);
				
				
						
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}
	
	/**
	 * Sends the SID saved by verifyMobNo to VERIFY_MOB2 and sets verify from the reply's
	 * VerificationStatus.
	 */
	public UserDetailBO verifyMobNo2(UserDetailBO details) {
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("SID",details.getSID()));
	
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VERIFY_MOB2);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				// The value is discarded, but the read still throws when the key is absent, so
				// such a reply leaves verify unchanged.
				jsonResult.getString("VerifiedMobileNumber");
				String verficationstatus = jsonResult.getString("VerificationStatus");
				Log.d(Constants.TAG, "user is verfied::  "+verficationstatus);
				// The comparison ignores case: "verified" or "Verified" give true, and any other
				// status, such as "PENDING", gives false.
				if(verficationstatus.equalsIgnoreCase("VERIFIED"))
					details.setVerify(true);
				else
					details.setVerify(false);
						
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
		
		
	}
	
	/**
	 * Sends mobile with verification set to "mobile" to VALIDATE_MOB and parses the reply as
	 * validateUserMobno does, except for the profile key.
	 */
	public UserDetailBO sendStatusToSai(UserDetailBO details) {
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("mobile",details.getMobNo()));
		nameValueDetails.add(new BasicNameValuePair("verification","mobile"));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VALIDATE_MOB);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				String status = jsonResult.getString("status");
				boolean verified = Boolean.parseBoolean(jsonResult.getString("verified"));
				Log.d(Constants.TAG, "user is verfied::  "+jsonResult.getString("verified"));
				details.setVerify(verified);
				if(jsonResult.has("msg"))
				{
					String message = jsonResult.getString("msg");
					details.setMessage(message);
				}
				
				
				if(verified)
				{								
					// The profile key here is hyphenated, as in validateOtp and validateVehOtp,
					// while validateUserMobno and validateVehicleNo read "user_details".
					JSONObject jsnObj = jsonResult.getJSONObject("user-details");
					String strname = jsnObj.getString("name");			
					String stremail = jsnObj.getString("email_id");
					String strmobile = jsnObj.getString("mobile");
					String strphone = jsnObj.getString("phone");
					String stros = jsnObj.getString("phone_os");
					String strtoken = jsnObj.getString("devicetoken");
					String strcity = jsnObj.getString("city");
					String strstate = jsnObj.getString("state");
					String strdob = jsnObj.getString("DOB");
					String strgender = jsnObj.getString("gender");
					String straddress = jsnObj.getString("address");
					String strpin = jsnObj.getString("pinCode");

					Log.d(Constants.TAG, "status:::  "+status);
					Log.d(Constants.TAG, "name:::  "+strname);
	
					details.setStatus(status);
					details.setName(strname);
					details.setEmail(stremail);
					details.setMobile(strmobile);
					details.setPhone(strphone);
					details.setPhoneOS(stros);
					details.setToken(strtoken);
					details.setCity(strcity);
					details.setState(strstate);
					details.setDob(strdob);
					details.setAddress(straddress);
					details.setGender(strgender);
					details.setPin(strpin);
			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}
	
	/**
	 * Requests the state list from LIST_STATES. When status is 1, each state's name and id are
	 * appended to Constants.stateList and stateIDList, and both lists are then written to the
	 * preferences editor.
	 */
	public UserDetailBO getLocation(UserDetailBO details) {
		
		Log.d(Constants.TAG, "get location:::  ");
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("list_states","1"));
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.LIST_STATES);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				String status = jsonResult.getString("status");
				details.setStatus(status);
				
				// A status that is not a number, such as "failed", throws NumberFormatException
				// here and is caught below, after setStatus has already run.
				int st = Integer.parseInt(status);
				
				Log.d(Constants.TAG, "status:::  "+st);
				if(st == 1)
				{																	
					JSONArray jsnArrState = jsonResult.getJSONArray("states");
					// An empty states array writes nothing, so the stored preferences keep their
					// earlier values.
					if(jsnArrState.length()>0)
					{
						
						for(int i=0;i<jsnArrState.length();i++)
						{
							JSONObject item = jsnArrState.getJSONObject(i);
							String stateName = item.getString("state_name");
							String stateID = item.getString("state_id");
							// The lists are appended to and not cleared in this method, so entries
							// from earlier calls stay ahead of these.
							Constants.stateList.add(stateName);
							Constants.stateIDList.add(stateID);
							
						}
						// Keys are indexed by position: with two states the loop writes state0,
						// stateid0, state1 and stateid1, covering the whole list, earlier entries
						// included.
						for (int i = 0; i < Constants.stateList.size(); i++) {
							Constants.m_spEditor.putString("state"+i,Constants.stateList.get(i));
							Constants.m_spEditor.putString("stateid"+i,Constants.stateIDList.get(i));
						}
						// Both size keys take stateList's size; the two lists grow together in the
						// loop above, so they match as long as they were equal before it.
						Constants.m_spEditor.putInt("sizestatearray", Constants.stateList.size());
						Constants.m_spEditor.putInt("sizestateIDarray", Constants.stateList.size());
						// The puts above are applied together by this single commit.
						Constants.m_spEditor.commit();	
				
					}
				}		
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}
	
	/**
	 * Sends the city from getLoc to LIST_STATES. It refills Constants.LocList with the reply's
	 * location names and, when Constants.ischeck is set, writes the same names to the location
	 * table.
	 */
	public UserDetailBO getLoc(UserDetailBO details) {
		
		Log.d(Constants.TAG, "get location:::  ");
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("city",details.getLoc()));
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.LIST_STATES);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				// The status is stored on details before it is parsed, so a non-numeric status is
				// still visible to the caller.
				String status = jsonResult.getString("status");
				details.setStatus(status);
				
				
				int st = Integer.parseInt(status);
				
				// The list is cleared only after the status parses: a non-numeric status keeps the
				// old list, while any status other than 1 leaves it empty.
				Constants.LocList.clear();	
				
				Log.d(Constants.TAG, "status:::  "+st);
				if(st == 1)
				{																	
					JSONArray jsnArrState = jsonResult.getJSONArray("locations");
					// The array has one slot per reply item, so each name keeps its index for the
					// database write below.
					String m_strarrUser[] = new String[jsnArrState.length()];
					if(jsnArrState.length()>0)
					{
						
						for(int i=0;i<jsnArrState.length();i++)
						{
							JSONObject item = jsnArrState.getJSONObject(i);
							String stateName = item.getString("location_name");
							// The id is discarded, but an item without location_id throws here,
							// ending the loop with the earlier names already in LocList and the
							// table write skipped.
							item.getString("location_id");
							m_strarrUser[i] = stateName;
							Constants.LocList.add(stateName);
							
						}
						
						//insert to DB
						if(Constants.ischeck)
						{
							Log.d("Testing", "changing the location " + m_strarrUser.length);
							// Deletion runs before the inserts so the new rows are not caught by
							// it. Each name then goes in as a one-element row.
							m_dbManager.deleteValues("location", null);
							for (String name : m_strarrUser) {
								m_dbManager.insertValues("location", new String[] { name });
							}
						}
				
					}
				}		
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Closed after the catch too, so a failed reply does not leave it open. This instance's
		// manager is opened once, in the constructor.
		m_dbManager.close();
		return details;
	}
	
	/**
	 * Sends vehicleNumber and imei to VALIDATE_MOB. Only a status that parses to 1 leads on to
	 * verified and profile parsing; a verified reply carries the profile under "user_details", an
	 * unverified one a top-level mobile.
	 */
	public UserDetailBO validateVehicleNo(UserDetailBO details) {
	
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("vehicleNumber",details.getVehNo()));
		nameValueDetails.add(new BasicNameValuePair("imei",details.getIMEI()));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VALIDATE_MOB);
			Log.d(Constants.TAG, "json object:::user exist data:::  "+jsonResult);
			if(jsonResult != null)
			{								
				// The message is copied before the status check, so it reaches the caller even
				// when status is not 1.
				String status = jsonResult.getString("status");
				if(jsonResult.has("msg"))
				{
					String message = jsonResult.getString("msg");
					details.setMessage(message);
				}
				Log.d(Constants.TAG, "status:::  "+status);
				details.setStatus(status);
				
				// Status "0" skips everything below; "failed" throws NumberFormatException, which
				// is caught with status and message already set.
				if(Integer.parseInt(status) == 1)
				{		
					boolean verified = false;
					// A missing verified key counts as unverified here, whereas validateUserMobno
					// and the OTP methods abort on it.
					if(jsonResult.has("verified"))
					{
						verified = Boolean.parseBoolean(jsonResult.getString("verified"));
						Log.d(Constants.TAG, "user is verfied::  "+jsonResult.getString("verified"));
					}
							
					details.setVerify(verified);
				
					if(verified)
					{								
						JSONObject jsnObj = jsonResult.getJSONObject("user_details");
						String strname = jsnObj.getString("name");			
						String stremail = jsnObj.getString("email_id");
						String strmobile = jsnObj.getString("mobile");
						String strphone = jsnObj.getString("phone");
						String stros = jsnObj.getString("phone_os");
						String strtoken = jsnObj.getString("devicetoken");
						String strcity = jsnObj.getString("city");
						String strstate = jsnObj.getString("state");
						String strdob = jsnObj.getString("DOB");
						String strgender = jsnObj.getString("gender");
						String straddress = jsnObj.getString("address");
						String strpin = jsnObj.getString("pinCode");
	
						Log.d(Constants.TAG, "status:::  "+status);
						Log.d(Constants.TAG, "name:::  "+strname);
		
						details.setStatus(status);
						details.setName(strname);
						details.setEmail(stremail);
						details.setMobile(strmobile);
						details.setPhone(strphone);
						details.setPhoneOS(stros);
						details.setToken(strtoken);
						details.setCity(strcity);
						details.setState(strstate);
						details.setDob(strdob);
						details.setAddress(straddress);
						details.setGender(strgender);
						details.setPin(strpin);
				
					}
					else
					{
						// An unverified reply must still include mobile, or the JSONException is
						// caught after setVerify(false) has run.
						String strmobile = jsonResult.getString("mobile");
						details.setMobile(strmobile);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}
	
	/**
	 * Sends mobile, otp and imei to VALIDATE_MOB. msg is optional, verified is required, and a
	 * verified reply's profile is read from "user-details".
	 */
	public UserDetailBO validateOtp(UserDetailBO details) {
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("mobile",details.getMobNo()));
		nameValueDetails.add(new BasicNameValuePair("otp",details.getOtp()));
		nameValueDetails.add(new BasicNameValuePair("imei",details.getIMEI()));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VALIDATE_MOB);
			Log.d(Constants.TAG, "json object:::validate otp:::  "+jsonResult);
			if(jsonResult != null)
			{								
				String status = jsonResult.getString("status");
				if(jsonResult.has("msg"))
				{
					String message = jsonResult.getString("msg");
					details.setMessage(message);
				}
				boolean verified = Boolean.parseBoolean(jsonResult.getString("verified"));
				details.setVerify(verified);
				Log.d(Constants.TAG, "verified:::  "+verified);
				details.setStatus(status);
				if(verified)
				{
					JSONObject jsnObj = jsonResult.getJSONObject("user-details");
					String strname = jsnObj.getString("name");								
					String stremail = jsnObj.getString("email_id");
					String strmobile = jsnObj.getString("mobile");
					String strphone = jsnObj.getString("phone");
					String stros = jsnObj.getString("phone_os");
					String strtoken = jsnObj.getString("devicetoken");
					String strcity = jsnObj.getString("city");
					String strstate = jsnObj.getString("state");
					String strdob = jsnObj.getString("DOB");
					String strgender = jsnObj.getString("gender");
					String straddress = jsnObj.getString("address");
					String strpin = jsnObj.getString("pinCode");

					Log.d(Constants.TAG, "status:::  "+status);
					Log.d(Constants.TAG, "name:::  "+strname);
	
					details.setStatus(status);
					details.setName(strname);
					details.setEmail(stremail);
					details.setMobile(strmobile);
					details.setPhone(strphone);
					details.setPhoneOS(stros);
					details.setToken(strtoken);
					details.setCity(strcity);
					details.setState(strstate);
					details.setDob(strdob);
					details.setAddress(straddress);
					details.setGender(strgender);
					details.setPin(strpin);
			
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}
	
	/**
	 * Sends the number from getUpdateMobNo with vehicleNumber to UPDATE_MOB_NO. Both status and
	 * msg are required, and since both are read before either setter, a reply missing msg sets
	 * neither.
	 */
	public UserDetailBO updateMobNo(UserDetailBO details) {
	
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("mobile",details.getUpdateMobNo()));
		nameValueDetails.add(new BasicNameValuePair("vehicleNumber",details.getVehNo()));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.UPDATE_MOB_NO);
			Log.d(Constants.TAG, "json object:::update mob no:::  "+jsonResult);
			if(jsonResult != null)
			{								
				String status = jsonResult.getString("status");
				String message = jsonResult.getString("msg");
				Log.d(Constants.TAG, "message:::  "+message);
				details.setStatus(status);
				details.setMessage(message);
				
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}
	
	/**
	 * Same flow as validateOtp, but identifies the user by vehicleNumber instead of mobile.
	 */
	public UserDetailBO validateVehOtp(UserDetailBO details) {
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("vehicleNumber",details.getVehNo()));
		nameValueDetails.add(new BasicNameValuePair("otp",details.getOtp()));
		nameValueDetails.add(new BasicNameValuePair("imei",details.getIMEI()));			
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.VALIDATE_MOB);
			Log.d(Constants.TAG, "json object:::validate otp:::  "+jsonResult);
			if(jsonResult != null)
			{								
				String status = jsonResult.getString("status");
				if(jsonResult.has("msg"))
				{
					String message = jsonResult.getString("msg");
					details.setMessage(message);
				}
				boolean verified = Boolean.parseBoolean(jsonResult.getString("verified"));
				details.setVerify(verified);
				Log.d(Constants.TAG, "verified:::  "+verified);
				details.setStatus(status);
				if(verified)
				{
					JSONObject jsnObj = jsonResult.getJSONObject("user-details");
					String strname = jsnObj.getString("name");								
					String stremail = jsnObj.getString("email_id");
					String strmobile = jsnObj.getString("mobile");
					String strphone = jsnObj.getString("phone");
					String stros = jsnObj.getString("phone_os");
					String strtoken = jsnObj.getString("devicetoken");
					String strcity = jsnObj.getString("city");
					String strstate = jsnObj.getString("state");
					String strdob = jsnObj.getString("DOB");
					String strgender = jsnObj.getString("gender");
					String straddress = jsnObj.getString("address");
					String strpin = jsnObj.getString("pinCode");

					Log.d(Constants.TAG, "status:::  "+status);
					Log.d(Constants.TAG, "name:::  "+strname);
	
					details.setStatus(status);
					details.setName(strname);
					details.setEmail(stremail);
					details.setMobile(strmobile);
					details.setPhone(strphone);
					details.setPhoneOS(stros);
					details.setToken(strtoken);
					details.setCity(strcity);
					details.setState(strstate);
					details.setDob(strdob);
					details.setAddress(straddress);
					details.setGender(strgender);
					details.setPin(strpin);
			
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}

	/**
	 * Sends the number from getMobile, not getMobNo, to GET_VEHICLES and stores the reply's
	 * vehicle as one row in the vehicle table. details is not modified and is returned as passed.
	 */
	public UserDetailBO getVehDetUsingMob(UserDetailBO details) {
		
		
		// Starts empty, so a reply with no status key goes on to the vehicle write like any
		// non-failed status.
		String status = "";						
		nameValueDetails = new ArrayList<NameValuePair>();
		Log.d(Constants.TAG, "json object:::mobile no:::  "+details.getMobile());
		nameValueDetails.add(new BasicNameValuePair("mobileNumber",details.getMobile()));
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.GET_VEHICLES);
			Log.d(Constants.TAG, "json object:::get veh details:::  "+jsonResult);
			// Only an exact, case-sensitive "failed" skips the vehicle write; "FAILED" or any
			// other value proceeds.
			if(jsonResult.has("status"))
			{
				status = jsonResult.getString("status");
			}
			
			// The database is closed and reopened before the vehicle table is touched, and closed
			// again before returning.
			m_dbManager.close();
			m_dbManager.open();
			if(!status.equals("failed"))
			{
				if(jsonResult != null)
				{		
					
					JSONObject veh_det = jsonResult.getJSONObject("vehicleDetails");
					String vehno = veh_det.getString("vechicle_no");
					Log.d(Constants.TAG, "veh no:::  "+vehno);
					
					// The sixteen values are passed to insertValues in this order; every key must
					// exist, or the JSONException skips the write and the table stays as it was.
					String m_strarrUser[] = { veh_det.getString("vechicle_no"),
							veh_det.getString("model_no"),
							veh_det.getString("variant"),
							veh_det.getString("color"),
							veh_det.getString("date_of_purchase"),
							veh_det.getString("insurance_company_name"),
							veh_det.getString("insurance_expiry_date"),
							veh_det.getString("fuelType"),
							veh_det.getString("vinNumber"),
							veh_det.getString("AMC_MCP"),
							veh_det.getString("AMC_MCP_ID"),
							veh_det.getString("AMC_MCP_ST"),
							veh_det.getString("AMC_MCP_EN"),
							veh_det.getString("AMC_MCP_END_KMS"),
							veh_det.getString("EW_START_DATE"),
							veh_det.getString("EW_PERIOD")};
							
					
					// quotes in the vehicle number are doubled so the SQL literal stays intact
					long n = m_dbManager.getCount(null,"select count(*) from vehicle where vehno='"+veh_det.getString("vechicle_no").replace("'", "''")+"'");
					
					Log.d(Constants.TAG, "value:::  "+n);
					
					// For a count of 0 or 1 the table is emptied and the row inserted, with a
					// close and reopen between the delete and the insert. For -1 the row is
					// inserted without a delete, and any other count, such as 2, writes nothing.
					if(n == 0)
					{
						//Delete values						
						m_dbManager.deleteValues("vehicle", null);						
						m_dbManager.close();
						m_dbManager.open();
						m_dbManager.insertValues("vehicle", m_strarrUser);
					}
					else if(n == 1)
					{
						//Delete values						
						m_dbManager.deleteValues("vehicle", null);						
						m_dbManager.close();
						m_dbManager.open();
						m_dbManager.insertValues("vehicle", m_strarrUser);
					}
					else if(n == -1)
					{	
						Log.d(Constants.TAG, "it is coming here  ");
						m_dbManager.insertValues("vehicle", m_strarrUser);
						
					}
						
			
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Runs after both the try and the catch, so the handle is closed whether or not the write
		// happened.
		m_dbManager.close();
		return details;
	}
	
	/**
	 * Sends the number from getUpdateMobNo as "mob", together with the otp, to UPDATE_MOB_NO. It
	 * parses the reply as updateMobNo does: status and msg are both required and are stored
	 * together.
	 */
	public UserDetailBO validateUpdateMobOtp(UserDetailBO details) {
		
		nameValueDetails = new ArrayList<NameValuePair>();
		nameValueDetails.add(new BasicNameValuePair("mob",details.getUpdateMobNo()));
		nameValueDetails.add(new BasicNameValuePair("otp",details.getOtp()));
 		
 		NetworkActivity nwActivity = new NetworkActivity(nameValueDetails);
		try {

			JSONObject jsonResult = nwActivity.getJSONFromUrl(Constants.UPDATE_MOB_NO);
			Log.d(Constants.TAG, "json object:::validate otp:::  "+jsonResult);
			if(jsonResult != null)
			{								
				String status = jsonResult.getString("status");
				String message = jsonResult.getString("msg");
				Log.d(Constants.TAG, "message:::  "+message);
				details.setStatus(status);
				details.setMessage(message);
				
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return details;
	}

}
