package com.pelvenor.sdk.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation turning a view about the Y axis, around a given center, with a translation on the Z axis
 * (depth) that grows or shrinks along the animation.
 */
public class Rotate3dAnimation extends Animation {

	/** The angle at the start, in degrees. */
	private final float mFromDegrees;
	/** The angle at the end, in degrees. */
	private final float mToDegrees;
	/** The X coordinate of the center of rotation. */
	private final float mCenterX;
	/** The Y coordinate of the center of rotation. */
	private final float mCenterY;
	/** The largest translation on the Z axis. */
	private final float mDepthZ;
	/** True if the depth grows along the animation, false if it shrinks. */
	private final boolean mReverse;
	/** The camera computing the 3D transformation. */
	private Camera mCamera;

	/**
	 * Constructor.
	 * 
	 * @param pFromDegrees the angle at the start, in degrees
	 * @param pToDegrees the angle at the end, in degrees
	 * @param pCenterX the X coordinate of the center of rotation
	 * @param pCenterY the Y coordinate of the center of rotation
	 * @param pDepthZ the largest translation on the Z axis
	 * @param pReverse true if the depth grows from 0 to pDepthZ, false if it shrinks from pDepthZ to 0
	 */
	public Rotate3dAnimation(float pFromDegrees, float pToDegrees, float pCenterX, float pCenterY,
			float pDepthZ, boolean pReverse) {
		mFromDegrees = pFromDegrees;
		mToDegrees = pToDegrees;
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		mDepthZ = pDepthZ;
		mReverse = pReverse;
	}

	/** {@inheritDoc} */
	@Override
	public void initialize(int pWidth, int pHeight, int pParentWidth, int pParentHeight) {
		super.initialize(pWidth, pHeight, pParentWidth, pParentHeight);
		mCamera = new Camera();
	}

	/** {@inheritDoc} */
	@Override
	protected void applyTransformation(float pInterpolatedTime, Transformation pTransformation) {
		float lDegrees = mFromDegrees + (mToDegrees - mFromDegrees) * pInterpolatedTime;
		float lDepth = mReverse ? mDepthZ * pInterpolatedTime : mDepthZ * (1.0f - pInterpolatedTime);
		Matrix lMatrix = pTransformation.getMatrix();

		mCamera.save();
		mCamera.translate(0.0f, 0.0f, lDepth);
		mCamera.rotateY(lDegrees);
		mCamera.getMatrix(lMatrix);
		mCamera.restore();

		// Turn around the center instead of the top left corner
		lMatrix.preTranslate(-mCenterX, -mCenterY);
		lMatrix.postTranslate(mCenterX, mCenterY);
	}

}
