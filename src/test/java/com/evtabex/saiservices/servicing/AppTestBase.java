package com.evtabex.saiservices.servicing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.ui.DatabaseManager;
import com.evtabex.saiservices.servicing.ui.HomeScreen;
import com.evtabex.saiservices.servicing.ui.SplashScreen;
import com.evtabex.saiservices.servicing.util.Constants;
import com.evtabex.saiservices.servicing.util.CustomDialog;
import com.evtabex.stub.DealerServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up of the app's tests: the launcher start, a logged-in HomeScreen, waiting on the app's tasks, what a
 * screen shows, and the reset of the server, the app's statics and Parse.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The profile row the login stores for the seed customer Rahul Patil (Mumbai). */
	protected static final String[] RAHUL = { "Rahul Patil", "rahul.patil@mail.example", "9820012345", "02224931234",
			"android", "", "Mumbai", "Maharashtra", "12/04/1985", "Male", "14 Hill Road, Bandra West", "400050" };

	@Before
	public void startServer() {
		// Started before the reset, which clears the records a previous test left, so get(0) is
		// this test's own first record.
		DealerServer.start();
		DealerServer.reset();
	}

	@Before
	public void resetAppStatics() {
		// the app keeps its database handle in a static: one left open by another test would still point at that test's file
		DatabaseManager.m_db = null;
		// a permanent city change (EditStateCity) would otherwise stay set for every later test
		Constants.ischeck = false;
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity, lets the 3 s splash pass and returns the next screen's intent. */
	protected Intent startFromLauncher() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(SplashScreen.class, launch).setup();
		// Advances the paused clock by 3 s, so the splash's delayed start runs at once.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Builds and shows the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The intent needs an explicit component, since the activity class is loaded from its
		// name.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, letting the app's background tasks finish. */
	protected void await(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 s of real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs whatever background tasks posted back before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			// Lets the pool's threads make progress between checks.
			Thread.sleep(20);
		}
	}

	/**
	 * A logged-in user: the profile row (its 12 values) stored through the app's DatabaseManager, prefs verify set,
	 * HomeScreen reached from the launcher with its dashboard's tasks done.
	 */
	protected HomeScreen home(String... profile) throws Exception {
		DatabaseManager db = new DatabaseManager().open();
		// The 12 values go in the column order of RAHUL.
		db.insertValues("profile", profile);
		db.close();
		// commit writes at once, so the splash screen sees verify already set.
		prefs().edit().putBoolean("verify", true).commit();
		return home(startFromLauncher());
	}

	/**
	 * Opens the HomeScreen started and waits for its dashboard's tasks: the GCM token post (unless an id is stored) and
	 * the vehicle details.
	 */
	protected HomeScreen home(Intent intent) throws Exception {
		assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
		// Read before the screen opens: with no stored id, this start posts a token.
		boolean registers = prefs().getString("gcmregid", "").isEmpty();
		HomeScreen home = open(intent);
		// tasksDone alone may hold before the token post has started, so the record is waited on
		// too.
		await(() -> (!registers || !DealerServer.records("token").isEmpty()) && tasksDone());
		return home;
	}

	/** Whether the app's tasks are done: none running or queued, the main looper idle, no "please wait" dialog showing. */
	protected boolean tasksDone() {
		return backgroundIdle()
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomDialog && d.isShowing());
	}

	/** Waits until the app's tasks are done (see tasksDone). */
	protected void awaitTasks() throws InterruptedException {
		await(this::tasksDone);
	}

	/** Whether no AsyncTask is running or queued and the main looper has nothing left to run. */
	protected boolean backgroundIdle() {
		// AsyncTask's shared pool. The active count and the queue together cover both running and
		// waiting tasks.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** The message of the AlertDialog shown last (null before any). */
	protected String alertText() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	/** The texts of those views, joined by "|". */
	protected String text(Activity screen, int... ids) {
		return IntStream.of(ids).mapToObj(id -> ((TextView) screen.findViewById(id)).getText().toString())
				.collect(Collectors.joining("|"));
	}

	/** The spinner's items as texts; none while it has no adapter. */
	protected List<String> items(Spinner spinner) {
		List<String> out = new ArrayList<>();
		SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i).toString());
		}
		return out;
	}

	/** Selects an item as a user's pick does: one selection event, from the layout (Robolectric's own shadow adds a second). */
	protected void pick(Activity screen, int spinner, int position) {
		// The property is set only around this call, so other spinners keep Robolectric's default.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The app's preferences ("saiserviceapp"). */
	protected SharedPreferences prefs() {
		return app().getSharedPreferences("saiserviceapp", Context.MODE_PRIVATE);
	}

	@After
	public void awaitBackgroundTasks() throws InterruptedException {
		// a task still running when the test ends would report into the next test's main looper
		await(this::backgroundIdle);
	}

	@After
	public void resetParse() throws Exception {
		// Parse's command cache fails to stop here (no connectivity notifier), so it is dropped first.
		Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
		// Private members are reached by reflection and made accessible first.
		queue.setAccessible(true);
		queue.set(null, null);
		Method destroy = Class.forName("com.parse.Parse").getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}
}
