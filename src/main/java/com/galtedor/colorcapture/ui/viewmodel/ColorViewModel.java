/*
 * Backs the single-color screen. It reads a color number from the launching intent, looks the
 * paint up in the repository and exposes it as a ColorCardViewModel through Card. If the lookup
 * fails, it shows a toast, finishes the activity and leaves Card unset. IsOn reflects whether the
 * card's color and its first companion colors are a favorite; it is computed at construction and
 * again on refresh(). Commands share the swatch with its companions, open it full screen, or add
 * it to favorites.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.service.ShareService;
import com.galtedor.colorcapture.ui.ColorActivity;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.ui.SwatchesActivity;
import com.galtedor.colorcapture.util.FavoritesUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;

/**
 * View model that corresponds to a selected ColorActivity paint color.
 */
public class ColorViewModel {

    private final Activity activity;
    private PaintColorModel color;
    private final PaintColorRepository paintColorRepository;
    /**
     * Number taken from the intent; fullscreen uses it directly instead of the looked-up color's
     * number.
     */
    private final String colorNumber;

    public final Observable<ColorCardViewModel> Card;
    public BooleanObservable IsOn;

    public final Command ShareSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            shareSwatch();
        }
    };

    public final Command FullscreenSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {

            onFullscreenSelected();
        }
    };

    public final Command AddFavorite = new Command() {
        @Override
        public void Invoke(View view, Object... args) {

            onAddFavorite();
        }
    };


    public ColorViewModel(Activity activity) {

        this.activity = activity;

        // The repository comes from the shared Locator instance.
        final Locator locator = Locator.getInstance();
        final PaintColorRepository paintColorRepository = locator.getPaintColorRepository();

        this.paintColorRepository = paintColorRepository;
        this.colorNumber = activity.getIntent().getStringExtra(ColorActivity.EXTRA_COLOR_NUMBER);

        this.Card = new Observable<ColorCardViewModel>(ColorCardViewModel.class);
        this.IsOn = new BooleanObservable(false);

        // Population must come before refreshFavoriteIcon, which reads Card.get(). That value is
        // null when the lookup fails, hence the early return.
        boolean populated = populateData();

        if (!populated) {
            Toast.makeText(activity, R.string.color_not_found, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        refreshFavoriteIcon();
    }

    private void refreshFavoriteIcon() {
        // Reads the numbers from the card's observables, which were copied from the color's number
        // and index-0 companions.
        String firstColorNumber = Card.get().Number.get();
        String secondColorNumber = Card.get().SecondNumber.get();
        String thirdColorNumber = Card.get().ThirdNumber.get();
        boolean isAddedToFavorites = FavoritesUtil.paintColorAlreadyAddedToFavorites(activity,
                firstColorNumber, secondColorNumber, thirdColorNumber);

        IsOn.set(isAddedToFavorites);
    }

    /**
     * Public entry point for recomputing IsOn, since adding a favorite through the command does
     * not update it.
     */
    public void refresh() {
        refreshFavoriteIcon();
    }

    private void shareSwatch() {
        String secondColorNumber = color.getSwatchSecondColorNumber(0);
        String thirdColorNumber = color.getSwatchThirdColorNumber(0);
        // Companion numbers become models only when present. A missing number, or one the
        // repository returns null for, passes null to SwatchViewModel.
        PaintColorModel secondColor = (null != secondColorNumber) ? paintColorRepository.getColorByNumber(secondColorNumber) : null;
        PaintColorModel thirdColor = (null != thirdColorNumber) ? paintColorRepository.getColorByNumber(thirdColorNumber) : null;
        // Passes the Card observable itself rather than the card it holds.
        SwatchViewModel swatchModel = new SwatchViewModel(activity, Card, secondColor, thirdColor);

        ShareService shareService = new ShareService(activity);
        shareService.shareColorSwatch(swatchModel);
    }

    private void onFullscreenSelected() {
        SwatchesActivity.openSwatch(activity, colorNumber);
    }

    private void onAddFavorite() {
        // Adds the same triple of this color plus its index-0 companions that refreshFavoriteIcon
        // checks.
        String secondColorNumber = color.getSwatchSecondColorNumber(0);
        String thirdColorNumber = color.getSwatchThirdColorNumber(0);
        FavoritesActivity.addSwatch(activity, color.getColorNumber(), secondColorNumber, thirdColorNumber);
    }

    private boolean populateData() {
        // A null lookup result makes populateData return false, which makes the constructor close
        // the activity.
        color = paintColorRepository.getColorByNumber(colorNumber);

        if(color == null) {
            return false;
        } else {
            Card.set(new ColorCardViewModel(activity, color));
            return true;
        }
    }

}
