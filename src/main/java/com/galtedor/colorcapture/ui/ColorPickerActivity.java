/*
 * Lets the user pick a color from an image. On a first launch an intent flag chooses between the
 * camera and the gallery as the image source for the view model. A touch on the image view passes
 * its view coordinates to the model. The activity supplies a bitmap snapshot of the image view,
 * drawn lazily and dropped by buildBitmapCache, so a touch position maps to one pixel. Activity
 * results, saved state and resume are all forwarded to the model.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.ColorPickerViewModel;
import com.galtedor.colorcapture3.R;

public class ColorPickerActivity extends BindingFragmentActivity {
    public static final String EXTRA_TAKE_PICTURE = ColorPickerActivity.class.getName() + ".TakePicture";

    private ColorPickerViewModel model;
    private ImageView imageView;
    private View progressBar;
    private Bitmap imageViewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new ColorPickerViewModel(this, savedInstanceState);
        setAndBindRootView(R.layout.activity_color_picker, model);

        progressBar = findViewById(R.id.colorpicker_progressbar);
        imageView = (ImageView) findViewById(R.id.colorPickerImageView);
        // Touch coordinates are relative to the image view, the same space as the snapshot from
        // getImageViewBitmap. For example, a touch at (120.7, 45.2) picks pixel (120, 45).
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first contact picks a color; moves and the release are consumed without
                // effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    model.pickColor((int) event.getX(), (int) event.getY());
                }
                // Returning true claims the whole gesture, so its later events keep arriving here.
                return true;
            }
        });

        // Only on a fresh launch, so a rotation does not reopen the camera or the gallery.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_TAKE_PICTURE, false)) {
                model.onCameraSelected();
            } else {
                model.onGallerySelected();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        model.refreshCardsIfPossible();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        model.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        model.saveInstanceState(outState);
    }

    /**
     * Called after a new image is set: the bitmap of the image view is drawn again on the next pick.
     */
    public void buildBitmapCache() {
        imageViewBitmap = null;
    }

    /**
     * The image view as shown, so a touch position on the view indexes its pixels.
     */
    public Bitmap getImageViewBitmap() {
        if (imageViewBitmap == null) {
            // The snapshot takes the view's current size. A view not yet laid out has width 0, and
            // createBitmap then throws IllegalArgumentException.
            imageViewBitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            imageView.draw(new Canvas(imageViewBitmap));
        }
        return imageViewBitmap;
    }

    public void progressBarVisibility(boolean visible) {
        // The view model restores a saved image before the layout exists
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A static entry point: true asks the picker for the camera, false for the gallery.
     */
    public static void open(Context context, boolean takePicture) {
        Intent intent = new Intent(context, ColorPickerActivity.class);
        intent.putExtra(EXTRA_TAKE_PICTURE, takePicture);
        context.startActivity(intent);
    }
}
