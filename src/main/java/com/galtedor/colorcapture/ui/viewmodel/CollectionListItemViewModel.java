/*
 * Wraps one stored collection as a list row, copying its id, name, thumbnail and a colour-count
 * label into observables for binding.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;

import com.galtedor.colorcapture.model.PaintColorCollectionModel;
import com.galtedor.colorcapture3.R;

import gueei.binding.Observable;
import gueei.binding.observables.StringObservable;

public class CollectionListItemViewModel {
    public final Integer Id;
    public final StringObservable Name;
    public final StringObservable ColorCount;
    public final Observable<Bitmap> Thumbnail;

    public CollectionListItemViewModel(Context context, PaintColorCollectionModel collection) {
        // The count is the size of the collection's colour list formatted into the
        // collections_color_number string; it is fixed at construction.
        String colorCount = context.getResources().getString(R.string.collections_color_number, collection.getColors().size());

        Id = collection.getId();
        Name = new StringObservable(collection.getCollectionName());
        ColorCount = new StringObservable(colorCount);
        Thumbnail = new Observable<Bitmap>(Bitmap.class, collection.getImageThumbnail());
    }
}
