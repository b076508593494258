/*
 * Matches colours to the nearest paint colours in RGB space and picks a bitmap's dominant paint
 * colours. The full colour list is read once in the constructor and searched linearly on every
 * call. findDominantColors samples a grid of at most 20 by 20 pixels, maps each sample to its
 * nearest paint colour, groups the hits by family, and takes one colour per family in bucket order
 * until dominantColorCount is reached.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ColorCalculator {
	private final int maxSampleCountPerDimension = 20;
	private final int dominantColorCount;
	private Collection<PaintColorModel> allPaintColors;
	
	public ColorCalculator(int dominantColorCount) {
		allPaintColors = Locator.getInstance().getPaintColorRepository().getAllColors(null);
		this.dominantColorCount = dominantColorCount;
	}
	
	/**
	 * Returns the closest color to the given color
	 */
	public PaintColorModel findClosestPaintColor(int color) {
		int colorRed = Color.red(color);
		int colorBlue = Color.blue(color);
		int colorGreen = Color.green(color);	
		PaintColorModel closestColor = null;
		long closestDistance = Long.MAX_VALUE;
		
		for (PaintColorModel paintColor : allPaintColors) {
				// Squared distance without the root ranks the same way: red (255,0,0) against
				// (250,10,0) gives 25 + 100 + 0 = 125. Ties keep the earlier colour; an empty list
				// returns null.
				double euclidianDistance = Math.pow((paintColor.getColorRed() - colorRed), 2) + Math.pow((paintColor.getColorGreen() - colorGreen), 2) + Math.pow((paintColor.getColorBlue() - colorBlue), 2);
				
				if(euclidianDistance < closestDistance) {
					closestDistance = (long) euclidianDistance;
					closestColor = paintColor;
				}
		}
		
		return closestColor;
	}
	
	/**
	 * Returns the closest colors to the given color
	 */
	public PaintColorModel[] findClosestPaintColors(int color, int closestColorsCount) {
		// Holds the best matches in ascending distance; Long.MAX_VALUE with a null colour marks an
		// unfilled slot, so fewer colours than requested leave trailing nulls.
		PaintColorModel[] closestPaintColorsBucket = new PaintColorModel[closestColorsCount];
		long[] minEucDistancesBucket = new long[closestColorsCount];
		int i;
		
		for(i = 0; i < closestColorsCount; i++) {
			minEucDistancesBucket[i] = Long.MAX_VALUE;
		}
		
		int colorRed = Color.red(color);
		int colorBlue = Color.blue(color);
		int colorGreen = Color.green(color);	
		
		for (PaintColorModel paintColor : allPaintColors) {
				double euclidianDistance = Math.pow((paintColor.getColorRed() - colorRed), 2) + Math.pow((paintColor.getColorGreen() - colorGreen), 2) + Math.pow((paintColor.getColorBlue() - colorBlue), 2);
				
				// A candidate only has to beat the worst kept match; it takes the last slot and
				// swaps forward past larger distances. Distances 10, 40, 90 plus a new 20 become
				// 10, 20, 40.
				if(euclidianDistance < minEucDistancesBucket[closestColorsCount - 1]) {
					minEucDistancesBucket[closestColorsCount - 1] = (long) euclidianDistance;
					closestPaintColorsBucket[closestColorsCount - 1] = paintColor;
					i = closestColorsCount - 1;
					
					// Sort the minimal distances
					while (i >= 1 && minEucDistancesBucket[i] < minEucDistancesBucket[i - 1]) {
						long tmpDistance = minEucDistancesBucket[i - 1];
						PaintColorModel tmpPaintColor = closestPaintColorsBucket[i - 1];
						
						minEucDistancesBucket[i - 1] = minEucDistancesBucket[i];
						closestPaintColorsBucket[i - 1] = closestPaintColorsBucket[i];
						minEucDistancesBucket[i] = tmpDistance;
						closestPaintColorsBucket[i] = tmpPaintColor;
						
						i--;
					}
				}
		}
		
		return closestPaintColorsBucket;
	}
	
	/**
	 * Returns a list dominant colors of the image
	 */
	public ArrayList<PaintColorModel> findDominantColors(Bitmap image) {
		long calculationsStart = System.currentTimeMillis();
		
		ArrayList<PaintColorModel> result = new ArrayList<PaintColorModel>();
		ColorByColorFamilty colorsByColorFamily = new ColorByColorFamilty();
		int pixelWidthInc, pixelHeightInc;
		int imageWidthRemaining = image.getWidth();
		int imageHeightRemaining = image.getHeight();
		
		int sampleCountX = imageWidthRemaining < maxSampleCountPerDimension ? imageWidthRemaining: maxSampleCountPerDimension;
		int sampleCountY = imageHeightRemaining < maxSampleCountPerDimension ? imageHeightRemaining: maxSampleCountPerDimension;
		int pixelX = 0, pixelY;
				
		for (int sampleCountLeftX = sampleCountX; sampleCountLeftX > 0; sampleCountLeftX--) {
			// Spreads the remaining width over the samples left, at least 1 pixel: width 100 gives
			// steps of 5 (100/20, 95/19, ...), so x runs 5, 10, ... 100.
			pixelWidthInc = (int) Math.max( Math.floor( imageWidthRemaining / sampleCountLeftX), 1);
			pixelX += pixelWidthInc;
			imageWidthRemaining = image.getWidth() - pixelX;
			pixelY = 0;
			imageHeightRemaining = image.getHeight();
			
			for (int sampleCountLeftY = sampleCountY; sampleCountLeftY > 0; sampleCountLeftY--) {
				pixelHeightInc = (int) Math.max( Math.floor( imageHeightRemaining / sampleCountLeftY), 1);
				pixelY += pixelHeightInc;
				imageHeightRemaining = image.getHeight() - pixelY;
				
				// Edge samples are skipped, including the final step landing exactly on the width
				// or height, as at x 100 above.
				if (pixelX > 0 && pixelX < image.getWidth() && pixelY > 0 && pixelY < image.getHeight()) {
					int pixelColor = image.getPixel(pixelX, pixelY);
					PaintColorModel paintColor = findClosestPaintColor(pixelColor);
					colorsByColorFamily.addColor(paintColor);
				}
			}
		}
		
		addDominantColorsFromBuckets(colorsByColorFamily, result);
		// Each later pass removes the colours already chosen from their buckets, stopping once the
		// count is met or no buckets remain.
		while (result.size() < dominantColorCount && !colorsByColorFamily.isEmpty()) {
			colorsByColorFamily.removeColors(result);
			addDominantColorsFromBuckets(colorsByColorFamily, result);
		}
		
		long calculationTime = System.currentTimeMillis() - calculationsStart;
		AnalyticsUtil.trackDominantColorsCalculationTime(calculationTime);
		
		return result;
	}
	
	private void addDominantColorsFromBuckets(ColorByColorFamilty colorsByColorFamily, ArrayList<PaintColorModel> result) {
		Iterable<ColorFamilyBucket> sortedBuckets = colorsByColorFamily.getFamilyBucketsSortedByCount();
		
		for (ColorFamilyBucket b : sortedBuckets) {
			result.add(b.getPaintColorWithMaxCount());
			
			if (result.size() == dominantColorCount) {
				break;
			}
		}
	}
}
