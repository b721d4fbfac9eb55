/*
 * Loads images for URIs and hands each one to an ImageLoaderHandler callback. For each URI it
 * tries, in order, the static in-memory cache shared by all instances, then a copy saved in the
 * app's private files, then a subsampled decode of a local or content-provider file, and finally
 * one LoadImagesTask that takes all network URIs. The display helpers wrap this with callbacks
 * that set the drawable on an ImageView, and they keep at most one pending task per view in
 * imageViewToLoadImagesTask, cancelling the old task first. handleBitmapToDisplay takes a finished
 * network result, records failures in emptyUris, then either stores the bitmap in a file or caches
 * it, and posts the callback through the instance's Handler.
 */
package com.pelvenor.sdk.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This class allows you to load and display images on ImageView.
 * a cache system is used in order to keep loaded images in the memory.
 * Downloaded images can also be stored in the application's private files.
 */
public abstract class AbstractImageLoader {

	/**
	 * Callback that receives each loaded image. handleEmptyBitmap does nothing unless overridden,
	 * and this class always passes null as its second argument.
	 */
	public static abstract class ImageLoaderHandler {
		public abstract void handleBitmap(Uri pUri, Drawable pDwawable);
		public void handleEmptyBitmap(Uri pUri, Object object) { }
	}

	/**
	 * Static, so cached drawables are shared by every loader instance for the life of the process.
	 * Keys are parsed Uris, so two strings that parse to equal Uris share one entry. Filled only
	 * when an image is not being stored to a file.
	 */
	private static Map<Uri, BitmapDrawable> cache = Collections.synchronizedMap(new HashMap<Uri, BitmapDrawable>());
	private static final float ROUNDED_CORNER_SIZE = 5;
	/**
	 * Holds URIs whose network result had no bitmap. loadImages skips them afterwards with no
	 * callback at all. Each instance has its own set, and nothing here clears it.
	 */
	private final HashSet<Uri> emptyUris = new HashSet<Uri>();
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the loader; that thread must have a Looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holds at most one pending task per view. The display callbacks remove the entry once the
	 * image arrives.
	 */
	protected final Map<ImageView, LoadImagesTask> imageViewToLoadImagesTask = new HashMap<ImageView, LoadImagesTask>();
	
	private static final String TAG = "com.pelvenor.sdk.images.AbstractImageLoader";
	
	/**
	 * Used in place of path separators when a URI path becomes a private file name, because those
	 * names cannot contain separators.
	 */
	private static final String FILE_SEPARATOR = "@";
	
	protected final boolean showProgress;

	public AbstractImageLoader() {
		super();
		this.showProgress = false;
	}

	/**
	 * This constructor does not use the context argument.
	 */
	public AbstractImageLoader(final Context pContext, final boolean pShowProgress) {
		super();
		this.showProgress = pShowProgress;
	}

	public AbstractImageLoader(final boolean pShowProgress) {
		super();
		this.showProgress = pShowProgress;
	}

	/**
	 * Cancels any task still registered for this view, then loads the image. Only network URIs
	 * produce a task, so a cache or file hit sets the drawable synchronously before this method
	 * returns and registers nothing.
	 */
	public synchronized void displayImage(final Context pContext,
			final String pUri, final ImageView pImageView) {
		final LoadImagesTask lOldTask = imageViewToLoadImagesTask
				.get(pImageView);
		if (lOldTask != null) {
			lOldTask.cancelTask();
		}
		final LoadImagesTask lNewTask = loadImages(pContext, Collections
				.singleton(Uri.parse(pUri)), new ImageLoaderHandler() {

			@Override
			public void handleBitmap(Uri pUri, Drawable pDrawable) {
				pImageView.setImageDrawable(pDrawable);
				
				// Removes the entry once the image is set, so a later call for the same view finds
				// no task to cancel.
				imageViewToLoadImagesTask.remove(pImageView);
			}
		}, showProgress, false);
		if (lNewTask != null) {
			imageViewToLoadImagesTask.put(pImageView, lNewTask);
		}
	}

	/**
	 * Same as the three-argument form, except that reqWidth and reqHeight, when positive, replace
	 * the screen size as the subsampling target and are also handed to the network task.
	 */
	public synchronized void displayImage(final Context pContext,
			final String pUri, final ImageView pImageView, int reqWidth, int reqHeight) {
		final LoadImagesTask lOldTask = imageViewToLoadImagesTask
				.get(pImageView);
		if (lOldTask != null) {
			lOldTask.cancelTask();
		}
		final LoadImagesTask lNewTask = loadImages(pContext, Collections
				.singleton(Uri.parse(pUri)), new ImageLoaderHandler() {

			@Override
			public void handleBitmap(Uri pUri, Drawable pDrawable) {
				pImageView.setImageDrawable(pDrawable);
				
				imageViewToLoadImagesTask.remove(pImageView);
			}
		}, showProgress, false, reqWidth, reqHeight);
		if (lNewTask != null) {
			imageViewToLoadImagesTask.put(pImageView, lNewTask);
		}
	}

