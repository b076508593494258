/*
 * Paint quantity calculator screen whose data-bound view model does the calculation and calls back
 * into this activity for view work. onCreate binds the layout, looks up the five input fields and
 * attaches focus listeners. Gaining focus in any field puts the view model in edit mode, and
 * losing focus tells it editing is complete. The public methods let the view model hide the
 * keyboard, set the hint on the three dimension fields, and pull focus to the action bar.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.view.ActionBar;
import com.galtedor.colorcapture.ui.viewmodel.PaintCalculatorViewModel;
import com.galtedor.colorcapture3.R;

public class PaintCalculatorActivity extends BindingFragmentActivity {

    /**
     * Package-private and created in onCreate; every listener and helper below assumes it is set.
     */
    PaintCalculatorViewModel viewModel;

    private EditText calculatorLength;
    private EditText calculatorWidth;
    private EditText calculatorHeight;
    private EditText calculatorDoors;
    private EditText calculatorWindows;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        viewModel = new PaintCalculatorViewModel(this);
        setAndBindRootView(R.layout.activity_paint_calculator,viewModel);

        calculatorLength =  (EditText) findViewById(R.id.calculatorLength);
        calculatorWidth =  (EditText) findViewById(R.id.calculatorWidth);
        calculatorHeight =  (EditText) findViewById(R.id.calculatorHeight);
        calculatorDoors =  (EditText) findViewById(R.id.calculatorDoors);
        calculatorWindows =  (EditText) findViewById(R.id.calculatorWindows);

        // Listeners and the default unit are set up only after all five fields are looked up, so
        // any callback from the view model here finds the fields non-null.
        handleFormEditMode();

        viewModel.setDefaultMeasurementUnit();
    }

    private void handleFormEditMode() {
        // All five fields share the same handler; the view model is not told which field changed.
        calculatorLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChanged(hasFocus);
            }
        });
        calculatorWidth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChanged(hasFocus);
            }
        });
        calculatorHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChanged(hasFocus);
            }
        });
        calculatorDoors.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChanged(hasFocus);
            }
        });
        calculatorWindows.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChanged(hasFocus);
            }
        });
    }

    private void handleFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Entering edit mode
            viewModel.setEditMode();
        } else {
            viewModel.textEditCompleted();
        }
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The length field's token is used only to identify this window; the keyboard is hidden
        // for the window whatever field holds focus.
        imm.hideSoftInputFromWindow(calculatorLength.getWindowToken(), 0);
    }

    /**
     * Id is a resource id for the hint text; only length, width and height get it, while the doors
     * and windows hints are left as they are.
     */
    public void setDimentionHints(Integer id){
        calculatorLength.setHint(id);
        calculatorWidth.setHint(id);
        calculatorHeight.setHint(id);
    }

    public void scrollUp(){
        ActionBar actionBar = (ActionBar)findViewById(R.id.calculatorActionBar);
        // The action bar is made focusable first, since requestFocus does nothing on a view that
        // cannot take focus.
        actionBar.setFocusable(true);
        actionBar.setFocusableInTouchMode(true);
        // Taking focus away from an input field fires that field's listener with false, which
        // sends textEditCompleted to the view model.
        actionBar.requestFocus();
    }
}
