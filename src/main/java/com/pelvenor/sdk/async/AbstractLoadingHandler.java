/*
 * Links a loading UI to the tasks it should cancel when closed. Each task registers itself from
 * its constructor through setTask and leaves through removeTask in finalizeTask. Subclasses
 * implement the initialise, progress and terminate hooks that the task calls.
 */
package com.pelvenor.sdk.async;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractLoadingHandler {

	private final Collection<ILoadingHandlerListener> listeners = new ArrayList<ILoadingHandlerListener>();
	private AbstractTask task;
	
	public AbstractTask getTask() {
		return this.task;
	}
	
	public abstract void handleLoadingProgress(Context pContext, int pId);
	
	public abstract void handleTerminate(Context pContext);
	
	public void handleClosed() {
		
		// Iterates a copy because notifyCancel leads through cancelTask and finalizeTask to
		// removeTask, which edits listeners during the loop.
		Iterator<ILoadingHandlerListener> lIterator = new ArrayList<ILoadingHandlerListener>(listeners).iterator();
		ILoadingHandlerListener lListener;
		while (lIterator.hasNext()) {
			lListener = lIterator.next();
			lListener.notifyCancel();
		}
		
	}
	
	public abstract void initializeHandler(Context pContext);
	
	/**
	 * task keeps only the latest one, while listeners gathers every task passed in.
	 */
	public void setTask(AbstractTask pTask) {
		this.task = pTask;
		this.listeners.add(pTask);
	}
	
	public void removeTask(AbstractTask pTask) {
		this.listeners.remove(pTask);
	}
	
}
