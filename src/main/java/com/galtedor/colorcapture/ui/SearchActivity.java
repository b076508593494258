/*
 * Runs the color search screen: a SearchViewModel, built with any saved state, is bound to the
 * search layout, and the query field and result list are wired here. Each edit of the query makes
 * the model filter its results, then scrolls the list back to the top. Touching the list hides the
 * keyboard and the cursor, and touching the field shows the cursor again.
 */
package com.galtedor.colorcapture.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.SearchViewModel;
import com.galtedor.colorcapture3.R;

public class SearchActivity 
		extends BindingFragmentActivity {

	private static final String TAG = SearchActivity.class.getName();
	private SearchViewModel model;
	private EditText queryEditText;
	private ListView resultListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "Creating activity.");

		// The model is created before setAndBindRootView because the layout is bound to it.
		this.model = new SearchViewModel(this, savedInstanceState);
		setAndBindRootView(R.layout.activity_search, model);

		queryEditText = (EditText)findViewById(R.id.searchQuery);
		queryEditText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				queryEditText.setCursorVisible(true);
				// Returning false lets the touch go on to normal handling, so the field still
				// gains focus and places the cursor.
				return false;
			}
		});

		resultListView = (ListView)findViewById(R.id.resultListView);
		resultListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				queryEditText.setCursorVisible(false);
				// Returning false keeps normal list scrolling and item taps working after the
				// keyboard is hidden.
				return false;
			}
		});

		queryEditText.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, deletions included, so the results follow each keystroke.
				model.filterResults();
			}
			public void afterTextChanged(Editable s) {
				// Jumps back to the first item after each change, so new results show from the
				// top.
				resultListView.setSelectionAfterHeaderView();
			}
		});
	}

	private void hideKeyboard() {   
	    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
	    // HIDE_NOT_ALWAYS leaves the keyboard open when the user forced it open.
	    inputMethodManager.hideSoftInputFromWindow(resultListView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
