/*
 * Counts how often each paint color occurs in one family. It tracks both the total count and the
 * color with the highest count. addColor adds one occurrence and updates the maximum as it goes.
 * removeColor drops every occurrence of a color and rescans for a new maximum only if the removed
 * color held it. compareTo orders buckets by descending total, so sorting puts the largest family
 * first. The constructor ignores its family name.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import com.galtedor.colorcapture.model.PaintColorModel;

import java.util.HashMap;

/**
 * Statistics for a color family.
 *
 * In short, used to determine color with max count.
 */
public class ColorFamilyBucket implements Comparable<ColorFamilyBucket> {

    /**
     * Holds the occurrence count per color; keys match by the map's equality rules.
     */
    private final HashMap<PaintColorModel, Integer> paintColorCountMap =
            new HashMap<PaintColorModel, Integer>();
    
    private int totalColorsCount;
    private PaintColorModel colorWithMaxCount;
    private int maxColorCount = 0;


    public ColorFamilyBucket(final String colorFamilyName) { }

    public void addColor(final PaintColorModel paintColorModel) {

        int colorCount = 1;
        if (paintColorCountMap.containsKey(paintColorModel)) {
            colorCount = paintColorCountMap.get(paintColorModel) + 1;
        }

        paintColorCountMap.put(paintColorModel, colorCount);

        // The strict comparison lets ties keep the color that reached the count first. For
        // example, adding A, B, B, A gives both counts of 2, but B got to 2 first and stays the
        // maximum.
        if (colorCount > maxColorCount) {
            maxColorCount = colorCount;
            colorWithMaxCount = paintColorModel;
        }

        totalColorsCount++;
    }

    /**
     * Removes all occurrences of the color at once, not one, and the total drops by its full
     * count.
     */
    public void removeColor(final PaintColorModel paintColorModel) {
        if (!paintColorCountMap.containsKey(paintColorModel)) {
            return;
        }

        int colorCount = paintColorCountMap.get(paintColorModel);
        totalColorsCount -= colorCount;
        paintColorCountMap.remove(paintColorModel);

        // we also need to choose a color with max count
        if (colorWithMaxCount == paintColorModel) {
            // If the map is now empty, the loop finds nothing, leaving a null color and a maximum
            // of Integer.MIN_VALUE. The next addColor's count of 1 exceeds that and resets both.
            int newMaxCount = Integer.MIN_VALUE;
            PaintColorModel newColorWithMaxCount = null;

            for (PaintColorModel p : paintColorCountMap.keySet()) {
                if (newMaxCount < paintColorCountMap.get(p)) {
                    newMaxCount = paintColorCountMap.get(p);
                    newColorWithMaxCount = p;
                }
            }

            colorWithMaxCount = newColorWithMaxCount;
            maxColorCount = newMaxCount;
        }
    }

    public int getTotalCount() {
        return this.totalColorsCount;
    }

    public boolean isEmpty() {
        return totalColorsCount == 0;
    }

    public PaintColorModel getPaintColorWithMaxCount() {
        return colorWithMaxCount;
    }

    @Override
    public int compareTo(final ColorFamilyBucket another) {
        // Subtraction yields descending totals: a bucket with 7 compared to one with 3 gives 3 - 7
        // = -4, so the 7 bucket sorts first.
        return another.getTotalCount() - this.getTotalCount();
    }
}
