/*
 * Abstract base over the support-library Fragment that adds no behavior of its own.
 */
package com.pelvenor.sdk.fragment;

import android.support.v4.app.Fragment;

public abstract class AbstractFragment extends Fragment {
	
	
}
