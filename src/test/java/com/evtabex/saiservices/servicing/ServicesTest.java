/*
 * Tests the home dashboard and the service screen, with its appointment, history and note tabs and
 * its chained first-use hints, against DealerServer and the app's SQLite database. Each test
 * builds a signed-in home from a profile row, opens the service screen through the dashboard tile,
 * and picks tabs by index. Database state is read through query, which opens DatabaseManager and
 * uses its static m_db; the texts of hints and table rows are gathered depth-first by texts. Two
 * tests tear activities down in mid-work and then wait for background tasks to end.
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.app.showcase.ShowcaseView;
import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.LearnDriveScreen;
import com.evtabex.saiservices.servicing.ui.LoanActivity;
import com.evtabex.saiservices.servicing.ui.NewCarScreen;
import com.evtabex.saiservices.servicing.ui.NewsOfferActivity;
import com.evtabex.saiservices.servicing.ui.NexaScreen;
import com.evtabex.saiservices.servicing.ui.RTOFineScreen;
import com.evtabex.saiservices.servicing.ui.SOSScreen;
import com.evtabex.saiservices.servicing.ui.ServiceActivity;
import com.evtabex.saiservices.servicing.ui.UsedCarActivity;
import com.evtabex.stub.DealerServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dashboard, service appointment, service history, service note and first-use hints. */
public class ServicesTest extends AppTestBase {

