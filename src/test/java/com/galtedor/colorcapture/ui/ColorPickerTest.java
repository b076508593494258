/*
 * Runs the colour picker flows in Robolectric with native graphics: a generated photo picked from
 * a stub photo library, a JPEG taken through a shadowed camera, a busy camera, and remote or
 * cancelled picks. Each test opens the picker through the capture menu, hands it a result intent,
 * and idles the main looper. Then it reads the cards back by drawing each visible colour rectangle
 * and sampling its centre pixel. Those ARGB ints are compared with the colours that the repository
 * gives for paint numbers. The static fields PhotoLibrary.path, JpegCamera.taking and picture
 * carry state between a test and these stubs, so each test sets them before use.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {
    /**
     * Fully opaque ARGB colours that the test paints into its generated images.
     */
    private static final int NAVY = 0xff000080, CRIMSON = 0xffdc143c, FOREST_GREEN = 0xff228b22;
    private static byte[] picture; // what the camera takes

    /** The photo library: the picked image's file (null for a remote image) and orientation. */
    public static class PhotoLibrary extends ContentProvider {
        /**
         * Returned in the DATA column; null stands for an image with no local file, which the
         * remote-pick test expects to close the picker with a toast.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION});
            cursor.addRow(new Object[] {path, 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Robolectric's camera, taking a real JPEG picture; like the device, it refuses a second one while it takes one. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The JPEG callback of the shot in progress; the test calls it by hand to finish the shot,
         * and because it is static it is reset to null before each camera run.
         */
        static Camera.PictureCallback taking;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (taking != null) throw new RuntimeException("takePicture failed");
            taking = jpeg;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Loads the repositories that the picker matches colours against and that paints() reads.
        context = TestApp.loadData();
        // AsyncTask background work now runs at once on the calling thread, so idling the main
        // looper is enough to deliver the results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered under the MediaStore authority, so queries for media content URIs reach the
        // stub.
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
    }

    @Test
    public void photoLibraryImageGivesDominantPaintsTouchTheNearestAndCardsOpenShareAndFavorite() throws Exception {
        // two thirds navy above one third crimson
        int[] pixels = new int[90 * 90];
        // The image is 90 by 90: rows 0 to 59 (60 × 90 = 5400 pixels) are navy and rows 60 to 89
        // (2700 pixels) crimson.
        Arrays.fill(pixels, 0, 60 * 90, NAVY);
        Arrays.fill(pixels, 60 * 90, pixels.length, CRIMSON);
        File file = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the picker decodes exactly these pixel values.
        Bitmap.createBitmap(pixels, 90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PhotoLibrary.path = file.getPath();

        ColorPickerActivity picker = openPicker(R.id.buttonPhotoLibrary).get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The id 7 in the URI does not matter: the stub answers any query with PhotoLibrary.path.
        receive(picker, pick, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));

        ImageView image = (ImageView) picker.findViewById(R.id.colorPickerImageView);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The dominant paints are expected in this order: C117 (Navy) for the larger navy area,
        // then C108.
        assertEquals(paints("C117", "C108"), shownCards(picker));
        assertEquals("Navy", text(picker, R.id.cardlayoutName));
        assertEquals("C117", text(picker, R.id.cardlayoutNumber));

        // a touch on the navy part shows the five paints nearest navy, cancel brings the dominant ones back
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() / 2, image.getHeight() / 4, 0));
        idle();
        // The five nearest paints are led by C117 itself.
        assertEquals(paints("C117", "C135", "C136", "C134", "C114"), shownCards(picker));
        // The cancel bar is visible only while touch results replace the dominant cards.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.cancelLayout).getVisibility());
        picker.findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(paints("C117", "C108"), shownCards(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.cancelLayout).getVisibility());

        // the navy card's fullscreen opens its swatches, its favourite button the group chooser
        ViewGroup navyCard = cards(picker).get(0);
        navyCard.getChildAt(1).performClick();
        assertEquals("C117", shadowOf(picker).getNextStartedActivity().getStringExtra(SwatchesActivity.EXTRA_COLOR_NUMBER));
        navyCard.getChildAt(2).performClick();
        Intent favorites = shadowOf(picker).getNextStartedActivity();
        assertEquals("C117", favorites.getStringExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_FIRST));
        // The favourite intent carries the colour's swatch numbers, from C117 first to C119 third.
        assertEquals("C119", favorites.getStringExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_THIRD));

        // the bar's share writes the mosaic and opens the chooser
        TestApp.addShareTarget(picker);
        picker.findViewById(R.id.cardlayoutShare).performClick();
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream URI points at the mosaic file; a
        // non-empty file shows the mosaic was written.
        Uri mosaic = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(mosaic.getPath()).length() > 0);
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void cameraPictureComesBackAsAFileAndIsAnalysed() throws Exception {
        // a landscape picture taken with the phone upright: its EXIF says to turn it a quarter
        Bitmap green = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // The picture is 60 wide and 40 tall; with the EXIF quarter turn the picker is expected to
        // show it as 40 by 60.
        green.eraseColor(FOREST_GREEN);
        File jpeg = new File(context.getCacheDir(), "taken.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        green.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Read after saveAttributes, so the bytes handed to the camera callback include the
        // rotation tag.
        picture = Files.readAllBytes(jpeg.toPath());
        // Clears any callback left by an earlier test, since JpegCamera would throw on a non-null
        // one.
        JpegCamera.taking = null;

        ActivityController<ColorPickerActivity> pickerController = openPicker(R.id.buttonTakePicture);
        ColorPickerActivity picker = pickerController.get();
        Intent take = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(TakePictureActivity.class.getName(), take.getComponent().getClassName());
        ActivityController<TakePictureActivity> controller = Robolectric.buildActivity(TakePictureActivity.class, take).setup();
        TakePictureActivity camera = controller.get();
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface);
        // Fires surface-changed with a 640 by 480 size; the preview is expected to run after it.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        // The camera object sits in the activity's model field and is read by reflection.
        Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "model"), "camera");
        assertTrue(shadowOf(device).isPreviewing());

        // a second touch while the picture is being taken is ignored
        surface.performClick();
        // Only one takePicture may reach JpegCamera, because a second call while taking would
        // throw there.
        surface.performClick();
        // Completes the shot by hand; the activity is then expected to set RESULT_OK and finish,
        // and pausing it to release the camera.
        JpegCamera.taking.onPictureTaken(picture, device);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        controller.pause();
        assertTrue(shadowOf(device).isReleased());

        Intent result = shadowOf(camera).getResultIntent();
        // The picture screen's result is handed to the picker together with the request it
        // answers.
        shadowOf(picker).receiveResult(take, Activity.RESULT_OK, result);
        idle();
        // A uniform green picture is expected to give a single dominant paint, C120.
        assertEquals(paints("C120"), shownCards(picker));
        assertImageSize(picker, 40, 60);

        // turning the phone keeps the picture upright
        picker = pickerController.recreate().get();
        idle();
        assertImageSize(picker, 40, 60);
    }

    @Test
    @Config(shadows = QRCodeTest.BusyCamera.class)
    public void aBusyCameraLeavesThePictureScreenOpen() {
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        camera.findViewById(R.id.surface).performClick();
        assertFalse(camera.isFinishing());
    }

    @Test
    public void remoteOrCancelledPickClosesThePicker() throws Exception {
        // A null DATA path is the case that the picker is expected to treat as a remote image.
        PhotoLibrary.path = null;
        ColorPickerActivity picker = openPicker(R.id.buttonPhotoLibrary).get();
        receive(picker, shadowOf(picker).getNextStartedActivityForResult().intent, Uri.parse("content://media/external/images/media/8"));
        assertEquals(picker.getString(R.string.not_supported_remote_library), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());

        picker = openPicker(R.id.buttonPhotoLibrary).get();
        // A cancelled pick with no data intent closes the picker as well.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }

    /**
     * Clicks the given button on a freshly built capture menu, then builds the picker from the
     * intent that the menu started, so the picker gets the menu's extras; setup runs it through
     * resume, and the caller reads the request the picker starts.
     */
    private static ActivityController<ColorPickerActivity> openPicker(int button) {
        CaptureMenuActivity menu = Robolectric.buildActivity(CaptureMenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return Robolectric.buildActivity(ColorPickerActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static void assertImageSize(Activity picker, int width, int height) {
        Bitmap image = ((BitmapDrawable) ((ImageView) picker.findViewById(R.id.colorPickerImageView)).getDrawable()).getBitmap();
        // Width and height go into one string, so a failure shows both dimensions.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    private static void receive(Activity picker, Intent request, Uri picked) {
        // The picked URI goes in as the result's data, and idling lets the picker's posted work
        // run.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Integer> paints(String... numbers) {
        List<Integer> colors = new ArrayList<Integer>();
        for (String number : numbers) {
            // These are the repository's colour ints, compared against the pixels sampled from the
            // drawn cards.
            colors.add(Locator.getInstance().getPaintColorRepository().getColorByNumber(number).getColor());
        }
        return colors;
    }

    /** The visible cards, left to right. */
    private static List<ViewGroup> cards(Activity picker) {
        // The first colour rectangle's grandparent is taken as the container of all cards; a child
        // counts as a card only if it holds a rectangle and is visible.
        ViewGroup deck = (ViewGroup) picker.findViewById(R.id.colorDeckItem).getParent().getParent();
        List<ViewGroup> cards = new ArrayList<ViewGroup>();
        for (int i = 0; i < deck.getChildCount(); i++) {
            View child = deck.getChildAt(i);
            if (child.findViewById(R.id.colorDeckItem) != null && child.getVisibility() == View.VISIBLE) {
                cards.add((ViewGroup) child);
            }
        }
        // Sorting by left edge gives screen order, whatever the order of the children.
        cards.sort(Comparator.comparingInt(View::getLeft));
        return cards;
    }

    /** The colours the visible cards show, left to right. */
    private static List<Integer> shownCards(Activity picker) {
        List<Integer> colors = new ArrayList<Integer>();
        for (ViewGroup card : cards(picker)) {
            View rectangle = card.findViewById(R.id.colorDeckItem);
            // The rectangle needs a laid-out, non-zero size for createBitmap; drawing it and
            // reading the centre pixel gives the colour as it is actually shown.
            Bitmap bitmap = Bitmap.createBitmap(rectangle.getWidth(), rectangle.getHeight(), Bitmap.Config.ARGB_8888);
            rectangle.draw(new Canvas(bitmap));
            colors.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        return colors;
    }
}
