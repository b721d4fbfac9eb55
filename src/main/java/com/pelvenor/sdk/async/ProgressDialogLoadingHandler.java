/*
 * Shares one indeterminate ProgressDialog among the contexts registered by initializeHandler,
 * which creates the dialog and so must come first. handleLoadingProgress updates its message;
 * handleTerminate dismisses it once no contexts remain.
 */
package com.pelvenor.sdk.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvenor.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressDialogLoadingHandler extends AbstractLoadingHandler {
	
	private ProgressDialog progressDialog;
	private final List<Context> contexts = new ArrayList<Context>();
	
	public void handleLoadingProgress(
			Context pContext,
			int pId) {
		progressDialog.setMessage(pContext.getString(pId));
		
		// The message always changes, but the dialog shows only for an uncancelled task and an
		// Activity that is not finishing.
		if (!getTask().isTaskCanceled() && !progressDialog.isShowing() && pContext instanceof Activity
				&& !((Activity)pContext).isFinishing()) progressDialog.show();
	}
		
	public void handleTerminate(Context pContext) {
		contexts.remove(pContext);
		if (contexts.isEmpty() && progressDialog.isShowing()) progressDialog.dismiss();
	}

	public void initializeHandler(Context pContext) {
		
		// Only the first registered context builds the dialog and its cancel listener; later ones
		// reuse it.
		if (contexts.isEmpty()) {
			progressDialog = new ProgressDialog(pContext);
			progressDialog.setTitle(R.string.loading_dialog_title);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					handleLoadingProgress(pContext, R.string.finishing_current_task);
					handleClosed();
				}
			});
		}
		
		contexts.add(pContext);
		
	}
		
}