	/**
	 * Loads several views in one batch. No task is registered per view, so earlier loads for these
	 * views are not cancelled. The callback finds each view by URI, so the map's keys must be the
	 * same Uris that are passed in.
	 */
	public void displayImages(final Context pContext,
			final Map<Uri, ImageView> pMap) {
		final ArrayList<Uri> lUris = new ArrayList<Uri>();
		final ArrayList<ImageView> lViews = new ArrayList<ImageView>();
		for (final Map.Entry<Uri, ImageView> lEntry : pMap.entrySet()) {
			lUris.add(lEntry.getKey());
			lViews.add(lEntry.getValue());
		}
		loadImages(pContext, lUris, new ImageLoaderHandler() {
			@Override
			public void handleBitmap(Uri pUri, Drawable pDrawable) {
				final ImageView lView = pMap.get(pUri);
				lView.setImageDrawable(pDrawable);
			}
		}, showProgress, false);
	}

	public Class<? extends Activity> getNoConnectionActivityClass() {
		return null;
	}

	public boolean isImageLoaded(final Context pContext, final String pUrl) {
		boolean lResult = false;
		// Check in the cache
		lResult |= cache.containsKey(Uri.parse(pUrl));
		// Check in the files
		lResult |= isStoredImage(pContext, Uri.parse(pUrl).getPath());
		return lResult;
	}

	public void loadImage(final Context pContext, final String pUri,
			final ImageLoaderHandler pHandler) {
		loadImages(pContext, Collections.singleton(Uri.parse(pUri)), pHandler,
				showProgress, false);
	}

	/**
	 * Resolves each URI in turn and calls the handler synchronously for cache hits, stored files
	 * and local decodes. Network URIs are collected into one task that is launched at the end.
	 * Returns that task, or null when nothing needed the network. Empty URIs, URIs already known
	 * to be empty and URIs of no known type are skipped with no callback.
	 */
	public synchronized LoadImagesTask loadImages(final Context pContext,
			final Collection<Uri> pUris, final ImageLoaderHandler pHandler,
			final boolean pShowProgress, final boolean pStoreImages) {
		LoadImagesTask loadImagesTask = null;
		final List<Uri> lUriToBeLoaded = new ArrayList<Uri>();
		// Try to see if any of the images are loaded in cache
		for (final Uri lUri : pUris) {
			// The empty-string check runs before any lookup, so a blank URI never reaches the
			// cache or the files.
			if (lUri.toString().length() == 0 || emptyUris.contains(lUri)) {
				continue;
			}
			// ***** Is the image already in the cache memory ?
			if (cache.containsKey(lUri)) {
				// Cache hits are delivered on the calling thread before this method returns.
				pHandler.handleBitmap(lUri, cache.get(lUri));
				// We proceed to the next URL
				continue;
			}

			// ***** Is the image stored locally ? (optional)
			if (isStoredImage(pContext, lUri.getPath())) {
				try {
					// We load the image
					pHandler.handleBitmap(lUri, loadImage(pContext, lUri.getPath()));
				} catch (IOException e) {
					e.printStackTrace();
					pHandler.handleEmptyBitmap(lUri, null);
				}
				continue;
			}
			// ***** Otherwise, load it according to where it is located.
			if (ImageUtils.getImageType(pContext, lUri) == null) {
				continue;
			}
			switch (ImageUtils.getImageType(pContext, lUri)) {
			case SDCARD:
			case MEDIA:
				try {
					String lPath = ImageUtils.getRealPathFromURI(pContext, lUri);
					
					BitmapFactory.Options lOptions = new BitmapFactory.Options();
	                // This first pass reads only the dimensions, so the full image is not
	                // allocated.
	                lOptions.inJustDecodeBounds = true;
	                BitmapFactory.decodeFile(lPath, lOptions);
	                
	                int lWidth = lOptions.outWidth;
	    	        int lHeight = lOptions.outHeight;
	    	        
	    	        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
	    	        Display display = wm.getDefaultDisplay();
	    	        int lScreenWidth = display.getWidth();
	    	        int lScreenHeight = display.getHeight();
	   
	    	        // Integer division gives a whole-number downscale factor. For example, a
	    	        // 4000x3000 image on a 1080x1920 screen gives max(3, 1) = 3. An image smaller
	    	        // than the screen gives 0, which is raised to 1 below.
	    	        int lRatio = Math.max(lWidth / lScreenWidth, lHeight / lScreenHeight);
	    	        
	    	        if (lRatio < 1) {
	    	        	lRatio = 1;
	    	        }
	    	        
	    	        lOptions = new BitmapFactory.Options();
	    	        lOptions.inSampleSize = lRatio;
	    	        lOptions.inTempStorage = new byte[16 * 1024];
	    	        
	    	        Bitmap lBitmap = BitmapFactory.decodeFile(lPath, lOptions);
	    	        
	    	        pHandler.handleBitmap(lUri, new BitmapDrawable(lBitmap));					
				} catch (Exception e) {
					e.printStackTrace();
					pHandler.handleEmptyBitmap(lUri, null);
				}
				break;
			case NETWORK:
				lUriToBeLoaded.add(lUri);
				break;
			default:
				break;
			}
		}
		if (!lUriToBeLoaded.isEmpty()) {
			// We load them all at once
			loadImagesTask = buildLoadImageTask(pContext, pHandler,
					lUriToBeLoaded, pShowProgress, pStoreImages);
			loadImagesTask.launch();
		}
		return loadImagesTask;
	}