	@Test
	public void dashboardSendsTokenOnceStoresVehicleAndOpensTiles() throws Exception {
		// For this profile, home() leaves exactly one token record, whose user_id is the profile's
		// mobile and whose token is the stored gcmregid.
		HomeScreen home = home(profile("9820012345"));
		String token = prefs().getString("gcmregid", "");
		List<Map<String, String>> sent = DealerServer.records("token");
		assertEquals(1, sent.size());
		assertEquals("9820012345", sent.get(0).get("user_id"));
		assertEquals(token, sent.get(0).get("token"));
		assertFalse(token.isEmpty());
		// The vehicle fetched for this mobile is stored in the vehicle table; query joins vehno
		// and model with a space.
		assertEquals("MH01AB1234 Swift Dzire", query("select vehno, model from vehicle"));

		// Tiles and screens are paired by index: clicking a tile must start the screen at the same
		// position.
		int[] tiles = { R.id.service_dashboard, R.id.breakdown_dashboard, R.id.newcar_dashboard, R.id.usecar_dashboard,
				R.id.loan_dashboard, R.id.learndrive_dashboard, R.id.insurance_dashboard, R.id.rtofine_dashboard,
				R.id.newsoffer_dashboard };
		Class<?>[] screens = { ServiceActivity.class, SOSScreen.class, NewCarScreen.class, NexaScreen.class,
				LoanActivity.class, LearnDriveScreen.class, UsedCarActivity.class, RTOFineScreen.class,
				NewsOfferActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// Starting again from the launcher and letting tasks finish must not send the token a
		// second time.
		open(startFromLauncher());
		awaitTasks();
		assertEquals(1, DealerServer.records("token").size());

		// With update true and isveh false, the service tile refuses: no activity starts and the
		// not_full_privilege alert shows.
		prefs().edit().putBoolean("update", true).putBoolean("isveh", false).commit();
		home.findViewById(R.id.service_dashboard).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.not_full_privilege), alertText());
	}

	@Test
	public void appointmentChecksTimeAndKmThenBooksAndClearsTheNote() throws Exception {
		ServiceActivity services = services(home(profile("9820012345")));
		Spinner locations = services.findViewById(R.id.loc_serviceapp);
		// Locations load asynchronously, and booking needs one.
		await(() -> locations.getCount() > 0);

		TextView time = services.findViewById(R.id.timepick);
		time.performClick();
		// 16:00 is refused even though the message names 4 PM as the limit, while 08:30 is
		// accepted and shown zero-padded.
		pickTime(16, 0);
		assertEquals("Please choose the time between 8 AM and 4 PM. This is the available time for service appointment",
				alertText());
		// OK dismisses the alert; pickTime then takes the latest dialog, which has to be a
		// TimePickerDialog or the cast fails.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pickTime(8, 30);
		assertEquals("08:30", time.getText().toString());

		// With the time set but no km entered, the booking is refused for the km first.
		services.findViewById(R.id.ButtonSubAppoint).performClick();
		assertEquals("Plese enter current km", alertText());

		TextView date = services.findViewById(R.id.datepick);
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date listener so that the field shows the result.
		shadowOf(Looper.getMainLooper()).idle();
		day.add(Calendar.DAY_OF_MONTH, 1); // tomorrow is before the earliest day, so the picker keeps the day after
		// The expected date is in dd/MM/yyyy, so the 5th of March 2024 reads 05/03/2024.
		String when = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
		assertEquals(when, date.getText().toString());

		DatabaseManager db = new DatabaseManager();
		db.open();
		// A stored note row fills the appointment's note field when the note button is clicked.
		db.insertValues("note", new String[] { "Bring the spare key" });
		db.close();
		services.findViewById(R.id.service_note_btn).performClick();
		EditText note = services.findViewById(R.id.note);
		assertEquals("Bring the spare key", note.getText().toString());
		((EditText) services.findViewById(R.id.service_curr_kms)).setText("12000");
		// a failed booking says so and keeps the note
		DealerServer.stop();
		// The failure arrives off the main thread, so await polls for the error alert.
		services.findViewById(R.id.ButtonSubAppoint).performClick();
		await(() -> "Oops something went wrong. Please try again".equals(alertText()));
		assertEquals("Bring the spare key", note.getText().toString());
		DealerServer.start();
		services.findViewById(R.id.ButtonSubAppoint).performClick();
		// A successful booking's alert starts with Dear; waiting for that prefix stops the earlier
		// error text from matching.
		await(() -> alertText().startsWith("Dear"));

		Map<String, String> booking = DealerServer.records("booking").get(0);
		// The booking fields DealerServer recorded, joined with spaces into one string;
		// appointment_date holds the date and the time together, and vechicle_no is the key as
		// recorded.
		assertEquals("9820012345 MH01AB1234 Lower Parel 12000 " + when + " 08:30 Bring the spare key",
				booking.get("user_id") + " " + booking.get("vechicle_no") + " " + booking.get("location") + " "
						+ booking.get("current_kms") + " " + booking.get("appointment_date") + " " + booking.get("service_note"));
		assertEquals("Dear Rahul Patil, your 1st Free Service for vehicle MH01AB1234 is booked on " + when
				+ " at 08:30 at Lower Parel (booking no. 1).", alertText());
		// After a booking, the note field is emptied and disabled and the note table's text
		// becomes empty.
		assertEquals("", note.getText().toString());
		assertFalse(note.isEnabled());
		assertEquals("", query("select notetext from note"));
	}

	@Test
	public void dashboardLeftBeforeItsRegistrationEnds() throws Exception {
		// A profile row plus verify=true let the launcher reach HomeScreen without going through
		// home().
		DatabaseManager db = new DatabaseManager().open();
		db.insertValues("profile", profile("9820012345"));
		db.close();
		prefs().edit().putBoolean("verify", true).commit();
		// The home screen is destroyed right after start, while its token registration may still
		// be running; awaitTasks lets that work finish, and a token must still be stored.
		Robolectric.buildActivity(HomeScreen.class, startFromLauncher()).create().start().stop().destroy();
		awaitTasks();
		assertFalse(prefs().getString("gcmregid", "").isEmpty());
	}

	@Test
	public void appointmentWithoutLocationsOrVehiclesAsksForThem() throws Exception {
		HomeScreen home = home(profile("9820012345"));
		// opened offline, no locations are loaded
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Opened offline, the service screen has no locations, so booking with a km filled in is
		// refused for the location.
		ServiceActivity offline = services(home);
		((EditText) offline.findViewById(R.id.service_curr_kms)).setText("12000");
		offline.findViewById(R.id.ButtonSubAppoint).performClick();
		assertEquals("Please select location", alertText());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Back online but with every vehicle row deleted, the locations load, yet booking is
		// refused for the vehicle and no booking is recorded.
		DatabaseManager db = new DatabaseManager().open();
		DatabaseManager.m_db.execSQL("delete from vehicle");
		db.close();
		ServiceActivity withoutVehicles = services(home);
		await(() -> withoutVehicles.<Spinner>findViewById(R.id.loc_serviceapp).getCount() > 0);
		((EditText) withoutVehicles.findViewById(R.id.service_curr_kms)).setText("12000");
		withoutVehicles.findViewById(R.id.ButtonSubAppoint).performClick();
		assertEquals("Please select vehicle", alertText());
		assertTrue(DealerServer.records("booking").isEmpty());
	}

	@Test
	public void historyShowsTheVehiclesServices() throws Exception {
		ServiceActivity services = services(home(profile("9820012345")));
		// Tab 1 is the history; its table appears only when the tab's content loads, so the wait
		// checks that it exists before counting rows.
		tab(services, 1);
		await(() -> services.findViewById(R.id.servicehist_tl) != null
				&& services.<TableLayout>findViewById(R.id.servicehist_tl).getChildCount() == 4);
		TableLayout table = services.findViewById(R.id.servicehist_tl);
		assertEquals("[Service Date, Service Type, Service Location, Mileage]", texts(table.getChildAt(0)).toString());
		// The location cell joins the state and the place with a dash and a newline.
		assertEquals("[20/07/2019, 1st Free Service, Maharashtra-\nLower Parel, 1000]", texts(table.getChildAt(1)).toString());
		assertEquals("[05/03/2024, Paid Service, Maharashtra-\nLower Parel, 38400]", texts(table.getChildAt(3)).toString());
	}

	@Test
	public void historyOfAVehicleWithoutServicesSaysNoneFound() throws Exception {
		// The second seed customer, whose profile gives Pune as its city, has a vehicle with no
		// history.
		ServiceActivity services = services(home(profile("9822098765")));
		tab(services, 1);
		await(() -> "No Service History found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("MH12CD5678", query("select vehno from vehicle"));
		// After the toast, only the header row remains.
		assertEquals(1, services.<TableLayout>findViewById(R.id.servicehist_tl).getChildCount());
	}

	@Test
	public void historyLeftBeforeItsFetchEnds() throws Exception {
		HomeScreen home = home(profile("9820012345"));
		home.findViewById(R.id.service_dashboard).performClick();
		ActivityController<ServiceActivity> screen = Robolectric.buildActivity(ServiceActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// awaitTasks lets the screen's own start-up tasks end before the held task is queued.
		awaitTasks();
		// the fetch waits behind a held task until the user has left
		CountDownLatch held = new CountDownLatch(1);
		// AsyncTask.execute runs on the shared serial executor, so the history fetch queued by the
		// tab switch starts only after this held task ends.
		AsyncTask.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		// finally releases the latch even if a step throws, so the held background thread never
		// waits forever.
		try {
			tab(screen.get(), 1);
			shadowOf(Looper.getMainLooper()).idle();
			screen.pause().stop().destroy();
		} finally {
			held.countDown();
		}
		// The fetch then runs after the screen is destroyed; the test ends once background work is
		// idle.
		await(this::backgroundIdle);
	}

	@Test
	public void noteIsSavedAppendedAndEdited() throws Exception {
		ServiceActivity services = services(home(profile("9820012345")));
		// Tab 2 is the note tab; its views exist only after the tab loads.
		tab(services, 2);
		await(() -> services.findViewById(R.id.serv_note_edit) != null);
		EditText input = services.findViewById(R.id.serv_note_edit);
		TextView shown = services.findViewById(R.id.serv_note_show);
		View save = services.findViewById(R.id.btnSaveNote), edit = services.findViewById(R.id.edit_note_btn);

		shadowOf(services).setCurrentFocus(input); // the user taps into the field (Robolectric keeps focus apart)
		// Saving an empty field is refused.
		save.performClick();
		assertEquals("Please add service note", alertText());
		input.setText("Check the brakes");
		save.performClick();
		assertEquals("Service note added successfully", alertText());
		assertEquals("Check the brakes", shown.getText().toString());
		input.setText("Wash the car");
		// A second save appends the text on a new line.
		save.performClick();
		assertEquals("Check the brakes\nWash the car", shown.getText().toString());

		// Edit moves the whole shown note into the field, clears the shown text and disables
		// itself; the next save replaces the note instead of appending.
		edit.performClick();
		assertEquals("Check the brakes\nWash the car", input.getText().toString());
		assertEquals("", shown.getText().toString());
		assertFalse(edit.isEnabled());
		input.setText("Brakes only");
		save.performClick();
		assertEquals("Brakes only", shown.getText().toString());
		// The note table holds the edited text.
		assertEquals("Brakes only", query("select notetext from note"));

		shadowOf(services).setCurrentFocus(null); // saved with no view holding focus
		input.setText("Tyres too");
		save.performClick();
		// Saving works with no view focused too, and it appends again.
		assertEquals("Brakes only\nTyres too", shown.getText().toString());
	}

	@Test
	public void appointmentHintsChainAndShowOnce() throws Exception {
		HomeScreen home = home(profile("9820012345"));
		ServiceActivity services = services(home);
		// texts lists a hint's text views in tree order: button, title, body.
		String editHint = "[OK, Edit city and state, By clicking this you can change your city and state temporarily or permanently]";
		assertEquals(editHint, texts(hint(services)).toString());
		// left with Back, the hint is not yet seen
		services.onBackPressed();
		assertTrue(services.isFinishing());

		// Reopened, the screen shows the same first hint, since leaving with Back did not mark it
		// seen.
		services = services(home);
		ShowcaseView first = hint(services);
		assertEquals(editHint, texts(first).toString());
		// OK hides the first hint once its animation time has passed, and the discount hint then
		// follows.
		first.findViewById(R.id.showcase_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, first.getVisibility());
		ShowcaseView discount = hint(services);
		assertEquals("[OK, Discount Code, Enter the discount code to avail the discount]", texts(discount).toString());
		discount.findViewById(R.id.showcase_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

		// With both hints dismissed, a new service screen shows none.
		assertNull(hint(services(home)));
	}

	/** The profile row of a seed customer as the app keeps it (mobile, city, state). */
	private static String[] profile(String mobile) {
		// Twelve fields: the mobile at index 2, android at 4, the city at 6 and the state at 7;
		// the seed mobile most tests use gets Mumbai, any other number Pune.
		return new String[] { "", "", mobile, "", "android", "", mobile.equals("9820012345") ? "Mumbai" : "Pune",
				"Maharashtra", "", "", "", "" };
	}

	private ServiceActivity services(HomeScreen home) throws Exception {
		// Each call clicks the service tile and opens the newly started screen, so every call
		// gives a new ServiceActivity.
		home.findViewById(R.id.service_dashboard).performClick();
		return open(shadowOf(home).getNextStartedActivity());
	}

	/** Picks a tab of the services screen (Robolectric's TabHost keeps no tab views to click). */
	private void tab(ServiceActivity services, int index) {
		services.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(index);
	}

	private void pickTime(int hour, int minute) {
		// Idling first lets the click's dialog appear, so the latest dialog is the picker.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The first row's columns, joined by spaces. */
	private String query(String sql) {
		DatabaseManager db = new DatabaseManager();
		db.open();
		// Reads through DatabaseManager's static m_db, which open sets; a null column is appended
		// as the text null, and an empty result gives an empty string.
		Cursor c = DatabaseManager.m_db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(i > 0 ? " " : "").append(c.getString(i));
			}
		}
		c.close();
		db.close();
		return sb.toString();
	}

	/** The visible hint laid over the activity, or null. */
	private ShowcaseView hint(ServiceActivity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			// Only direct children of the decor are checked, and a hint set to GONE is skipped, so
			// a dismissed hint is not found.
			if (decor.getChildAt(i) instanceof ShowcaseView && decor.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ShowcaseView) decor.getChildAt(i);
			}
		}
		return null;
	}

	private List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// Any TextView counts as a leaf, so buttons add their label; groups are walked depth-first
		// in child order.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
