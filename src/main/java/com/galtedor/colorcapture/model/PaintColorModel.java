/*
 * Holds one paint color: its id, number, name, RGB channels, a packed color int, links back to its
 * collection and family, and five swatch pairs of companion color numbers. The swatch accessors
 * index into a flat array of ten strings. isDark rates the color by weighted luminance so callers
 * can pick contrasting text.
 */
package com.galtedor.colorcapture.model;

import android.graphics.Color;

import com.galtedor.colorcapture.database.PaintColor;

public class PaintColorModel {
	private final Integer id;
	private final String colorNumber;
	private final String colorName;
	private final PaintColorCollectionModel collection;
	private int colorRed, colorGreen, colorBlue;
	private final PaintColorFamilyModel family;
	private final int color;
	/**
	 * Flat array of five swatch pairs: entries 2i and 2i+1 hold the second and third color numbers
	 * of swatch i.
	 */
	private final String[] combos;
	
	/**
	 * Package-private, so only model-package code such as the repository builds colors; collection
	 * and family may be null when the repository's lookup finds no match.
	 */
	PaintColorModel(PaintColorCollectionModel collection, PaintColorFamilyModel family, PaintColor paintColor)
	{
		this.id = paintColor.Id;
		this.colorNumber = paintColor.ColorNumber;
		this.colorName = paintColor.ColorName;
		this.collection = collection;
		this.colorRed = paintColor.Red;
		this.colorGreen = paintColor.Green;
		this.colorBlue = paintColor.Blue;
		this.family = family;
		
		// Color.rgb packs the channels into an opaque ARGB int, so alpha is always 0xFF.
		this.color = Color.rgb(paintColor.Red, paintColor.Green, paintColor.Blue);

		this.combos = new String[]{
			paintColor.Combo1a, paintColor.Combo1b, 
			paintColor.Combo2a, paintColor.Combo2b,
			paintColor.Combo3a, paintColor.Combo3b,
			paintColor.Combo4a, paintColor.Combo4b,
			paintColor.Combo5a, paintColor.Combo5b
		};
	}
	
	public Integer getId() {
		return id;
	}
	public String getColorNumber() {
		return colorNumber;
	}
	public String getColorName() {
		return colorName;
	}

	/**
	 * get color collection
	 */
	public PaintColorCollectionModel getCollection() {
		return collection;
	}

	public PaintColorFamilyModel getFamily() {
		return family;
	}

	public int getColor()
	{
		return color;
	}
	
	public int getSwatchCount()
	{
		return this.combos.length / 2;
	}

	/**
	 * Valid index range is 0 to 4; index 2 reads combos[4], which is Combo3a.
	 */
	public String getSwatchSecondColorNumber(int index) 
	{
		return combos[index * 2];
	}
	
	/**
	 * For index 2 this reads combos[5], which is Combo3b.
	 */
	public String getSwatchThirdColorNumber(int index) 
	{
		return combos[index * 2 + 1];
	}

	public int getColorRed() {
		return colorRed;
	}

	public int getColorGreen() {
		return colorGreen;
	}

	public int getColorBlue() {
		return colorBlue;
	}
	
	/**
	 * The weights sum to 1, so luminance runs from 0 to 1; pure red (255,0,0) gives 0.299 and
	 * counts as dark, while pure green (0,255,0) gives 0.587 and does not.
	 */
	public boolean isDark()
	{
		// Perceived luminance - human eye favors green color
		float luminance = 0.299f * (Color.red(color) / 255.0f)
				+ 0.587f * (Color.green(color) / 255.0f) + 0.114f * (Color.blue(color) / 255.0f);

		return luminance < 0.5f;
	}
}
