/*
 * Groups paint colors under a named family with a display color; callers add colors through the
 * mutable list returned by getColors and then call optimize to trim the list's unused capacity.
 */
package com.galtedor.colorcapture.model;

import java.util.ArrayList;
import java.util.List;

public class PaintColorFamilyModel {
	
	private static final int COLORS_INITIAL_CAPACITY = 1700;

	private final String name;
	private final int color;
	private final ArrayList<PaintColorModel> colors;

	public PaintColorFamilyModel(String name, int color) {
		this.name = name;
		this.color = color;
		this.colors = new ArrayList<PaintColorModel>(COLORS_INITIAL_CAPACITY);
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public List<PaintColorModel> getColors() {
		return colors;
	}

	public void optimize() {
		this.colors.trimToSize();
	}
}
