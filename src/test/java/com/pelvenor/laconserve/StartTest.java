package com.pelvenor.laconserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvenor.laconserve.activities.SplashActivity;
import com.pelvenor.laconserve.activities.phone.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHome() throws Exception {
		backend.WebServicesStub.ensureStarted();
		assertTrue(RuntimeEnvironment.getApplication() instanceof LaConserve);
		SplashActivity lSplash = Robolectric.setupActivity(SplashActivity.class);
		Intent lNext = null;
		for (int i = 0; i < 100 && lNext == null; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			lNext = shadowOf(lSplash).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), lNext.getComponent().getClassName());
	}
}
