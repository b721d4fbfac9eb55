package com.pelvenor.utils.activities;

import android.widget.ListView;

import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.model.AbstractData;

import java.util.List;

public abstract class TaskListViewContentManager<D extends AbstractData>
		extends ListViewContentManager<D> {

	public class TaskListener {

		/**
		 * Handle the return of an error. Switch off the loading indicator and
		 * abort the loading phase.
		 * 
		 * @param pErrorCode
		 *            the error code sent by the loading task.
		 */
		public void handleError(final int pErrorCode) {
			finishLoading();
		}
	}

	private AbstractTask loadingTask;

	private final TaskListViewContentManager<D>.TaskListener taskListener;

	/**
	 * Build an instance of the TaskListViewContentManager.
	 * 
	 * @param pListView
	 *            the list view managed by the instance.
	 * @see ListViewContentManager#ListViewContentManager(ListView)
	 */
	public TaskListViewContentManager(final ListView pListView) {
		super(pListView);

		taskListener = new TaskListener();
	}

	@Override
	public void handleResults(final int pTotalCount,
			final List<D> pContent) {
		loadingTask = null;
		super.handleResults(pTotalCount, pContent);
	}

	@Override
	protected void loadContent(final int pOffset) {
		if (loadingTask != null) {
			loadingTask.cancelTask();
		}
		loadingTask = buildLoadingTask(taskListener, pOffset);
		if (loadingTask != null) {
			loadingTask.launch();
		}
	}

	/**
	 * Build a task to execute to do the loading.
	 * 
	 * @param pListener
	 *            the listener to handle results and errors.
	 * @param pOffset
	 *            the offset to load from.
	 * @return the loading task, or null if none.
	 */
	protected abstract AbstractTask buildLoadingTask(
			TaskListener pListener, int pOffset);
}
