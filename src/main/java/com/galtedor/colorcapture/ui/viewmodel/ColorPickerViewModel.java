/*
 * Drives the color-picking screen. The user chooses a gallery image or a camera shot, and
 * handleResult resolves it to a file path and rotation. setImage decodes the image scaled to the
 * display, rotates it, shows it and starts a background task that finds dominant paint colors for
 * up to five deck cards. Tapping a pixel replaces the cards with the nearest paint colors and
 * shows a cancel button that restores the dominant set. The file path and orientation survive
 * activity recreation, and restoring reloads and reanalyzes the image. As the deck parent, this
 * class receives the active card's name and number into its bar observables.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.service.ShareService;
import com.galtedor.colorcapture.ui.ColorPickerActivity;
import com.galtedor.colorcapture.ui.TakePictureActivity;
import com.galtedor.colorcapture.ui.view.CardLayoutAdapter;
import com.galtedor.colorcapture.util.AnalyticsUtil;
import com.galtedor.colorcapture.util.BitmapUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorPickerViewModel implements ICardDeckParentViewModel {
    private final static String TAG = ColorPickerViewModel.class.getName();

    /**
     * The request codes only need to be distinct and to match between startActivityForResult and
     * handleResult.
     */
    private final static int REQUEST_GALLERY = 12345;
    private final static int REQUEST_PICTURE = 12346;

    /**
     * Order matters: handleResult reads index 0 as the file path and index 1 as the orientation.
     */
    private final static String[] FILEPATH_COLUMNS = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };

    private final static String KEY_IMAGE_FILE = ColorPickerViewModel.class.getName() + ".ImageFile";
    private final static String KEY_IMAGE_ORIENTATION = ColorPickerViewModel.class.getName() + ".ImageOrientation";

    /**
     * Used both as the number of colors requested from ColorCalculator and as the bound up to
     * which setCardColors hides cards, so it must not exceed the five cards created.
     */
    private final int dominantColorCount = 5;

    private ColorPickerActivity colorPickerActivity;
    private List<ColorDeckItemViewModel> cards = new ArrayList<ColorDeckItemViewModel>();

    private int screenWidth;
    private int screenHeight;
    private String imageFile;
    /**
     * Rotation in degrees passed to BitmapUtil; it stays 0 until an image arrives.
     */
    private Integer imageOrientation = 0;

    private FindDominantColorsTask findDominantColorsTask;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute, refreshCardsIfPossible and cancel. It is null before the first analysis
     * finishes and after a failed one.
     */
    private ArrayList<PaintColorModel> dominantColors;
    /**
     * Exposes the cards list to the deck view; every card uses the same layout, and the bar binds
     * to this view model.
     */
    private final CardLayoutAdapter cardsAdapter = new CardLayoutAdapter() {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public int getCardLayoutId(int position) {
            return R.layout.fragment_deck_item_color;
        }

        @Override
        public DeckItemViewModel getCardViewModel(int position) {
            DeckItemViewModel dp = cards.get(position);
            return dp;
        }

        @Override
        public Object getBarViewModel() {
            return ColorPickerViewModel.this;
        }
    };

    public final Observable<Bitmap> Image;
    public final Observable<CardLayoutAdapter> Adapter;
    public final Observable<Object> ActiveCard;
    public final BooleanObservable IsCancelButtonVisible;
    public final BooleanObservable IsImageProcessed;
    public final StringObservable BarName;
    public final StringObservable BarNumber;

    public final Command CancelButtonClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            onCancelButtonSelected();
        }
    };

    public final Command SubmitSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // args[0] is the chosen option index: 0 opens the gallery, 1 opens the camera, and any
            // other value does nothing.
            if ((Integer) args[0] == 0) {
                onGallerySelected();
            } else if ((Integer) args[0] == 1) {
                onCameraSelected();
            }
        }
    };

    public final Command ShareSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            onShareSelected();
        }
    };


    /**
     * Observables are created before restoring state because restoreInstanceState calls setImage,
     * which writes Image and IsCancelButtonVisible. On restore, analysis starts while cards is
     * still the initial empty list. onPostExecute, posted to the main thread later, fills the five
     * cards created below.
     */
    public ColorPickerViewModel(ColorPickerActivity colorPickerActivity, Bundle savedInstanceState) {
        this.colorPickerActivity = colorPickerActivity;
        Image = new Observable<Bitmap>(Bitmap.class);
        Adapter = new Observable<CardLayoutAdapter>(CardLayoutAdapter.class, cardsAdapter);
        ActiveCard = new Observable<Object>(Object.class);
        IsCancelButtonVisible = new BooleanObservable(false);
        IsImageProcessed = new BooleanObservable(false);
        BarName = new StringObservable();
        BarNumber = new StringObservable();

        if (null != savedInstanceState) {
            restoreInstanceState(savedInstanceState);
        }

        populateColorDeckItems();
    }

    private void onShareSelected() {
        ShareService shareService = new ShareService(colorPickerActivity);
        // Shares the adapter, and with it the cards' current colors, together with the displayed
        // bitmap.
        shareService.shareColors(colorPickerActivity, Adapter.get(), Image.get());
    }

    public void onGallerySelected(){
        // The chosen item's content URI comes back in handleResult under REQUEST_GALLERY.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        colorPickerActivity.startActivityForResult(i, REQUEST_GALLERY);
    }

    public void onCameraSelected() {
        Intent i = new Intent(colorPickerActivity, TakePictureActivity.class);
        colorPickerActivity.startActivityForResult(i, REQUEST_PICTURE);
    }

    /**
     * Reapplies the last dominant colors to the cards. It does nothing before analysis completes
     * or after a failure.
     */
    public void refreshCardsIfPossible() {
        if (dominantColors != null) {
            setCardColors(dominantColors);
        }
    }

    /**
     * Only a successful gallery or camera result with data stays on the screen. Any other result
     * code, request code or null data falls through to finish().
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "Handling image...");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
                Uri mImageUri = data.getData();

                // Get new image file
                Cursor cursor = colorPickerActivity.getContentResolver().query(mImageUri, FILEPATH_COLUMNS, null, null, null);
                try {
                    // An empty cursor returns without finishing the activity; the finally block
                    // still closes the cursor.
                    if (!cursor.moveToFirst()) {
                        return;
                    }

                    int pathIndex = cursor.getColumnIndex(FILEPATH_COLUMNS[0]);
                    int orientationIndex = cursor.getColumnIndex(FILEPATH_COLUMNS[1]);

                    imageFile = cursor.getString(pathIndex);
                    // A null path leaves no local file to decode, so the screen closes with a
                    // message instead of loading an image.
                    if (imageFile != null) {
                        imageOrientation = cursor.getInt(orientationIndex);
                        setImage(imageFile, imageOrientation);
                    } else {
                        stopActivityWithMessage(colorPickerActivity.getString(R.string.not_supported_remote_library));
                    }
                } finally {
                    cursor.close();
                }
                return;
            } else if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
                // The camera activity returns a file URI; the orientation is read from the file
                // through BitmapUtil instead of from a media query.
                imageFile = data.getData().getPath();
                imageOrientation = BitmapUtil.readBitmapOrientation(imageFile);
                setImage(imageFile, imageOrientation);
                return;
            }
        }
        colorPickerActivity.finish();
    }

    private void stopActivityWithMessage(String message) {
        Toast.makeText(colorPickerActivity, message, Toast.LENGTH_LONG).show();
        colorPickerActivity.finish();
    }

    /**
     * Treats a portrait bitmap as rotated: 600 wide by 800 high gives 90, and a square or
     * landscape bitmap gives 0.
     */
    private Integer calculateImageOrientation(Bitmap bitmap) {
        return (bitmap.getHeight() > bitmap.getWidth()) ? 90 : 0;
    }

    public void saveInstanceState(Bundle outState) {
        // Nothing is saved until an image has been loaded, so a recreated screen without an image
        // starts empty.
        if (null == imageFile || null == outState) {
            return;
        }

        outState.putString(KEY_IMAGE_FILE, imageFile);
        outState.putInt(KEY_IMAGE_ORIENTATION, imageOrientation);
    }

    private void hideAllColorCards() {
        for (ColorDeckItemViewModel card : cards) {
            card.IsVisible.set(false);
        }
    }

    /**
     * Undoes a pixel pick by hiding the button and putting the dominant colors back on the cards.
     */
    private void onCancelButtonSelected() {
        IsCancelButtonVisible.set(false);

        if (dominantColors != null) {
            setCardColors(dominantColors);
        }
    }

    /**
     * The bitmap itself is not kept in the bundle, so restoring decodes and analyzes the file
     * again.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(KEY_IMAGE_FILE)) {
            imageFile = savedInstanceState.getString(KEY_IMAGE_FILE);
            // Bundle.getInt returns 0 when the key is absent.
            imageOrientation = savedInstanceState.getInt(KEY_IMAGE_ORIENTATION);
            setImage(imageFile, imageOrientation);
        }
    }

    /**
     * Releases the old bitmap before decoding the new one to lower peak memory. Image is cleared
     * first so the bound view no longer refers to a bitmap about to be recycled. The new image is
     * then decoded at a sample size bounded by the screen, rotated, published, and handed to a
     * fresh analysis task.
     */
    private void setImage(String imageFile, Integer orientation) {

        //Find the dimensions of the display
        Display display = colorPickerActivity.getWindowManager().getDefaultDisplay();
        // The screen size bounds the decode sample size in BitmapUtil.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Recycle the old bitmap
        Bitmap existingBitmap = Image.get();
        Image.set(null);
        if (existingBitmap != null) {
            existingBitmap.recycle();
        }
        System.gc();

        // Load photo from file
        Bitmap bitmap = BitmapUtil.decodeFileWithSampleSize(imageFile, screenWidth, screenHeight);
        Bitmap rotated = BitmapUtil.rotateToMatchOrientation(bitmap, orientation);

        // Recycle rotation buffer, if necessary
        if (bitmap != rotated) {
            bitmap.recycle();
            System.gc();
        }

        Image.set(rotated);
        colorPickerActivity.buildBitmapCache();
        IsCancelButtonVisible.set(false);

        //Analyze colors in photo
        findDominantColorsTask = new FindDominantColorsTask(rotated);
        findDominantColorsTask.execute();
    }

    /**
     * Fills cards in order, then hides the rest up to dominantColorCount. For example, 3 colors
     * show cards 0 to 2 and hide cards 3 and 4. More colors than cards would index past the list.
     */
    private void setCardColors(Iterable<PaintColorModel> colors) {
        int i = 0;

        for(PaintColorModel color : colors) {
            cards.get(i).setPaintColor(color);
            cards.get(i).IsVisible.set(true);

            i++;
        }

        for (int j = i; j < dominantColorCount; j++) {
            cards.get(j).IsVisible.set(false);
        }
    }

    /**
     * Builds the fixed set of five cards, swaps them in, makes the first one the active card and
     * tells the adapter to redraw.
     */
    private void populateColorDeckItems() {
        final List<ColorDeckItemViewModel> newCards = new ArrayList<ColorDeckItemViewModel>();

        newCards.add(new ColorDeckItemViewModel(colorPickerActivity, this, 1));
        newCards.add(new ColorDeckItemViewModel(colorPickerActivity, this, 3));
        newCards.add(new ColorDeckItemViewModel(colorPickerActivity, this, 3));
        newCards.add(new ColorDeckItemViewModel(colorPickerActivity, this, 4));
        newCards.add(new ColorDeckItemViewModel(colorPickerActivity, this, 5));

        cards = newCards;
        ActiveCard.set(cards.get(0));
        cardsAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteItem(DeckItemViewModel deckItem, Integer position) {
        // NOOP
    }

    public Observable<Object> getActiveCard() {
        return ActiveCard;
    }

    public StringObservable getBarName() {
        return BarName;
    }

    public StringObservable getBarNumber() {
        return BarNumber;
    }

    /**
     * Returns a new false observable on every call, so the deck here is never in edit mode and
     * setting it has no lasting effect.
     */
    public BooleanObservable getEditMode() {
        return new BooleanObservable(false);
    }

    /**
     * Samples the activity's image-view bitmap at (x, y). The bounds check is strict, so row 0 and
     * column 0 are excluded. Inside the bounds, it shows the cancel button and fills the cards
     * with the nearest paint colors to that pixel. It returns the pixel as an ARGB int, or -1 when
     * the point is outside.
     */
    public int pickColor(int x, int y) {
        final Bitmap viewBitmap = colorPickerActivity.getImageViewBitmap();
        int currentPixel = -1;
        if (x > 0
                && x < viewBitmap.getWidth()
                && y > 0
                && y < viewBitmap.getHeight()) {

            IsCancelButtonVisible.set(true);
            currentPixel = viewBitmap.getPixel(x, y);

            try {
                ColorCalculator calculator = new ColorCalculator(dominantColorCount);
                PaintColorModel[] closestColors = calculator.findClosestPaintColors(currentPixel, dominantColorCount);
                setCardColors(Arrays.asList(closestColors));
            } catch (Exception e) {
                AnalyticsUtil.trackDominantColorsCalculationFail(e.getMessage());
            }
        }

        return currentPixel;
    }

    /**
     * onPreExecute runs on the main thread to mark the image unprocessed, hide the cards and show
     * progress. doInBackground computes the colors. onPostExecute either fills the cards or closes
     * the screen.
     */
    private class FindDominantColorsTask extends AsyncTask<Void, Void, String> {

        Bitmap _bitmap;

        public FindDominantColorsTask(Bitmap bitmap) {
            _bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            IsImageProcessed.set(false);
            hideAllColorCards();
            colorPickerActivity.progressBarVisibility(true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                ColorCalculator calculator = new ColorCalculator(dominantColorCount);
                // Exceptions are caught so that a failure leaves dominantColors null, which
                // onPostExecute turns into closing the screen.
                dominantColors = calculator.findDominantColors(_bitmap);
            } catch (Exception e) {
                dominantColors = null;
                AnalyticsUtil.trackDominantColorsCalculationFail(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            colorPickerActivity.progressBarVisibility(false);
            // A null or empty result means no paint colors were found, so the user gets a message
            // and the screen closes.
            if ((null != dominantColors) && (dominantColors.size() > 0)) {
                setCardColors(dominantColors);
                IsImageProcessed.set(true);
            } else {
                stopActivityWithMessage(colorPickerActivity.getString(R.string.not_supported_no_paints));
            }

            // Drops the task's reference to the bitmap; Image still holds it for display.
            _bitmap = null;
        }
    }
}
