/*
 * Edits one favorite, identified by an int extra, through a FavoriteViewModel built from any saved
 * state. Activity results, state saving and teardown are all forwarded to the model. The activity
 * can also hide the soft keyboard for the model.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.FavoriteViewModel;
import com.galtedor.colorcapture3.R;

public class FavoriteActivity extends BindingFragmentActivity {

    public static final String EXTRA_FAVORITE_ID = FavoriteActivity.class.getName() + ".FavoriteId";

    private FavoriteViewModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _model = new FavoriteViewModel(this, savedInstanceState);
        setAndBindRootView(R.layout.activity_favorite, _model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _model.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        _model.saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The model is destroyed before super.onDestroy, while the activity is still fully intact.
        _model.destroy();
        super.onDestroy();
    }

    public void hideKeyboard() {
        // The keyboard belongs to the focused view's window, so with nothing focused there is no
        // token to hide it from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openFavorite(Context context, Integer favoriteId) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        // intValue unboxes the id, so a null favoriteId throws NullPointerException before
        // anything starts. The id travels as a primitive int extra.
        intent.putExtra(FavoriteActivity.EXTRA_FAVORITE_ID, favoriteId.intValue());
        context.startActivity(intent);
    }
}
