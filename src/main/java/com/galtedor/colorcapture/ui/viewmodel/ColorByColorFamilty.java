/*
 * Groups paint colours into buckets keyed by family name, creating a bucket on a family's first
 * colour and dropping it when removals leave it empty, so an empty map means no colours remain.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import com.galtedor.colorcapture.model.PaintColorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Buckets colors by their color family
 */
public class ColorByColorFamilty extends HashMap<String, ColorFamilyBucket> {
	
	public void addColor(PaintColorModel paintColor) {
		String colorFamily = paintColor.getFamily().getName();
		ColorFamilyBucket bucket = getColorFamilyBucket(colorFamily);
		bucket.addColor(paintColor);		
	}
	
	public Iterable<ColorFamilyBucket> getFamilyBucketsSortedByCount() {
		// The order comes from ColorFamilyBucket's own ordering; a fresh TreeSet is built on every
		// call.
		TreeSet<ColorFamilyBucket> sortedBuckets = new TreeSet<ColorFamilyBucket>();
		
		for(ColorFamilyBucket b : this.values()) {
			sortedBuckets.add(b);
		}
		
		return sortedBuckets;
	}
	
	public void removeColors(ArrayList<PaintColorModel> colors) {
		for(PaintColorModel color : colors){
			removeColor(color);
		}
	}
	
	private ColorFamilyBucket getColorFamilyBucket(String colorFamily) {
		ColorFamilyBucket bucket;
		
		if (this.containsKey(colorFamily)) {
			bucket = this.get(colorFamily);
		} else {
			bucket = new ColorFamilyBucket(colorFamily);
			this.put(colorFamily, bucket);
		}
		
		return bucket;
	}
	
	private void removeColor(PaintColorModel color) {
		String colorFamily = color.getFamily().getName();
		
		// Colours whose family has no bucket are ignored.
		if (this.containsKey(colorFamily)) {
			ColorFamilyBucket bucket = this.get(colorFamily);
			bucket.removeColor(color);
			
			// Dropping empty buckets is what lets callers stop on the map's isEmpty.
			if (bucket.isEmpty()) {
				this.remove(colorFamily);
			}
		}
		
	}
}
