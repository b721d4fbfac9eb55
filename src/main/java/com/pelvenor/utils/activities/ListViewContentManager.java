package com.pelvenor.utils.activities;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.model.AbstractData;

import java.util.List;

/**
 * Class managing a list view (or subclass) and its scroll listener. When
 * scrolling at the end of the list, feed a loading task and append its results
 * to the previous ones. Manage the display and the hiding of loading footers.
 * <p>
 * This class cannot be instantiated. It has to be subclassed to provide a
 * loading task.
 * <p>
 * This class uses an AbstractAdapter of type D to handle result data.
 * 
 * @param <D>
 *            the type of the data used to populate the list view.
 */
public abstract class ListViewContentManager<D extends AbstractData> {

	/**
	 * The list view managed by this instance.
	 */
	private final ListView listView;
	/**
	 * The current offset in the data. Does not take a filter into account.
	 */
	private int offset;
	/**
	 * The offset being loaded, kept as the current offset once its results
	 * are handled.
	 */
	private int loadingOffset;
	/**
	 * Is the list view currently loading more list elements?
	 */
	private boolean isLoading;
	/**
	 * The total count of elements in the list, minus the elements removed by
	 * the filter.
	 */
	private int totalCount;
	/**
	 * The adapter of the list view managed by the manager.
	 */
	private final AbstractAdapter<D> adapter;
	/**
	 * The footer view used to display a "Loading more items..." view.
	 */
	private final View footerView;

	/**
	 * Build a new instance based on a ListView. Add a scroll listener and an
	 * item click listener.
	 * 
	 * @param pListView
	 *            the list view managed by this instance.
	 */
	public ListViewContentManager(final ListView pListView) {

		listView = pListView;
		offset = 0;
		isLoading = false;

		adapter = buildAdapter();
		footerView = buildBottomView();

		// The footer is attached while setting the adapter, then detached
		// until more elements are to be loaded.
		if (footerView != null) {
			// A footer added before setAdapter lets the list accept footers later; older Android
			// versions reject addFooterView after setAdapter.
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
		if (footerView != null) {
			listView.removeFooterView(footerView);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				// Load only when idle, when fewer items are shown than the total, and when the
				// last row is visible. totalItemCount counts the footer too. For example, offset 0
				// and gap 20 load from 20.
				if (!isLoading
						&& totalCount > adapter.getData().size()
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& getOffsetGap() > 0) {
					launchLoadTask(offset + getOffsetGap());
				}
			}

			@Override
			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Positions past the data, such as the footer row, are ignored.
				if (position < adapter.getData().size()) {
					handleListItemSelection(adapter.getData().get(position));
				}
			}
		});
	}

	/**
	 * @return the adapter of the managed list view.
	 */
	public AbstractAdapter<D> getAdapter() {
		return adapter;
	}

	/**
	 * Handle the results of a loading task. At offset 0, replace the data of
	 * the adapter; otherwise, append the data passed in parameter. Notify the
	 * end of the loading phase by a call to finishLoading().
	 * 
	 * @param pTotalCount
	 *            the total count of elements to be added to the list, excluding
	 *            the list's filter.
	 * @param pContent
	 *            the content the list was filled with.
	 */
	public void handleResults(final int pTotalCount, final List<D> pContent) {
		// The offset advances only once results arrive, not when the load starts.
		offset = loadingOffset;
		List<D> lNewContent = filterContent(pContent);
		// Filtered-out items are removed from the expected total. For example, 100 total with 3 of
		// 20 filtered gives totalCount 97, so the footer and scroll checks compare against shown
		// items.
		int lDiff = pContent.size() - lNewContent.size();
		if (offset == 0) {
			totalCount = pTotalCount - lDiff;
			adapter.setData(lNewContent);
		} else {
			totalCount -= lDiff;
			// Appends to the list returned by getData, which must therefore be modifiable.
			adapter.getData().addAll(lNewContent);
			adapter.notifyDataSetInvalidated();
		}
		finishLoading();
	}

	/**
	 * Go through the loading process: notify the start of the loading, note
	 * the offset being loaded and load contents from it.
	 * 
	 * @param pOffset
	 *            the offset to load contents from.
	 * 
	 * @see ListViewContentManager#loadContent(int)
	 */
	public void launchLoadTask(final int pOffset) {
		// Set first so onScroll starts no second load while this one runs. If handleResults is
		// never called, it stays true and no further load is launched.
		isLoading = true;
		handleListLoading();
		// Set before loadContent, because a load that completes synchronously calls handleResults,
		// which reads this value.
		loadingOffset = pOffset;
		loadContent(loadingOffset);
	}

	/**
	 * Filter out some data.
	 * 
	 * @param pContent
	 *            the content to filter out.
	 * @return the content filtered out.
	 */
	protected List<D> filterContent(final List<D> pContent) {
		return pContent;
	}

	/**
	 * Notify the end of the loading phase. Show the footer view while more
	 * elements remain to be loaded, hide it otherwise.
	 * 
	 */
	protected void finishLoading() {
		if (footerView != null) {
			if (adapter.getData().size() < totalCount) {
				// Removing first keeps the footer from being added twice and places it last.
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
			} else {
				listView.removeFooterView(footerView);
			}
		}
		handleListLoaded();
		// Cleared after handleListLoaded, so scrolling cannot start a load during that callback.
		isLoading = false;
	}

	/**
	 * @return the context of the list view being managed.
	 */
	protected Context getContext() {
		return listView != null ? listView.getContext() : null;
	}

	/**
	 * Build an instance of the adapter used to populate the list view.
	 * 
	 * @return an instance of the adapter used to populate the list view.
	 */
	protected abstract AbstractAdapter<D> buildAdapter();

	/**
	 * Build the view to use as a footer.
	 * 
	 * @return the view used as a footer.
	 */
	protected abstract View buildBottomView();

	/**
	 * Build the gap between two successive loadings of contents.
	 * 
	 * @return the gap between two successive loadings of contents.
	 */
	protected abstract int getOffsetGap();

	/**
	 * Handle the selection of a list item.
	 * 
	 * @param pData
	 *            the selected data.
	 */
	protected abstract void handleListItemSelection(D pData);

	/**
	 * Handle the end of the loading. Can be used to switch off load indicators.
	 */
	protected abstract void handleListLoaded();

	/**
	 * Handle the begin of a loading. Can be used to display some load
	 * indicators.
	 * 
	 */
	protected abstract void handleListLoading();

	/**
	 * Load the contents from an offset. This method is called by
	 * ListViewContentManager.launchLoadTask().
	 * <p>
	 * Results should be returned to handleResults().
	 * 
	 * @param pOffset
	 *            the offset to load the contents from.
	 * 
	 * @see ListViewContentManager#launchLoadTask(int)
	 * @see ListViewContentManager#handleResults(int, List)
	 */
	protected abstract void loadContent(final int pOffset);
}
