/*
 * Tests news and offers, tips, feedback, about us, and the one-time zoom hint on the news and tips
 * details screens. Each test builds a home screen from a profile row made by profile(), opens a
 * screen and waits for its background loads. Tab and list helpers drive the news screen's
 * fragments: list() waits until a tab's fragment shows either rows or its empty text, and
 * emptyText() and titles() read from that. The hint's shown state is kept in the "showcase" shared
 * preferences, so within one test only the first details screen shows it. Sent forms are checked
 * through DealerServer.records().
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.image.ImageTaskNews;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.NewsDetailsScreen;
import com.evtabex.saiservices.servicing.ui.TipsDetailsScreen;
import com.evtabex.stub.DealerServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** News and offers, tips, feedback, about us, and the first-use hints of the two details screens. */
public class NewsTipsFeedbackAboutTest extends AppTestBase {

	@Test
	public void newsAndOffersOfProfileCityOpenDetailsWithImageAndHintOnce() throws Exception {
		// A Mumbai profile sees two news items and two offers.
		HomeScreen home = home(profile("9820012345", "Mumbai"));
		home.findViewById(R.id.newsoffer_dashboard).performClick();
		FragmentActivity tabs = open(shadowOf(home).getNextStartedActivity());

		ListView news = list(tabs, "News");
		assertEquals(List.of("Monsoon check-up camp", "New workshop at Borivali"), titles(news));
		// Row 1 opens the second item; its title and description come from the item, not from the
		// list row.
		NewsDetailsScreen details = open(tap(tabs, news, 1));
		assertEquals("New workshop at Borivali", text(details, R.id.news_title));
		assertEquals("Our new 24-bay workshop at Borivali is open seven days a week.", text(details, R.id.news_desc));
		assertImage(details, R.id.image_news);
		// The zoom hint shows over the first details screen and is kept as shown
		View ok = details.getWindow().getDecorView().findViewById(R.id.showcase_button);
		// The OK button sits in the hint overlay, so the overlay's visibility is what the user
		// sees.
		assertEquals(View.VISIBLE, ((View) ok.getParent()).getVisibility());
		ok.performClick();
		// Tapping OK stores shot_3 as true, which keeps the hint from showing again.
		assertTrue(app().getSharedPreferences("showcase", Context.MODE_PRIVATE).getBoolean("shot_3", false));

		offerTab(tabs);
		ListView offers = list(tabs, "Offer");
		assertEquals(List.of("10% off on labour", "Free pick-up"), titles(offers));
		NewsDetailsScreen offer = open(tap(tabs, offers, 0));
		assertEquals("10% off on labour", text(offer, R.id.news_title));
		assertEquals("10% off on labour for paid services booked through the app.", text(offer, R.id.news_desc));
		assertImage(offer, R.id.image_news);
		// The offer opens the same details screen, and with shot_3 now stored no hint is added.
		assertNull(offer.getWindow().getDecorView().findViewById(R.id.showcase_button));
	}

	@Test
	public void cityWithoutNewsOrOffersSaysNoneAvailable() throws Exception {
		// Panaji has no news or offers, so the list is hidden and the empty message shows.
		HomeScreen home = home(profile("9850011122", "Panaji"));
		home.findViewById(R.id.newsoffer_dashboard).performClick();
		FragmentActivity tabs = open(shadowOf(home).getNextStartedActivity());
		TextView empty = emptyText(tabs, "News");
		assertEquals(tabs.getString(R.string.news_not_available), empty.getText().toString());
		// The list is GONE rather than empty, so only the message takes the space.
		assertEquals(View.GONE, list(tabs, "News").getVisibility());

		offerTab(tabs);
		assertEquals(tabs.getString(R.string.offer_not_available), emptyText(tabs, "Offer").getText().toString());
	}

	@Test
	public void cityWithASpaceIsAskedForItsNewsAndOffers() throws Exception {
		// A two-word city must still reach the empty-message state; list() waits for that or for
		// rows.
		HomeScreen home = home(profile("9820012345", "Navi Mumbai"));
		home.findViewById(R.id.newsoffer_dashboard).performClick();
		FragmentActivity tabs = open(shadowOf(home).getNextStartedActivity());
		assertEquals(tabs.getString(R.string.news_not_available), emptyText(tabs, "News").getText().toString());

		offerTab(tabs);
		assertEquals(tabs.getString(R.string.offer_not_available), emptyText(tabs, "Offer").getText().toString());
	}