	/**
	 * Works like the five-argument version, except that positive reqWidth and reqHeight replace
	 * the display size in the ratio, and both values are set on the task before it starts.
	 */
	public synchronized LoadImagesTask loadImages(final Context pContext,
			final Collection<Uri> pUris, final ImageLoaderHandler pHandler,
			final boolean pShowProgress, final boolean pStoreImages, int reqWidth, int reqHeight) {
		LoadImagesTask loadImagesTask = null;
		final List<Uri> lUriToBeLoaded = new ArrayList<Uri>();
		// Try to see if any of the images are loaded in cache
		for (final Uri lUri : pUris) {
			if (lUri.toString().length() == 0 || emptyUris.contains(lUri)) {
				continue;
			}
			// ***** Is the image already in the cache memory ?
			if (cache.containsKey(lUri)) {
				pHandler.handleBitmap(lUri, cache.get(lUri));
				// We proceed to the next URL
				continue;
			}

			// ***** Is the image stored locally ? (optional)
			if (isStoredImage(pContext, lUri.getPath())) {
				try {
					// We load the image
					pHandler.handleBitmap(lUri, loadImage(pContext, lUri.getPath()));
				} catch (IOException e) {
					e.printStackTrace();
					pHandler.handleEmptyBitmap(lUri, null);
				}
				continue;
			}
			// ***** Otherwise, load it according to where it is located.
			if (ImageUtils.getImageType(pContext, lUri) == null) {
				continue;
			}
			switch (ImageUtils.getImageType(pContext, lUri)) {
			case SDCARD:
			case MEDIA:
				try {
					String lPath = ImageUtils.getRealPathFromURI(pContext, lUri);
					
					BitmapFactory.Options lOptions = new BitmapFactory.Options();
	                lOptions.inJustDecodeBounds = true;
	                BitmapFactory.decodeFile(lPath, lOptions);
	                
	                int lWidth = lOptions.outWidth;
	    	        int lHeight = lOptions.outHeight;
	    	        
	    	        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
	    	        Display display = wm.getDefaultDisplay();
	    	        int lScreenWidth = reqWidth > 0 ? reqWidth : display.getWidth();
	    	        int lScreenHeight = reqHeight > 0 ? reqHeight : display.getHeight();
	   
	    	        // Example: with reqWidth 200 and reqHeight 0 on a 1080x1920 display, a
	    	        // 1600x1200 image gives max(1600/200, 1200/1920) = max(8, 0) = 8.
	    	        int lRatio = Math.max(lWidth / lScreenWidth, lHeight / lScreenHeight);
	    	        
	    	        if (lRatio < 1) {
	    	        	lRatio = 1;
	    	        }
	    	        
	    	        lOptions = new BitmapFactory.Options();
	    	        lOptions.inSampleSize = lRatio;
	    	        lOptions.inTempStorage = new byte[16 * 1024];
	    	        
	    	        Bitmap lBitmap = BitmapFactory.decodeFile(lPath, lOptions);
	    	        
	    	        pHandler.handleBitmap(lUri, new BitmapDrawable(lBitmap));					
				} catch (Exception e) {
					e.printStackTrace();
					pHandler.handleEmptyBitmap(lUri, null);
				}
				break;
			case NETWORK:
				lUriToBeLoaded.add(lUri);
				break;
			default:
				break;
			}
		}
		if (!lUriToBeLoaded.isEmpty()) {
			// We load them all at once
			loadImagesTask = buildLoadImageTask(pContext, pHandler,
					lUriToBeLoaded, pShowProgress, pStoreImages);
			// Set before launch so that the values are in place when the task runs.
			loadImagesTask.reqWidth = reqWidth;
			loadImagesTask.reqHeight = reqHeight;
			loadImagesTask.launch();
		}
		return loadImagesTask;
	}
	
