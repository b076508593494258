/*
 * Wraps one paint color in observable fields for data binding. The constructor copies the model's
 * dark flag, color, number, name and the first entry of each swatch companion list, and picks two
 * text colors through the static helpers. The helpers choose a bright text resource for dark
 * paints and a dark one for light paints, so text contrasts with the swatch fill. Other code can
 * call the helpers without building a card.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;

import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture3.R;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

/**
 * View model for general paint color.
 * Defines subviews of ColorViewModel.
 */
public class ColorCardViewModel {

    public final BooleanObservable IsDark;
    public final IntegerObservable Color;
    public final StringObservable Number;
    public final StringObservable SecondNumber;
    public final StringObservable ThirdNumber;
    public final StringObservable Name;
    public final IntegerObservable NumberTextColor;
    public final IntegerObservable NameTextColor;

    public ColorCardViewModel(Context context, PaintColorModel color) {
        this.IsDark = new BooleanObservable(color.isDark());
        this.Color = new IntegerObservable(color.getColor());
        this.Number = new StringObservable(color.getColorNumber());
        // Index 0 picks the first companion colors; ColorViewModel reads these back to check
        // whether the color and its companions are already a favorite.
        this.SecondNumber = new StringObservable(color.getSwatchSecondColorNumber(0));
        this.ThirdNumber = new StringObservable(color.getSwatchThirdColorNumber(0));
        this.Name = new StringObservable(color.getColorName());
        this.NumberTextColor = new IntegerObservable(getNumberColor(context, color));
        this.NameTextColor = new IntegerObservable(getNameColor(context, color));
    }


    /**
     * Returns appropriate color name color depending on lightness.
     */
    public static int getNameColor(Context context, PaintColorModel color) {
        // A dark paint gets the bright name color and a light paint gets the dark one, so the name
        // stays readable over the swatch.
        final int textColorId = (color.isDark()) ?
                R.color.ColorNameTextBright : R.color.ColorNameTextDark;

        // Resolves the resource id to the packed ARGB int that NameTextColor holds, rather than
        // returning the id itself.
        final int textColor = context.getResources().getColor(textColorId);

        return textColor;
    }

    /**
     * Returns appropriate color number color depending on lightness.
     */
    public static int getNumberColor(Context context, PaintColorModel color) {
        // Same choice as getNameColor, but using the separate number text resources.
        final int textColorId = (color.isDark()) ?
                R.color.ColorNumberTextBright : R.color.ColorNumberTextDark;

        final int textColor = context.getResources().getColor(textColorId);

        return textColor;
    }

}
