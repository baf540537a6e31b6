/*
 * Each test logs a profile row in through AppTestBase.home, opens a dashboard tile or a screen and
 * drives its views, then reads what the app sent to the DealerServer stub and the alert or toast
 * it showed. The profile field picks whose row is stored, and a test may replace it before any
 * helper that reads it. The interest and sell forms are checked by waiting for exactly one server
 * record of their kind. Holding the DealerServer class lock keeps the app's requests waiting, so a
 * screen can be torn down while they are still pending.
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.ui.BuyNewScreen;
import com.evtabex.saiservices.servicing.ui.EditStateCity;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.NewCarScreen;
import com.evtabex.saiservices.servicing.ui.NexaDetails;
import com.evtabex.saiservices.servicing.ui.NexaScreen;
import com.evtabex.saiservices.servicing.ui.PreOwnScreen;
import com.evtabex.saiservices.servicing.ui.UsedCarActivity;
import com.evtabex.stub.DealerServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** New cars, Nexa cars, buying and selling a used car, from their dashboard tiles. */
public class CarScreensTest extends AppTestBase {

	/** The profile row the login stores for Anil (Panaji); Rahul's (Mumbai) is AppTestBase's. */
	private static final String[] ANIL = { "Anil Fernandes", "anil.f@mail.example", "9850011122", "08322224455",
			"android", "", "Panaji", "Goa", "21/01/1978", "Male", "5 Rua de Ourem, Fontainhas", "403001" };
	/**
	 * openFromTile and sellTab read this field when they are called, so a test assigns it first;
	 * JUnit builds a new instance for each test, so an assignment never reaches another test.
	 */
	private String[] profile = RAHUL;

