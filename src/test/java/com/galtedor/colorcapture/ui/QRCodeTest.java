/*
 * Tests QRCodeActivity's scanning by drawing QR codes into fake camera frames and handing them to
 * the preview callback. setUp builds the activity and fires surfaceChanged so the camera starts
 * previewing; scan then expects a dialog to be showing and the preview stopped, and click answers
 * that dialog. The tests check which intent each kind of code leads to, that cancel and close
 * restart the preview, and that a camera that throws on open leaves the screen usable. The
 * activity's camera is read by reflection from its mCamera field.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtedor.colorcapture3.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    /** A camera another app holds: opening it fails, as on the device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private ActivityController<QRCodeActivity> controller;
    private QRCodeActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(QRCodeActivity.class).setup();
        activity = controller.get();
        // the preview's surface becomes ready: the camera shows the preview and delivers frames
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.cameraPreview)).getChildAt(0);
        // Fires surfaceChanged at 640 by 480; scan relies on the camera and its preview callback
        // existing after this.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
    }

    @Test
    public void scannedWebAddressOpensItsPage() throws Exception {
        AlertDialog dialog = scan("http://www.example.com/colors");
        // For a web address the positive button starts a VIEW intent whose data is the scanned
        // text.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.example.com/colors", intent.getDataString());

        // The info button opens QRScanInfoActivity, whose done button finishes it.
        activity.findViewById(R.id.infoButton).performClick();
        assertEquals(QRScanInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        QRScanInfoActivity info = Robolectric.buildActivity(QRScanInfoActivity.class).setup().get();
        info.findViewById(R.id.buttonDone).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void eachKindOfCodeGivesItsAction() throws Exception {
        // An SMSTO code is split at its colons: the number goes into an sms: uri and the rest into
        // the sms_body extra.
        click(scan("SMSTO:5551234:Hello there"), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:5551234", intent.getDataString());
        assertEquals("Hello there", intent.getStringExtra("sms_body"));

        controller.pause().resume(); // back from the other app: scanning again
        // A TEL code gives a CALL intent with a tel: uri.
        click(scan("TEL:5551234"), DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:5551234", intent.getDataString());

        controller.pause().resume();
        // A MAILTO code gives a SEND intent with the address as the only entry of EXTRA_EMAIL.
        click(scan("MAILTO:paint@example.com"), DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertArrayEquals(new String[] {"paint@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // cancel restarts the preview; plain text only has close, which restarts it too
        controller.pause().resume();
        click(scan("http://www.example.com"), DialogInterface.BUTTON_NEGATIVE);
        // so does the back key
        scan("http://www.example.com").cancel();
        // Idles so the cancel handler runs before the preview state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera()).isPreviewing());
        // A code that matches none of the prefixes above is shown as is in the first child of the
        // dialog's view, and its negative button is hidden.
        AlertDialog plain = scan("Benjamin Moore 2000-70");
        assertEquals("Benjamin Moore 2000-70", ((TextView) ((ViewGroup) shadowOf(plain).getView()).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, plain.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(plain, DialogInterface.BUTTON_POSITIVE);
        // Closing the plain-text dialog starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a frame with no code changes nothing
        Camera.Size size = camera().getParameters().getPreviewSize();
        // An all-zero frame of the same NV21 size contains no code.
        shadowOf(camera()).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The latest dialog is still the plain-text one, and the preview keeps running.
        assertSame(plain, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheScreenOpenWithoutPreview() {
        // surfaceCreated is called by hand so the activity tries to open the camera, which throws
        // under BusyCamera.
        CameraPreview preview = (CameraPreview) ((FrameLayout) activity.findViewById(R.id.cameraPreview)).getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        controller.pause().resume();
        // After the failed open and a resume, mCamera is still null, yet the info button still
        // starts its screen.
        assertNull(camera());
        activity.findViewById(R.id.infoButton).performClick();
        assertEquals(QRScanInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private Camera camera() {
        // Reads the private field directly; it is null when no camera was opened.
        return ReflectionHelpers.getField(activity, "mCamera");
    }

    /** Hands the camera a frame (NV21, luminance first) showing the text as a QR code, returns the dialog shown. */
    private AlertDialog scan(String text) throws Exception {
        // The frame size follows the camera's current preview size: width times height bytes of
        // luminance, plus half as many again for chroma.
        Camera.Size size = camera().getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A value of 255 makes every luminance byte white before the code is drawn.
        Arrays.fill(frame, (byte) 255);
        // The 300 by 300 matrix is drawn at column offset 100 and row offset 50, so the preview
        // must be at least 400 wide and 350 high.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Index = row times width plus column within the luminance plane; dark modules
                // become 0.
                if (code.get(x, y)) frame[(y + 50) * size.width + x + 100] = 0;
            }
        }
        shadowOf(camera()).invokePreviewCallback(frame);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Decoding a code shows a dialog and stops the preview; asserting both here applies the
        // check to every caller.
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(camera()).isPreviewing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the handlers posted by the click, such as starting an intent or restarting the
        // preview, run before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
