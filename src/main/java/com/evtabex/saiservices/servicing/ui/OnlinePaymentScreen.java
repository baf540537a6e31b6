/*
 * Collects a payment amount, category, vehicle, location and email, sends them to a payment
 * gateway, opens a web view for the gateway pages, then checks the outcome and reports it to a
 * server. onCreate fills the vehicle, location and category spinners from the local database and
 * shared preferences. onClick builds the first request and starts NetworkRequest, whose
 * onPostExecute parses the XML reply and launches OnlinePaymentWebview with request code 10.
 * onActivityResult either reloads locations after the state/city editor (request code 20) or
 * starts PaymentStatus, which reads the txnid, amount and date stored in shared preferences. The
 * verified status picks a dialog whose OK button sends the payment details through
 * SendStatusToSai.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.showcase.ShowcaseView;
import com.app.showcase.targets.Target;
import com.app.showcase.targets.ViewTarget;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.asynctasks.AsyncGetLocation;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.saiservices.servicing.util.NetworkActivity;
import com.evtabex.saiservices.servicing.util.UserDetailBO;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is its own click listener for the pay and state-edit buttons, and the inner
 * AsyncTasks read and write its fields directly.
 */
public class OnlinePaymentScreen extends Activity implements View.OnClickListener {
	private EditText mEtAmt = null;
	private Spinner mSpCategory = null;
	private Spinner mSpVehno = null;
	private Spinner mSpLoc = null;
	private EditText mEtMsg = null;
	private EditText mEtEmailID = null;
	/**
	 * One DatabaseManager instance is reused by onCreate, setLocation and onActivityResult; each
	 * use opens it before querying and closes it afterwards.
	 */
	private DatabaseManager m_dbManager = null;
	/**
	 * Backs vehAdapter and holds either every vehno from the vehicle table or the single vehno
	 * stored in preferences.
	 */
	private ArrayList<String> arrcurval = null;
	private ArrayAdapter<String> vehAdapter = null;
	private ArrayAdapter<String> catAdapter = null;
	private Button mBtnPay = null;
	/**
	 * The three request lists are rebuilt just before their task is started, and each task's
	 * doInBackground reads the list from this field, so it must be assigned before execute is
	 * called.
	 */
	private List<NameValuePair> nameValuePairs = null;
	private List<NameValuePair> nameValuePaymentStatus = null;
	private List<NameValuePair> nameValueSendStatus = null;
	/**
	 * Labels shown in mSpCategory; the selected label is sent as payment_category once the result
	 * dialog is confirmed.
	 */
	private String[] mStrCat = { "New Car", "Service", "Finance", "Insurance",
			"Others" };
	/**
	 * Raw amount text captured when pay is pressed; NetworkRequest's onPostExecute parses it later
	 * to store a two-decimal amount.
	 */
	private String mStrAmt = null;
	private String mStrLoc = null;
	private String mStrurl = null;
	/**
	 * mStrTxnid, mStrType, mStrToken and mStrTxnStage are filled from the gateway's first XML
	 * reply and passed as extras to the web view; any that the reply lacks stay null or keep a
	 * previous value.
	 */
	private String mStrTxnid = null;
	private String mStrType = null;
	private String mStrToken = null;
	private String mStrTxnStage = null;
	private String mStrName = null;
	private String mStrMob = null;
	private String mStrEmail = null;
	/**
	 * Filled from the verify reply: mStrVerified selects the result dialog, and mStrbid and
	 * mStratomtxnid go into the status sent to the server.
	 */
	private String mStrMerchantid = null;
	private String mStrMerchantTxnID = null;
	private String mStrAmount = null;
	private String mStrVerified = null;
	private String mStrbid = null;
	private String mStrbankname = null;
	private String mStratomtxnid = null;
	private String mStrdiscriminator = null;
	private String mStrsurcharge = null;
	private String mStrCardNo = null;
	private AlertDialog m_aldAlert = null;
	private Button mBtnStateEdit = null;
	private TextView mTvStateCity = null;
	/**
	 * Profile city, refreshed after the state/city editor returns and used for location lookup.
	 */
	private String city = null;
	/**
	 * Progress dialog shown in each task's onPreExecute and cancelled in its onPostExecute.
	 */
	private CustomDialog dialog;
 	private ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_payment);
		// Preferences are set up before the spinners are filled because the notasai flag and vehno
		// are read from them; Constants holds them statically, so other screens share them.
		Constants.m_spSai = getSharedPreferences("saiserviceapp",Context.MODE_PRIVATE);
		Constants.m_spEditor = Constants.m_spSai.edit();
		actionBar=getActionBar();
	    actionBar.setHomeButtonEnabled(true);
	    Drawable d=getResources().getDrawable(R.drawable.header_final_small);

	     actionBar.setBackgroundDrawable(d);
	      actionBar.setDisplayHomeAsUpEnabled(true);
	       actionBar.setDisplayShowTitleEnabled(true);
	       actionBar.setDisplayShowHomeEnabled(true);
	     actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Online Payment</font>"));
		mBtnStateEdit = (Button) findViewById(R.id.edit_state_btn_onlinepay);
		mBtnStateEdit.setOnClickListener(this);

		dialog = new CustomDialog(this);
		mBtnPay = (Button) findViewById(R.id.ButtonSubPayment);
		mBtnPay.setOnClickListener(this);
		mEtAmt = (EditText) findViewById(R.id.et_bill_amt);
		mEtMsg = (EditText) findViewById(R.id.et_msg_payment);
		mEtEmailID = (EditText) findViewById(R.id.et_emailid);
		mSpCategory = (Spinner) findViewById(R.id.spinner_category);
		mSpLoc = (Spinner) findViewById(R.id.loc_payment);
		mSpVehno = (Spinner) findViewById(R.id.sp_veh_payment);
		mTvStateCity = (TextView) findViewById(R.id.state_city_payment);

		// The database is opened before the vehicle query; close and reopen follow before the
		// profile query.
		m_dbManager = new DatabaseManager();
		m_dbManager.open();

		// Vehicle numbers for the vehicle spinner
		Cursor cursor1 = m_dbManager
				.getValues(
						"vehicle",
						new String[] { "vehno", "model", "variant", "color",
								"dop", "insurancecomp", "insuranceexpdt",
								"fueltype", "vinnum" }, null, null, null, null);
		Log.d("Testing", "vehdetails cursor length " + cursor1.getCount());
		arrcurval = new ArrayList<String>();
		// When notasai is false, or absent, vehicle numbers come from column 0 of the vehicle
		// table; otherwise the spinner holds only the preference vehno, or an empty string if none
		// is stored.
		if (Constants.m_spSai.getBoolean("notasai", false)==false) {
			if (cursor1.getCount() > 0)
				if (cursor1.moveToFirst())
					do {
						Log.d("Testing", "vehdetails cursor string "
								+ cursor1.getString(1));
						// Column 0 is vehno, as ordered in the projection; column 1, model, is
						// only logged.
						arrcurval.add(cursor1.getString(0));
					} while (cursor1.moveToNext());

			cursor1.close();
			vehAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					arrcurval);
			vehAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpVehno.setAdapter(vehAdapter);
		} else {
			arrcurval.add(Constants.m_spSai.getString("vehno", ""));
			vehAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					arrcurval);
			vehAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpVehno.setAdapter(vehAdapter);
		}

		m_dbManager.close();
		m_dbManager.open();
		
		// Projection order fixes the indices used below: 0 name, 2 mobile, 6 city, 7 state.
		Cursor cursor = m_dbManager.getValues("profile", new String[] { "name",
				"email", "mobile", "phone", "phoneos", "devicetoken", "city",
				"state", "dob", "gender", "address", "pin" }, null, null, null,
				null);

		// With no profile row, name, mobile and city stay null and the state-city label keeps its
		// layout text.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mStrName = cursor.getString(0);
			mStrMob = cursor.getString(2);
			city = cursor.getString(6);			
			String state = cursor.getString(7);
			mTvStateCity.setText(state + "-" + city);
		}
		cursor.close();

		m_dbManager.close();

		// setLocation queries the profile again for its own city and fills the location spinner.
		setLocation();

		// Category adapter must be set before the showcase, which points at the category
		// container.
		catAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				mStrCat);
		catAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpCategory.setAdapter(catAdapter);

		// Overlay hint pointing at the category area; singleShot(2) gives this hint its own key so
		// it is shown once.
		Target listObjetivo = new ViewTarget(R.id.ll_spn_catg, this);
		 new ShowcaseView.Builder(this,
					false).setTarget(listObjetivo)
				.setContentTitle(" Select category")
				.setContentText("Here you can select the payment category viz service, new car, insurance etc...")
				.setStyle(R.style.ShowcaseView)
				.singleShot(2)
				.build();
	}
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

	        // The home/up item closes the screen; any other item falls through to the default
	        // handling.
	        int itemId = item.getItemId();
	        boolean ret = true;
	        if (itemId == android.R.id.home) {
	            finish();
	        } else {
	            ret = super.onOptionsItemSelected(item);
	        }
	        return ret;
	    }
	    
	    @Override
	    protected void onStart() {
	        // The custom enter/exit animation is applied each time the activity starts.
	        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	        super.onStart();
	    } 
	/**
	 * Fills mSpLoc either from the cached location table or, when the table is empty, by an
	 * AsyncGetLocation fetch for the profile city. With no network and no cache the spinner stays
	 * empty, which onClick later reports as "Please select location".
	 */
	private void setLocation() {
		m_dbManager.open();
		// This local city shadows the field, so the field is not changed here.
		String city = null;
		Cursor cursor = m_dbManager.getValues("profile", new String[] { "name",
				"email", "mobile", "phone", "phoneos", "devicetoken", "city",
				"state", "dob", "gender", "address", "pin" }, null, null, null,
				null);
		Log.d("Testing", "cursor length " + cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			city = cursor.getString(6);
		}
		cursor.close();
		m_dbManager.close();

		UserDetailBO user = new UserDetailBO();
		user.setLocation(city);
		// Use the stored locations if any, otherwise fetch them for the profile city
		m_dbManager.open();
		// Any row in the location table counts as a cache hit and avoids the network fetch.
		long n = m_dbManager.getCount("location", "select * from location");
		if (n > 0) {
			Log.d("Testing", "n is more than 1");
			Cursor cur = m_dbManager.getValues("location", new String[] { "_id",
					"name" }, null, null, null, null);
			ArrayList<String> arrcurLoc = new ArrayList<String>();
			if (cur.getCount() > 0)
				if (cur.moveToFirst())
					do {
						Log.d("Testing", "loc cursor string " + cur.getString(1));
						// Column 1 is the location name; these names become the spinner entries.
						arrcurLoc.add(cur.getString(1));
					} while (cur.moveToNext());
			cur.close();
			m_dbManager.close();
			
				ArrayAdapter<String> mArrAdpLoc = new ArrayAdapter<String>(this,
						R.layout.spinner_item, arrcurLoc);
				Log.d("Testing", "loc list assigned  ");
				mArrAdpLoc.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				mSpLoc.setAdapter(mArrAdpLoc);
		} else {
			if (Constants.checkInternetAvailable(OnlinePaymentScreen.this)) {
				// The task is given the spinner so it can set the fetched locations on it itself.
				new AsyncGetLocation(getApplicationContext(),
						OnlinePaymentScreen.this, mSpLoc).execute(user);
			}
			else
				displayAlertDialog("Please check your network connection");
		}

	}

	@Override
	public void onClick(View v) {
		// Checks run in order: a location must be selected, then the amount must be non-empty and
		// not a lone ".", then the email must be non-empty; only when all pass is the request
		// built.
		if (v == mBtnPay) {
			mStrAmt = mEtAmt.getText().toString();
			// getSelectedItem is null when the location adapter is empty or not yet set, which
			// happens while AsyncGetLocation is still running or failed.
			if (mSpLoc.getSelectedItem() == null) {
				displayAlertDialog("Please select location");
				return;
			}
			mStrLoc = mSpLoc.getSelectedItem().toString();
			mStrEmail = mEtEmailID.getText().toString();

			if (mStrAmt.length() == 0) {
				displayAlertDialog("Please enter amount");
			} else if (mStrAmt.equals(".")) {
				displayAlertDialog("Please enter valid amount");
			} else if (mStrEmail.length() == 0) {
				displayAlertDialog("Please enter email id");
			} else {
				// Gateway request: fixed login, transfer type, product, INR currency and zero
				// surcharge amount, plus the entered amount, a generated txnid and a timestamp;
				// udf1 to udf4 carry profile name, entered email, profile mobile and selected
				// location.
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("login", "YOUR_MERCHANT_ID"));
				nameValuePairs.add(new BasicNameValuePair("pass", "YOUR_MERCHANT_PASSWORD"));
				nameValuePairs.add(new BasicNameValuePair("ttype",
						"NBFundTransfer"));
				nameValuePairs.add(new BasicNameValuePair("prodid",
						"SAI_SERVICE"));
				nameValuePairs.add(new BasicNameValuePair("amt", mStrAmt));
				nameValuePairs.add(new BasicNameValuePair("txncurr", "INR"));
				nameValuePairs.add(new BasicNameValuePair("txnscamt", "0"));
				nameValuePairs.add(new BasicNameValuePair("clientcode",
						"MDA3OA=="));

				// A seven-digit txnid between 1000000 and 9999999. It is committed to preferences
				// because, after the web view returns, the verify step reads it back as
				// merchanttxnid.
				int random = randInt(1000000, 9999999);
				Constants.m_spEditor.putInt("txnid", random);
				Constants.m_spEditor.commit();
				nameValuePairs
						.add(new BasicNameValuePair("txnid", "" + random));
				// Timestamp in dd/MM/yyyy HH:mm:ss form, taken at the moment pay is pressed.
				nameValuePairs.add(new BasicNameValuePair("date",
						getCurrentTimeStamp()));
				
				nameValuePairs.add(new BasicNameValuePair("custacc",
						"1234567890"));
				nameValuePairs.add(new BasicNameValuePair("udf1", mStrName));				
				nameValuePairs.add(new BasicNameValuePair("udf2", mStrEmail));	
				nameValuePairs.add(new BasicNameValuePair("udf3", mStrMob));
				nameValuePairs.add(new BasicNameValuePair("udf4", mStrLoc));
				nameValuePairs.add(new BasicNameValuePair("ru",
						"http://mobile-app.example/"));

				// The request is only sent when a connection is available; otherwise an alert is
				// shown and nothing is stored except the txnid.
				if (Constants.checkInternetAvailable(OnlinePaymentScreen.this)) {
					new NetworkRequest()
							.execute(new String[] { Constants.PAYMENT_URL });
				}
				else
					displayAlertDialog("Please check your network connection");
			}
		} else if (v == mBtnStateEdit) {
			Intent intent = new Intent();
			intent.setClass(OnlinePaymentScreen.this, EditStateCity.class);
			// Request code 20 tells onActivityResult this result is from the state/city editor,
			// not the web view (10).
			startActivityForResult(intent, 20);
		}

	}

	/**
	 * Posts nameValuePairs to Constants.PAYMENT_URL off the main thread and returns the raw reply;
	 * onPostExecute parses it and opens the payment web view.
	 */
	class NetworkRequest extends AsyncTask<String, Integer, String> {
		String result = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg) {
			NetworkActivity nwActivity = new NetworkActivity(nameValuePairs);
			try {
				// Any exception leaves result null, which onPostExecute treats as failure and
				// reports with an alert.
				result = nwActivity.getStringResponse(Constants.PAYMENT_URL);
				Log.d("Testing", "result in My Profile is null " + (result == null));
			} catch (Exception e) {
				Log.d("Testing",
						"json object:::in MyProfile json Exception  "
								+ e.getMessage());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any parsing or alert.
			dialog.cancel();
			Log.d(Constants.TAG, "result is null " + (result == null));
			// A null or empty reply ends here with an alert and return, so the web view is never
			// opened.
			if (result != null && result.length() > 0) {

				XmlPullParserFactory factory;
				try {
					factory = XmlPullParserFactory.newInstance();

					XmlPullParser tutorials = factory.newPullParser();

					tutorials.setInput(new StringReader(result));
					int eventType = tutorials.getEventType();
					// The outer loop scans for an MMP start tag; the inner loop then reads param
					// elements until the matching MMP end tag.
					while (eventType != XmlPullParser.END_DOCUMENT) {

						if (eventType == XmlPullParser.START_TAG) {

							String tag = tutorials.getName();
							
							Log.d(Constants.TAG, "1111 ");
							if (tag.equals("MMP")) {

								while (eventType != XmlPullParser.END_DOCUMENT) {
									Log.d(Constants.TAG, "222 ");
									if (eventType == XmlPullParser.START_TAG) {
										Log.d(Constants.TAG, "param is present "+tutorials.getName().equals("param"));
										// The first attribute's value names the field; for example
										// a param whose first attribute value is "token" has its
										// text stored in mStrToken. Params with other values are
										// ignored.
										if (tutorials.getName().equals("param") && tutorials.getAttributeCount() > 0) {
											Log.d(Constants.TAG, "param is present ");
											if (tutorials.getAttributeValue(0)
													.equals("ttype")) {
												// nextText returns the element's text and leaves the
												// parser on its end tag.
												mStrType = tutorials.nextText();
												Log.d(Constants.TAG, "ttype "
														+ mStrType);

											} else if (tutorials
													.getAttributeValue(0)
													.equals("tempTxnId")) {
												mStrTxnid = tutorials.nextText();
												Log.d(Constants.TAG,
														"tempTxnId " + mStrTxnid);

											} else if (tutorials
													.getAttributeValue(0)
													.equals("token")) {
												mStrToken = tutorials
														.nextText();
												Log.d(Constants.TAG, "token received");

											} else if (tutorials
													.getAttributeValue(0)
													.equals("txnStage")) {
												mStrTxnStage = tutorials
														.nextText();
												Log.d(Constants.TAG,
														"txnStage "
																+ mStrTxnStage);
											}
										} 
									} else if (eventType == XmlPullParser.END_TAG) {
										if (tutorials.getName().equals("MMP")) {
											// Leaving at </MMP> returns control to the outer loop,
											// which advances and keeps scanning, so a later MMP
											// block would overwrite these fields.
											break;
										}
									}
									// A parse error here sets END_DOCUMENT so the inner loop ends
									// instead of throwing.
									try {
										eventType = tutorials.next();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
										eventType = XmlPullParser.END_DOCUMENT;
									} catch (IOException e) {
										e.printStackTrace();
										eventType = XmlPullParser.END_DOCUMENT;
									}
								}

							}

						}

						eventType = tutorials.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				displayAlertDialog("Oops something went wrong. Please try again");
				return;
			}
			mStrurl = Constants.PAYMENT_URL;
			// The entered amount is stored with two decimals, e.g. "12.5" becomes "12.50" and
			// "100" becomes "100.00", together with a yyyy-MM-dd date; PaymentStatus later sends
			// both as amt and tdate.
			double amt = Double.parseDouble(mStrAmt);
			String strAmt = String.format("%.2f", amt);
			Log.d(Constants.TAG, "amount with decimal " + strAmt);
			Constants.m_spEditor.putString("amount", strAmt);
			Constants.m_spEditor.putString("tdate", getDate());
			// Commit runs before the web view starts so the values are on disk when the verify
			// step reads them.
			Constants.m_spEditor.commit();
			Log.d(Constants.TAG, "date " + getDate());
			// The extras carry the gateway values parsed above; request code 10 routes the return
			// to the verify branch of onActivityResult.
			Intent intent = new Intent();
			intent.putExtra("url", mStrurl);
			intent.putExtra("ttype", mStrType);
			intent.putExtra("tempTxnId", mStrTxnid);
			intent.putExtra("token", mStrToken);
			intent.putExtra("txnStage", mStrTxnStage);
			intent.setClass(OnlinePaymentScreen.this, OnlinePaymentWebview.class);
			startActivityForResult(intent, 10);
		}
	}

	/**
	 * Returns the node value of the first child of the first descendant element named tag.
	 */
	private static String getValue(String tag, Element elements) {
		NodeList nodes = elements.getElementsByTagName(tag).item(0)
				.getChildNodes();
		Node node = nodes.item(0);
		return node.getNodeValue();
	}

	private static String getAttr(String attr, Element element) {
		Node nodes = ((NodeList) element.getAttributeNode(attr)).item(0);
		return nodes.getNodeValue();
	}

	/**
	 * Returns a value in the inclusive range [min, max]; (max - min) + 1 must be positive, so max
	 * must be at least min and the span must fit in an int. For 1000000 and 9999999 the bound is
	 * 9000000, nextInt gives 0 to 8999999, and adding min gives 1000000 to 9999999.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();
		// nextInt excludes the top value so we have to add 1 to
		// include the top value
		int randomNum = rand.nextInt((max - min) + 1) + min;
		Log.d(Constants.TAG, "random number  " + randomNum);
		return randomNum;
	}

	/**
	 * Format used for the gateway's date parameter: day/month/year with 24-hour time.
	 */
	public static String getCurrentTimeStamp() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}

	/**
	 * Date-only format stored as tdate for the verify request.
	 */
	public static String getDate() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}

	@Override
	public void onBackPressed() {
		// The caller receives RESULT_CANCELED when the user backs out of this screen.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel from the state/city editor (20) is ignored; a cancel from any other request,
		// i.e. the web view, shows a failure dialog with status FAIL whose OK reports it to the
		// server.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode != 20) {
				Log.d("Testing", "Result Cancel  ");
				displayAlertDialog(
						"Your payment process is failed or cancelled", "FAIL");
			}
		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 20) {
				// When Constants.ischeck is true the state and city are re-read from the profile
				// table; otherwise they come from Constants.strState and Constants.strCity. Either
				// way the label is refreshed and locations are fetched again for that city.
				if (Constants.ischeck == true) {
					m_dbManager.open();

					Cursor cursor = m_dbManager.getValues("profile",
							new String[] { "name", "email", "mobile", "phone",
									"phoneos", "devicetoken", "city", "state",
									"dob", "gender", "address", "pin" }, null,
							null, null, null);
					Log.d("Testing", "cursor length " + cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// This updates the city field, unlike setLocation, which only uses a
						// local.
						city = cursor.getString(6);
						String state = cursor.getString(7);
						mTvStateCity.setText(state + "-" + city);
					}
					cursor.close();
					m_dbManager.close();
					UserDetailBO user = new UserDetailBO();
					user.setLocation(city);

					if (Constants.checkInternetAvailable(OnlinePaymentScreen.this)) {
						new AsyncGetLocation(this, this, mSpLoc)
								.execute(user);
					} else {
						// With no connection this branch shows both an alert and a toast, while
						// the other branch shows only a toast.
						displayAlertDialog("Please check your network connection");
						Toast.makeText(OnlinePaymentScreen.this,
								"Please check your network connection",
								Toast.LENGTH_LONG).show();
					}

				} else {

					UserDetailBO user = new UserDetailBO();
					user.setLocation(Constants.strCity);
					mTvStateCity.setText(Constants.strState + "-"
							+ Constants.strCity);
					if (Constants.checkInternetAvailable(OnlinePaymentScreen.this)) {
						new AsyncGetLocation(this, this, mSpLoc)
								.execute(user);
					} else
						Toast.makeText(OnlinePaymentScreen.this,
								"Please check your network connection",
								Toast.LENGTH_LONG).show();
				}
			} else {
				// The web view returned OK, so the verify request is built from the values saved
				// earlier: txnid defaults to 0, and amount and tdate to empty strings, if they
				// were never stored.
				Log.d("Testing", "Result ok  ");
				nameValuePaymentStatus = new ArrayList<NameValuePair>();
				nameValuePaymentStatus
						.add(new BasicNameValuePair("merchantid", "YOUR_MERCHANT_ID"));
				int txnid = Constants.m_spSai.getInt("txnid", 0);
				nameValuePaymentStatus.add(new BasicNameValuePair(
						"merchanttxnid", "" + txnid));
				Log.d("Testing", "merchanttxnid  " + txnid);
				nameValuePaymentStatus.add(new BasicNameValuePair("amt",
						Constants.m_spSai.getString("amount", "")));
				nameValuePaymentStatus.add(new BasicNameValuePair("tdate",
						Constants.m_spSai.getString("tdate", "")));
				Log.d("Testing", "amt in req  "
						+ Constants.m_spSai.getString("amount", ""));
				Log.d("Testing", "trans date  "
						+ Constants.m_spSai.getString("tdate", ""));

				if (Constants.checkInternetAvailable(OnlinePaymentScreen.this)) {
					new PaymentStatus()
							.execute(new String[] { Constants.PAYMENT_VERIFY });
				} else
					Toast.makeText(
							OnlinePaymentScreen.this,
							"Please check your network connection",
							Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Posts nameValuePaymentStatus to Constants.PAYMENT_VERIFY, parses the VerifyOutput attributes
	 * into fields, and shows a result dialog chosen by the VERIFIED value.
	 */
	class PaymentStatus extends AsyncTask<String, Integer, String> {
		String result = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Testing", "onPreexcute  ");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg) {
			NetworkActivity nwActivity = new NetworkActivity(
					nameValuePaymentStatus);
			try {
				// Any exception leaves result null; parsing is skipped, but the status check below
				// still runs on the current mStrVerified.
				result = nwActivity.getStringResponse(Constants.PAYMENT_VERIFY);
				Log.d("Testing", "result in online payment  " + result);
			} catch (Exception e) {
				Log.d("Testing",
						"json object:::in online payment json Exception  "
								+ e.getMessage());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.cancel();
			Log.d(Constants.TAG, "result  " + result);

			if (result != null && result.length() > 0) {
				XmlPullParserFactory factory;
				try {
					factory = XmlPullParserFactory.newInstance();
					
					XmlPullParser tutorials = factory.newPullParser();

					tutorials.setInput(new StringReader(result));
					int eventType = tutorials.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {

						if (eventType == XmlPullParser.START_TAG) {

							String tag = tutorials.getName();
							
							Log.d(Constants.TAG, "1111 " + tag);
							if (tag.equals("VerifyOutput")) {

								while (eventType != XmlPullParser.END_DOCUMENT) {
									Log.d(Constants.TAG, "222 ");
									if (eventType == XmlPullParser.START_TAG) {
										Log.d(Constants.TAG, "333 "+tutorials.getAttributeCount());
										// Attributes are read by position, and each field is taken
										// only when the attribute at that index has the expected
										// name; for example VERIFIED must be the fourth attribute
										// (index 3), or mStrVerified stays unset.
										if (tutorials.getAttributeCount() > 0 && tutorials.getAttributeName(0)
												.equals("MerchantID")) {
											mStrMerchantid = tutorials
													.getAttributeValue(0);
											Log.d(Constants.TAG, "merchantid in response "
													+ mStrMerchantid);
										}
										if (tutorials.getAttributeCount() > 1 && tutorials.getAttributeName(1).equals(
												"MerchantTxnID")) {
											mStrMerchantTxnID = tutorials
													.getAttributeValue(1);
											Log.d(Constants.TAG, "merchant txn id in response "
													+ mStrMerchantTxnID);
										}
										if (tutorials.getAttributeCount() > 2 && tutorials.getAttributeName(2).equals(
												"AMT")) {
											mStrAmount =tutorials
													.getAttributeValue(2);
											Log.d(Constants.TAG, "amount in response "
													+ mStrAmount);
										}
										if (tutorials.getAttributeCount() > 3 && tutorials.getAttributeName(3).equals(
												"VERIFIED")) {
											mStrVerified = tutorials
													.getAttributeValue(3);
											Log.d(Constants.TAG, "verified in response "
													+ mStrVerified);

										}
										if (tutorials.getAttributeCount() > 4 && tutorials.getAttributeName(4).equals(
												"BID")) {
											mStrbid = tutorials
													.getAttributeValue(4);
											Log.d(Constants.TAG, "BID in response "
													+ mStrbid);

										}
										if (tutorials.getAttributeCount() > 5 && tutorials.getAttributeName(5).equals(
												"bankname")) {
											mStrbankname = tutorials
													.getAttributeValue(5);
											Log.d(Constants.TAG, "bankname in response "
													+ mStrbankname);

										}
										if (tutorials.getAttributeCount() > 6 && tutorials.getAttributeName(6).equals(
												"atomtxnId")) {
											mStratomtxnid = tutorials
													.getAttributeValue(6);
											Log.d(Constants.TAG,
													"mStratomtxnid in response "
															+ mStratomtxnid);

										}
										if (tutorials.getAttributeCount() > 7 && tutorials.getAttributeName(7).equals(
												"discriminator")) {
											mStrdiscriminator = tutorials
													.getAttributeValue(7);
											Log.d(Constants.TAG,
													"discriminator in response "
															+ mStrdiscriminator);

										}
										if (tutorials.getAttributeCount() > 8 && tutorials.getAttributeName(8).equals(
												"surcharge")) {
											mStrsurcharge = tutorials
													.getAttributeValue(8);
											Log.d(Constants.TAG,
													"surcharge in response "
															+ mStrsurcharge);

										}
										if (tutorials.getAttributeCount() > 9 && tutorials.getAttributeName(9).equals(
												"CardNumber")) {
											mStrCardNo = tutorials
													.getAttributeValue(9);
											Log.d(Constants.TAG,
													"card no in response "
															+ mStrCardNo);

										}
										

									} else if (eventType == XmlPullParser.END_TAG) {
										if (tutorials.getName().equals(
												"VerifyOutput")) {
											// The inner loop stops at the VerifyOutput end tag;
											// errors inside it end the scan by setting
											// END_DOCUMENT.
											break;
										}
									}
									try {
										eventType = tutorials.next();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
										eventType = XmlPullParser.END_DOCUMENT;
									} catch (IOException e) {
										e.printStackTrace();
										eventType = XmlPullParser.END_DOCUMENT;
									}
								}

							}

						}

						eventType = tutorials.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				
			// Calling equalsIgnoreCase on the constant handles a null mStrVerified: null or any
			// value other than SUCCESS, FAIL or NODATA shows no dialog and sends no status.
			if ("SUCCESS".equalsIgnoreCase(mStrVerified)) {
				displayAlertDialog("Your payment is successful",
						mStrVerified);
			} else if ("FAIL".equalsIgnoreCase(mStrVerified)) {
				displayAlertDialog("Your payment is failed", mStrVerified);

			} else if ("NODATA".equalsIgnoreCase(mStrVerified)) {
				displayAlertDialog(
						"Your payment is not successful at this moment",
						mStrVerified);
			}
		}
	}
	/**
	 * Shows a non-cancelable result dialog; pressing OK builds nameValueSendStatus from the
	 * current screen values and the verify fields, then posts it with SendStatusToSai. The status
	 * argument is sent unchanged as the status parameter.
	 */
	public void displayAlertDialog(String message, final String status) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {

									// Profile mobile number is sent as the id.
									nameValueSendStatus = new ArrayList<NameValuePair>();
									Log.d(Constants.TAG, "mob no " + mStrMob);
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"id", mStrMob));
									// An empty vehicle number is sent when the vehicle spinner has
									// no selection.
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"vehicle_number",
													mSpVehno.getSelectedItem() == null ? ""
															: mSpVehno.getSelectedItem()
															.toString()));
									// The amount is re-read from the field at click time and
									// formatted to two decimals, e.g. "7" becomes "7.00".
									double amt = Double
											.parseDouble(mEtAmt.getText()
													.toString());
									String strAmt = String.format("%.2f", amt);
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"bill_amount", strAmt));
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"payment_category",
													mSpCategory
															.getSelectedItem()
															.toString()));
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"note", mEtMsg
															.getText()
															.toString()));
									// The location is taken from the spinner's current selection
									// at the moment OK is pressed.
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"location",
													mSpLoc.getSelectedItem()
															.toString()));
									// bank_id and atomid come from the verify reply and are null
									// when that reply lacked them, e.g. after a web view cancel.
									nameValueSendStatus
											.add(new BasicNameValuePair("bank_id",
													mStrbid));
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"atomid", mStratomtxnid));
									nameValueSendStatus
											.add(new BasicNameValuePair(
													"status",
													status));

									if (Constants.checkInternetAvailable(OnlinePaymentScreen.this)) {
										new SendStatusToSai()
												.execute(new String[] { Constants.PAYMENT_SEND });
									}else
										Toast.makeText(
												OnlinePaymentScreen.this,
												"Please check your network connection",
												Toast.LENGTH_LONG).show();

								}
							});
			m_aldAlert = builder.create();
			m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Plain informational alert whose OK only dismisses it; the dialog is kept in the static
	 * Constants.m_aldAlert, not in m_aldAlert.
	 */
	public void displayAlertDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(message).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
								}
							});
			Constants.m_aldAlert = builder.create();
			Constants.m_aldAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Posts nameValueSendStatus to Constants.PAYMENT_SEND and reads payment_details.status from
	 * the JSON reply; any exception leaves result null.
	 */
	class SendStatusToSai extends AsyncTask<String, Integer, String> {
		String result = null;
		JSONArray detailArr = null;
		int id = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg) {
			NetworkActivity nwActivity = new NetworkActivity(nameValueSendStatus);
			try {
				result = nwActivity.getJSONFromUrl(Constants.PAYMENT_SEND)
						.getJSONObject("payment_details").getString("status");
				Log.d(Constants.TAG, "result  " + result);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The returned status is not shown; only the progress dialog is dismissed.
			dialog.cancel();
		}
	}
}
