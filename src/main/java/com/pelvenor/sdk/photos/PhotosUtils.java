package com.pelvenor.sdk.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.images.ImageUtils;
import com.pelvenor.sdk.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class containing photos related static helper methods.
 */
public class PhotosUtils extends Utils {

	/**
	 * One shared handler: the path set by takePhoto is the one handleTakePhotoResult reads back,
	 * so a second takePhoto before the result replaces the pending path.
	 */
	private final static PhotoTakerHandler PHOTO_HANDLER = new PhotoTakerHandler();

	/**
	 * Open the UI to choose a picture.
	 * 
	 * @param pActivity Activity used to launch the UI.
	 */
	public static void choosePicture(Activity pActivity, int pRequest) {

		Intent intent = new Intent(); 
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		pActivity.startActivityForResult(Intent.createChooser(intent, pActivity.getString(R.string.select)), pRequest);
	}

	/**
	 * Delete a photo from the SDCARD if selected from the SDCARD. If the photo
	 * was selected from another source (like gallery), nothing happens.
	 * 
	 * @param pPath Photo Path to delete
	 * @return TRUE if the photo has been deleted, FALSE otherwise (also when the photo was not selected from sdcard)
	 */
	public static boolean deletePhoto(Context pContext, String pPath){
		boolean lReturn = false;
		// An unclassified Uri returns false without touching any file.
		if (ImageUtils.getImageType(pContext, Uri.parse(pPath)) == null) {
			return lReturn;
		}
		switch(ImageUtils.getImageType(pContext, Uri.parse(pPath))){
			case SDCARD:
				// Only SDCARD images resolve to a real file and get deleted; other sources return
				// false.
				String lPath = ImageUtils.getRealPathFromURI(pContext, Uri.parse(pPath));
				File lFile = new File(lPath);
				lReturn = lFile.delete();
				break;

			default:
				break;
		}
		return lReturn;
	}

