/*
 * Drives the online payment screen, opened from the home menu, through Robolectric: the form's
 * alerts, the gateway request DealerServer records, the payment WebView the screen starts, the
 * result handed back, and the report posted once the user confirms the outcome. The helpers run in
 * a set order: submit sends the form, awaitPaymentView takes the started intent, the test builds
 * OnlinePaymentWebview from it, finishOnGatewayPage or Back ends that view, deliver passes its
 * result back, and confirmAndAwaitReport presses OK and reads the report. The home field is
 * shared, so every openPayment within one test reuses the same home screen.
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.OnlinePaymentScreen;
import com.evtabex.saiservices.servicing.ui.OnlinePaymentWebview;
import com.evtabex.stub.DealerServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Online payment from the HomeScreen menu, with its first-use hint. */
public class OnlinePaymentTest extends AppTestBase {

	/**
	 * Null until openPayment or a test sets it; after that, later openPayment calls skip sign-in
	 * and only click the menu again.
	 */
	private HomeScreen home;

	@Test
	public void formChecksThenUnpaidPaymentIsVerifiedFailedAndReported() throws Exception {
		OnlinePaymentScreen pay = openPayment();
		// The first-use hint is laid over the window, so its button is looked up on the decor view
		// and not in the activity's layout.
		View hint = pay.getWindow().getDecorView().findViewById(R.id.showcase_button);
		assertTrue(hint.isShown());
		hint.performClick();
		// The hint hides only after pending main-looper work, up to one second of it, has run;
		// without idling it would still count as shown.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(hint.isShown());

		// Three bad forms in turn: empty amount, empty email, and an amount of a lone dot, which
		// is not a number; each shows its own alert, and none reaches the gateway, as the empty
		// gateway record list confirms.
		submit(pay, "", "rahul.patil@mail.example");
		assertEquals("Please enter amount", alertText());
		submit(pay, "1500", "");
		assertEquals("Please enter email id", alertText());
		submit(pay, ".", "rahul.patil@mail.example");
		assertEquals("Please enter valid amount", alertText());
		assertTrue(DealerServer.records("gateway").isEmpty());

		// A valid form sends one gateway request, recorded with the amount as typed, the txnid
		// kept in preferences and the selected location as udf4.
		submit(pay, "1500", "rahul.patil@mail.example");
		Intent started = awaitPaymentView(pay);
		Map<String, String> sent = DealerServer.records("gateway").get(0);
		assertEquals("1500", sent.get("amt"));
		// txnid() is read after the request, so this checks that the request used the value then
		// stored in preferences.
		assertEquals(String.valueOf(txnid()), sent.get("txnid"));
		assertEquals("Lower Parel", sent.get("udf4"));
		// The payment view is built from the very intent the screen started, so it gets whatever
		// extras the screen put there.
		Activity view = Robolectric.buildActivity(OnlinePaymentWebview.class, started).setup().get();
		WebView web = (WebView) view.findViewById(R.id.payment_wv);
		// The first URL the WebView loads is built from the tempTxnId and token recorded for this
		// request, with txnStage=1.
		assertEquals("https://payment.atomtech.in/paynetz/epi/fts?ttype=NBFundTransfer&tempTxnId=" + sent.get("tempTxnId")
				+ "&token=" + sent.get("token") + "&txnStage=1", shadowOf(web).getLastLoadedUrl());

		// the gateway's page sends the view to the app's return URL; the view must know it as the end
		finishOnGatewayPage(web);
		// the page's address holds the payment's token: it stays out of the log
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(sent.get("token"))));
		// The view finishes itself once it meets the return URL; await polls until isFinishing
		// turns true.
		await(view::isFinishing);
		// The payment screen has no outcome to show until deliver hands it the view's result code
		// and intent.
		deliver(pay, started, view);
		// This txnid was never marked paid, so the check after the return reports it unpaid and
		// the screen shows the failure text.
		await(() -> "Your payment is failed".equals(alertText()));
		// Pressing OK on the outcome alert posts the report; a count of 1 means it is the first
		// payment record.
		Map<String, String> report = confirmAndAwaitReport(1);
		assertEquals("FAIL", report.get("status"));
		assertEquals("9820012345", report.get("id"));
		assertEquals("MH01AB1234", report.get("vehicle_number"));
		// The amount typed as 1500 is reported with two decimals, as 1500.00.
		assertEquals("1500.00", report.get("bill_amount"));
		assertEquals("New Car", report.get("payment_category"));
		assertEquals("Lower Parel", report.get("location"));

		// the hint was shown once: the screen opened again has none
		pay.finish();
		// Once the hint has been dismissed, the preference shot_2 is true; this is the flag
		// checked before the screen is opened again.
		assertTrue(app().getSharedPreferences("showcase", Context.MODE_PRIVATE).getBoolean("shot_2", false));
		// This openPayment reuses the stored home screen, and the new payment screen has no
		// showcase button at all.
		assertNull(openPayment().getWindow().getDecorView().findViewById(R.id.showcase_button));
	}

	@Test
	public void backFromPaymentViewIsCancelledAndPaidPaymentIsReportedSuccessful() throws Exception {
		OnlinePaymentScreen pay = openPayment();
		// The hint is dismissed so it does not cover the form; nothing here checks that it is
		// hidden, so no idling follows.
		pay.getWindow().getDecorView().findViewById(R.id.showcase_button).performClick();

		// 2499.5 has one decimal place; the success report later gives it as 2499.50.
		submit(pay, "2499.5", "rahul.patil@mail.example");
		Intent started = awaitPaymentView(pay);
		Activity view = Robolectric.buildActivity(OnlinePaymentWebview.class, started).setup().get();
		// Back, pressed before any gateway page has ended the view, counts as a cancel: the screen
		// shows the cancel text at once, and the first report has status FAIL.
		view.onBackPressed();
		deliver(pay, started, view);
		assertEquals("Your payment process is failed or cancelled", alertText());
		assertEquals("FAIL", confirmAndAwaitReport(1).get("status"));

		// A second submit makes a new gateway request, recorded at index 1, using the txnid then
		// in preferences.
		submit(pay, "2499.5", "rahul.patil@mail.example");
		started = awaitPaymentView(pay);
		// markPaid flags this txnid as paid on DealerServer before the view opens, so the check
		// after the return URL finds the payment made; the assertion requires markPaid to return
		// true.
		assertTrue(DealerServer.markPaid(String.valueOf(txnid())));
		view = Robolectric.buildActivity(OnlinePaymentWebview.class, started).setup().get();
		finishOnGatewayPage((WebView) view.findViewById(R.id.payment_wv));
		await(view::isFinishing);
		deliver(pay, started, view);
		await(() -> "Your payment is successful".equals(alertText()));
		Map<String, String> report = confirmAndAwaitReport(2);
		assertEquals("SUCCESS", report.get("status"));
		assertEquals("2499.50", report.get("bill_amount"));
		// bank_id and atomid come into the report from the check; atomid must equal the atomtxnId
		// recorded with the second gateway request.
		assertTrue(report.get("bank_id").startsWith("EXB"));
		assertEquals(DealerServer.records("gateway").get(1).get("atomtxnId"), report.get("atomid"));
	}

	@Test
	public void payWithoutLocationsIsRefusedAndWithoutVehiclesIsReported() throws Exception {
		// As in openPayment's first call, a known gcmregid is stored before the home screen is
		// built.
		prefs().edit().putString("gcmregid", "known").commit();
		home = home(RAHUL);
		// With every vehicle row deleted before the payment screen opens, the report later carries
		// an empty vehicle_number.
		DatabaseManager db = new DatabaseManager().open();
		DatabaseManager.m_db.execSQL("delete from vehicle");
		db.close();

		// opened offline, no locations are loaded
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline part.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the screen find no connection when it opens.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Menu item 3 opens the payment screen directly, since openPayment would wait for
		// locations that never load offline.
		shadowOf(home).clickMenuItem(3);
		OnlinePaymentScreen pay = open(shadowOf(home).getNextStartedActivity());
		assertEquals("Please check your network connection", alertText());
		submit(pay, "1500", "rahul.patil@mail.example");
		// With the location spinner empty, a valid amount and email are still refused for want of
		// a location.
		assertEquals("Please select location", alertText());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Back online, openPayment opens a new screen and waits for its locations.
		pay = openPayment();
		// a failed gateway request opens no payment page
		DealerServer.stop();
		// With DealerServer stopped, the gateway request fails: the error alert shows and no
		// activity is started.
		submit(pay, "1500", "rahul.patil@mail.example");
		await(() -> "Oops something went wrong. Please try again".equals(alertText()));
		assertNull(shadowOf(pay).getNextStartedActivity());
		// Once the server runs again, the same form goes through to the payment view.
		DealerServer.start();
		submit(pay, "1500", "rahul.patil@mail.example");
		Intent started = awaitPaymentView(pay);
		Activity view = Robolectric.buildActivity(OnlinePaymentWebview.class, started).setup().get();
		// Back ends the payment as cancelled, which still posts a report.
		view.onBackPressed();
		deliver(pay, started, view);
		assertEquals("", confirmAndAwaitReport(1).get("vehicle_number"));
	}

	/**
	 * A signed-in customer (profile row as the login stores it) on HomeScreen with the dashboard's calls done,
	 * then the menu's Online Payment with its locations loaded.
	 */
	private OnlinePaymentScreen openPayment() throws Exception {
		if (home == null) {
			prefs().edit().putString("gcmregid", "known").commit();
			home = home(RAHUL);
		}
		// Menu item 3 is Online Payment, matching the menu order StartTest checks.
		shadowOf(home).clickMenuItem(3);
		OnlinePaymentScreen pay = open(shadowOf(home).getNextStartedActivity());
		Spinner loc = (Spinner) pay.findViewById(R.id.loc_payment);
		// Locations arrive asynchronously; waiting for a non-empty spinner lets callers submit
		// with a location present.
		await(() -> loc.getCount() > 0);
		return pay;
	}

	/**
	 * Both fields are replaced, then submit is pressed; nothing here waits, so callers await any
	 * network result themselves.
	 */
	private void submit(OnlinePaymentScreen pay, String amount, String email) {
		((EditText) pay.findViewById(R.id.et_bill_amt)).setText(amount);
		((EditText) pay.findViewById(R.id.et_emailid)).setText(email);
		pay.findViewById(R.id.ButtonSubPayment).performClick();
	}

	private Intent awaitPaymentView(OnlinePaymentScreen pay) throws InterruptedException {
		// peek leaves the intent queued, so the wait does not use it up; getNextStartedActivity
		// then removes it, so a later call sees only a newer start.
		await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent started = shadowOf(pay).getNextStartedActivity();
		assertEquals(OnlinePaymentWebview.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Does what the gateway's page does for the user: follows its link back to the app, as the view loads it. */
	private void finishOnGatewayPage(WebView web) throws Exception {
		// Downloads the page at the URL the view last loaded and reads it as UTF-8 text.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		// (?s) lets . match newlines, and because the leading .* is greedy, the capture is the
		// last href value on the page; a page whose one link is href="X" gives X. With no href,
		// the whole page comes back unchanged.
		String back = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// Page-load callbacks run first, so the client sees the gateway page finish before the
		// link is followed, as in a real load.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// The link goes to the client's shouldOverrideUrlLoading, the hook where the view can spot
		// the return URL and finish.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
	}

	/** Hands the finished payment view's result to the screen that started it, as the system does. */
	private void deliver(OnlinePaymentScreen pay, Intent started, Activity view) {
		// receiveResult passes the view's result code and intent to the screen's onActivityResult,
		// for the request made by the given intent.
		shadowOf(pay).receiveResult(started, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
	}

	private Map<String, String> confirmAndAwaitReport(int count) throws InterruptedException {
		// The latest alert is the payment outcome; clicking its OK is what posts the report.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// count is the expected total of payment records so far, so the wait ends with this
		// confirmation's report and the last one is returned: a count of 2 returns index 1.
		await(() -> DealerServer.records("payment").size() == count);
		List<Map<String, String>> reports = DealerServer.records("payment");
		return reports.get(count - 1);
	}

	private int txnid() {
		// The counter the screen keeps in preferences, or 0 if none is stored.
		return prefs().getInt("txnid", 0);
	}
}
