/*
 * Shows a list of D passed in an intent extra and lets the user switch between display mode and a
 * modifying mode. onCreate loads the list into the subclass's adapter, wires the buttons, then
 * calls refreshUI, which sets the toggle button's label and, when the subclass enables the menu,
 * shows one of two menu groups. handleOk returns the adapter's current data as the result and
 * finishes.
 */
package com.pelvenor.utils.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelvenor.sdk.activity.AbstractActivity;
import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.utils.R;
import com.pelvenor.utils.adapters.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListActivity<D extends AbstractData> extends AbstractActivity {

	public static final String FIELD_LIST_DATA = "FIELD_LIST_DATA";
	private static final int MENUGROUP_DISPLAY = 0;
	private static final int MENUGROUP_EDIT = 1;
	private static final int MENUITEM_CANCEL = 1;
	private static final int MENUITEM_MODIFY = 0;

	/**
	 * The list is copied into an ArrayList because the extra needs one; onCreate reads it back
	 * under FIELD_LIST_DATA.
	 */
	public static final <D extends AbstractData> Intent displayListIntent(
			final Context pContext,
			final Class<? extends ListActivity<D>> pClass, final List<D> pList) {
		Intent lIntent = new Intent(pContext, pClass);
		lIntent.putParcelableArrayListExtra(FIELD_LIST_DATA,
				new ArrayList<D>(pList));
		return lIntent;
	}
	private ListAdapter<D> adapter;
	private ListView listView;
	private boolean modifying;
	private Menu menu;
	private void refreshMenuUI() {
		// The options menu may not have been created yet
		if (isMenuVisible() && menu != null) {
			// Each group is shown only in its own mode, so at most one of Modify and Cancel is
			// visible.
			menu.setGroupVisible(MENUGROUP_DISPLAY, !modifying);
			menu.setGroupVisible(MENUGROUP_EDIT, modifying);
		}
	}

	@Override
	public void onBackPressed() {
		// When a subclass opts in, Back acts like OK and returns the list with RESULT_OK instead
		// of cancelling.
		if (isValidateOnReturn()) {
			handleOk();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		if (isMenuVisible()) {
			pMenu.add(MENUGROUP_DISPLAY, MENUITEM_MODIFY, Menu.NONE, R.string.common_modify);
			pMenu.add(MENUGROUP_EDIT, MENUITEM_CANCEL, Menu.NONE, R.string.common_cancel);
			// The menu is kept so that later mode changes can toggle its groups through
			// refreshMenuUI.
			menu = pMenu;
			refreshMenuUI();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case MENUITEM_MODIFY:
			modifying = true;
			refreshUI();
			break;

		case MENUITEM_CANCEL:
			modifying = false;
			refreshUI();
			break;
		}
		// Runs for every selected item, including ids the switch ignores, so the adapter always
		// gets the current mode.
		adapter.setModifying(modifying);

		return true;
	}

	protected boolean isMenuVisible() {
		return false;
	}

	protected boolean isValidateOnReturn() {
		return false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modifying = false;
		listView = getListView();
		adapter = createAdapter();

		adapter.setData(getIntent().getParcelableArrayListExtra(FIELD_LIST_DATA));
		listView.setAdapter(adapter);

		// The OK button is optional. The modify button is not checked for null, because it is also
		// used unconditionally in refreshUI.
		if (getOkButton() != null) {
			getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					handleOk();
				}
			});
		}

		getModifyValidateButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				handleModifyValidate();
			}
		});

		refreshUI();
	}

	protected abstract ListAdapter<D> createAdapter();

	protected abstract ListView getListView();

	protected abstract Button getModifyValidateButton();

	protected abstract Button getOkButton();
	private void handleModifyValidate() {
		// One button both enters and leaves modifying mode. Its label is reset below.
		modifying = !modifying;
		adapter.setModifying(modifying);
		refreshUI();
	}

	private void handleOk() {
		Intent lIntent = new Intent();
		lIntent.putParcelableArrayListExtra("data", new ArrayList<D>(adapter.getData()));
		setResult(Activity.RESULT_OK, lIntent);
		finish();
	}
	private void refreshUI() {
		getModifyValidateButton().setText(
				modifying ? R.string.common_ok : R.string.common_modify);
		refreshMenuUI();
	}

}
