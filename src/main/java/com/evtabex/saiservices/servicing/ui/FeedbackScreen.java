/*
 * Shows a feedback form where the user picks one of their stored vehicles and a service location,
 * rates seven questions on a four-level scale, adds a comment and posts it to the server. onCreate
 * fills the location spinner through setLocation, either from the local location table or through
 * AsyncGetLocation when that table is empty, and fills the vehicle spinner from the vehicle table.
 * Each rating tap in onClick stores a score from "1" to "4" in one of seven string fields and
 * updates that question's label. Submitting checks both spinners, packs profile mobile number,
 * selections, comment and scores into nameValuePairs, and runs NetworkRequest, which posts them
 * off the UI thread and reports the outcome in an alert.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * The activity is the click listener for the submit button and all 28 rating buttons, so onClick
 * tells them apart only by comparing the clicked view's reference against each stored button.
 */
public class FeedbackScreen extends Activity implements View.OnClickListener {

	private ActionBar actionBar;
	private CustomDialog dialog;
	ViewGroup mContainer;

	Spinner mSpServiceLoc = null, mSpSelectVeh = null;
	/**
	 * Built fresh by each submit in onClick and read by NetworkRequest.doInBackground on a worker
	 * thread, so it must be fully filled before the task is executed.
	 */
	private List<NameValuePair> nameValuePairs = null;
	ArrayAdapter<CharSequence> cityAdapterHyd = null,
			cityAdapterIchalkaranji = null, cityAdapterGadhi = null,
			cityAdapterJayasing = null, cityAdapterKolhapur = null,
			cityAdapterMargao = null, cityAdapterMumbai = null,
			cityAdapterPune = null, cityAdapterThane = null,
			cityAdapterBardez = null, cityAdapterPanaji = null,
			cityAdapterPonda = null, cityAdapterSalcette = null,
			cityAdapterVasco = null, cityAdapterCochin = null,
			cityAdapterErnaku = null, cityAdapterThrissur = null;
	/**
	 * Each array has one button per question: index 0 is question 1 and index 6 is question 7,
	 * matching the q1 to q7 view ids bound in initializeVariable.
	 */
	Button btnAverageSmiley[] = new Button[7],
			btnExcellentSmiley[] = new Button[7],
			btnGoodsmiley[] = new Button[7],
			btnUnAcceptSmiley[] = new Button[7];
	/**
	 * Per-question labels that show the word for the chosen rating; they are cleared after a
	 * successful submit.
	 */
	TextView lfEmotion[] = new TextView[7];
	EditText mEtComment = null;
	Button mBtnSubmitFb = null;
	Animation rotation = null;
	ArrayAdapter<String> locationAdapter = null;
	ArrayList alVehicles = null, alVehiclesModelNo = null;

	ArrayAdapter<String> vehAdapter = null;
	/**
	 * Rating per question sent as ques_1 to ques_7: "0" until the user taps a button, then "4"
	 * Excellent, "3" Good, "2" Average or "1" Unacceptable, with the last tap for a question
	 * winning.
	 */
	private String firstSmiley = "0";
	private String secondSmiley = "0";
	private String thirdSmiley = "0";
	private String fourthSmiley = "0";
	private String fifthSmiley = "0";
	private String sixthSmiley = "0";
	private String sevenSmiley = "0";
	/**
	 * Vehicle number taken from the vehicle spinner at submit time and sent as vechicle_no.
	 */
	String mStrVehno = null;
	/**
	 * Holds the most recently shown alert; each call to displayAlertDialog replaces it.
	 */
	private AlertDialog m_aldAlert = null;
	private ProgressDialog progressbar = null;
	private DatabaseManager m_dbManager = null;
	/**
	 * mStrMobNo is the mobile column of the first profile row, sent as user_id; it stays null if
	 * the profile table has no rows.
	 */
	String city = null, mStrMobNo = null;
	/**
	 * Vehicle numbers (column 0 of the vehicle query) that back the vehicle spinner's adapter.
	 */
	private ArrayList<String> arrcurval = null;

