/*
 * Shows a color through a ColorViewModel bound to its layout.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.ColorViewModel;
import com.galtedor.colorcapture3.R;

public class ColorActivity extends BindingFragmentActivity {

    /**
     * The extra key is prefixed with the class name so it stays unique among intent extras.
     */
    public static final String EXTRA_COLOR_NUMBER = ColorActivity.class.getName() + ".ColorNumber";

    private ColorViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new ColorViewModel(this);
        setAndBindRootView(R.layout.activity_color, model);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume means the model updates each time the screen returns to the
        // foreground, not only when it is created.
        model.refresh();
    }
}
