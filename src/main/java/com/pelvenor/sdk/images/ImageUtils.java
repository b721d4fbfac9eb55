/*
 * Static helpers for images. They fill size placeholders in image URLs, round-trip PNG bitmaps
 * through Base64Coder, classify a Uri as media, network or SD card and resolve it to a file path,
 * scale a bitmap to fit the display, and draw a bitmap into an ImageView with rounded corners.
 * getImageType drives both getRealPathFromURI and the branches of AbstractImageLoader.loadImages.
 */
package com.pelvenor.sdk.images;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * This class allows some image manipulation like rounded corners, resizing, Base64 encoding,...
 */
public class ImageUtils {

	public static enum ImageLocationType {
		MEDIA, NETWORK, SDCARD
	}

	/**
	 * Replaces every {width} and {height} in the URL, preferring the layout size, then the
	 * measured size, then 110x80. For example, an unmeasured view with layout width 200 and height
	 * WRAP_CONTENT (a negative value) turns .../{width}x{height} into .../200x80.
	 */
	public static String buildSizedImageUrl(String pUrl, ImageSwitcher pImageView) {
		final int lDefaultWidth = 110;
		final int lDefaultHeight = 80;
		String url = new String(pUrl);
		
		if (pImageView.getLayoutParams().width > 0) {
			url = url.replace("{width}", ""	+ pImageView.getLayoutParams().width);
		} else if (pImageView.getWidth() > 0) {
			url = url.replace("{width}", ""	+ pImageView.getWidth());
		} else {
			url = url.replace("{width}", "" + lDefaultWidth);
		}
		if (pImageView.getLayoutParams().height > 0) {
			url = url.replace("{height}", ""+ pImageView.getLayoutParams().height);
		} else if (pImageView.getHeight() > 0) {
			url = url.replace("{height}", ""+ pImageView.getHeight());
		} else {
			url = url.replace("{height}", "" + lDefaultHeight);
		}
		return url;
	}
	
	/**
	 * Same as the ImageSwitcher version but without the measured-size step, so any side without a
	 * positive layout size gets the default.
	 */
	public static String buildSizedImageUrl(String pUrl, ImageView pImageView) {
		final int lDefaultWidth = 110;
		final int lDefaultHeight = 80;
		String url = new String(pUrl);
		
		if (pImageView.getLayoutParams().width > 0) {
			url = url.replace("{width}", ""	+ pImageView.getLayoutParams().width);
		} else {
			url = url.replace("{width}", "" + lDefaultWidth);
		}
		if (pImageView.getLayoutParams().height > 0) {
			url = url.replace("{height}", ""+ pImageView.getLayoutParams().height);
		} else {
			url = url.replace("{height}", "" + lDefaultHeight);
		}
		return url;
	}
	
	/**
	 * Inverse of encodeBitmap. BitmapFactory returns null when the decoded bytes are not an image.
	 */
	public static Bitmap decodeBitmap(String pString) {
		byte[] bytearray = Base64Coder.decode(pString.toCharArray());
		ByteArrayInputStream lStream = new ByteArrayInputStream(bytearray);
		return BitmapFactory.decodeStream(lStream);
	}

	public static String encodeBitmap(Bitmap pBitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so a quality of 0 does not degrade the image.
		pBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		byte[] bitmapdata = bos.toByteArray();
		return new String(Base64Coder.encode(bitmapdata));
	}

	/**
	 * A URI with no scheme whose string starts with the external storage path gives SDCARD, and
	 * any other URI with no scheme gives null. The scheme content gives MEDIA, and every other
	 * scheme, file included, gives NETWORK.
	 */
	public static ImageLocationType getImageType(Context pContext, Uri pUri) {
		if (pUri.getScheme() == null) {
			if (pUri.getPathSegments() != null && pUri.toString() != null && pUri.toString().startsWith(Environment.getExternalStorageDirectory().toString())) {
				return ImageLocationType.SDCARD;
			}
			return null;
		} else if (pUri.getScheme().equals("content")) {
			return ImageLocationType.MEDIA;
		} else {
			return ImageLocationType.NETWORK;
		}
	}
	