	/**
	 * setContentView must come before every findViewById call here and in setLocation and
	 * initializeVariable, otherwise the lookups return null and the later setOnClickListener or
	 * setAdapter calls fail.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		m_dbManager = new DatabaseManager();
		dialog = new CustomDialog(this);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		final Drawable d = getResources().getDrawable(
				R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(d);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Feedback</font>"));

		mSpServiceLoc = (Spinner) findViewById(R.id.select_loc_feedback);
		progressbar = new ProgressDialog(this);
		progressbar.setCancelable(false);
		mBtnSubmitFb = (Button) findViewById(R.id.ButtonSubmitFb);
		mBtnSubmitFb.setOnClickListener(this);
		mEtComment = (EditText) findViewById(R.id.edit_commentfb);
		mSpSelectVeh = (Spinner) findViewById(R.id.select_veh_feedback);
		// setLocation opens and uses the database itself, so it runs before the vehicle query
		// below opens it again.
		setLocation();
		initializeVariable();
		// The database is opened before the vehicle query and closed only after the cursor has
		// been read and closed.
		m_dbManager.open();
		final Cursor cursor1 = m_dbManager.getValues("vehicle",
				                                                    new String[]{"vehno",
				                                                                 "model",
				                                                                 "variant",
				                                                                 "color",
				                                                    "dop",
				                                                    "insurancecomp",
				                                                    "insuranceexpdt",
			                                                    	"fueltype",
				                                                    		"vinnum"}
				                                                    , null, null,null, null);
		// The log shows column 1 (model), while the spinner list below is built from column 0
		// (vehno).
		Log.d("Testing", "vehdetails cursor length " + cursor1.getCount());
		arrcurval = new ArrayList();

		// With no vehicle rows the list stays empty, the spinner has no selection, and a later
		// submit stops at the "Please select vehicle" alert.
		if (cursor1.getCount() > 0) {
			if (cursor1.moveToFirst()) {
				do {
					Log.d("Testing",
							"vehdetails cursor string " + cursor1.getString(1));
					arrcurval.add(cursor1.getString(0));
				} while (cursor1.moveToNext());
			}
		}

		cursor1.close();
		// Attached the data for vechiles in ArrayAdapter vehAdapter
		vehAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				arrcurval);
		// The spinner shows its closed state with spinner_item and its open list with
		// simple_spinner_dropdown_item.
		vehAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpSelectVeh.setAdapter(vehAdapter);
		m_dbManager.close();
	}

	/**
	 * Binds the 28 rating buttons and 7 labels by id and registers this activity as listener for
	 * each button; onClick relies on these arrays being filled before any tap arrives.
	 */
	private void initializeVariable() {
		btnAverageSmiley[0] = (Button) findViewById(R.id.q1_average);
		btnAverageSmiley[1] = (Button) findViewById(R.id.q2_average);
		btnAverageSmiley[2] = (Button) findViewById(R.id.q3_average);
		btnAverageSmiley[3] = (Button) findViewById(R.id.q4_average);
		btnAverageSmiley[4] = (Button) findViewById(R.id.q5_average);
		btnAverageSmiley[5] = (Button) findViewById(R.id.q6_average);
		btnAverageSmiley[6] = (Button) findViewById(R.id.q7_average);

		btnAverageSmiley[0].setOnClickListener(this);
		btnAverageSmiley[1].setOnClickListener(this);
		btnAverageSmiley[2].setOnClickListener(this);
		btnAverageSmiley[3].setOnClickListener(this);
		btnAverageSmiley[4].setOnClickListener(this);
		btnAverageSmiley[5].setOnClickListener(this);
		btnAverageSmiley[6].setOnClickListener(this);

		btnExcellentSmiley[0] = (Button) findViewById(R.id.q1_exc);
		btnExcellentSmiley[1] = (Button) findViewById(R.id.q2_exc);
		btnExcellentSmiley[2] = (Button) findViewById(R.id.q3_exc);
		btnExcellentSmiley[3] = (Button) findViewById(R.id.q4_exc);
		btnExcellentSmiley[4] = (Button) findViewById(R.id.q5_exc);
		btnExcellentSmiley[5] = (Button) findViewById(R.id.q6_exc);
		btnExcellentSmiley[6] = (Button) findViewById(R.id.q7_exc);

		btnExcellentSmiley[0].setOnClickListener(this);
		btnExcellentSmiley[1].setOnClickListener(this);
		btnExcellentSmiley[2].setOnClickListener(this);
		btnExcellentSmiley[3].setOnClickListener(this);
		btnExcellentSmiley[4].setOnClickListener(this);
		btnExcellentSmiley[5].setOnClickListener(this);
		btnExcellentSmiley[6].setOnClickListener(this);

		btnGoodsmiley[0] = (Button) findViewById(R.id.q1_good);
		btnGoodsmiley[1] = (Button) findViewById(R.id.q2_good);
		btnGoodsmiley[2] = (Button) findViewById(R.id.q3_good);
		btnGoodsmiley[3] = (Button) findViewById(R.id.q4_good);
		btnGoodsmiley[4] = (Button) findViewById(R.id.q5_good);
		btnGoodsmiley[5] = (Button) findViewById(R.id.q6_good);
		btnGoodsmiley[6] = (Button) findViewById(R.id.q7_good);

		btnGoodsmiley[0].setOnClickListener(this);
		btnGoodsmiley[1].setOnClickListener(this);
		btnGoodsmiley[2].setOnClickListener(this);
		btnGoodsmiley[3].setOnClickListener(this);
		btnGoodsmiley[4].setOnClickListener(this);
		btnGoodsmiley[5].setOnClickListener(this);
		btnGoodsmiley[6].setOnClickListener(this);

		btnUnAcceptSmiley[0] = (Button) findViewById(R.id.q1_unacc);
		btnUnAcceptSmiley[1] = (Button) findViewById(R.id.q2_unacc);
		btnUnAcceptSmiley[2] = (Button) findViewById(R.id.q3_unacc);
		btnUnAcceptSmiley[3] = (Button) findViewById(R.id.q4_unacc);
		btnUnAcceptSmiley[4] = (Button) findViewById(R.id.q5_unacc);
		btnUnAcceptSmiley[5] = (Button) findViewById(R.id.q6_unacc);
		btnUnAcceptSmiley[6] = (Button) findViewById(R.id.q7_unacc);

		btnUnAcceptSmiley[0].setOnClickListener(this);
		btnUnAcceptSmiley[1].setOnClickListener(this);
		btnUnAcceptSmiley[2].setOnClickListener(this);
		btnUnAcceptSmiley[3].setOnClickListener(this);
		btnUnAcceptSmiley[4].setOnClickListener(this);
		btnUnAcceptSmiley[5].setOnClickListener(this);
		btnUnAcceptSmiley[6].setOnClickListener(this);

		// Labels are only bound, not given a listener; onClick writes the rating word into them.
		lfEmotion[0] = (TextView) findViewById(R.id.q1_label);
		lfEmotion[1] = (TextView) findViewById(R.id.q2_label);
		lfEmotion[2] = (TextView) findViewById(R.id.q3_label);
		lfEmotion[3] = (TextView) findViewById(R.id.q4_label);
		lfEmotion[4] = (TextView) findViewById(R.id.q5_label);
		lfEmotion[5] = (TextView) findViewById(R.id.q6_label);
		lfEmotion[6] = (TextView) findViewById(R.id.q7_label);

	}