	/**
	 * Factory used by both loadImages variants; subclasses can override it to supply a different
	 * LoadImagesTask.
	 */
	protected LoadImagesTask buildLoadImageTask(final Context pContext,
			final ImageLoaderHandler pHandler, final List<Uri> pUris,
			final boolean pShowProgress, final boolean pStoreImages) {
		return new LoadImagesTask(pContext, this, pHandler, pUris,
				pShowProgress, pStoreImages);
	}

	/**
	 * Works like displayImage, but the callback crops the drawable into a pWidth x pHeight bitmap
	 * with corners of radius ROUNDED_CORNER_SIZE.
	 */
	protected void displayRoundedCornersImage(final Context pContext,
			final Uri pUri, final ImageView pImageView, final int pWidth,
			final int pHeight) {
		final LoadImagesTask lOldTask = imageViewToLoadImagesTask
				.get(pImageView);
		if (lOldTask != null) {
			lOldTask.cancelTask();
		}
		final LoadImagesTask lNewTask = loadImages(pContext, Collections
				.singleton(pUri), new ImageLoaderHandler() {

			@Override
			public void handleBitmap(Uri pUri, Drawable pDrawable) {
				ImageUtils.setRoundedCornerBitmap(pWidth, pHeight, pImageView, pDrawable, ROUNDED_CORNER_SIZE);
				
				imageViewToLoadImagesTask.remove(pImageView);
			}
		}, showProgress, false);
		if (lNewTask != null) {
			imageViewToLoadImagesTask.put(pImageView, lNewTask);
		}
	}

	/**
	 * Takes a finished network result. A null drawable or bitmap marks the URI as empty and
	 * reports it at once. Otherwise the bitmap is either written to a private file or put in the
	 * memory cache, never both, and the success callback is posted to the Handler's thread.
	 */
	protected synchronized void handleBitmapToDisplay(final Context pContext,
			final ImageLoaderHandler pHandler, final Uri pUri,
			final BitmapDrawable pDrawable, final boolean pStoreImage) {
		try {
			if (pDrawable == null || pDrawable.getBitmap() == null) {
				emptyUris.add(pUri);
				pHandler.handleEmptyBitmap(pUri, null);
			} else {
				final BitmapDrawable lBD;
				if (pStoreImage) {
					lBD = new BitmapDrawable(storeImage(pContext, pUri
									.getPath(), pDrawable.getBitmap()));
				} else {
					lBD = new BitmapDrawable(pDrawable.getBitmap());
					cache.put(pUri, lBD);
				}
				// Posted rather than called directly, unlike the synchronous paths in loadImages.
				handler.post(new Runnable() {
					@Override
					public void run() {
						pHandler.handleBitmap(pUri, lBD);
					}
				});
			}
		} catch (IOException e) {
			// The retry with pStoreImage false takes the cache branch, which cannot throw
			// IOException, so the recursion stops after one step.
			e.printStackTrace();
			// Not stored: shown from the memory cache instead
			handleBitmapToDisplay(pContext, pHandler, pUri, pDrawable, false);
		}
	}

	/**
	 * Does a linear scan of the app's private file list for an exact name match, so the cost grows
	 * with the number of stored files.
	 */
	protected boolean isStoredImage(final Context pContext, final String pId) {
		boolean lOk = false;
		final String lId = getImageId(pId);
		final String[] lList = pContext.fileList();
		for (int i = 0; i < lList.length && !lOk; i++) {
			if (lList[i].equals(lId)) {
				lOk = true;
			}
		}
		return lOk;
	}

	/**
	 * Reads the private file named from this path. The stream is closed even when decoding throws.
	 */
	protected synchronized BitmapDrawable loadImage(final Context pContext,
			final String pId) throws IOException {
		final String lId = getImageId(pId);
		final FileInputStream ins = pContext.openFileInput(lId);
		final Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(ins);
		} finally {
			ins.close();
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Writes the bitmap as PNG to a private file named from the path and returns the same bitmap.
	 * PNG is lossless, so the quality value 90 has no effect, and MODE_PRIVATE overwrites any
	 * existing file.
	 */
	protected synchronized Bitmap storeImage(final Context pContext,
			final String pId, final Bitmap pBitmap) throws IOException {
		verifyAvailableSize(pContext);
		final String lId = getImageId(pId);
		FileOutputStream fos = pContext.openFileOutput(lId, Context.MODE_PRIVATE);
		try {
			pBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
		} finally {
			fos.close();
		}
		return pBitmap;
	}

	private String getImageId(final String pId) {
		return pId.replaceAll(File.separator, FILE_SEPARATOR);
	}
	
	private void verifyAvailableSize(final Context pContext) {}
}
