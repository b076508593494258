/*
 * A screen bound to a new ColorsViewModel. It keeps no reference to the model and saves no state
 * of its own.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.ColorsViewModel;
import com.galtedor.colorcapture3.R;

public class ColorsActivity extends BindingFragmentActivity {

    /**
     * Both extra keys are prefixed with the class name to keep them unique among intent extras.
     */
    public static final String EXTRA_COLLECTION_ID = ColorsActivity.class.getName() + ".CollectionId";
    public static final String EXTRA_FAMILY_NAME = ColorsActivity.class.getName() + ".FamilyName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndBindRootView(R.layout.activity_colors, new ColorsViewModel(this));
    }
}
