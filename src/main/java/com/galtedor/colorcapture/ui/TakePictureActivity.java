/*
 * Camera capture screen whose lifecycle is handled by TakePictureViewModel: create runs after the
 * layout is bound, and resume and pause follow the activity's own.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.TakePictureViewModel;
import com.galtedor.colorcapture3.R;

public class TakePictureActivity 
		extends BindingFragmentActivity {
	
	/**
	 * A custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_PHOTO_TAKEN = 12346;
	private TakePictureViewModel model;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.model = new TakePictureViewModel(this);
		setAndBindRootView(R.layout.activity_take_picture, model);
		
		// Called after binding, so the model can use the bound layout.
		this.model.create();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.model.resume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.model.pause();
	}
}