	@Test
	public void newCarLinkOpensThatCarWithCityLocationsAndSendsInterest() throws Exception {
		// openFromTile also asserts that the tile starts NewCarScreen before that screen is
		// opened.
		Activity list = openFromTile(R.id.newcar_dashboard, NewCarScreen.class);
		// The link carries the model as Swift%20Dzire; the details screen is expected to select
		// Swift Dzire and load a page URL on a different host that contains the decoded name with
		// a space.
		Intent next = tapLink(list, R.id.carwebview, "http://www.carportal.example/buynew/index.html",
				"http://www.carportal.example/buynew/Swift%20Dzire");
		assertEquals(BuyNewScreen.class.getName(), next.getComponent().getClassName());

		Activity details = open(next);
		Spinner cars = (Spinner) details.findViewById(R.id.select_car_list);
		Spinner locs = (Spinner) details.findViewById(R.id.service_loc_buynew);
		WebView page = (WebView) details.findViewById(R.id.carwebview);
		// The location spinner and the WebView's URL are checked only after both are set, so the
		// test waits for the two together.
		await(() -> locs.getCount() > 0 && shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(Arrays.asList("Alto 800", "Wagon R", "Swift Dzire", "Ertiga"), items(cars));
		assertEquals("Swift Dzire", cars.getSelectedItem());
		assertEquals("http://vehicleshop.example/buynew/Swift Dzire/index.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(Arrays.asList("Lower Parel", "Andheri East", "Borivali"), items(locs));

		// Position 1 of the three locations is Andheri East, which must then appear in both the
		// sent record and the thank-you text.
		locs.setSelection(1);
		details.findViewById(R.id.BtnImintBuynew).performClick();
		// The via value buy_new tells this screen's record apart from the Nexa (nexa) and used-car
		// (pre_owned) records that share the interest kind.
		Map<String, String> sent = interest("buy_new");
		// user_id is the profile's mobile number, and state and city come from the profile row
		// (Maharashtra, Mumbai), not from anything picked on this screen.
		assertEquals("9820012345|Maharashtra|Mumbai|Andheri East|Swift Dzire", sent.get("user_id") + "|" + sent.get("state")
				+ "|" + sent.get("city") + "|" + sent.get("location") + "|" + sent.get("model"));
		assertEquals("Thank you Rahul Patil. Our sales team at Andheri East will call you on 9820012345 about the Swift Dzire.",
				alertText());
	}

	@Test
	public void nexaLinkOpensThatCarWithCityLocationsAndSendsInterest() throws Exception {
		Activity list = openFromTile(R.id.usecar_dashboard, NexaScreen.class);
		Intent next = tapLink(list, R.id.nexawebview, "http://www.cardealer.example/nexa/index.html",
				"http://www.cardealer.example/nexa/Ciaz");
		assertEquals(NexaDetails.class.getName(), next.getComponent().getClassName());

		Activity details = open(next);
		Spinner cars = (Spinner) details.findViewById(R.id.select_nexa_car_list);
		Spinner locs = (Spinner) details.findViewById(R.id.service_loc_nexa);
		WebView page = (WebView) details.findViewById(R.id.nexacarwebview);
		await(() -> locs.getCount() > 0 && shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(Arrays.asList("Baleno", "S-Cross", "Ciaz"), items(cars));
		assertEquals("Ciaz", cars.getSelectedItem());
		assertEquals("http://cardealer.example/nexa/Ciaz/index.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(Arrays.asList("Lower Parel", "Andheri East", "Borivali"), items(locs));

		// Position 2 is Borivali, so this test and the new-car test each send a different
		// location.
		locs.setSelection(2);
		details.findViewById(R.id.BtnImintNexa).performClick();
		Map<String, String> sent = interest("nexa");
		assertEquals("9820012345|Maharashtra|Mumbai|Borivali|Ciaz", sent.get("user_id") + "|" + sent.get("state") + "|"
				+ sent.get("city") + "|" + sent.get("location") + "|" + sent.get("model"));
		assertEquals("Thank you Rahul Patil. Our sales team at Borivali will call you on 9820012345 about the Ciaz.",
				alertText());
	}

	@Test
	public void usedCarBudgetBarSetsLabelsAndInterestSendsThem() throws Exception {
		Activity used = openFromTile(R.id.insurance_dashboard, UsedCarActivity.class);
		Spinner models = (Spinner) used.findViewById(R.id.carmodel_spinner_preown);
		Spinner locs = (Spinner) used.findViewById(R.id.preown_loc);
		// The budget bar is the first child of login_table; it is used only once its width is
		// above zero, because every drag position below is worked out from that width.
		View bar = ((ViewGroup) used.findViewById(R.id.login_table)).getChildAt(0);
		await(() -> models.getCount() > 0 && bar.getWidth() > 0);
		assertEquals("Maharashtra-Mumbai", text(used, R.id.state_city_preown));
		assertEquals(Arrays.asList("Lower Parel", "Andheri East", "Borivali"), items(locs));
		assertEquals(Arrays.asList("Alto", "Wagon R", "Swift", "Ertiga", "Baleno"), items(models));

		// The thumbs are circles as tall as the bar, at its two ends; each is dragged a quarter of the track inwards.
		float r = bar.getHeight() / 2f, quarter = (bar.getWidth() - 2 * r) / 4;
		// With 10.00 Lacs as the right end, a quarter of the track is 2.25 Lacs (10.00 to 7.75),
		// which makes a 9 Lacs span; the left thumb's 3.25 is then a quarter in from 1.00.
		drag(bar, r, r + quarter);
		assertEquals("3.25 Lacs", text(used, R.id.left_budget));
		assertEquals("10.00 Lacs", text(used, R.id.right_budget));
		// This drag moves only the right thumb, so the left label must stay at the 3.25 Lacs set
		// by the first drag.
		drag(bar, bar.getWidth() - r, bar.getWidth() - r - quarter);
		assertEquals("3.25 Lacs", text(used, R.id.left_budget));
		assertEquals("7.75 Lacs", text(used, R.id.right_budget));

		// Model position 2 is Swift and location position 1 is Andheri East; the budgets sent are
		// the label texts exactly as shown.
		models.setSelection(2);
		locs.setSelection(1);
		used.findViewById(R.id.BtnImIntPreown).performClick();
		Map<String, String> sent = interest("pre_owned");
		assertEquals("9820012345|Swift|3.25 Lacs|7.75 Lacs|Andheri East", sent.get("user_id") + "|" + sent.get("model") + "|"
				+ sent.get("min_budget") + "|" + sent.get("max_budget") + "|" + sent.get("location"));
		assertEquals("Thank you. We will call you on 9820012345 with used Swift cars between 3.25 Lacs and 7.75 Lacs at "
				+ "Andheri East.", alertText());
	}

	@Test
	public void sellCarReportsFirstEmptyFieldThenSendsTheForm() throws Exception {
		Activity used = sellTab();
		assertEquals("Maharashtra-Mumbai", text(used, R.id.state_city_sellcar));
		assertEquals(Arrays.asList("Lower Parel", "Andheri East", "Borivali"), items((Spinner) used.findViewById(R.id.loc_sellcar)));
		// Version, Kms driven and colour are left empty on purpose for the check that follows.
		fill(used, R.id.sellcar_make, "Maruti");
		fill(used, R.id.sellcar_model, "Swift");
		fill(used, R.id.sellcar_regnum, "MH01AB1234");
		fill(used, R.id.sellcar_expectprice, "450000");
		used.findViewById(R.id.ButtonSubSellcar).performClick();
		// Version, Kms driven and colour are all empty: only the first in the code's order is reported.
		assertEquals("Enter Version", alertText());

		fill(used, R.id.sellcar_version, "VXI");
		fill(used, R.id.sellcar_kmsdriven, "42000");
		fill(used, R.id.sellcar_color, "Red");
		((Spinner) used.findViewById(R.id.sellcar_mfgyr)).setSelection(3);
		((Spinner) used.findViewById(R.id.sellcar_noofowner)).setSelection(1);
		((Spinner) used.findViewById(R.id.loc_sellcar)).setSelection(2);
		// The selections above give manufacturing year 2008, 2 owners and Borivali (position 2);
		// tapping exchange_car produces the trailing yes in the record.
		used.findViewById(R.id.exchange_car).performClick();
		used.findViewById(R.id.ButtonSubSellcar).performClick();
		// The sell form reports success with a toast, not an alert, so the wait needs both the
		// record and a toast.
		await(() -> DealerServer.records("sellcar").size() == 1 && ShadowToast.getTextOfLatestToast() != null);
		Map<String, String> sent = DealerServer.records("sellcar").get(0);
		// Joining values() makes this check depend on the iteration order of the returned map, so
		// field order is checked as well as the values.
		assertEquals("9820012345|Maruti|Swift|VXI|MH01AB1234|2008|2|42000|Red|450000|Maharashtra|Mumbai|Borivali|yes",
				String.join("|", sent.values()));
		assertEquals("Thank you. Our evaluator will call you on 9820012345 about your 2008 Maruti Swift (MH01AB1234) at "
				+ "Borivali.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sellCarSendsTheStateAndCityChangedForGood() throws Exception {
		// This is set before sellTab, which reads the field, so the screen starts from Anil's
		// Goa-Panaji row.
		profile = ANIL;
		Activity used = sellTab();
		assertEquals("Goa-Panaji", text(used, R.id.state_city_sellcar));
		used.findViewById(R.id.edit_state_btn).performClick();
		// The request is kept so its intent can be handed back with the result once EditStateCity
		// has finished.
		ShadowActivity.IntentForResult asked = shadowOf(used).getNextStartedActivityForResult();
		Activity edit = open(asked.intent);
		assertTrue(edit instanceof EditStateCity);
		Spinner cities = (Spinner) edit.findViewById(R.id.spinner_city_edit);
		// The first state, Maharashtra, is chosen as the list comes.
		await(() -> items(cities).equals(Arrays.asList("Mumbai", "Pune")));
		// Position 1 of Maharashtra's cities is Pune.
		cities.setSelection(1);
		// Ticking savechk makes the change permanent, the case this test covers.
		edit.findViewById(R.id.savechk).performClick();
		edit.findViewById(R.id.savestatebtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		Spinner locs = (Spinner) used.findViewById(R.id.loc_sellcar);
		// The screen puts a new adapter on the location spinner when it reloads, so the wait
		// compares adapter identity rather than the item count.
		Object before = locs.getAdapter();
		// receiveResult delivers RESULT_OK to the screen as the system would after EditStateCity
		// finishes.
		shadowOf(used).receiveResult(asked.intent, Activity.RESULT_OK, null);
		await(() -> locs.getAdapter() != before);
		assertEquals("Maharashtra-Pune", text(used, R.id.state_city_sellcar));
		assertEquals(Arrays.asList("Deccan", "Hinjewadi"), items(locs));
		// Every text field gets 1 so that validation passes; the location stays at its first item,
		// Deccan, which the record must show.
		for (int id : new int[] { R.id.sellcar_make, R.id.sellcar_model, R.id.sellcar_version, R.id.sellcar_regnum,
				R.id.sellcar_kmsdriven, R.id.sellcar_color, R.id.sellcar_expectprice })
			fill(used, id, "1");
		used.findViewById(R.id.ButtonSubSellcar).performClick();
		await(() -> DealerServer.records("sellcar").size() == 1);
		Map<String, String> sent = DealerServer.records("sellcar").get(0);
		assertEquals("Maharashtra|Pune|Deccan", sent.get("state") + "|" + sent.get("city") + "|" + sent.get("location"));
	}

	@Test
	public void interestFormsAskForALocationWhenTheCityHasNone() throws Exception {
		// The clone keeps the shared static RAHUL array unchanged for the tests that still use it.
		profile = RAHUL.clone();
		// Index 6 of the profile row is the city, as Mumbai in RAHUL.
		profile[6] = "Thane"; // the dealer has no location there
		HomeScreen home = home(profile);
		home.findViewById(R.id.newcar_dashboard).performClick();
		Activity newCar = open(tapLink(open(shadowOf(home).getNextStartedActivity()), R.id.carwebview,
				"http://www.carportal.example/buynew/index.html", "http://www.carportal.example/buynew/Swift%20Dzire"));
		// Thane has no locations, so the wait is for an adapter to be set at all; its count stays
		// zero.
		await(() -> ((Spinner) newCar.findViewById(R.id.service_loc_buynew)).getAdapter() != null);
		newCar.findViewById(R.id.BtnImintBuynew).performClick();
		assertEquals("Please select car and location", alertText());

		home.findViewById(R.id.insurance_dashboard).performClick();
		Activity used = open(shadowOf(home).getNextStartedActivity());
		await(() -> ((Spinner) used.findViewById(R.id.carmodel_spinner_preown)).getCount() > 0);
		used.findViewById(R.id.BtnImIntPreown).performClick();
		assertEquals("Please select car model and location", alertText());
		((FragmentTabHost) used.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Sell Used Car");
		await(() -> used.findViewById(R.id.loc_sellcar) != null
				&& ((Spinner) used.findViewById(R.id.loc_sellcar)).getAdapter() != null);
		used.findViewById(R.id.ButtonSubSellcar).performClick();
		assertEquals("Select location", alertText());

		home.findViewById(R.id.usecar_dashboard).performClick();
		Activity nexa = open(tapLink(open(shadowOf(home).getNextStartedActivity()), R.id.nexawebview,
				"http://www.cardealer.example/nexa/index.html", "http://www.cardealer.example/nexa/Ciaz"));
		await(() -> ((Spinner) nexa.findViewById(R.id.service_loc_nexa)).getAdapter() != null);
		nexa.findViewById(R.id.BtnImintNexa).performClick();
		assertEquals("Please select car and location", alertText());
		// No screen sent anything, so each location check ran before any request.
		assertTrue(DealerServer.records("interest").isEmpty() && DealerServer.records("sellcar").isEmpty());
	}

	@Test
	public void usedCarScreenLeftWhileItsRequestsRun() throws Exception {
		// The default Rahul profile is used; this test checks only that leaving a screen with
		// pending requests breaks nothing.
		HomeScreen home = home(profile);
		home.findViewById(R.id.insurance_dashboard).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The server answers under its class lock: holding it keeps the requests below waiting, as a slow
		// network would. Back at once, while the locations are loading.
		synchronized (DealerServer.class) {
			// The whole lifecycle runs while the lock is held, so the screen is destroyed before
			// the location request can get a reply.
			Robolectric.buildActivity(UsedCarActivity.class, intent).setup().pause().stop().destroy();
		}
		// After the lock is released, the held requests finish against a destroyed screen; the
		// test only needs them to settle without failing.
		awaitTasks();

		// back right after sending the sell form
		ActivityController<UsedCarActivity> controller = Robolectric.buildActivity(UsedCarActivity.class, intent).setup();
		UsedCarActivity used = controller.get();
		await(() -> ((Spinner) used.findViewById(R.id.carmodel_spinner_preown)).getCount() > 0);
		((FragmentTabHost) used.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Sell Used Car");
		await(() -> used.findViewById(R.id.loc_sellcar) != null && ((Spinner) used.findViewById(R.id.loc_sellcar)).getCount() > 0);
		for (int id : new int[] { R.id.sellcar_make, R.id.sellcar_model, R.id.sellcar_version, R.id.sellcar_regnum,
				R.id.sellcar_kmsdriven, R.id.sellcar_color, R.id.sellcar_expectprice })
			fill(used, id, "1");
		// The submit and the destroy both happen under the lock, so the screen is gone before the
		// sell request is answered.
		synchronized (DealerServer.class) {
			used.findViewById(R.id.ButtonSubSellcar).performClick();
			controller.pause().stop().destroy();
		}
		// The form must still reach the server exactly once, and its please-wait dialog must no
		// longer be showing.
		await(() -> DealerServer.records("sellcar").size() == 1 && tasksDone());
	}

	@Test
	public void preOwnedScreenStartsAndAsksForALocationItCannotList() throws Exception {
		startFromLauncher();
		// Nothing in the app starts this older form of the used-car screen; its location request finds none.
		Activity pre = open(new Intent(app(), PreOwnScreen.class).putStringArrayListExtra("carmodellist",
				new ArrayList<>(Arrays.asList("Swift"))));
		// The location request is let finish first, so the tap sees the empty location list.
		awaitTasks();
		pre.findViewById(R.id.BtnImIntPreown).performClick();
		// This older screen reports the missing choice with a toast, where UsedCarActivity uses an
		// alert.
		assertEquals("Please select car model and location", ShadowToast.getTextOfLatestToast());
	}

	private Activity openFromTile(int tile, Class<?> screen) throws Exception {
		HomeScreen home = home(profile);
		home.findViewById(tile).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(next);
	}

	/** Checks the list page the WebView was told to load and taps a link on it; returns the screen it starts. */
	private Intent tapLink(Activity list, int webViewId, String pageUrl, String link) {
		WebView web = (WebView) list.findViewById(webViewId);
		assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
		// A true return means the app handles the link itself by starting a screen instead of
		// letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent next = shadowOf(list).getNextStartedActivity();
		// The url extra is the raw link, with its %20 kept.
		assertEquals(link, next.getStringExtra("url"));
		return next;
	}

	/** The used-car screen from its tile, on the Sell tab, its locations loaded. */
	private Activity sellTab() throws Exception {
		Activity used = openFromTile(R.id.insurance_dashboard, UsedCarActivity.class);
		await(() -> used.findViewById(R.id.carmodel_spinner_preown) != null
				&& ((Spinner) used.findViewById(R.id.carmodel_spinner_preown)).getCount() > 0);
		// Robolectric's TabHost makes no indicator views to tap: the tap is the tab change it makes.
		((FragmentTabHost) used.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Sell Used Car");
		await(() -> used.findViewById(R.id.loc_sellcar) != null && ((Spinner) used.findViewById(R.id.loc_sellcar)).getCount() > 0);
		return used;
	}

	private Map<String, String> interest(String via) throws InterruptedException {
		// The alert is awaited along with the record because each interest screen shows its
		// thank-you alert; no earlier alert is shown in those tests.
		await(() -> DealerServer.records("interest").size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null);
		Map<String, String> sent = DealerServer.records("interest").get(0);
		assertEquals(via, sent.get("via"));
		return sent;
	}

	/**
	 * Only the text is set; nothing is submitted until the test taps the button.
	 */
	private static void fill(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** A finger put down at x, moved to toX and lifted there, on the bar's middle line. */
	private static void drag(View bar, float x, float toX) {
		// All three events share the down time t, and their event times step by 50 ms, so the bar
		// sees them as one gesture.
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A single move at the midpoint lies between the down and the up points.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
