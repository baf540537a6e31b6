package com.evtabex.saiservices.servicing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.EditStateCity;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.LoginScreen;
import com.evtabex.saiservices.servicing.ui.MyProfileActivity;
import com.evtabex.saiservices.servicing.ui.OTPScreen;
import com.evtabex.saiservices.servicing.ui.OTPScreen2;
import com.evtabex.saiservices.servicing.ui.OTPVehicle;
import com.evtabex.saiservices.servicing.ui.Registration;
import com.evtabex.saiservices.servicing.ui.ServiceActivity;
import com.evtabex.stub.DealerServer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Login by mobile, OTP, call and vehicle number, mobile update, registration, profile, state and city. */
public class AccountTest extends AppTestBase {

	/**
	 * Device ids set on the login screen's TelephonyManager. login() passes null for a device
	 * without one.
	 */
	static final String RAHUL_IMEI = "356938035643809", SNEHA_IMEI = "490154203237518";
	/**
	 * Each form is {text field, button}: type() fills the first and taps the second.
	 */
	static final int[] MOB = { R.id.login_mobno, R.id.login_mob_btn }, VEH = { R.id.login_vehno, R.id.login_veh_btn },
			OTP = { R.id.otpeb, R.id.otp_submit_btn }, VEH_OTP = { R.id.otpveheb, R.id.otp_submit_vehicle };

