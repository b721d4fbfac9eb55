/*
 * Starts the app from its splash screen and follows it to the phone or tablet home screen. It
 * waits until the home list holds more than four rows, then draws the window into a PNG under
 * target/ and prints the activity reached and its row count.
 */
package com.pelvenor.laconserve;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.pelvenor.laconserve.activities.SplashActivity;
import com.pelvenor.laconserve.activities.phone.HomeActivity;
import com.pelvenor.laconserve.activities.tablet.TabletHomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app from its launcher, lets the splash hand over to the home
 * screen, waits for its lists, then leaves a screenshot in target/ and prints the activity reached.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void phone() throws Exception {
		run(HomeActivity.class, "phone");
	}

	/**
	 * The xlarge-land qualifier makes the splash choose the tablet home, so run() expects
	 * TabletHomeActivity here instead of HomeActivity.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void tablet() throws Exception {
		run(TabletHomeActivity.class, "tablet");
	}

	private void run(Class<? extends Activity> pHome, String pName) throws Exception {
		Activity lSplash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
		// next() fails the test if the splash starts any activity other than the expected home.
		final Activity lHome = next(lSplash, pHome);
		final ListView lList = (ListView) lHome.findViewById(R.id.home_news_list);
		waitUntil(() -> lList.getAdapter() != null && lList.getAdapter().getCount() > 4);
		// Twenty rounds of idling the main looper with 50 ms pauses give late background loads
		// time to land; waitUntil(() -> true) idles once and returns.
		for (int i = 0; i < 20; i++) {
			waitUntil(() -> true);
			Thread.sleep(50);
		}
		View lRoot = lHome.getWindow().getDecorView();
		// Laying the decor view out at its current size before drawing keeps the bitmap the same
		// size as the screen.
		lRoot.layout(0, 0, lRoot.getWidth(), lRoot.getHeight());
		Bitmap lBitmap = Bitmap.createBitmap(lRoot.getWidth(), lRoot.getHeight(), Bitmap.Config.ARGB_8888);
		lRoot.draw(new android.graphics.Canvas(lBitmap));
		File lFile = new File("target/start-" + pName + ".png");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
		}
		System.out.println("Reached " + lHome.getClass().getName() + " with " + lList.getAdapter().getCount()
				+ " rows; screenshot " + lFile.getAbsolutePath());
	}
}
