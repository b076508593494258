/*
 * Wraps one stored collection row as an in-memory model holding its id, name, display order, a
 * decoded thumbnail bitmap and a list of the collection's colors. The color list starts empty and
 * is filled by callers through the mutable list that getColors returns. optimize is meant to run
 * once filling is done, to trim the list's spare capacity.
 */
package com.galtedor.colorcapture.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtedor.colorcapture.database.PaintColorCollection;

import java.util.ArrayList;
import java.util.List;

public class PaintColorCollectionModel {
	
	private static final int COLORS_INITIAL_CAPACITY = 1700;

	private final Integer id;
	private final String collectionName;
	private final int collectionOrder;
	private final Bitmap imageThumbnail;
	private final ArrayList<PaintColorModel> colors;
	
	public PaintColorCollectionModel(PaintColorCollection collection)
	{
		this.id = collection.Id;
		this.collectionName = collection.CollectionName;
		this.collectionOrder = collection.CollectionOrder;
		// Decodes the 2x thumbnail bytes once, at construction; the byte array must be non-null
		// because its length is read.
		this.imageThumbnail = BitmapFactory.decodeByteArray(collection.ImageThumbnail2x, 0, collection.ImageThumbnail2x.length);
		this.colors = new ArrayList<PaintColorModel>(COLORS_INITIAL_CAPACITY);
	}

	public Integer getId() {
		return id;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public int getCollectionOrder() {
		return collectionOrder;
	}

	public Bitmap getImageThumbnail() {
		return imageThumbnail;
	}

	public List<PaintColorModel> getColors() {
		return colors;
	}

	public void optimize() {
		this.colors.trimToSize();
	}
}