	@Test
	public void newsImageTaskLoadsItsImage() throws Exception {
		// A bare Activity hosts the task, so the image task is tested apart from any screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ImageTaskNews task = new ImageTaskNews("http://dealerapp.example/images/news-monsoon.png", host);
		await(() -> task.getImage() != null);
		// The loaded image is expected to be 16 px wide.
		assertEquals(16, task.getImage().getWidth());
	}

	@Test
	public void tipsListOpensDetailsWithImageAndHintOnce() throws Exception {
		HomeScreen home = home(profile("9820012345", "Mumbai"));
		// Menu index 4 opens tips.
		shadowOf(home).clickMenuItem(4);
		Activity tips = open(shadowOf(home).getNextStartedActivity());
		ListView list = tips.findViewById(R.id.tipslist);
		await(() -> list.getAdapter() != null);
		assertEquals(List.of("Tyre pressure", "Engine oil", "Wipers"), titles(list));

		// The tap's Intent is kept so the same details screen can be opened a second time.
		Intent tap = tap(tips, list, 2);
		TipsDetailsScreen details = open(tap);
		assertEquals("Wipers", text(details, R.id.tips_title));
		assertEquals("Replace the wiper blades before the monsoon.", text(details, R.id.tips_desc));
		assertImage(details, R.id.image_tips);
		details.getWindow().getDecorView().findViewById(R.id.showcase_button).performClick();

		// The second opening follows the OK tap on the first, so no hint is shown.
		TipsDetailsScreen again = open(tap);
		assertImage(again, R.id.image_tips);
		assertNull(again.getWindow().getDecorView().findViewById(R.id.showcase_button));
	}

	@Test
	public void feedbackIsStoredAndFormCleared() throws Exception {
		Activity feedback = openFeedback("9820012345");
		((Spinner) feedback.findViewById(R.id.select_loc_feedback)).setSelection(2);
		Spinner vehicle = feedback.findViewById(R.id.select_veh_feedback);
		assertEquals("MH01AB1234", vehicle.getSelectedItem());

		// Each tap is one rating; questions 3, 4 and 6 stay unanswered.
		feedback.findViewById(R.id.q1_exc).performClick();
		feedback.findViewById(R.id.q2_good).performClick();
		feedback.findViewById(R.id.q5_average).performClick();
		feedback.findViewById(R.id.q7_unacc).performClick();
		assertEquals("Excellent", text(feedback, R.id.q1_label));
		assertEquals("Unacceptable", text(feedback, R.id.q7_label));
		((EditText) feedback.findViewById(R.id.edit_commentfb)).setText("Quick and clean service");
		feedback.findViewById(R.id.ButtonSubmitFb).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Feedback submitted successfully", alertText());
		List<Map<String, String>> held = DealerServer.records("feedback");
		assertEquals(1, held.size());
		Map<String, String> f = held.get(0);
		assertEquals("9820012345", f.get("user_id"));
		assertEquals("Borivali", f.get("location"));
		assertEquals("MH01AB1234", f.get("vechicle_no"));
		assertEquals("Quick and clean service", f.get("comments"));
		// Expected scores: Excellent 4, Good 3, Average 2, Unacceptable 1, and 0 for each
		// unanswered question.
		String[] scores = { "4", "3", "0", "0", "2", "0", "1" };
		for (int i = 0; i < 7; i++) {
			assertEquals(scores[i], f.get("ques_" + (i + 1)));
		}
		// After a successful send the comment and the rating labels are cleared.
		assertEquals("", text(feedback, R.id.edit_commentfb));
		assertEquals("", text(feedback, R.id.q1_label));
		assertEquals("", text(feedback, R.id.q7_label));

		// sent again with the server down: no reply, so no success (not the first send's reply)
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		DealerServer.stop();
		// The ratings were cleared by the first send, yet this send is expected to reach the
		// server-error message, not a validation alert.
		feedback.findViewById(R.id.ButtonSubmitFb).performClick();
		awaitTasks();
		assertEquals("Feedback not submitted. Please try again", alertText());
	}

	@Test
	public void feedbackWithoutVehicleAsksForOne() throws Exception {
		// This mobile has no vehicle, so the vehicle spinner offers nothing to send.
		Activity feedback = openFeedback("9800000000");
		feedback.findViewById(R.id.ButtonSubmitFb).performClick();
		assertEquals("Please select vehicle", alertText());
		assertTrue(DealerServer.records("feedback").isEmpty());
	}