	/**
	 * For content URIs, queries the media DATA column and returns the first row's value, or null
	 * when there is no cursor, no such column or no rows. Every other URI is returned as its
	 * string, which for SDCARD URIs is already a file path.
	 */
	public static String getRealPathFromURI(Context pContext, Uri contentUri) {
	    String proj[] = { MediaStore.Images.Media.DATA };
	    String lPath;
	    if (getImageType(pContext, contentUri) == null) {
	    	return contentUri.toString();
	    }
	    switch (getImageType(pContext, contentUri)) {
			case MEDIA:
			    lPath = null;	// no path known for this content
			    Cursor cursor = pContext.getContentResolver().query(contentUri, proj, null, null, null);
			    if (cursor != null) {
			    	try {
			    		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    		if (column_index >= 0 && cursor.moveToFirst()) {
			    			lPath = cursor.getString(column_index);
			    		}
			    	} finally {
			    		cursor.close();
			    	}
			    }
	    		break;
	    	default:
	    		lPath = contentUri.toString();
	    		break;
	    }
	    
	    return lPath;
	}

	public static Bitmap resizeDrawableToMaxSize(Context pContext, Bitmap pSource) {
		Bitmap lSource = pSource;
		WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    int width = display.getWidth();
	    int height = display.getHeight();
	    
	    if (lSource.getWidth()>width || lSource.getHeight()>height) {
	    	// Takes the smaller ratio so that both sides fit while keeping the aspect ratio. For
	    	// example, 2000x1000 on a 1000x1600 display gives min(0.5, 1.6) = 0.5, so the result
	    	// is 1000x500. Bitmaps already within bounds are returned unchanged.
	    	double lRatio = Math.min((double)width / lSource.getWidth(), (double)height / lSource.getHeight()); 
	
	    	int lNewWidth = (int)(lSource.getWidth() * lRatio); 
	    	int lNewHeight = (int)(lSource.getHeight() * lRatio);
	
			lSource = Bitmap.createScaledBitmap(lSource, lNewWidth, lNewHeight, true); 
	    }
		return lSource;
	}
	
	/**
	 * Static and synchronized, so all calls are serialized on the class.
	 */
	public static synchronized void setRoundedCornerBitmap(int pWidth, int pHeight, 
			ImageView pImageView, Drawable pDrawable, float pixels) {
		if (BitmapDrawable.class.isInstance(pDrawable)) {
			final Bitmap lBitmaptoScale = ((BitmapDrawable) pDrawable).getBitmap();

			if (lBitmaptoScale != null) {
				final int lWidth = pWidth;
				final int lHeight = pHeight;
				final Bitmap output = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(output);

				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, lWidth, lHeight);
				final RectF rectF = new RectF(rect);
				final float roundP = pixels;

				paint.setAntiAlias(true);
				// Clears the output bitmap to fully transparent.
				canvas.drawARGB(0, 0, 0, 0);

				// Only this colour's alpha matters, because it fills the rounded mask that SRC_IN
				// uses next.
				paint.setColor(0xff424242);
				canvas.drawRoundRect(rectF, roundP, roundP, paint);

				// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn,
				// which cuts off the corners.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				// Scales to exactly pWidth x pHeight, ignoring the source aspect ratio.
				final Bitmap lScaleBitmap = Bitmap.createScaledBitmap(lBitmaptoScale, lWidth, lHeight, true);
				canvas.drawBitmap(lScaleBitmap, rect, rect, paint);

				pImageView.setImageBitmap(output);
			} else {
				// A BitmapDrawable whose bitmap is null is shown as given, without cropping.
				pImageView.setImageDrawable(pDrawable);
			}
		} else {
			pImageView.setImageDrawable(pDrawable);
		}
	}
}