	/**
	 * Display a UI used to add a picture to the item.<br>
	 * It consists an Alert Dialog built with Add items.<br>
	 * @param pContext Context.
	 * @param pTakePhotoActivityRequest Request code for the Take Photo action.
	 * @param pChoosePhotoAcitivtyRequest Request code for the Choose Photo action.
	 * 
	 */
	public static void displayAddPhotoChooser(final Activity pContext, final int pTakePhotoActivityRequest, final int pChoosePhotoAcitivtyRequest) {
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
		// Item order drives the switch below: 0 takes a photo, 1 chooses one, any other index
		// (Cancel) dismisses.
		lBuilder.setItems(new String[]{pContext.getString(R.string.take_photo), pContext.getString(R.string.choose_photo), pContext.getString(R.string.common_cancel)}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						takePhoto(pContext, pTakePhotoActivityRequest);
						break;
					case 1:
						choosePicture(pContext, pChoosePhotoAcitivtyRequest);
						break;
					default:
						dialog.dismiss();
						break;
				}
			}
		});
		lBuilder.create();
		lBuilder.show();

	}

	/**
	 * Handle the result of a choose picture activity.
	 * 
	 * @param pActivity
	 * @param pResultCode
	 * @param pIntent
	 * 
	 * @return
	 */
	public static Uri handleChoosePictureResult(Activity pActivity, int pResultCode, Intent pIntent) {
		// A cancelled or failed pick returns null.
		if (pResultCode == Activity.RESULT_OK) {
			return pIntent.getData();
		}
		return null;
	}

	/**
	 * Handle a result of a take photo activity.
	 * 
	 * @param pActivity
	 * @param pResultCode
	 * @param pIntent
	 * 
	 * @return
	 */
	public static Uri handleTakePhotoResult(Activity pActivity, int pResultCode, Intent pIntent) {
		try{
			if (pResultCode == Activity.RESULT_OK) {
				File lFile = new File(PHOTO_HANDLER.getCurrentPath());
				lFile.createNewFile();
				// The media store copy is made from the file as the camera wrote it, before the
				// rescale and rotation below overwrite it.
				MediaStore.Images.Media.insertImage(pActivity.getContentResolver(), lFile.getAbsolutePath(), null, null);

				FileInputStream lStream = new FileInputStream(lFile);
				BitmapDrawable lBD = new BitmapDrawable(pActivity.getResources(), BitmapFactory.decodeStream(lStream));
				lStream.close();
				if (lBD.getBitmap() == null) {
					return null;	// the camera wrote no picture
				}
				Display display = pActivity.getWindowManager().getDefaultDisplay();

				int lScreenWidth = display.getWidth();
				int lScreenHeight = display.getHeight();

				int lWidth;
				int lHeight;

				// Scale its long side to the screen's long side, keeping the photo's orientation and proportions
				if (lBD.getBitmap().getWidth() > lBD.getBitmap().getHeight()) {
					// Example: screen 480x800 and a 3264x2448 photo give 800 x (800*2448/3264) =
					// 800x600; integer division truncates.
					lWidth = Math.max(lScreenWidth, lScreenHeight);
					lHeight = lWidth * lBD.getBitmap().getHeight() / lBD.getBitmap().getWidth();
				} else {
					lHeight = Math.max(lScreenWidth, lScreenHeight);
					lWidth = lHeight * lBD.getBitmap().getWidth() / lBD.getBitmap().getHeight();
				}
				Bitmap lSD = Bitmap.createScaledBitmap(lBD.getBitmap(), lWidth, lHeight, true);
				ExifInterface exif = new ExifInterface(PHOTO_HANDLER.getCurrentPath());
				// A missing tag counts as normal, and any other value, flips included, leaves the
				// matrix as identity.
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				Matrix mtx = new Matrix();
				switch (exifOrientation) {
					case ExifInterface.ORIENTATION_ROTATE_180:
						mtx.postRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						mtx.postRotate(90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						mtx.postRotate(270);
						break;
				}
				// Rotation is applied after scaling, so for 90 and 270 the final width and height
				// are swapped.
				lSD = Bitmap.createBitmap(lSD, 0, 0, lSD.getWidth(), lSD.getHeight(), mtx, true);
				// Overwrites the camera's file with the processed image; PNG is lossless, so the
				// quality argument has no effect.
				FileOutputStream out = new FileOutputStream(PHOTO_HANDLER.getCurrentPath());
				try {
					lSD.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
	
				// Parsed from a plain file path, so the Uri has no scheme.
				return Uri.parse(PHOTO_HANDLER.getCurrentPath());
			}
		}catch(FileNotFoundException lFNFE){
			lFNFE.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Open a UI to take a picture.
	 * 
	 * @param pContext Context used to open the activity
	 */
	public static void takePhoto(Activity pContext, int pRequestCode) {
		// The capture starts only if every directory level exists or was created.
		boolean lCreated = PHOTO_HANDLER.generatePath(pContext);
		if(lCreated){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_HANDLER.getCurrentPath())));
			pContext.startActivityForResult(intent, pRequestCode);
		}else{
			notifyErrorUser(pContext, R.string.error_create_photo_file, null);
		}
	}

	public static class PhotoTakerHandler {

		private String currentPath;

		public boolean generatePath(Context pContext){
			boolean lCheck = createSubDirs(pContext);
			// The file name is the current time in milliseconds plus ".png"; the path is stored
			// even when createSubDirs failed.
			currentPath = getDirectory(pContext) + "/" + System.currentTimeMillis() + ".png";
			return lCheck;
		}

		public String getCurrentPath() {
			return currentPath;
		}

		public String getDirectory(Context pContext){
			// Froyo and later use the app's own pictures directory; older versions use a folder
			// named after the package under the external storage root.
			File lDir = isFroyoAvailable() ? pContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : 
				new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pelvenor/" + pContext.getPackageName());
			return lDir == null ? null : lDir.getAbsolutePath();	// null when the storage is not available
		}

		public boolean isInDirectory(Context pContext, String pPath){
			String lDir = getDirectory(pContext);
			// A plain string prefix match on the path.
			return lDir != null && pPath.startsWith(lDir);
		}

		protected boolean createSubDirs(Context pContext){
			boolean lReturn = true;
			String lDir = getDirectory(pContext);
			if (lDir == null) {
				return false;
			}
			System.err.println(lDir);
			// Walks the path from the root one segment at a time because mkdir creates a single
			// level; /a/b/c creates /a, then /a/b, then /a/b/c.
			Uri lUri = Uri.parse(lDir);
			File lFile = null;
			for(String lPath : lUri.getPathSegments()){
				if(lFile == null){
					lFile = new File("/" + lPath);
				}else{
					lFile = new File(lFile.getAbsolutePath() + "/" + lPath);
				}
				if(! lFile.exists()){
					lReturn &= lFile.mkdir();	// If one mkdir is not successful, return false
				}
			}
			return lReturn;
		}
	}

}
