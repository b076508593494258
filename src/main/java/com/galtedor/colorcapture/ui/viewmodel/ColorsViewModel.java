/*
 * Builds the grid of paint colors for one collection or one family named in the launching intent,
 * splitting the color list into rows of at most seven for ColorStrip views. The constructor picks
 * the color list and the title, wires the search command, and fills Source with one
 * ColorStripViewModel per row. Each row reads its colors from the shared outer list and hands taps
 * back to onColorSelected, which opens ColorActivity for the chosen color, while the search
 * command starts SearchActivity.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorCollectionModel;
import com.galtedor.colorcapture.model.PaintColorFamilyModel;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.ui.ColorActivity;
import com.galtedor.colorcapture.ui.ColorsActivity;
import com.galtedor.colorcapture.ui.SearchActivity;
import com.galtedor.colorcapture.ui.view.ColorStrip;

import gueei.binding.Command;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

public class ColorsViewModel {

    /**
     * Describes one row to a ColorStrip: index is the position of the row's first color in the
     * outer colors list, and count is how many colors the row shows. Being an inner class, it
     * reads that outer list directly instead of holding its own copy.
     */
    public class ColorStripViewModel implements ColorStrip.ColorStripSource {

        private final int index;

        private final int count;

        public ColorStripViewModel(int index, int count) {
            this.index = index;
            this.count = count;
        }

        @Override
        public int getColor(int position) {
            return colors.get(position).getColor();
        }

        @Override
        public int getColorCount() {
            return count;
        }

        @Override
        public int getColorIndex() {
            return index;
        }

        @Override
        public int getMaxColors() {
            // Every row reports the same capacity of seven, including a shorter last row whose
            // count is smaller.
            return MAX_NUMBER_OF_COLORS;
        }

        @Override
        public void selected(int index) {
            // Forwards the tapped index to the outer view model, which resolves it against the
            // colors list.
            onColorSelected(index);
        }
    }

    private static final String TAG = ColorsViewModel.class.getName();

    private static final int MAX_NUMBER_OF_COLORS = 7;

    public final StringObservable Title;

    public final ArrayListObservable<ColorStripViewModel> Source;

    public final Command SearchSelected;

    private final List<PaintColorModel> colors;

    private final Activity activity;

    private final PaintColorRepository paintColorRepository;

    public ColorsViewModel(final Activity activity) {
        this.activity = activity;
        this.paintColorRepository = Locator.getInstance().getPaintColorRepository();

        Intent intent = activity.getIntent();
        String title = "";

        // A collection id takes precedence, and the family name is only read when no collection id
        // extra is present. With neither extra the screen gets an empty list and an empty title,
        // and populateSource then builds no rows.
        if (intent.hasExtra(ColorsActivity.EXTRA_COLLECTION_ID)) {

            Integer collectionId = intent.getIntExtra(ColorsActivity.EXTRA_COLLECTION_ID, 0);
            PaintColorCollectionModel paintColorCollection = paintColorRepository.getCollectionById(collectionId);
            this.colors = paintColorCollection.getColors();
            title = paintColorCollection.getCollectionName();

        } else if (intent.hasExtra(ColorsActivity.EXTRA_FAMILY_NAME)) {

            String familyName = intent.getStringExtra(ColorsActivity.EXTRA_FAMILY_NAME);
            PaintColorFamilyModel paintColorFamily = paintColorRepository.getFamilyByName(familyName);
            this.colors = paintColorFamily.getColors();
            title = paintColorFamily.getName();

        } else {

            colors = new ArrayList<PaintColorModel>();

        }

        this.Title = new StringObservable(title);

        // Source must exist before populateSource runs, since that method fills it with setAll at
        // the end of construction.
        this.Source = new ArrayListObservable<ColorStripViewModel>(ColorStripViewModel.class);

        this.SearchSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onSearchSelected();
            }
        };

        populateSource();
    }

    private void onSearchSelected () {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    private void onColorSelected(int index) {
        // index is used directly as a position in colors, so an index outside the list throws
        // before the null check is reached.
        PaintColorModel color = colors.get(index);
        if (color != null) {
            Intent intent = new Intent(activity, ColorActivity.class);
            intent.putExtra(ColorActivity.EXTRA_COLOR_NUMBER, color.getColorNumber());
            Log.w(TAG, "Showing color " + color.getColorNumber() + " with index " + index);
            activity.startActivity(intent);
        }
    }

    private void populateSource() {
        int rowsNumberFull = colors.size() / MAX_NUMBER_OF_COLORS;
        // Rounds up. For example, 16 colors give 2 full rows plus 1 for the remainder of 2, so 3
        // rows; 14 colors give exactly 2, and 0 colors give 0.
        int rowsNumber = rowsNumberFull + ((colors.size() % MAX_NUMBER_OF_COLORS != 0) ? 1 : 0);
        List<ColorStripViewModel> rows = new ArrayList<ColorStripViewModel>(rowsNumber);
        for (int i = 0; i < rowsNumber; i++) {
            int index = i * MAX_NUMBER_OF_COLORS;
            int count = MAX_NUMBER_OF_COLORS;
            // Only the partial last row gets a shorter count. With 16 colors the rows start at 0,
            // 7 and 14 with counts 7, 7 and 2; when the size is a multiple of seven, i never
            // reaches rowsNumberFull and all rows keep 7.
            if (i == rowsNumberFull) {
                count = colors.size() % MAX_NUMBER_OF_COLORS;
            }
            ColorStripViewModel row = new ColorStripViewModel(index, count);
            rows.add(row);
        }
        // Replaces the whole observable list in one call, so bound views receive the new rows
        // together.
        Source.setAll(rows);
    }
}