	@Test
	public void loginByMobile() throws Exception {
		open(new Intent(app(), LoginScreen.class)).findViewById(R.id.login_mob_btn).performClick();
		// An empty mobile field is refused with an alert before any request is made.
		assertEquals("Please enter mobile no", alertText());

		// Rahul's number from his own device reaches HomeScreen with no OTP. home() also waits for
		// the dashboard's token post.
		home(login(RAHUL_IMEI, MOB, "9820012345"));
		assertEquals("Welcome back Rahul Patil", ShadowToast.getTextOfLatestToast());
		// The first login stores the row with an empty devicetoken.
		assertEquals(asList("Rahul Patil|9820012345|Mumbai|"), rows("profile", "name", "mobile", "city", "devicetoken"));
		assertTrue(prefs().getBoolean("verify", false));
		// the same number again updates that row with what the server now holds (the token the dashboard sent)
		assertScreen(HomeScreen.class, login(RAHUL_IMEI, MOB, "9820012345"));
		assertEquals(asList("9820012345|" + token()), rows("profile", "mobile", "devicetoken"));

		// The same device with another number goes to the OTP screen, which gets the number as
		// "mobno".
		Intent otp = login(RAHUL_IMEI, MOB, "9850011122");
		assertScreen(OTPScreen.class, otp);
		assertEquals("9850011122", otp.getStringExtra("mobno"));
		assertEquals("An OTP has been sent to 9850011122", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsOtp() throws Exception {
		OTPScreen otp = open(login(null, MOB, "9850011122"));
		otp.findViewById(R.id.resend_otp_mob).performClick();
		toast("A new OTP has been sent to 9850011122");
		type(otp, OTP, "12345");
		toast("The OTP you entered is wrong, please try again");
		// A wrong OTP closes the progress dialog and starts no screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app()).getNextStartedActivity());

		home(otp(MOB, "9850011122", OTP));
		// After the first OTP login Anil's row has no device token yet. The second login fills it
		// in.
		assertEquals(asList("Anil Fernandes|9850011122|"), rows("profile", "name", "mobile", "devicetoken"));
		assertScreen(HomeScreen.class, otp(MOB, "9850011122", OTP));
		assertEquals(asList("Anil Fernandes|9850011122|" + token()), rows("profile", "name", "mobile", "devicetoken"));

		// a number the dealer does not know: any OTP sends the user back to login
		type(open(login(null, MOB, "9000000000")), OTP, "1234");
		assertScreen(LoginScreen.class, next());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oops something went wrong."));
	}

	@Test
	public void verifyByCall() throws Exception {
		home(otp(MOB, "9850011122", OTP));
		// Built through a controller so the screen can be destroyed later in this method.
		ActivityController<OTPScreen> screen = Robolectric.buildActivity(OTPScreen.class, login(null, MOB, "9850011122")).setup();
		OTPScreen otp = screen.get();
		otp.findViewById(R.id.btnCallVerify).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the dealer's verification node for that mobile.
		assertEquals("tel:" + DealerServer.verificationNode("9850011122"), call.getDataString());

		TelephonyManager phone = (TelephonyManager) otp.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook then idle is a call made and ended. Its end verifies the number and opens
		// HomeScreen.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertScreen(HomeScreen.class, next());
		assertEquals(asList("9850011122|" + token()), rows("profile", "mobile", "devicetoken"));

		// the screen gone, a later call verifies nothing again
		screen.destroy();
		call(phone);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void loginByVehicle() throws Exception {
		// An unknown vehicle number gives a toast and no next screen.
		type(open(new Intent(app(), LoginScreen.class)), VEH, "MH99ZZ9999");
		toast("Vehicle number MH99ZZ9999 is not registered with us");
		assertNull(shadowOf(app()).getNextStartedActivity());

		OTPVehicle otp = open(login(null, VEH, "MH12CD5678"));
		assertTrue(text(otp, R.id.otpsentvehtxt).contains(" 9822098765 which is associated with MH12CD5678 "));
		// The OTP went to the owner's mobile, so it is looked up by that number, not by the
		// vehicle.
		type(otp, VEH_OTP, DealerServer.lastOtp("9822098765"));
		home(next());
		assertEquals(asList("Sneha Kulkarni|9822098765|"), rows("profile", "name", "mobile", "devicetoken"));
		// again with an OTP: the stored row is updated
		assertScreen(HomeScreen.class, otp(VEH, "MH12CD5678", VEH_OTP));
		assertEquals(asList("Sneha Kulkarni|9822098765|" + token()), rows("profile", "name", "mobile", "devicetoken"));

		// a verification call started and the screen left: the call's end verifies nothing
		ActivityController<OTPVehicle> screen = Robolectric.buildActivity(OTPVehicle.class, login(null, VEH, "MH12CD5678")).setup();
		screen.get().findViewById(R.id.btnCallVerifyVeh).performClick();
		assertEquals(Intent.ACTION_CALL, next().getAction());
		screen.destroy();
		call((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void updateMobileNumber() throws Exception {
		open(login(null, VEH, "MH12CD5678")).findViewById(R.id.updatemobtxt).performClick();
		type(open(next()), new int[] { R.id.updatemobEt, R.id.submit_btn_update }, "9811122233");
		Intent next = next();
		assertScreen(OTPScreen2.class, next);
		OTPScreen2 confirm = open(next);
		// The number is masked to its first and last two digits: 9811122233 shows as 98xxxxxx33.
		assertEquals("We have sent OTP to 98xxxxxx33, please enter it below", text(confirm, R.id.sentotp2));
		// no OTP, then a wrong one: nothing is updated or stored and no screen opens
		confirm.findViewById(R.id.verify_btn).performClick();
		// Dismisses the alert that the empty OTP brought up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(confirm, new int[] { R.id.otpEt, R.id.verify_btn }, "12345");
		// A wrong OTP finishes this screen instead of opening another.
		await(() -> confirm.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(prefs().getBoolean("verify", false) || prefs().getBoolean("update", false));

		// The first screen has finished, so the same intent opens a fresh one.
		type(open(next), new int[] { R.id.otpEt, R.id.verify_btn }, DealerServer.lastOtp("9811122233"));
		toast("Your mobile number for vehicle MH12CD5678 is now 9811122233");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertScreen(HomeScreen.class, next());
		assertTrue(prefs().getBoolean("update", false));
		// The server keeps the vehicle's old mobile next to the new one.
		assertEquals("9822098765|9811122233", record("mobileupdate", "old_mobile", "mobile"));
	}

	@Test
	public void registerNonCustomer() throws Exception {
		open(new Intent(app(), LoginScreen.class)).findViewById(R.id.login_register).performClick();
		Registration register = open(next());
		register.findViewById(R.id.submit_btn).performClick();
		// With every field empty, the name is the first one reported.
		assertEquals("Please enter name", alertText());

		((EditText) register.findViewById(R.id.et_register_name)).setText("Priya Shah");
		((EditText) register.findViewById(R.id.et_register_mobile)).setText("9876500011");
		((EditText) register.findViewById(R.id.et_register_email)).setText("Priya@Mail-2.co.example");
		// The vehicle number is typed in lower case on purpose.
		type(register, new int[] { R.id.et_register_veh, R.id.submit_btn }, "mh04gh7777");
		assertScreen(HomeScreen.class, next());
		assertTrue(prefs().getBoolean("notasai", false));
		// The vehicle number is kept upper-cased.
		assertEquals("MH04GH7777", prefs().getString("vehno", null));
		// The name is sent upper-cased, while the email is sent as typed.
		assertEquals("PRIYA SHAH|9876500011|Priya@Mail-2.co.example", record("registration", "name", "mobile", "email"));
	}

	@Test
	public void myProfile() throws Exception {
		HomeScreen home = home(login(RAHUL_IMEI, MOB, "9820012345"));
		// back by vehicle number on a known device: straight in, the stored row updated
		assertScreen(HomeScreen.class, login(RAHUL_IMEI, VEH, "MH01AB1234"));
		assertEquals(asList("9820012345|" + token()), rows("profile", "mobile", "devicetoken"));

		MyProfileActivity profile = profile(home);
		assertEquals("Rahul Patil|9820012345|rahul.patil@mail.example|Mumbai|Maharashtra|400050", text(profile, R.id.user_name,
				R.id.user_mobno, R.id.user_email, R.id.user_city, R.id.user_state, R.id.user_pin));
		vehicleTab(profile, "Swift Dzire");
		assertEquals("MA3FJEB1S00123456|MCP-19-0456|15/06/2019|14/06/2026|60000", text(profile, R.id.vinno, R.id.AMC_MCP_ID,
				R.id.AMC_MCP_ST, R.id.AMC_MCP_EN, R.id.AMC_MCP_END_KMS));
		// Rahul's vehicle has an AMC/MCP contract, so its block shows. Sneha's Ertiga has none,
		// and the block is hidden.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.RL_AMC_MCP_ID).getVisibility());

		profile = profile(home(login(SNEHA_IMEI, MOB, "9822098765")));
		assertEquals("Sneha Kulkarni", text(profile, R.id.user_name));
		vehicleTab(profile, "Ertiga");
		assertEquals(View.GONE, profile.findViewById(R.id.RL_AMC_MCP_ID).getVisibility());
	}

	@Test
	public void editStateCity() throws Exception {
		HomeScreen home = home(login(RAHUL_IMEI, MOB, "9820012345"));
		home.findViewById(R.id.service_dashboard).performClick();
		ServiceActivity service = open(shadowOf(home).getNextStartedActivity());
		await(() -> items(service.findViewById(R.id.loc_serviceapp)).equals(asList("Lower Parel", "Andheri East", "Borivali")));
		assertEquals("Maharashtra-Mumbai", text(service, R.id.state_city));

		// for now: the screen shows and uses it, the profile keeps Mumbai
		editCity(service, 1, asList("Panaji", "Margao"), false);
		assertEquals("Goa-Margao", text(service, R.id.state_city));
		await(() -> items(service.findViewById(R.id.loc_serviceapp)).equals(asList("Verna")));
		assertEquals(asList("Mumbai|Maharashtra"), rows("profile", "city", "state"));

		// permanently: the profile row changes and the city's locations are kept, one row each
		editCity(service, 0, asList("Mumbai", "Pune"), true);
		assertEquals("Maharashtra-Pune", text(service, R.id.state_city));
		await(() -> items(service.findViewById(R.id.loc_serviceapp)).equals(asList("Deccan", "Hinjewadi")));
		assertEquals(asList("Pune|Maharashtra"), rows("profile", "city", "state"));
		assertEquals(asList("Deccan", "Hinjewadi"), rows("location", "name"));
	}

	@Test
	public void editStateCityWhenCitiesFail() throws Exception {
		EditStateCity edit = open(new Intent(app(), EditStateCity.class));
		Spinner city = edit.findViewById(R.id.spinner_city_edit);
		await(() -> tasksDone() && items(city).equals(asList("Mumbai", "Pune")));
		// the request for Goa's cities runs here: the list shown changes only once its reply is shown
		List<Runnable> queued = new ArrayList<>();
		// AsyncTasks go to this list instead of the pool, so Goa's request is held back.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		pick(edit, R.id.spinner_state_edit, 1);
		// The main looper runs the pick and the task's start, but not its background part.
		shadowOf(Looper.getMainLooper()).idle();
		// Later tasks run on the pool again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The background part runs here. Its reply is posted to the main looper and is not shown
		// yet.
		queued.get(0).run();
		assertEquals(asList("Mumbai", "Pune"), items(city));
		await(() -> tasksDone() && items(city).equals(asList("Panaji", "Margao")));

		// server down: no cities, not Goa's again, and save asks for one
		DealerServer.stop();
		// State 2 is Kerala, asked for while the server is down.
		pick(edit, R.id.spinner_state_edit, 2);
		await(() -> tasksDone() && items(city).isEmpty());
		edit.findViewById(R.id.savestatebtn).performClick();
		assertEquals("Please select city", alertText());
		assertFalse(edit.isFinishing());

		// a reply cut short ends its request at once (the read used to spin for seconds)
		DealerServer.start();
		DealerServer.cutReplies();
		long start = System.currentTimeMillis();
		pick(edit, R.id.spinner_state_edit, 0);
		await(() -> tasksDone() && items(city).isEmpty());
		// Under a second, well inside await's 10 s limit.
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	/** Taps the edit button, picks the state at that position and the last of its cities, saves and hands the result back. */
	private void editCity(ServiceActivity service, int state, List<String> cities, boolean permanent) throws Exception {
		service.findViewById(R.id.edit_state_btn_serv_appt).performClick();
		ShadowActivity.IntentForResult request = shadowOf(service).getNextStartedActivityForResult();
		// Only the low 16 bits are the request code. A request from a support fragment carries the
		// fragment's index above them.
		assertEquals(20, request.requestCode & 0xffff);
		EditStateCity edit = open(request.intent);
		// The edit screen always opens on the first state, Maharashtra, whatever the service
		// screen shows.
		await(() -> tasksDone() && items(edit.findViewById(R.id.spinner_city_edit)).equals(asList("Mumbai", "Pune")));
		assertEquals(asList("Maharashtra", "Goa", "Kerala"), items(edit.findViewById(R.id.spinner_state_edit)));
		pick(edit, R.id.spinner_state_edit, state);
		await(() -> tasksDone() && items(edit.findViewById(R.id.spinner_city_edit)).equals(cities));
		pick(edit, R.id.spinner_city_edit, cities.size() - 1);
		((CheckBox) edit.findViewById(R.id.savechk)).setChecked(permanent);
		edit.findViewById(R.id.savestatebtn).performClick();
		assertTrue(edit.isFinishing());
		// The result goes back as the system would deliver it, with no data intent.
		shadowOf(service).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
	}

	private MyProfileActivity profile(HomeScreen home) throws Exception {
		// Menu item 0 opens MyProfileActivity.
		shadowOf(home).clickMenuItem(0);
		return open(shadowOf(home).getNextStartedActivity());
	}

	/** Opens the vehicle tab (setCurrentTab: Robolectric's TabHost keeps no tab views to tap) and waits for that model. */
	private void vehicleTab(MyProfileActivity profile, String model) throws Exception {
		((TabHost) profile.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The vehicle tab's views exist only once its content is built, so modelno may be null at
		// first.
		await(() -> profile.findViewById(R.id.modelno) != null && model.equals(text(profile, R.id.modelno)));
	}

	/** Opens LoginScreen on a device with that IMEI (null: none), fills its field and taps its button; returns the next screen. */
	private Intent login(String imei, int[] form, String value) throws Exception {
		LoginScreen login = open(new Intent(app(), LoginScreen.class));
		// A null id stands for a device without an IMEI.
		shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		type(login, form, value);
		return next();
	}

	/** Logs in on a device without IMEI, enters the OTP the server sent to the owner and returns the next screen. */
	private Intent otp(int[] form, String value, int[] otpForm) throws Exception {
		Activity otp = open(login(null, form, value));
		// The vehicle OTP screen carries the owner's mobile as "mob". For a mobile login, the
		// typed number is the one that received the OTP.
		type(otp, otpForm, DealerServer.lastOtp(otp.getIntent().hasExtra("mob") ? otp.getIntent().getStringExtra("mob") : value));
		return next();
	}

	/** Types the text into the form's field and taps its button. */
	private void type(Activity screen, int[] form, String text) {
		((EditText) screen.findViewById(form[0])).setText(text);
		screen.findViewById(form[1]).performClick();
	}

	private Intent next() throws Exception {
		// peek leaves the intent in place and get then consumes it, so each started screen is
		// returned once.
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** A phone call made and ended; waits for what its end starts. */
	private void call(TelephonyManager phone) throws Exception {
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Waits for whatever the end of the call starts, if anything.
		awaitTasks();
	}

	private void toast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private String token() {
		// The first token record, posted by the dashboard on its first start.
		return DealerServer.records("token").get(0).get("token");
	}

	/** Those fields of the first record of that kind on the server, joined by "|". */
	private String record(String kind, String... fields) {
		return Stream.of(fields).map(DealerServer.records(kind).get(0)::get).collect(Collectors.joining("|"));
	}

	/** The rows of a table in the app's database, each its given columns joined by "|". */
	private List<String> rows(String table, String... cols) {
		List<String> out = new ArrayList<>();
		Cursor c = new DatabaseManager().open().getValues(table, cols, null, null, null, null);
		// An empty table gives an empty list. A NULL column shows as the text "null".
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			String row = c.getString(0);
			for (int i = 1; i < cols.length; i++) {
				row += "|" + c.getString(i);
			}
			out.add(row);
		}
		c.close();
		return out;
	}
}
