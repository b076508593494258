/*
 * An info screen that sets a plain layout without a view model. Its Done button finishes the
 * activity.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture3.R;

public class QRScanInfoActivity
		extends BindingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses setContentView directly rather than setAndBindRootView, so nothing in this layout
		// is bound.
		setContentView(R.layout.activity_qr_scan_info);

		Button doneButton = (Button)findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