	/**
	 * The action bar's home button (enabled in onCreate) closes this screen with finish; every
	 * other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flgReturn = false;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			flgReturn = true;
		} else {
			flgReturn = super.onOptionsItemSelected(item);
		}
		return flgReturn;
	}

	/**
	 * Sets the custom enter and exit animations each time the activity starts, before delegating
	 * to the framework.
	 */
	@Override
	protected void onStart() {
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}

	/**
	 * Reads the user's mobile number and city from the first profile row, then fills the location
	 * spinner from the cached location table, or asks the server for locations when that table has
	 * no rows.
	 */
	private void setLocation() {
		String city = null;
		m_dbManager.open();
		Cursor cursor = m_dbManager.getValues("profile",
				new String[] { "name", "email",
						"mobile", "phone",
						"phoneos", "devicetoken",
						"city", "state",
						"dob", "gender",
						"address", "pin" }, null,
				null, null, null);
		Log.d("Testing", "cursor length " + cursor.getCount());
		// Only the first profile row is used; with zero rows both mStrMobNo and city stay null and
		// the null city is passed on below.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mStrMobNo = cursor.getString(2);
			city = cursor.getString(6);
		}
		cursor.close();
		m_dbManager.close();
		// The user object carries the city to AsyncGetLocation, which is the only place it is
		// used.
		UserDetailBO user = new UserDetailBO();
		user.setLocation(city);
		// Check the records exists for location in db table
		m_dbManager.open();
		// n is the row count of the location table and decides between the local and the server
		// path.
		long n = m_dbManager.getCount("location",
				"select * from location");
		// If n>0 then it indicates that the records are already saved in table
		// so
		// get and display
		if (n > 0) {
			Log.d("Testing", "n is more than 1");
			Cursor cur1 = m_dbManager.getValues("location",
					new String[] { "_id",
							"name" }, null, null,
					null, null);
			ArrayList<String> arrcurLoc = new ArrayList<String>();

			// Each location's name column (index 1) becomes one spinner entry, in the order the
			// cursor returns them.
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
			ArrayAdapter<String> adapter1;
			// Same item and dropdown layouts as the vehicle spinner, so both spinners look alike.
			adapter1 = new ArrayAdapter(this, R.layout.spinner_item, arrcurLoc);
			Log.d("Testing", "loc list assigned  ");
			adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mSpServiceLoc.setAdapter(adapter1);
			// If the records are not saved in db table then fetch the
			// locations from the server
		} else {
			// No cached locations: AsyncGetLocation is handed the spinner so it can work on it
			// once the server answers; without a connection only an alert is shown and the spinner
			// stays empty.
			if (Constants.checkInternetAvailable(this)) {
				new AsyncGetLocation(getApplicationContext(), this,
						mSpServiceLoc).execute(user);
			} else {
				displayAlertDialog("Please check your network connection");
			}
		}
	}

	private void applyRotation(int position, float start, float end) {
		// Find the center of image
		final float centerX = mContainer.getWidth() / 7.0f;
		final float centerY = mContainer.getHeight() / 7.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(50);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position, mContainer));
		mContainer.startAnimation(rotation);

	}

	/**
	 * Every rating branch below follows one pattern for question i: write the rating word into
	 * lfEmotion[i], call setAnimation on the tapped button, clear animations on the other three
	 * buttons of the same question, and store the score. For example, tapping btnGoodsmiley[2]
	 * sets thirdSmiley to "3"; a later tap on btnAverageSmiley[2] overwrites it with "2".
	 */
	@Override
	public void onClick(final View field) {
		// Submitting reads both spinners, so each must hold a selection; getSelectedItem returns
		// null when its list is empty, and the user is then asked to select one.
		if (field == mBtnSubmitFb) {
			// The comment text is read as is; an empty comment is still sent.
			final String strFeedback = mEtComment.getText().toString();
			if (mSpSelectVeh.getSelectedItem() == null) {
				displayAlertDialog("Please select vehicle");
				return;
			}
			if (mSpServiceLoc.getSelectedItem() == null) {
				displayAlertDialog("Please select location");
				return;
			}
			// Both spinners are known to have a selection here, so toString cannot hit null.
			mStrVehno = mSpSelectVeh.getSelectedItem().toString();
			// A new list per submit means pairs from an earlier attempt are never resent alongside
			// the new ones.
			nameValuePairs = new ArrayList<>();
			// user_id is null when the profile table had no row.
			nameValuePairs.add(new BasicNameValuePair(
					"user_id", mStrMobNo));
			nameValuePairs.add(new BasicNameValuePair(
					"location", mSpServiceLoc
							.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair(
					"vechicle_no", mStrVehno));
			nameValuePairs.add(new BasicNameValuePair(
					"comments", strFeedback));
			// Unanswered questions go out as "0", so the server receives all seven ques_ keys on
			// every submit.
			nameValuePairs.add(new BasicNameValuePair("ques_1",
					firstSmiley));
			nameValuePairs.add(new BasicNameValuePair("ques_2",
					secondSmiley));
			nameValuePairs.add(new BasicNameValuePair("ques_3",
					thirdSmiley));
			nameValuePairs.add(new BasicNameValuePair("ques_4",
					fourthSmiley));
			nameValuePairs.add(new BasicNameValuePair("ques_5",
					fifthSmiley));
			nameValuePairs.add(new BasicNameValuePair("ques_6",
					sixthSmiley));
			nameValuePairs.add(new BasicNameValuePair("ques_7",
					sevenSmiley));
			// Connectivity is checked before the task is created; without a connection nothing is
			// sent and the built pairs are simply replaced on the next submit.
			if (Constants.checkInternetAvailable(this)) {
				new NetworkRequest().execute(Constants.FEEDBACK_URL);
			} else {
				displayAlertDialog("Please check your network connection");
			}
		} else if (field == btnExcellentSmiley[0]) {
			lfEmotion[0].setText("Excellent");

			btnExcellentSmiley[0].setAnimation(rotation);
			btnAverageSmiley[0].clearAnimation();
			btnGoodsmiley[0].clearAnimation();
			btnUnAcceptSmiley[0].clearAnimation();
			firstSmiley = "4";
		} else if (field == btnExcellentSmiley[1]) {
			lfEmotion[1].setText("Excellent");

			btnExcellentSmiley[1].setAnimation(rotation);
			btnAverageSmiley[1].clearAnimation();
			btnGoodsmiley[1].clearAnimation();
			btnUnAcceptSmiley[1].clearAnimation();

			secondSmiley = "4";

		} else if (field == btnExcellentSmiley[2]) {
			lfEmotion[2].setText("Excellent");

			btnExcellentSmiley[2].setAnimation(rotation);
			btnAverageSmiley[2].clearAnimation();
			btnGoodsmiley[2].clearAnimation();
			btnUnAcceptSmiley[2].clearAnimation();
			thirdSmiley = "4";
		} else if (field == btnExcellentSmiley[3]) {
			lfEmotion[3].setText("Excellent");

			btnExcellentSmiley[3].setAnimation(rotation);
			btnAverageSmiley[3].clearAnimation();
			btnGoodsmiley[3].clearAnimation();
			btnUnAcceptSmiley[3].clearAnimation();
			fourthSmiley = "4";
		} else if (field == btnExcellentSmiley[4]) {
			lfEmotion[4].setText("Excellent");

			btnExcellentSmiley[4].setAnimation(rotation);
			btnAverageSmiley[4].clearAnimation();
			btnGoodsmiley[4].clearAnimation();
			btnUnAcceptSmiley[4].clearAnimation();

			fifthSmiley = "4";
		} else if (field == btnExcellentSmiley[5]) {
			lfEmotion[5].setText("Excellent");

			btnExcellentSmiley[5].setAnimation(rotation);
			btnAverageSmiley[5].clearAnimation();
			btnGoodsmiley[5].clearAnimation();
			btnUnAcceptSmiley[5].clearAnimation();

			sixthSmiley = "4";
		} else if (field == btnExcellentSmiley[6]) {
			lfEmotion[6].setText("Excellent");

			btnExcellentSmiley[6].setAnimation(rotation);
			btnAverageSmiley[6].clearAnimation();
			btnGoodsmiley[6].clearAnimation();
			btnUnAcceptSmiley[6].clearAnimation();

			sevenSmiley = "4";
		} else if (field == btnGoodsmiley[0]) {
			lfEmotion[0].setText("Good");

			btnGoodsmiley[0].setAnimation(rotation);
			btnExcellentSmiley[0].clearAnimation();
			btnAverageSmiley[0].clearAnimation();
			btnUnAcceptSmiley[0].clearAnimation();
			firstSmiley = "3";
		} else if (field == btnGoodsmiley[1]) {
			lfEmotion[1].setText("Good");
			btnGoodsmiley[1].setAnimation(rotation);
			btnExcellentSmiley[1].clearAnimation();
			btnAverageSmiley[1].clearAnimation();
			btnUnAcceptSmiley[1].clearAnimation();
			secondSmiley = "3";
		} else if (field == btnGoodsmiley[2]) {
			lfEmotion[2].setText("Good");

			btnGoodsmiley[2].setAnimation(rotation);
			btnExcellentSmiley[2].clearAnimation();
			btnAverageSmiley[2].clearAnimation();
			btnUnAcceptSmiley[2].clearAnimation();
			thirdSmiley = "3";
		} else if (field == btnGoodsmiley[3]) {
			lfEmotion[3].setText("Good");

			btnGoodsmiley[3].setAnimation(rotation);
			btnExcellentSmiley[3].clearAnimation();
			btnAverageSmiley[3].clearAnimation();
			btnUnAcceptSmiley[3].clearAnimation();
			fourthSmiley = "3";
		} else if (field == btnGoodsmiley[4]) {
			lfEmotion[4].setText("Good");

			btnGoodsmiley[4].setAnimation(rotation);
			btnExcellentSmiley[4].clearAnimation();
			btnAverageSmiley[4].clearAnimation();
			btnUnAcceptSmiley[4].clearAnimation();
			fifthSmiley = "3";
		} else if (field == btnGoodsmiley[5]) {
			lfEmotion[5].setText("Good");

			btnGoodsmiley[5].setAnimation(rotation);
			btnExcellentSmiley[5].clearAnimation();
			btnAverageSmiley[5].clearAnimation();
			btnUnAcceptSmiley[5].clearAnimation();
			sixthSmiley = "3";
		} else if (field == btnGoodsmiley[6]) {
			lfEmotion[6].setText("Good");

			btnGoodsmiley[6].setAnimation(rotation);
			btnExcellentSmiley[6].clearAnimation();
			btnAverageSmiley[6].clearAnimation();
			btnUnAcceptSmiley[6].clearAnimation();
			sevenSmiley = "3";
		} else if (field == btnAverageSmiley[0]) {
			lfEmotion[0].setText("Average");

			btnAverageSmiley[0].setAnimation(rotation);
			btnExcellentSmiley[0].clearAnimation();
			btnUnAcceptSmiley[0].clearAnimation();
			btnGoodsmiley[0].clearAnimation();
			firstSmiley = "2";
		} else if (field == btnAverageSmiley[1]) {
			lfEmotion[1].setText("Average");

			btnAverageSmiley[1].setAnimation(rotation);
			btnExcellentSmiley[1].clearAnimation();
			btnUnAcceptSmiley[1].clearAnimation();
			btnGoodsmiley[1].clearAnimation();
			secondSmiley = "2";
		} else if (field == btnAverageSmiley[2]) {
			lfEmotion[2].setText("Average");

			btnAverageSmiley[2].setAnimation(rotation);
			btnExcellentSmiley[2].clearAnimation();
			btnUnAcceptSmiley[2].clearAnimation();
			btnGoodsmiley[2].clearAnimation();
			thirdSmiley = "2";
		} else if (field == btnAverageSmiley[3]) {
			lfEmotion[3].setText("Average");

			btnAverageSmiley[3].setAnimation(rotation);
			btnExcellentSmiley[3].clearAnimation();
			btnUnAcceptSmiley[3].clearAnimation();
			btnGoodsmiley[3].clearAnimation();
			fourthSmiley = "2";
		} else if (field == btnAverageSmiley[4]) {
			lfEmotion[4].setText("Average");
			btnAverageSmiley[4].setAnimation(rotation);
			btnExcellentSmiley[4].clearAnimation();
			btnUnAcceptSmiley[4].clearAnimation();
			btnGoodsmiley[4].clearAnimation();
			fifthSmiley = "2";
		} else if (field == btnAverageSmiley[5]) {

			lfEmotion[5].setText("Average");
			btnAverageSmiley[5].setAnimation(rotation);
			btnExcellentSmiley[5].clearAnimation();
			btnUnAcceptSmiley[5].clearAnimation();
			btnGoodsmiley[5].clearAnimation();
			sixthSmiley = "2";
		} else if (field == btnAverageSmiley[6]) {

			lfEmotion[6].setText("Average");
			btnAverageSmiley[6].setAnimation(rotation);
			btnExcellentSmiley[6].clearAnimation();
			btnUnAcceptSmiley[6].clearAnimation();
			btnGoodsmiley[6].clearAnimation();
			sevenSmiley = "2";
		} else if (field == btnUnAcceptSmiley[0]) {
			lfEmotion[0].setText("Unacceptable");
			btnUnAcceptSmiley[0].setAnimation(rotation);
			btnExcellentSmiley[0].clearAnimation();
			btnGoodsmiley[0].clearAnimation();
			btnAverageSmiley[0].clearAnimation();
			firstSmiley = "1";
		} else if (field == btnUnAcceptSmiley[1]) {
			lfEmotion[1].setText("Unacceptable");
			btnUnAcceptSmiley[1].setAnimation(rotation);
			btnExcellentSmiley[1].clearAnimation();
			btnGoodsmiley[1].clearAnimation();
			btnAverageSmiley[1].clearAnimation();
			secondSmiley = "1";
		} else if (field == btnUnAcceptSmiley[2]) {
			lfEmotion[2].setText("Unacceptable");
			btnUnAcceptSmiley[2].setAnimation(rotation);
			btnExcellentSmiley[2].clearAnimation();
			btnGoodsmiley[2].clearAnimation();
			btnAverageSmiley[2].clearAnimation();
			thirdSmiley = "1";
		} else if (field == btnUnAcceptSmiley[3]) {
			lfEmotion[3].setText("Unacceptable");

			btnUnAcceptSmiley[3].setAnimation(rotation);
			btnExcellentSmiley[3].clearAnimation();
			btnGoodsmiley[3].clearAnimation();
			btnAverageSmiley[3].clearAnimation();
			fourthSmiley = "1";
		} else if (field == btnUnAcceptSmiley[4]) {
			lfEmotion[4].setText("Unacceptable");
			btnUnAcceptSmiley[4].setAnimation(rotation);
			btnExcellentSmiley[4].clearAnimation();
			btnGoodsmiley[4].clearAnimation();
			btnAverageSmiley[4].clearAnimation();
			fifthSmiley = "1";
		} else if (field == btnUnAcceptSmiley[5]) {
			lfEmotion[5].setText("Unacceptable");
			btnUnAcceptSmiley[5].setAnimation(rotation);
			btnExcellentSmiley[5].clearAnimation();
			btnGoodsmiley[5].clearAnimation();
			btnAverageSmiley[5].clearAnimation();
			sixthSmiley = "1";
		} else if (field == btnUnAcceptSmiley[6]) {
			lfEmotion[6].setText("Unacceptable");
			btnUnAcceptSmiley[6].setAnimation(rotation);
			btnExcellentSmiley[6].clearAnimation();
			btnGoodsmiley[6].clearAnimation();
			btnAverageSmiley[6].clearAnimation();
			sevenSmiley = "1";
		}
	}

	/**
	 * Shows the shared CustomDialog; NetworkRequest calls this before its background work starts.
	 */
	public void startProgress() {
		dialog.show();
	}

	/**
	 * Dismisses the same dialog once NetworkRequest has its result.
	 */
	public void stopProgress() {
		dialog.dismiss();
	}

	/*
	 * Method used to display an alert dialog with an OK button
	 */
	public void displayAlertDialog(String s) {
		// Builds a non-cancelable alert whose only way out is the OK button; any exception while
		// building or showing it is printed and otherwise ignored, so callers continue normally.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(s).setCancelable(false)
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

	// This class Handles the request to the Server.
	class NetworkRequest extends AsyncTask<String, Integer, String> {

		/**
		 * doInBackground stores the response here and returns it; onPostExecute receives that
		 * value as its own result parameter.
		 */
		String result = null;
		int id = 0;

		/**
		 * Runs on the UI thread before doInBackground, so the progress dialog is up before the
		 * request begins.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgress();

		}

		/**
		 * Runs on a worker thread and reads nameValuePairs that onClick filled; the URL comes from
		 * Constants.FEEDBACK_URL directly, not from params.
		 */
		@Override
		protected String doInBackground(String... params) {

			// NetworkActivity is given the whole pair list that onClick built for this submit.
			NetworkActivity nwActivity = new NetworkActivity(nameValuePairs);

			// Any exception is swallowed and result stays null, so onPostExecute shows a failure
			// message and the form is left as it was.
			try {
				result = nwActivity
						.getStringResponse(Constants.FEEDBACK_URL);
			} catch (Exception e) {
			}

			return result;
		}

		/**
		 * Runs on the UI thread, so dismissing the dialog and touching the views is allowed here.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();

			// Any non-empty response counts as success, whatever it contains; null (failed
			// request) or "" both lead to the retry message.
			if (result != null && result.length() > 0) {
				displayAlertDialog("Feedback submitted successfully");
				// On success only the comment box and the seven labels are cleared; the spinners
				// keep their selections.
				mEtComment.setText("");
				lfEmotion[0].setText("");
				lfEmotion[1].setText("");
				lfEmotion[2].setText("");
				lfEmotion[3].setText("");
				lfEmotion[4].setText("");
				lfEmotion[5].setText("");
				lfEmotion[6].setText("");
			} else {
				displayAlertDialog("Feedback not submitted. Please try again");
			}
		}
	}

}
