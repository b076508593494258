/*
 * Deck card for a three-color swatch that keeps the three paint colors and exposes their color
 * ints as bindable values, with darkness taken from the first color only. When the card becomes
 * active, it writes the first color's name and number into the parent's bar. Fullscreen opens the
 * swatch screen for all three color numbers, and delete hands the card and its id back to the
 * parent.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;

import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.ui.SwatchesActivity;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

public class SwatchDeckItemViewModel extends DeckItemViewModel {


    public final IntegerObservable ColorFirst;
    public final IntegerObservable ColorSecond;
    public final IntegerObservable ColorThird;

    public BooleanObservable IsDark;
    public final PaintColorModel PaintColor;
    public final PaintColorModel PaintColorSecond;
    public final PaintColorModel PaintColorThird;


    /**
     * All three colors must be non-null, because getColor is called on each while the observables
     * are built.
     */
    public SwatchDeckItemViewModel(final Context newContext, final ICardDeckParentViewModel colorCardParentViewModel,  Integer  newId, final PaintColorModel newPaintColor, final PaintColorModel newPaintColorSecond, final PaintColorModel newPaintColorThird) {
        super( newContext, colorCardParentViewModel, newId);
        PaintColor = newPaintColor;
        PaintColorSecond=newPaintColorSecond;
        PaintColorThird=newPaintColorThird;
        ColorFirst = new IntegerObservable(newPaintColor.getColor());
        ColorSecond = new IntegerObservable(newPaintColorSecond.getColor());
        ColorThird = new IntegerObservable(newPaintColorThird.getColor());
        IsDark = new BooleanObservable(newPaintColor.isDark());
    }

    @Override
    protected void onActivate() {
        // Runs the base activation first, then overwrites the parent bar with this card's first
        // color.
        super.onActivate();
        colorCardParentViewModel.getBarName().set(PaintColor.getColorName());
        colorCardParentViewModel.getBarNumber().set(PaintColor.getColorNumber());
    }

    @Override
    protected void onFullscreenSelected() {
        SwatchesActivity.openSwatch(context, PaintColor.getColorNumber(),PaintColorSecond.getColorNumber(),PaintColorThird.getColorNumber());

    }


    @Override
    protected void onDeleteSelected() {
        colorCardParentViewModel.deleteItem(this, id);
    }

}