	@Test
	public void aboutUsListsCitiesAndLocationsAndLoadsLocationPage() throws Exception {
		HomeScreen home = home(profile("9820012345", "Mumbai"));
		shadowOf(home).clickMenuItem(6);
		Activity about = open(shadowOf(home).getNextStartedActivity());
		Spinner city = about.findViewById(R.id.about_us_city);
		Spinner location = about.findViewById(R.id.about_us_location);
		WebView page = about.findViewById(R.id.locaboutuswebview);
		// the cities come as city_name / city_id, as the breakdown screen reads them too
		await(() -> city.getAdapter() != null);
		// More than two cities must arrive, so Panaji can be picked further down.
		assertTrue(city.getAdapter().getCount() > 2);
		assertEquals("Mumbai", city.getSelectedItem());
		await(() -> "http://carcare.example/sos/101.html".equals(shadowOf(page).getLastLoadedUrl()));
		assertEquals(3, location.getAdapter().getCount());
		// The Mumbai adapter is kept to show later that switching city did not change its items.
		SpinnerAdapter mumbai = location.getAdapter();

		// position() finds Panaji by name, so the test does not depend on the cities' order.
		city.setSelection(position(city, "Panaji"));
		await(() -> "Porvorim".equals(location.getSelectedItem()));
		assertEquals(1, location.getAdapter().getCount());
		// Panaji's only location, Porvorim, loads page 211.
		await(() -> "http://carcare.example/sos/211.html".equals(shadowOf(page).getLastLoadedUrl()));
		// the new list comes in a new adapter; the one shown until then kept its items
		assertEquals(3, mumbai.getCount());
	}

	/** The feedback screen from the HomeScreen menu of that Mumbai user, once its locations are loaded. */
	private Activity openFeedback(String mobile) throws Exception {
		// Every feedback user lives in Mumbai, and only the mobile number varies between tests.
		HomeScreen home = home(profile(mobile, "Mumbai"));
		shadowOf(home).clickMenuItem(5);
		Activity feedback = open(shadowOf(home).getNextStartedActivity());
		Spinner location = feedback.findViewById(R.id.select_loc_feedback);
		// The screen is returned only once at least one location is listed, so index selection is
		// possible.
		await(() -> location.getAdapter() != null && location.getAdapter().getCount() > 0);
		return feedback;
	}

	/** The profile row a login stores for a user of that city. */
	private static String[] profile(String mobile, String cityName) {
		// The fields sit in a fixed order: name, mail, mobile at index 2, platform at 4, city at 6
		// and gender at 9, with the rest left empty.
		return new String[] { "Test User", "test@mail.example", mobile, "", "android", "", cityName, "", "", "Male", "", "" };
	}

	/** What a tap on the "Offer" tab does (Robolectric's TabHost keeps no indicator views to tap). */
	private static void offerTab(FragmentActivity tabs) {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
	}

	private ListView list(FragmentActivity tabs, String tab) throws InterruptedException {
		// The tab's fragment and its view appear only after the tab switch runs, so both are
		// awaited.
		await(() -> tabs.getSupportFragmentManager().findFragmentByTag(tab) != null
				&& tabs.getSupportFragmentManager().findFragmentByTag(tab).getView() != null);
		View root = tabs.getSupportFragmentManager().findFragmentByTag(tab).getView();
		ListView list = root.findViewById(R.id.newsofferlist);
		// A loaded tab ends either with an adapter or with its empty text visible; the list is
		// returned in both cases.
		await(() -> list.getAdapter() != null || root.findViewById(R.id.listEmpty).getVisibility() == View.VISIBLE);
		return list;
	}

	private TextView emptyText(FragmentActivity tabs, String tab) throws InterruptedException {
		// list() is called only for its waiting, so the empty check runs after the load has
		// finished.
		list(tabs, tab);
		TextView empty = tabs.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.listEmpty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		return empty;
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with no convertView and is read as a TextView holding the title.
			out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return out;
	}

	/** Taps a row and returns the screen it starts. */
	private static Intent tap(Activity host, ListView list, int row) {
		// The row index is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent next = shadowOf(host).getNextStartedActivity();
		// A tap that starts nothing fails here instead of inside open().
		assertNotNull(next);
		return next;
	}

	private void assertImage(Activity details, int id) throws InterruptedException {
		ImageView image = details.findViewById(id);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// The server image is 160 px wide, which tells it apart from any placeholder.
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The latest dialog must be closed by the time the image shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static int position(Spinner s, String item) {
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			// Items are compared by equals, so the spinner's items must be Strings that match
			// exactly.
			if (item.equals(s.getAdapter().getItem(i))) {
				return i;
			}
		}
		// A missing item fails the test instead of choosing a wrong position.
		throw new AssertionError(item + " not listed");
	}
}
