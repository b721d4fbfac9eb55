/*
 * Downloads a list of image URIs over HTTP as a background network task, decodes each one scaled
 * down to fit the screen or a requested size, and hands each drawable to the image loader.
 * executeNetworkRequest walks the URIs in order, reuses the result for repeated URIs and stops
 * once the task is canceled. For each image, loadImage does a bounds-only decode and then a full
 * decode, each over its own GET connection from openHttpConnection. After the request,
 * handleResult calls handleImagesLoaded; subclasses can override that method and handleBitmap.
 */
package com.pelvenor.sdk.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.async.AbstractNetworkTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadImagesTask extends AbstractNetworkTask {

	private static final String TAG = LoadImagesTask.class.getCanonicalName();

	/**
	 * Static, so every instance of this task shares one progress dialog handler.
	 */
	private static ProgressDialogLoadingHandler loadingHandler = new ProgressDialogLoadingHandler();

	// Liste des images
	private final List<Uri> uris;

	private final AbstractImageLoader imageLoader;

	private final AbstractImageLoader.ImageLoaderHandler imageLoaderHandler;

	/**
	 * If a progress message should be published while downloading.
	 */
	private boolean showProgress;
	private boolean storeImages;
	/**
	 * Size the images are decoded for, the screen's when not above 0.
	 */
	int reqWidth;
	int reqHeight;

	public LoadImagesTask(final Context pActivity, final AbstractImageLoader pImageLoader,
			final AbstractImageLoader.ImageLoaderHandler pImageLoaderHandler, final List<Uri> pUris) {
		super(pActivity, loadingHandler);

		imageLoader = pImageLoader;
		imageLoaderHandler = pImageLoaderHandler;
		uris = pUris;
		showProgress = false;
		storeImages = false;

	}

	public LoadImagesTask(final Context pActivity, final AbstractImageLoader pImageLoader,
			final AbstractImageLoader.ImageLoaderHandler pImageLoaderHandler, final List<Uri> pUris,
			final boolean pShowProgress, final boolean pStoreImages) {
		this(pActivity, pImageLoader, pImageLoaderHandler, pUris);
		showProgress = pShowProgress;
		storeImages = pStoreImages;

	}

	/**
	 * Callback after the image is downloaded. By default, it calls
	 * !AbstractImageLoader#handleBitmapToDisplay(Context, ImageLoaderHandler,
	 * Uri, BitmapDrawable, boolean)! method.
	 * 
	 * Override this method to change this behavior.
	 * 
	 * @param pContext
	 *            Context
	 * @param pImageLoader
	 *            AbstractImageLoader
	 * @param pHandler
	 *            ImageLoaderHandler
	 * @param pUri
	 *            Uri
	 * @param pDrawable
	 *            BitmapDrawable
	 * @param pStoreImage
	 *            boolean
	 */
	public void handleBitmap(final Context pContext, final AbstractImageLoader pImageLoader,
			final AbstractImageLoader.ImageLoaderHandler pHandler, final Uri pUri, final BitmapDrawable pDrawable,
			final boolean pStoreImage) {

		pImageLoader.handleBitmapToDisplay(pContext, pHandler, pUri, pDrawable, pStoreImage);

	}

	public void handleImagesLoaded(final AbstractImageLoader pImageLoader) {
		// Nothing. Override this method if needed.
	}

	@Override
	protected int executeNetworkRequest() {
		if (showProgress) {
			publishProgress(R.string.images_downloading_in_progress);
		}

		// Caches each URI's result, including null for a failed load. A URI listed twice is
		// fetched only once, a failed URI is not retried, and handleBitmap is still called with a
		// null drawable.
		final Map<Uri, BitmapDrawable> lLoadedImages = new HashMap<Uri, BitmapDrawable>();

		for (final Uri lUri : uris) {

			// Checked before each download so that a cancel stops further network work.
			if (isTaskCanceled()) {
				break;
			}
			BitmapDrawable lDrawable = null;
			if (!lLoadedImages.containsKey(lUri)) {
				final Bitmap lImage = loadImage(context, lUri);
				if (lImage != null) {
					lDrawable = new BitmapDrawable(context.getResources(), lImage);
				}
				lLoadedImages.put(lUri, lDrawable);
			} else {
				lDrawable = lLoadedImages.get(lUri);
			}
			if (isTaskCanceled()) {
				break;	// canceled while loading: its view may show another image by now
			}
			handleBitmap(context, imageLoader, imageLoaderHandler, lUri, lDrawable, storeImages);

		}
		// Returned even when some or all images failed to load; failures show only as null
		// drawables passed to handleBitmap.
		return ERROR_NONE;
	}

	@Override
	protected Class<? extends Activity> getNoConnectionActivityClass() {
		return imageLoader.getNoConnectionActivityClass();
	}

	@Override
	protected void handleResult() {
		handleImagesLoaded(imageLoader);
	}

	private Bitmap loadImage(final Context pContext, final String pUrl) {
		Bitmap bitmapImage = null;
		try {
			final BitmapFactory.Options lOptions = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight without allocating pixels. It
			// consumes the stream, so the real decode needs a second connection.
			lOptions.inJustDecodeBounds = true;

			InputStream in = openHttpConnection(pUrl);
			if (in != null) {
				BitmapFactory.decodeStream(in, null, lOptions);
				in.close();

				final Display display = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				final int lScreenWidth = reqWidth > 0 ? reqWidth : display.getWidth();
				final int lScreenHeight = reqHeight > 0 ? reqHeight : display.getHeight();

				int lSizeRatio = 1;
				// Example: a 2000x1500 image for an 800x1200 target gives ratios 0.4 and 0.8, so
				// lRatio is 2.5 and the sample size is 2. A 1000x500 image gives 1.25, which
				// truncates to 1, so it decodes at full size.
				if (lOptions.outWidth > lScreenWidth || lOptions.outHeight > lScreenHeight) {
					final double lWidthRatio = (double) lScreenWidth / (double) lOptions.outWidth;
					final double lHeightRatio = (double) lScreenHeight / (double) lOptions.outHeight;
					final double lRatio = 1d / Math.min(lWidthRatio, lHeightRatio);

					lSizeRatio = (int) lRatio;
				}

				lOptions.inJustDecodeBounds = false;
				lOptions.inSampleSize = lSizeRatio;
				in = openHttpConnection(pUrl);
				if (in != null) {
					bitmapImage = BitmapFactory.decodeStream(in, null, lOptions);
					in.close();
				}

			}
		} catch (final IOException e1) {
			// On an I/O failure in either pass the method returns null, or the bitmap if the
			// failure came only after the second decode.
			e1.printStackTrace();
		}
		return bitmapImage;
	}

	private Bitmap loadImage(final Context pContext, final Uri uri) {
		Bitmap bitmapImage = null;
		try {
			// Any exception other than the IOException handled in the String overload is swallowed
			// here, and the result is null.
			bitmapImage = loadImage(pContext, uri.toString());
		} catch (final Exception e) {
		}
		return bitmapImage;
	}

	private InputStream openHttpConnection(final String strURL) throws IOException {
		InputStream inputStream = null;
		final URL url = new URL(strURL);
		final URLConnection conn = url.openConnection();

		try {
			// A non-HTTP URL makes this cast throw, and the catch below turns that into a null
			// stream, as it does for connect failures. A response other than 200 also yields null.
			// Errors from new URL or openConnection propagate as IOException.
			final HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (final Exception ex) {
		}
		return inputStream;
	}
}
