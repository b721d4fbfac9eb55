package com.pelvenor.laconserve;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the web services stand-in runs, the SDK's singletons start anew for each test,
 * and background tasks are waited for on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Pairs of class name and static field name, nulled after each test so the next getInstance
	 * builds anew. They are looked up by name, so a renamed field fails only at run time.
	 */
	private static final String[][] SINGLETONS = {
		{ "com.pelvenor.sdk.memory.MemoryProvider", "instance" },
		{ "com.pelvenor.sdk.services.ServiceProvider", "instance" },
		{ "com.pelvenor.sdk.services.AbstractRESTService", "header" },
		{ "com.pelvenor.sdk.notifications.PushNotificationProvider", "instance" },
		{ "com.pelvenor.sdk.FontProvider", "instance" },
		{ "com.pelvenor.laconserve.activities.phone.TrackingManager", "sharedInstance" },
	};

	@Before
	public void startBackend() {
		backend.WebServicesStub.ensureStarted();
	}

	@After
	public void resetSingletons() throws Exception {
		// Tasks are waited for first, so none still runs while the static fields below are reset.
		awaitTasks();
		for (String[] lSingleton : SINGLETONS) {
			setStatic(Class.forName(lSingleton[0]), lSingleton[1], null);
		}
		// Put back to false like a fresh start, so a test ending with the flag set does not carry
		// it into the next one.
		setStatic(com.pelvenor.sdk.async.AbstractNetworkTask.class, "locked", false);
	}

	/**
	 * Sets a static field of the app, as a new start of the app finds it.
	 */
	public static void setStatic(Class<?> pClass, String pField, Object pValue) throws Exception {
		Field lField = pClass.getDeclaredField(pField);
		lField.setAccessible(true);
		lField.set(null, pValue);
	}

	/**
	 * Lets the tasks that the test started end before Robolectric clears the loopers: a task whose queued
	 * request is cleared waits for it forever and holds AsyncTask's serial executor for the next tests.
	 */
	private static void awaitTasks() throws Exception {
		// The serial executor's current runnable, null when it is idle. It is read through
		// reflection on AsyncTask's own field.
		Field lActive = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
		lActive.setAccessible(true);
		ThreadPoolExecutor lPool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// At most 400 rounds of 25 ms, about 10 s. After that it only logs, so the test's own
		// result stands.
		for (int i = 0; i < 400; i++) {
			// Idling the main looper lets posted results run, which the tasks may need before they
			// can end.
			shadowOf(Looper.getMainLooper()).idle();
			// The executor's execute and scheduleNext are synchronized on it and write mActive, so
			// it is read under the same lock.
			synchronized (AsyncTask.SERIAL_EXECUTOR) {
				if (lActive.get(AsyncTask.SERIAL_EXECUTOR) == null && lPool.getActiveCount() == 0) {
					return;
				}
			}
			Thread.sleep(25);
		}
		System.err.println("AppTestCase: tasks still running after the test");
	}

	/**
	 * Runs the main looper until the condition holds: the tasks work on real background threads.
	 */
	public static void waitUntil(Callable<Boolean> pCondition) throws Exception {
		// Same bound of about 10 s, but here a condition never reached fails the test.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(pCondition.call())) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not reached");
	}

	/**
	 * Starts the activity that the given one asked for, as Android would.
	 */
	public static <A extends Activity> A next(Activity pFrom, Class<A> pExpected) throws Exception {
		final Activity lFrom = pFrom;
		final Intent[] lIntent = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is kept in the array rather than read
		// again.
		waitUntil(() -> (lIntent[0] = shadowOf(lFrom).getNextStartedActivity()) != null);
		assertNotNull(lIntent[0]);
		if (!pExpected.getName().equals(lIntent[0].getComponent().getClassName())) {
			fail("started " + lIntent[0].getComponent().getClassName());
		}
		// The intent is passed on so the new activity sees the extras the first one put.
		return Robolectric.buildActivity(pExpected, lIntent[0]).setup().visible().get();
	}
}
