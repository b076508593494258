/*
 * Shows color swatches for up to three color numbers passed as intent extras, and offers
 * openSwatch helpers that build the intent. onCreate binds the layout to a SwatchesViewModel and
 * then gives the model the inflated root view. onResume refreshes the model each time the screen
 * comes back, after returning from another screen as well as at first start.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.SwatchesViewModel;
import com.galtedor.colorcapture3.R;

public class SwatchesActivity 
		extends BindingFragmentActivity {
	/**
	 * The extra keys start with the class name so they cannot clash with extras from other
	 * screens; the one-color openSwatch sets only this first key.
	 */
	public static final String EXTRA_COLOR_NUMBER = SwatchesActivity.class.getName() + ".ColorId";
	public static final String EXTRA_COLOR_NUMBER_SECOND = SwatchesActivity.class.getName() + ".ColorIdSecondary";
	public static final String EXTRA_COLOR_NUMBER_THIRD = SwatchesActivity.class.getName() + ".ColorIdTertiary";

	private SwatchesViewModel _model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_model = new SwatchesViewModel(this);
		ViewGroup rootView = (ViewGroup)setAndBindRootView(R.layout.activity_swatches, _model);
		// Called only after setAndBindRootView returns the inflated root, since the model works on
		// that view.
		_model.postViewInflated(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		_model.refresh();
	}

	public static void openSwatch(Context context, String colorNumber) {
		Intent intent = new Intent(context, SwatchesActivity.class);
		intent.putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER, colorNumber);
		context.startActivity(intent);
	}

	/**
	 * All three numbers are put into the intent even when null; the null values are still stored
	 * under their keys.
	 */
	public static void openSwatch(Context context, String colorNumber, String colorNumberSecondary, String colorNumberTertiary) {
		Intent intent = new Intent(context, SwatchesActivity.class);
		intent.putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER, colorNumber);
		intent.putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER_SECOND, colorNumberSecondary);
		intent.putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER_THIRD, colorNumberTertiary);

		context.startActivity(intent);
	}
}
