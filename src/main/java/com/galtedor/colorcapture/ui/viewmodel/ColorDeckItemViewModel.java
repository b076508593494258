/*
 * Holds the view model for one paint-color card in a deck and connects that card to its parent
 * screen. setPaintColor fills the color, dark flag and favorite flag. When the card is active, it
 * also calls onActivate, which pushes the color's name and number into the parent's bar
 * observables. Delete, fullscreen and add-favorite actions forward to the parent, the swatch
 * screen and the favorites screen. Several paths dereference PaintColor, so setPaintColor must run
 * before the card is activated or any command fires.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;
import android.view.View;

import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.ui.SwatchesActivity;
import com.galtedor.colorcapture.util.FavoritesUtil;

import gueei.binding.Command;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

/**
 * View model of the color swatch displayed by a card.
 * Defines actions that are called from subviews up the hierarchy.
 *
 * "Deck" (of cards) in the widget name means something like a view that must be shown in card layout.
 */
public class ColorDeckItemViewModel extends DeckItemViewModel {
    /**
     * Public and mutable, but assigned only through setPaintColor within this class.
     */
    public PaintColorModel PaintColor;
    public IntegerObservable PaintColorNumber = new IntegerObservable();
    public BooleanObservable IsDark = new BooleanObservable(false);
    public BooleanObservable IsOn = new BooleanObservable(false);

    public final Command AddFavoriteSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            onAddFavoriteSelected();
        }
    };


    public ColorDeckItemViewModel(Context context, ICardDeckParentViewModel parent, Integer colorCardPosition) {
        super(context, parent, colorCardPosition);
    }

    public void setPaintColor(PaintColorModel paintColor) {
        this.PaintColor = paintColor;
        PaintColorNumber.set(paintColor.getColor());
        IsDark.set(paintColor.isDark());
        // Favorite status is checked for the exact triple of this color and its index-0 second and
        // third companions. It is read only here, so the add-favorite command does not change IsOn
        // by itself.
        IsOn.set(FavoritesUtil.paintColorAlreadyAddedToFavorites(context,
                paintColor.getColorNumber(), paintColor.getSwatchSecondColorNumber(0), paintColor.getSwatchThirdColorNumber(0)));

        // If this card is already active when its color changes, rerunning onActivate makes the
        // parent bar show the new color instead of the previous one.
        if(IsActive.get()) {
            onActivate();
        }
    }

    protected void onDeleteSelected() {
        // The parent decides what deletion means; ColorPickerViewModel's deleteItem ignores it.
        colorCardParentViewModel.deleteItem(this, id);
    }

    protected void onFullscreenSelected() {
        SwatchesActivity.openSwatch(context, PaintColor.getColorNumber());
    }

    private void onAddFavoriteSelected() {
        String secondColorNumber = PaintColor.getSwatchSecondColorNumber(0);
        String thirdColorNumber = PaintColor.getSwatchThirdColorNumber(0);
        // Stores the same triple that setPaintColor checks, so IsOn matches this entry the next
        // time a color is set.
        FavoritesActivity.addSwatch(context, PaintColor.getColorNumber(), secondColorNumber, thirdColorNumber);
    }

    /**
     * Runs the base activation first, then copies this card's name and number into the parent's
     * bar observables.
     */
    protected void onActivate() {
        super.onActivate();
        colorCardParentViewModel.getBarName().set(PaintColor.getColorName());
        colorCardParentViewModel.getBarNumber().set(PaintColor.getColorNumber());
    }
}
