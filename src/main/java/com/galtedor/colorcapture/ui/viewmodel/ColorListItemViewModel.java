/*
 * Reuses the card view model unchanged for list rows, adding no fields or behavior of its own.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;

import com.galtedor.colorcapture.model.PaintColorModel;

public class ColorListItemViewModel extends ColorCardViewModel {
    public ColorListItemViewModel(Context context, PaintColorModel color) {
        super(context, color);
    }
}
