/*
 * A menu screen with three buttons. Taking a picture and choosing from the photo library both open
 * ColorPickerActivity, with a flag saying which. The QR code button starts QRCodeActivity.
 */
package com.galtedor.colorcapture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture3.R;

public class CaptureMenuActivity extends BindingFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout's literals are bound (the action bar's title)
        setAndBindRootView(R.layout.activity_capture_menu, this);
    }

    public void onButtonTakePicture(View view) {
        ColorPickerActivity.open(this, true);
    }

    /**
     * false makes ColorPickerActivity call onGallerySelected rather than onCameraSelected on its
     * first launch.
     */
    public void onButtonPhotoLibrary(View view) {
        ColorPickerActivity.open(this, false);
    }

    public void onButtonQRCode(View view) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivity(intent);
    }
}
