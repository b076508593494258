/*
 * Turns app content into an image and hands it to other apps. A share can hold a product picture,
 * a three-colour swatch, or a mosaic of the visible deck cards. Each share method builds a Bitmap
 * and saves it through getImageFile as a half-size PNG in the external cache directory. It then
 * passes the file Uri to shareImage, which builds one explicit ACTION_SEND intent for each app
 * that can handle it, with text chosen per app, and shows them in a chooser.
 */
package com.galtedor.colorcapture.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture.ui.view.CardLayoutAdapter;
import com.galtedor.colorcapture.ui.viewmodel.ColorCardViewModel;
import com.galtedor.colorcapture.ui.viewmodel.ColorDeckItemViewModel;
import com.galtedor.colorcapture.ui.viewmodel.DeckItemViewModel;
import com.galtedor.colorcapture.ui.viewmodel.ProductDeckItemViewModel;
import com.galtedor.colorcapture.ui.viewmodel.SwatchDeckItemViewModel;
import com.galtedor.colorcapture.ui.viewmodel.SwatchViewModel;
import com.galtedor.colorcapture.util.BitmapUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Binder;
import gueei.binding.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShareService {

    private static final String TAG = ShareService.class.getName();
    private final Activity activity;
    /**
     * These share texts and the subject are read from resources once, in the constructor, and
     * reused for every share.
     */
    private final String defaultText;
    private final String twitterText;
    private final String facebookText;
    private final String subject;

    /**
     * Each one is matched as a lowercase substring against both the package name and the activity
     * name of every share target.
     */
    private static final String APPNAME_FACEBOOK = "facebook";
    private static final String APPNAME_TWITTER = "twitter";

    public ShareService(Activity activity) {

        this.activity = activity;

        Resources localResources = activity.getResources();
        this.defaultText = localResources.getString(R.string.share_field_text);
        this.twitterText = localResources.getString(R.string.share_field_text_twitter);
        this.facebookText = localResources.getString(R.string.share_field_text_facebook);
        this.subject = localResources.getString(R.string.share_field_subject);
    }

    public void shareProduct(String productId, Bitmap image) {
        String imageFileName = String.format("product_%s.png", productId);
        // Because caching is allowed here, an existing file for the same product id is reused and
        // the passed bitmap is not written again.
        File imageFile = getImageFile(imageFileName, image, true);

        Uri imgUri = Uri.fromFile(imageFile);
        this.shareImage(imgUri);
    }

    public void shareColors(Context context, CardLayoutAdapter adapter, Bitmap image) {
        // Mosaics are always rewritten, so the file named "colors" holds whatever was shared last.
        this.shareMosaicImage(adapter, image, "colors");
    }

    public void shareColorSwatch(SwatchViewModel model) {

        // The file name joins the three colour names with underscores after removing whitespace
        // and apostrophes. For example "Sea Blue", "Sand" and "Olive" give "SeaBlue_Sand_Olive".
        // The same three colours therefore reuse the cached file.
        String swatchName = model.First.get().Name.get().replaceAll("\\s", "").replaceAll("'", "") + "_"
                + model.Second.get().Name.get().replaceAll("\\s", "").replaceAll("'", "") + "_"
                + model.Third.get().Name.get().replaceAll("\\s", "").replaceAll("'", "");

        // The swatch is drawn at the full display size and later halved in each direction when it
        // is saved.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        Bitmap swatchImage = createColorSwatchBitmap(model, width, height);

        String imageFileName = String.format("swatch_%s.png", swatchName);
        File imageFile = getImageFile(imageFileName, swatchImage, true);
        Uri imgUri = Uri.fromFile(imageFile);

        this.shareImage(imgUri);
    }

    private Bitmap createColorSwatchBitmap(SwatchViewModel model, int width, int height) {

        // The swatch layout is inflated and bound to the model through the binding library, then
        // drawn off-screen into a bitmap of the requested size.
        Binder.InflateResult result = Binder.inflateView(activity, R.layout.fragment_swatch, null, false);
        View view = Binder.bindView(activity, result, model);
        Bitmap swatch = BitmapUtil.loadBitmapFromView(view, width, height);

        return swatch;
    }

    private Bitmap createColorSwatchBitmap(SwatchDeckItemViewModel model, int width, int height) {

        // The first colour is wrapped as an observable colour card, while the second and third
        // colours come straight from the deck item.
        Observable<ColorCardViewModel> firstColorCard = new Observable<ColorCardViewModel>(ColorCardViewModel.class);
        firstColorCard.set(new ColorCardViewModel(this.activity, model.PaintColor));

        SwatchViewModel swatchViewModel = new SwatchViewModel(
                this.activity,
                firstColorCard,
                model.PaintColorSecond,
                model.PaintColorThird);

        Bitmap swatchImage = createColorSwatchBitmap(swatchViewModel, width, height);

        return swatchImage;
    }

    private Bitmap createColorSwatchBitmap(ColorDeckItemViewModel model, int width, int height) {

        PaintColorModel color = model.PaintColor;

        Observable<ColorCardViewModel> firstColorCard = new Observable<ColorCardViewModel>(ColorCardViewModel.class);
        firstColorCard.set(new ColorCardViewModel(this.activity, color));

        // Index 0 picks the default companion colours. When a number is null, no lookup is done
        // and the swatch gets a null colour in that place.
        String defaultSecond = color.getSwatchSecondColorNumber(0);
        String defaultThird = color.getSwatchThirdColorNumber(0);
        PaintColorModel defaultSecondColor = null;
        PaintColorModel defaultThirdColor = null;

        PaintColorRepository repository = Locator.getInstance().getPaintColorRepository();

        if (defaultSecond != null)
            defaultSecondColor = repository.getColorByNumber(defaultSecond);
        if (defaultThird != null)
            defaultThirdColor = repository.getColorByNumber(defaultThird);

        SwatchViewModel swatchViewModel = new SwatchViewModel(
                this.activity,
                firstColorCard,
                defaultSecondColor,
                defaultThirdColor);

        Bitmap swatchImage = createColorSwatchBitmap(swatchViewModel, width, height);

        return swatchImage;
    }

    public void shareFavorites(CardLayoutAdapter adapter, Bitmap image) {

        this.shareMosaicImage(adapter, image, "favorites");
    }

    /**
     * Draws every visible card into a 600 x 750 cell, with a 50-pixel gap (600 / 12) in both
     * directions. The cells are arranged around the optional main image on a grid of up to three
     * columns and two rows. The result is saved under imageName, with no reuse of an older file,
     * and then shared.
     */
    public void shareMosaicImage(CardLayoutAdapter adapter, Bitmap mainImage, String imageName) {

        int imageCount = adapter.getCount();
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int itemWidth = 600;
        int itemHeight = 750;
        int marginY = itemWidth / 12;
        int marginX = marginY;
        ProductRepository repository = Locator.getInstance().getProductRepository();

        for (int i = 0; i < imageCount; i++) {
            DeckItemViewModel colorModel = adapter.getCardViewModel(i);
            if (colorModel.IsVisible.get()) {
                Bitmap image = null;

                if (colorModel instanceof SwatchDeckItemViewModel) {
                    colorModel = (SwatchDeckItemViewModel) colorModel;
                    image = createColorSwatchBitmap((SwatchDeckItemViewModel) colorModel, 600, 750);
                }
                else if (colorModel instanceof ProductDeckItemViewModel) {
                    try {
                        colorModel = (ProductDeckItemViewModel) colorModel;
                        // Product cards use the stored product image instead of a drawn swatch. If
                        // reading it throws SQLException, the error is logged and the card is left
                        // out of the mosaic.
                        image = repository.getProductImageById(((ProductDeckItemViewModel) colorModel).Product.getId(), activity);
                    }
                    catch (SQLException ex) {

                        Log.e("Product Image Error", "Error in reading product image", ex);
                    }
                }
                else if (colorModel instanceof ColorDeckItemViewModel) {
                    colorModel = (ColorDeckItemViewModel) colorModel;
                    image = createColorSwatchBitmap((ColorDeckItemViewModel) colorModel, 600, 750);
                }

                // Cards of any other type, and cards whose image could not be produced, take up no
                // cell.
                if (image != null) {
                    images.add(image);
                }
            }
        }

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.fragment_favorites_grid, null, false);

        // The returned size covers only the occupied cells, so the bitmap has no empty columns or
        // rows.
        FavoritesGridDimensions dimensions = addFavoritesToLayout(relativeLayout, images, mainImage, marginX, marginY, itemWidth, itemHeight);

        Bitmap swatchImage = BitmapUtil.loadBitmapFromView(relativeLayout, dimensions.Width, dimensions.Height);

        File imageFile = getImageFile(imageName, swatchImage, false);
        Uri imgUri = Uri.fromFile(imageFile);

        this.shareImage(imgUri);
    }

    /**
     * With no main image, cells fill in the order top-left, top-middle, bottom-left,
     * bottom-middle, top-right, bottom-right. With the default sizes, columns start at 0, 650 and
     * 1300 and rows at 0 and 800. With a main image, it is either placed among the favourites and
     * the method calls itself once without a main image, or laid out by hand in a gap that a wider
     * margin leaves. The width and height are then set again from the original favourite count.
     */
    private FavoritesGridDimensions addFavoritesToLayout(RelativeLayout relativeLayout, ArrayList<Bitmap> images, Bitmap mainImage, int marginX, int marginY, int itemWidth, int itemHeight) {

        FavoritesGridDimensions dimensions = new FavoritesGridDimensions();

        // This count is taken before any main image is inserted, so the size rules in the else
        // branch work on the number of favourites alone.
        int imageCount = images.size();

        if (mainImage == null) {
            int positionIndex = 0;
            for (Bitmap image : images) {

                RelativeLayout.LayoutParams colorSwatchLayout = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                int left = positionIndex == 0 || positionIndex == 2 ? 0 : positionIndex == 1 || positionIndex == 3 ?
                        marginX + itemWidth : marginX + itemWidth + marginX + itemWidth;
                int top = positionIndex == 0 || positionIndex == 1 || positionIndex == 4 ? 0 : marginY + itemHeight;
                colorSwatchLayout.leftMargin = left;
                colorSwatchLayout.topMargin = top;
                ImageView imageView = createFavoritesGridItem(image);
                relativeLayout.addView(imageView, colorSwatchLayout);
                positionIndex++;
            }

            // One image gives 600 pixels wide, two to four give 1250, and five or more give 1900.
            // The height is 1550 for more than two images, otherwise 750, which includes the empty
            // list (1250 x 750).
            int width = imageCount == 1 ? itemWidth : imageCount < 5 ? itemWidth + marginX + itemWidth : itemWidth + marginX +
                    itemWidth + marginX + itemWidth;
            dimensions.Width = width;
            dimensions.Height = imageCount > 2 ? itemHeight + marginY + itemHeight : itemHeight;
        }
        else {
            // For these counts the main image joins the list so that it lands in the middle
            // column. With three favourites A, B, C the order becomes A, main, B, C, which puts
            // the main image at top-middle (650, 0). With five favourites it goes in at index 3,
            // which is bottom-middle (650, 800).
            if (imageCount == 0 || imageCount == 1 || imageCount == 3 || imageCount == 5) {

                if (imageCount == 1 || imageCount == 0) {
                    images.add(mainImage);
                }
                else if (imageCount == 3) {
                    images.add(1, mainImage);
                }
                else if (imageCount == 5) {
                    images.add(3, mainImage);
                }

                dimensions = addFavoritesToLayout(relativeLayout, images, null, marginX, marginY, itemWidth, itemHeight);
            }
            else if (imageCount == 2 || imageCount == 4) {

                // With four items the outer columns leave a gap in the middle for the main image.
                int mainDimensionsLeft = imageCount == 2 ? marginX : itemWidth +
                        marginX + marginX;

                dimensions = addFavoritesToLayout(relativeLayout, images, null, mainDimensionsLeft, marginY, itemWidth, itemHeight);

                RelativeLayout.LayoutParams colorSwatchLayout = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // With four favourites the main image sits at (650, 375), centred between the two
                // rows. With two, it sits at (300, 800), centred under the pair.
                int left = imageCount == 4 ? itemWidth + marginX : itemWidth / 2;
                int top = imageCount == 4 ? itemHeight / 2 : marginY + itemHeight;
                colorSwatchLayout.leftMargin = left;
                colorSwatchLayout.topMargin = top;
                ImageView imageView = createFavoritesGridItem(mainImage);
                relativeLayout.addView(imageView, colorSwatchLayout);
            }

            // The outer result replaces the one from the inner call. Zero favourites give 600 x
            // 750, and one favourite gives 1250 x 750 with the main image to its right. Two or
            // three give 1250 x 1550, and four or five give 1900 x 1550.
            int width = imageCount == 0 ? itemWidth : imageCount <= 3 ? itemWidth + marginX + itemWidth :
                    itemWidth + marginX + itemWidth + marginX + itemWidth;

            dimensions.Width = width;
            dimensions.Height = imageCount > 1 ? itemHeight + marginY + itemHeight : itemHeight;
        }

        return dimensions;
    }

    private ImageView createFavoritesGridItem(Bitmap image) {

        ImageView imageView = new ImageView(this.activity);
        imageView.setImageBitmap(image);
        // FIT_XY stretches each bitmap to exactly fill its 600 x 750 cell, whatever its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    private void shareImage(Uri uri) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        List<ResolveInfo> resInfo = this.activity.getPackageManager().queryIntentActivities(intent, 0);

        if (!resInfo.isEmpty()) {

            List<Intent> targetedShareIntents = new ArrayList<Intent>();

            for (ResolveInfo info : resInfo) {

                Intent targetedShare = new Intent(Intent.ACTION_SEND);

                ActivityInfo activityInfo = info.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

                String text = this.defaultText;

                targetedShare.setType("*/*");

                if (info.activityInfo.packageName.toLowerCase().contains(APPNAME_TWITTER) ||
                        info.activityInfo.name.toLowerCase().contains(APPNAME_TWITTER)) {

                    text = this.twitterText;
                }
                else if (info.activityInfo.packageName.toLowerCase().contains(APPNAME_FACEBOOK) ||
                        info.activityInfo.name.toLowerCase().contains(APPNAME_FACEBOOK)) {

                    targetedShare.setType("image/*");
                    text = this.facebookText;
                }
                else {

                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, this.subject);
                }


                targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                targetedShare.putExtra(Intent.EXTRA_STREAM, uri);

                // Setting the component makes each intent go straight to that one activity, not
                // through another resolution.
                targetedShare.setComponent(componentName);

                targetedShareIntents.add(targetedShare);
            }

            final String chooserTitle = this.activity.getResources().getString(R.string.share_product_title);

            // Because the list is not empty, the last intent can always be removed. It becomes the
            // chooser's main target, and the others are shown next to it as initial intents, so
            // each app appears once.
            Intent chooserIntent = targetedShareIntents.remove(targetedShareIntents.size() - 1);
            chooserIntent = Intent.createChooser(chooserIntent, chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            this.activity.startActivity(chooserIntent);
        }
        else {

            Toast.makeText(this.activity, R.string.share_no_apps_found, Toast.LENGTH_SHORT).show();
        }
    }

    private File getImageFile(String name, Bitmap image, boolean useCachedItem) {

        File dir = this.activity.getExternalCacheDir();
        // ".png" is added to whatever name is passed in, so the "colors" and "favorites" mosaics
        // also get a PNG extension.
        File file = new File(dir, name + ".png");

        // A file is reused only when it already exists and the caller allows caching. Otherwise it
        // is written again, which overwrites any earlier content.
        if (!file.exists() || !useCachedItem) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // The saved image is half the size in each direction, so a 1250 x 1550 mosaic
                    // becomes 625 x 775. PNG is lossless, so the quality value of 85 has no effect
                    // on the output.
                    Bitmap bitmap = Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
                }
                finally {
                    // The finally block closes the stream even when scaling or compressing throws,
                    // before the outer catch handles the error.
                    fileOutputStream.close();
                }
            }
            catch (Exception ex) {
                Log.e(TAG, "Cannot cache product image.");
                // A partly written file is deleted after any failure, and the File object is still
                // returned to the caller.
                file.delete();
            }
        }

        return file;
    }

    /**
     * Holds the pixel size that the favourites layout is drawn at, filled in by
     * addFavoritesToLayout.
     */
    private class FavoritesGridDimensions {

        public int Width;
        public int Height;
    }
}
