/*
 * Runs executeRequest off the main thread. An AsyncTask starts a HandlerThread, posts the request
 * to its looper and waits for a done flag. onPostExecute sends ERROR_NONE to handleResult and
 * other codes to handleError, then calls finalizeTask. launch registers with an IActivity context
 * so its destruction cancels the task; the constructor registers with the loading handler so
 * closing it cancels too.
 */
package com.pelvenor.sdk.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.pelvenor.sdk.activity.IActivity;
import com.pelvenor.sdk.activity.IActivityListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTask implements IActivityListener, IErrorCodes, ILoadingHandlerListener {
	
	private static final String TAG = AbstractTask.class.getCanonicalName();
	
	/**
	 * AsyncTask runs only once, so launch can succeed only once per task object.
	 */
	private final CustomTask task = new CustomTask(this);
	
	protected final Context context;
	private final AbstractLoadingHandler loadingHandler;
	
	public void cancelTask() {
		Log.d(TAG, "Task " + this.getClass().getCanonicalName() + " canceled");
		// finalizeTask runs here because a cancelled AsyncTask calls onCancelled instead of
		// onPostExecute.
		task.cancel(true);
		finalizeTask();
	}

	public void finalizeTask() {

		if (loadingHandler != null) loadingHandler.handleTerminate(context);
		if (loadingHandler != null) loadingHandler.removeTask(this);
		if (IActivity.class.isInstance(context)) ((IActivity)context).removeListener(this);
	
	}
	
	public AbstractLoadingHandler getLoadingHandler() {
		return loadingHandler;
	}
	
	public boolean isTaskCanceled() {
		return task.isCancelled();
	}
	
	/**
	 * The listener is added before execute, so a destroy during the run cancels the task.
	 */
	public void launch() {
		if (IActivity.class.isInstance(context)) ((IActivity)context).addListener(this);
		task.execute();
	}
	
	public void notifyCancel() {
		cancelTask();
	}
	
	@Override
	public void handleDestroy(Activity pActivity) {
		cancelTask();
	}
	
	@Override
	public void handlePause(Activity pActivity) {
	}
	
	@Override
	public void handleResume(Activity pActivity) {
	}
	
	/**
	 * Called from executeRequest; AsyncTask delivers the value on the main thread to
	 * onProgressUpdate.
	 */
	public void publishProgress(Integer pId) {
		task.publishTaskProgress(pId);
	}
	
	protected abstract int executeRequest() throws Exception;
	
	protected abstract void handleResult();
	
	protected void handleError(Integer pResult) {}

	public AbstractTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		context = pContext;
		loadingHandler = pLoadingHandler;
		if (pLoadingHandler != null) pLoadingHandler.setTask(this);
	}
	
	class CustomTask extends AsyncTask<Void, Integer, Integer> {
		
		private final AbstractTask callingTask;
		private CustomHandlerThread thread;
		
		public CustomTask(AbstractTask pCallingTask) {
			callingTask = pCallingTask;
		}
		
		class CustomHandlerThread extends HandlerThread {
	
			CustomHandlerThread(AtomicInteger pReturnCode, AtomicBoolean pExecutionDone) {
				super("");
				returnCode = pReturnCode;
				executionDone = pExecutionDone;
			}
			
			private final AtomicInteger returnCode;
			private Runnable runnable;
			private Handler handler;
			private final AtomicBoolean executionDone;
			
			@Override
			public void run() {
				
				try {
					
					// run is overridden, so this code prepares its own looper and loop.
					Looper.prepare();
					
					handler = new Handler();
					
					runnable = new Runnable() {
						
						@Override
						public void run() {
							
							try {
								
								// A thrown exception becomes ERROR_REQUEST_EXCEPTION.
								returnCode.set(executeRequest());
								
							} catch (Exception e) {
								e.printStackTrace();
								returnCode.set(ERROR_REQUEST_EXCEPTION);
							}
							
							// The flag is set before quitting so the waiting doInBackground can
							// return.
							executionDone.set(true);
							
							Looper.myLooper().quit();
							
						}
						
					};
					
					handler.post(runnable);
					Looper.loop();
				
				} catch (Exception e) {
					e.printStackTrace();
					// Setup failure still sets the flag so the waiting loop ends.
					executionDone.set(true);
					Log.e(TAG, e.getMessage());
				}
				
			}
			
		}
		
		public void publishTaskProgress(Integer pId) {
			publishProgress(pId);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			
			AtomicInteger lReturnCode = new AtomicInteger(ERROR_NONE);
			
			AtomicBoolean lExecutionDone = new AtomicBoolean(false);
			thread = new CustomHandlerThread(lReturnCode, lExecutionDone);
			
			// A task cancelled before this point never starts the thread.
			if (!isCancelled()) {
				
				thread.start();
				
				// Wait until the request has run on the handler thread
				while (!lExecutionDone.get());
			
			}
			
			return lReturnCode.get();
			
		}
		
		@Override
		protected void onCancelled() {
			// Removes the posted request only if it has not started yet.
			if (thread != null && thread.handler != null && thread.runnable != null) thread.handler.removeCallbacks(thread.runnable);
			super.onCancelled();
		};

		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			
			if (result == null) {
				callingTask.handleError(result);
			} else {
				
				switch (result) {
				
				case ERROR_NONE:
					callingTask.handleResult();
					break;
				
				default:
					callingTask.handleError(result);
					break;
				
				}
				
			}
			
			// Runs after every handled result, success or error.
			callingTask.finalizeTask();
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the main thread before doInBackground.
			if (loadingHandler != null) loadingHandler.initializeHandler(context);
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// Only the first published value is forwarded.
			if (loadingHandler != null) loadingHandler.handleLoadingProgress(context, values[0]);
		
		}
		
	}
	
}
