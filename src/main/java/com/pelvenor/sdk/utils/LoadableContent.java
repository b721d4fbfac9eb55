package com.pelvenor.sdk.utils;

/**
 * This abstract class defines how to display content that is either loaded in background or manually.
 * Usually the flow is:
 * - displayAlternative called from constructor
 * - if load called :
 * -- displayLoading
 * -- launchLoadTask
 * - handleResults :
 * -- displayResults or displayAlternative according to result of isResultsAvailable
 * 
 */
public abstract class LoadableContent {

	/** Constructor. */
	public LoadableContent() {
		displayAlternative();
	}

	/**
	 * This method will display or not the results regarding the
	 * availability of them.
	 */
	public void handleResults() {
		if (isResultsAvailable()) {
			displayResults();
		} else {
			displayAlternative();
		}
	}

	/**
	 * This method will display the loading state and launch the loading
	 * process.
	 */
	public void load() {
		displayLoading();
		launchLoadTask();
	}

	/**
	 * This method will display the result of the loading.
	 */
	protected abstract void displayResults();

	/**
	 * This method will display the alternative of the result if no results.
	 */
	protected abstract void displayAlternative();

	/**
	 * This method will be called before the loading process begins.
	 */
	protected abstract void displayLoading();

	/**
	 * This method is called to know whether there are result.
	 * 
	 * @return true is results are available, false otherwise.
	 */
	protected abstract boolean isResultsAvailable();

	/**
	 * This method will be called to launch loading in asynchronous way (async task).
	 */
	protected abstract void launchLoadTask();
}
