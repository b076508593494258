package com.galtedor.colorcapture.ui.viewmodel;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.model.PaintColorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics makes the bitmap hold the given pixels, which the calculator reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorCalculatorTest {

    @Test
    public void dominantPaintsComeByFamilyCountThenFromWhatIsLeftAndNearestInOrder() throws Exception {
        TestApp.loadData();
        ColorCalculator calculator = new ColorCalculator(5);

        // rows: 40% Navy, 30% Crimson, 20% Brick Red, 10% Sky Blue. The red family outnumbers the blue one,
        // so Crimson leads though Navy is the commonest paint; once both are used, the rest of each family follows
        int[] pixels = new int[100 * 100];
        // 100 x 100 gives 10,000 pixels, so every 1,000 is 10 rows, or 10% of the image.
        Arrays.fill(pixels, 0, 4000, Color.rgb(0, 0, 128));
        Arrays.fill(pixels, 4000, 7000, Color.rgb(220, 20, 60));
        Arrays.fill(pixels, 7000, 9000, Color.rgb(203, 65, 84));
        Arrays.fill(pixels, 9000, 10000, Color.rgb(135, 206, 235));
        Bitmap image = Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888);
        // The order is checked, not only the names: family count decides first, then the rest of
        // each family.
        assertEquals(Arrays.asList("Crimson", "Navy", "Brick Red", "Sky Blue"), names(calculator.findDominantColors(image)));

        // a colour no paint matches: the five nearest, nearest first
        assertEquals(Arrays.asList("Amethyst", "Cornflower", "Slate", "Plum", "Lavender"),
                names(Arrays.asList(calculator.findClosestPaintColors(Color.rgb(100, 100, 200), 5))));
    }

    private static List<String> names(List<PaintColorModel> colors) {
        List<String> names = new ArrayList<String>();
        for (PaintColorModel color : colors) {
            names.add(color.getColorName());
        }
        return names;
    }
}
