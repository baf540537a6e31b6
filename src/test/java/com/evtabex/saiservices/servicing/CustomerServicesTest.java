/*
 * Tests the customer-service screens opened from the home screen: breakdown help, loan calculator,
 * learn to drive, insurance renewal, extended warranty, RTO fines, torch, body shop and MMS. Each
 * test builds a home screen for a profile and opens the target screen through from(), which taps a
 * dashboard tile or a menu entry and opens the activity that tap started. Screens that load data
 * in the background are checked with await() on a condition. Screens that send a form are checked
 * through DealerServer.records() for the table the form writes. The failure test calls
 * DealerServer.stop() only after the screen's first data has arrived, so that only the later form
 * request fails.
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.LearnDriveScreen;
import com.evtabex.saiservices.servicing.ui.SOSScreen;
import com.evtabex.saiservices.servicing.ui.TorchActivity;
import com.evtabex.stub.DealerServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Breakdown, loan, learn to drive, insurance, warranty, RTO, torch, body shop and MMS. */
public class CustomerServicesTest extends AppTestBase {

	/** Opens the screen a dashboard tile (its view id) or a menu item (its index, below 10) started. */
	private <T extends Activity> T from(HomeScreen home, int tileOrMenu) throws Exception {
		// Android resource ids are far above 10, so small values can only be menu indexes and
		// larger ones are view ids.
		if (tileOrMenu < 10) {
			shadowOf(home).clickMenuItem(tileOrMenu);
		} else {
			// A tile is a view: clicking it starts the screen the same way a user's tap would.
			home.findViewById(tileOrMenu).performClick();
		}
		// Only the activity most recently started from home is taken, so each call to from() must
		// be followed by its own open before the next tap.
		return open(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Returns the last URL the shadow saw loaded into that WebView, or null if nothing was loaded
	 * yet; tests compare against a literal so a null simply keeps await waiting.
	 */
	private String url(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	private String asset(String name) throws Exception {
		// The "\\A" delimiter matches only at the start of input, so the Scanner's single token is
		// the whole asset file; both the stream and the Scanner are closed by try-with-resources.
		try (InputStream in = app().getAssets().open(name); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// An empty asset has no token and next() throws, so the compared text files must not
			// be empty.
			return s.next();
		}
	}

	@Test
	public void breakdownMapMarksEveryHelpPoint() throws Exception {
		// The breakdown tile opens SOSScreen, cast directly since from() is generic in its return
		// type.
		SOSScreen sos = from(home(RAHUL), R.id.breakdown_dashboard);
		// the Map tab opens first; its map is the fragment its layout names
		GoogleMap map = ((SupportMapFragment) sos.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Markers are added once the help points arrive, so the test waits for all three before
		// reading their order.
		await(() -> map.getMarkers().size() == 3);
		assertEquals("Lower Parel workshop, 24x7 breakdown help 02260001000", map.getMarkers().get(0).getTitle());
		// The camera centre is expected at the third marker's latitude (18.5158), with a tolerance
		// of 0.0001 degrees.
		assertEquals(18.5158, map.getMarkers().get(2).getPosition().latitude, 0.0001);
		assertEquals(18.5158, map.getCameraTarget().latitude, 0.0001);
		assertEquals(4f, map.getCameraZoom(), 0f);
	}

	@Test
	public void breakdownLocationsLoadTheirPagesAndCallTheHelpline() throws Exception {
		Activity sos = from(home(RAHUL), R.id.breakdown_dashboard);
		// Robolectric's TabHost keeps no tab views to tap: the tab is chosen as a tap would choose it
		((FragmentTabHost) sos.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Location");
		// Switching to the Location tab loads the page of the profile city's first location; here
		// Mumbai's first location is 101.
		await(() -> "http://roadhelp.example/sos/101.html".equals(url(sos, R.id.locsoswebview)));
		Spinner city = (Spinner) sos.findViewById(R.id.sos_city_spinner);
		Spinner location = (Spinner) sos.findViewById(R.id.sos_loc_spinner);
		// The city spinner starts on the profile's city, and Mumbai offers three locations.
		assertEquals("Mumbai", city.getSelectedItem());
		assertEquals(3, location.getCount());

		// Choosing a new city reloads the page for that city's first location, 111, before any
		// location is chosen.
		pick(sos, R.id.sos_city_spinner, 1); // Pune
		await(() -> "http://roadhelp.example/sos/111.html".equals(url(sos, R.id.locsoswebview)));
		// Moving to Pune's second location loads its own page, 112, so the page follows both
		// spinners.
		location.setSelection(1);
		await(() -> "http://roadhelp.example/sos/112.html".equals(url(sos, R.id.locsoswebview)));

		// The call button dials the helpline directly with ACTION_CALL rather than opening the
		// dialer.
		sos.findViewById(R.id.ButtonMakeCall).performClick();
		Intent call = shadowOf(sos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18000000000", call.getDataString());
	}

	@Test
	public void loanShowsEmiTotalAndInterest() throws Exception {
		Activity loan = from(home(RAHUL), R.id.loan_dashboard);
		// An empty amount is rejected with an alert before anything is calculated.
		loan.findViewById(R.id.submit_btn_loan).performClick();
		assertEquals("Please Enter Loan Amount", alertText());

		((EditText) loan.findViewById(R.id.loan_amt)).setText("100000");
		((SeekBar) loan.findViewById(R.id.seekBarIntRate)).setProgress(12);
		((SeekBar) loan.findViewById(R.id.seekBartenure)).setProgress(12);
		loan.findViewById(R.id.submit_btn_loan).performClick();
		// The expected figures match the usual EMI formula P·r·(1+r)^n/((1+r)^n−1) with both bars
		// at 12: r = 12%/12 = 0.01 and n = 12 give 8884.88. Twelve payments total 106618.55, and
		// less the 100000 principal that leaves 6618.55 interest.
		assertEquals("8884.88", text(loan, R.id.monthlyemi));
		assertEquals("106618.55", text(loan, R.id.totalpayment));
		assertEquals("6618.55", text(loan, R.id.totalint));
		// The table row for 12 months repeats the chosen tenure's EMI.
		assertEquals("8884.88", text(loan, R.id.mon_12));
		// The 60-month row uses n = 60 at the same rate: 100000·0.01·1.8167/0.8167 ≈ 2224.44.
		assertEquals("2224.44", text(loan, R.id.mon_60));
	}

	@Test
	public void loanAsksAgainForAnAmountThatIsNoNumber() throws Exception {
		Activity loan = from(home(RAHUL), R.id.loan_dashboard);
		((EditText) loan.findViewById(R.id.loan_amt)).setText(".");
		// A lone "." has text but no number, so it gets a different message from the empty case.
		loan.findViewById(R.id.submit_btn_loan).performClick();
		assertEquals("Please Enter Valid Loan Amount", alertText());
	}

	@Test
	public void learnToDriveShowsTextAndGalleryAndStoresInterest() throws Exception {
		LearnDriveScreen learn = from(home(RAHUL), R.id.learndrive_dashboard);
		// The description must equal the bundled asset word for word.
		assertEquals(asset("learndrive.txt"), text(learn, R.id.learn_drive_txt));
		Gallery gallery = (Gallery) learn.findViewById(R.id.Gallery01);
		// every item shows the server's image (160 px wide), not the placeholder (200 px)
		await(() -> {
			// The adapter may be absent or still short while the image list loads, so those states
			// count as not ready yet.
			if (gallery.getAdapter() == null || gallery.getAdapter().getCount() != 3) {
				return false;
			}
			// Each row is built fresh with no convertView, so the check sees what a newly shown
			// item would display.
			for (int i = 0; i < 3; i++) {
				ImageView image = (ImageView) gallery.getAdapter().getView(i, null, gallery);
				if (!(image.getDrawable() instanceof BitmapDrawable)
						|| ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 160) {
					return false;
				}
			}
			return true;
		});

		Spinner location = (Spinner) learn.findViewById(R.id.learndrive_loc);
		// The location list comes from the dealer; three entries must arrive before index 1 is
		// chosen.
		await(() -> location.getCount() == 3);
		location.setSelection(1);
		learn.findViewById(R.id.BtnImIntLearnDrive).performClick();
		// The test waits for both the stored record and the reply dialog, since the record can
		// exist before the dialog shows.
		await(() -> DealerServer.records("learndrive").size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null);
		Map<String, String> interest = DealerServer.records("learndrive").get(0);
		assertEquals("9820012345", interest.get("user_id"));
		assertEquals("Andheri East", interest.get("location"));
		// The message is passed as the assertion text so a failure prints the dialog actually
		// shown.
		assertTrue(alertText(), alertText().contains("driving school at Andheri East will call you on 9820012345"));
	}

	@Test
	public void insuranceShowsTheVehiclesPolicyAndStoresTheRenewal() throws Exception {
		// Menu index 1 opens insurance renewal.
		Activity ins = from(home(RAHUL), 1);
		TextView current = (TextView) ins.findViewById(R.id.curr_ins_comp_tv);
		Spinner location = (Spinner) ins.findViewById(R.id.select_loc_ins);
		// The current company and the locations load separately, so the test waits for both.
		await(() -> "New India Assurance".equals(current.getText().toString()) && location.getCount() == 3);
		assertEquals("MH01AB1234", ((Spinner) ins.findViewById(R.id.sp_veh_insrenew)).getSelectedItem());
		// The expiry date comes from the vehicle's policy and is later sent unchanged in the
		// renewal.
		assertEquals("14/06/2026", text(ins, R.id.datePickExpins));

		((Spinner) ins.findViewById(R.id.newinscomp_edit_ins)).setSelection(4); // ICICI Lombard
		// Index 2 is Borivali, which the stored record and the reply both name.
		location.setSelection(2);
		ins.findViewById(R.id.BtnImIntInsRenew).performClick();
		// After a successful renewal the current-company text shows the preferred company.
		await(() -> "ICICI Lombard".equals(current.getText().toString()));
		Map<String, String> renewal = DealerServer.records("insurance").get(0);
		assertEquals("9820012345", renewal.get("user_id"));
		assertEquals("MH01AB1234", renewal.get("vechicle"));
		// The record still carries the company held before the renewal as the current one.
		assertEquals("New India Assurance", renewal.get("current_insurance_company"));
		assertEquals("ICICI Lombard", renewal.get("preferred_insurance_company"));
		assertEquals("14/06/2026", renewal.get("expiry_date"));
		assertEquals("Borivali", renewal.get("location"));
		assertTrue(alertText(), alertText().contains("Our Borivali team will call you to renew the insurance of MH01AB1234"));
	}

	@Test
	public void extendedWarrantyStoresTheRequestAndShowsTerms() throws Exception {
		// Menu index 2 opens extended warranty.
		Activity warranty = from(home(RAHUL), 2);
		Spinner location = (Spinner) warranty.findViewById(R.id.location_extendedwar);
		await(() -> location.getCount() == 3);
		((Spinner) warranty.findViewById(R.id.sp_extend_yr)).setSelection(3); // 3RD & 4TH YEAR
		warranty.findViewById(R.id.ButtonIamInt).performClick();
		// This form answers with a toast, not a dialog, so the test waits for the toast.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		Map<String, String> request = DealerServer.records("warranty").get(0);
		assertEquals("9820012345", request.get("user_id"));
		// The car_model field is expected to hold the registration number MH01AB1234, not a model
		// name.
		assertEquals("MH01AB1234", request.get("car_model"));
		assertEquals("Lower Parel", request.get("location"));
		assertEquals("3RD & 4TH YEAR", request.get("extended_year"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("extended warranty (3RD & 4TH YEAR) of MH01AB1234"));

		// The terms button opens a separate screen whose WebView shows the dealer's terms page.
		warranty.findViewById(R.id.ButtonTerms).performClick();
		Activity terms = open(shadowOf(warranty).getNextStartedActivity());
		assertEquals("http://www.dealerinfo.example/terms/index.html", url(terms, R.id.terms_txt));
	}

	@Test
	public void interestFormsAskForALocationWhenTheCityHasNone() throws Exception {
		// RAHUL is cloned so the shared profile row stays unchanged for other tests; index 6 is
		// the city, as in the profile row of the news tests.
		String[] thane = RAHUL.clone();
		thane[6] = "Thane"; // the dealer has no location there
		HomeScreen home = home(thane);
		// One home screen starts all three forms in turn, each opened before the next tap.
		Activity ins = from(home, 1);
		// Waiting only for an adapter, not for entries, because a city with no locations gives an
		// empty list.
		await(() -> ((Spinner) ins.findViewById(R.id.select_loc_ins)).getAdapter() != null);
		ins.findViewById(R.id.BtnImIntInsRenew).performClick();
		assertEquals("Please select location", alertText());

		Activity warranty = from(home, 2);
		await(() -> ((Spinner) warranty.findViewById(R.id.location_extendedwar)).getAdapter() != null);
		warranty.findViewById(R.id.ButtonIamInt).performClick();
		assertEquals("Please select vehicle and location", alertText());

		Activity learn = from(home, R.id.learndrive_dashboard);
		await(() -> ((Spinner) learn.findViewById(R.id.learndrive_loc)).getAdapter() != null);
		learn.findViewById(R.id.BtnImIntLearnDrive).performClick();
		assertEquals("Please select location", alertText());
		// None of the rejected forms may reach the server.
		assertTrue(DealerServer.records("insurance").isEmpty() && DealerServer.records("warranty").isEmpty()
				&& DealerServer.records("learndrive").isEmpty());
	}

	@Test
	public void interestFormsSayWhenTheRequestFails() throws Exception {
		HomeScreen home = home(RAHUL);
		Activity ins = from(home, 1);
		Activity warranty = from(home, 2);
		TextView current = (TextView) ins.findViewById(R.id.curr_ins_comp_tv);
		// All first loads must finish before the server stops, or they too would fail and the
		// forms would not be ready.
		await(() -> "New India Assurance".equals(current.getText().toString())
				&& ((Spinner) ins.findViewById(R.id.select_loc_ins)).getCount() == 3
				&& ((Spinner) warranty.findViewById(R.id.location_extendedwar)).getCount() == 3);
		// From here every request fails, so the next two sends exercise the error paths.
		DealerServer.stop();
		((Spinner) ins.findViewById(R.id.newinscomp_edit_ins)).setSelection(4); // ICICI Lombard
		ins.findViewById(R.id.BtnImIntInsRenew).performClick();
		// No dialog is awaited here, so the test lets pending background work run before reading
		// the alert.
		awaitTasks();
		assertEquals("Please check your network connection", alertText());
		// A failed renewal leaves the current company as it was.
		assertEquals("New India Assurance", current.getText().toString());

		warranty.findViewById(R.id.ButtonIamInt).performClick();
		awaitTasks();
		assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rtoFinesLoadTheStatesPage() throws Exception {
		Activity rto = from(home(RAHUL), R.id.rtofine_dashboard);
		// The RTO page starts on the profile state's page, Maharashtra.
		await(() -> "http://www.vehicle-portal.example/rtofine/Maharashtra.html".equals(url(rto, R.id.rtostate)));
		((Spinner) rto.findViewById(R.id.spinner_state)).setSelection(5); // Goa
		// Index 5 of the state spinner is Goa, and choosing it loads Goa's page.
		await(() -> "http://www.vehicle-portal.example/rtofine/Goa.html".equals(url(rto, R.id.rtostate)));
	}

	@Test
	public void torchTurnsTheFlashOnAndOff() throws Exception {
		HomeScreen home = home(RAHUL);
		// The flash feature is declared before TorchActivity is built, so it is present when the
		// screen is set up.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(home).clickMenuItem(7);
		// The torch is built through a controller instead of open() so the test can drive its
		// pause and resume.
		ActivityController<TorchActivity> controller = Robolectric
				.buildActivity(TorchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		TorchActivity torch = controller.get();
		Button button = (Button) torch.findViewById(R.id.Buttontorch);
		button.performClick();
		assertEquals("Off", button.getText().toString());
		// The button label names the next action: "Off" while the flash is in torch mode.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(torch));
		button.performClick();
		assertEquals("On", button.getText().toString());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(torch));

		// leaving the screen with the light on releases it, and the button offers to turn it on again
		button.performClick();
		// The light is on before the pause, which checks the release path rather than an idle one.
		controller.pause().resume();
		assertEquals("On", button.getText().toString());
		button.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(torch));
	}

	private String flashMode(TorchActivity torch) {
		// The camera is private to TorchActivity, so flashMode reads the mCamera field by
		// reflection.
		Camera camera = ReflectionHelpers.getField(torch, "mCamera");
		return camera.getParameters().getFlashMode();
	}

	@Test
	public void bodyShopLoadsItsPage() throws Exception {
		// Menu index 8 opens the body shop, which shows its page at once without waiting.
		Activity bodyShop = from(home(RAHUL), 8);
		assertEquals("http://www.carcare.example/bodyshop/index.html", url(bodyShop, R.id.bodyshopwebview));
	}

	@Test
	public void mmsShowsThreeImagesAndText() throws Exception {
		Activity mms = from(home(RAHUL), 9);
		// The MMS text must equal the bundled asset exactly.
		assertEquals(asset("mms.txt"), text(mms, R.id.mms_txt));
		Gallery gallery = (Gallery) mms.findViewById(R.id.Gallery_mms);
		int[] images = { R.drawable.mms1, R.drawable.mms2, R.drawable.mms3 };
		// The three MMS images are local drawables, so the adapter is full at once with no await.
		assertEquals(3, gallery.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) gallery.getAdapter().getView(i, null, gallery);
			// Each row's drawable must come from the resource at the same index, so order matters
			// too.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
