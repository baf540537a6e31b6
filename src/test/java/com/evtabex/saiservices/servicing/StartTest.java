/*
 * Covers app start-up. The splash leads to login, or to the home screen when verify is set, and
 * closes when offline. The database takes a state row and a version bump. The home screen has its
 * nine dashboard tiles and ten menu entries in order.
 */
package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;

import com.evtabex.saiservices.servicing.ui.AboutusActivity;
import com.evtabex.saiservices.servicing.ui.BodyShopActivity;
import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.ExtendWarrantyScreen;
import com.evtabex.saiservices.servicing.ui.FeedbackScreen;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.InsuranceScreen;
import com.evtabex.saiservices.servicing.ui.LoginScreen;
import com.evtabex.saiservices.servicing.ui.MmsScreen;
import com.evtabex.saiservices.servicing.ui.MyProfileActivity;
import com.evtabex.saiservices.servicing.ui.OnlinePaymentScreen;
import com.evtabex.saiservices.servicing.ui.SplashScreen;
import com.evtabex.saiservices.servicing.ui.TipsList;
import com.evtabex.saiservices.servicing.ui.TorchActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start, from the launcher through the splash. */
public class StartTest extends AppTestBase {

	@Test
	public void splashLeadsToLoginWhenNotVerified() {
		// With no verify preference set, the launcher path ends at LoginScreen.
		Intent next = startFromLauncher();
		assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineStartSaysSoAndCloses() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Idling three seconds lets the splash's delayed step run, and that step shows the toast
		// and finishes the splash.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void databaseHasStateTableAndTakesAVersionBump() {
		DatabaseManager db = new DatabaseManager().open();
		// insertValues must return a value above zero for a state row.
		assertTrue(db.insertValues("state", new String[] { "Goa", "2" }) > 0);
		// a later version's upgrade on this install, whose vehicle table already has every column
		SQLiteOpenHelper helper = DatabaseManager.m_dbHelper;
		// The upgrade is called by hand, from the current version to the next, on the open
		// database; the test only needs it to complete without throwing.
		helper.onUpgrade(DatabaseManager.m_db, DatabaseManager.INT_DATABASE_VERSION, DatabaseManager.INT_DATABASE_VERSION + 1);
		db.close();
	}

	@Test
	public void verifiedUserReachesHomeWithTilesAndMenu() throws Exception {
		prefs().edit().putBoolean("verify", true).commit();
		Intent next = startFromLauncher();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());

		HomeScreen home = open(next);
		int[] tiles = { R.id.service_dashboard, R.id.breakdown_dashboard, R.id.newcar_dashboard, R.id.usecar_dashboard,
				R.id.loan_dashboard, R.id.learndrive_dashboard, R.id.insurance_dashboard, R.id.rtofine_dashboard,
				R.id.newsoffer_dashboard };
		// Each tile must exist in the home layout.
		for (int tile : tiles) {
			assertNotNull(home.findViewById(tile));
		}
		Class<?>[] screens = { MyProfileActivity.class, InsuranceScreen.class, ExtendWarrantyScreen.class,
				OnlinePaymentScreen.class, TipsList.class, FeedbackScreen.class, AboutusActivity.class, TorchActivity.class,
				BodyShopActivity.class, MmsScreen.class };
		// Menu item indexes 0 to 9 must start the screens in this order.
		for (int i = 0; i < screens.length; i++) {
			shadowOf(home).clickMenuItem(i);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
