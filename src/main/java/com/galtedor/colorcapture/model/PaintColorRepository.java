/*
 * Loads all paint collections and colors from the colors database once, at construction, and
 * builds twelve fixed color families in code, then indexes them for lookup by collection id,
 * family name and color number. Collections and families are loaded first because each color row
 * is linked to both by lookup before being appended to their lists. After loading, every
 * collection's and family's color list is trimmed and the database helper is closed. getAllColors
 * serves a case-insensitive text search over the colors.
 */
package com.galtedor.colorcapture.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.galtedor.colorcapture.database.PaintColor;
import com.galtedor.colorcapture.database.PaintColorCollection;
import com.galtedor.colorcapture.database.dao.PaintColorCollectionDao;
import com.galtedor.colorcapture.database.dao.PaintColorDao;
import com.galtedor.colorcapture.database.helper.ColorsDatabaseHelper;

import gueei.binding.collections.ArrayListObservable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaintColorRepository {
	private static final String TAG = PaintColorRepository.class.getName();

	private static final int COLLECTIONS_INITIAL_CAPACITY = 20;
	private static final int FAMILIES_INITIAL_CAPACITY = 20;
	private static final int COLOR_INITIAL_CAPACITY = 4000;

	private final List<PaintColorCollectionModel> collections;
	private final List<PaintColorFamilyModel> families;
	private final Map<Integer, PaintColorCollectionModel> collectionsById;
	private final Map<String, PaintColorFamilyModel> familiesByName;
	private final Map<String, PaintColorModel> colorsByNumber;

	/**
	 * Suppresses the lint advice to use SparseArray for the Integer-keyed collectionsById map.
	 */
	@SuppressLint("UseSparseArrays")
	public PaintColorRepository(Context context) throws SQLException {
		this.collections = new ArrayList<PaintColorCollectionModel>(COLLECTIONS_INITIAL_CAPACITY);
		this.families = new ArrayList<PaintColorFamilyModel>(FAMILIES_INITIAL_CAPACITY);
		this.collectionsById  = new HashMap<Integer, PaintColorCollectionModel>();
		this.familiesByName = new HashMap<String, PaintColorFamilyModel>();
		this.colorsByNumber = new HashMap<String, PaintColorModel>(COLOR_INITIAL_CAPACITY);
		// All database loading runs inside the constructor, so a SQLException reaches whoever
		// creates the repository.
		populateFromDatabase(context);
	}

	public Collection<PaintColorCollectionModel> getAllCollections()
	{
		return collections;
	}

	public PaintColorCollectionModel getCollectionById(Integer collectionId)
	{
		return collectionsById.get(collectionId);
	}

	public Collection<PaintColorFamilyModel> getAllFamilies() 
	{
		return families;
	}

	public PaintColorFamilyModel getFamilyByName(String familyName) {
		return familiesByName.get(familyName);
	}

	public PaintColorModel getColorByNumber(String colorNumber)
	{
		return colorsByNumber.get(colorNumber);
	}

	private void populateFromDatabase(Context context) throws SQLException
	{
		ColorsDatabaseHelper  db = null;
		try {
			db = ColorsDatabaseHelper.getHelper(context);

			populateCollectionsFromDatabase(db);
			populateFamilyFromDatabase(db);

			populateColorsFromDatabase(db);

			// Trimming comes last, after every color has been appended to its lists.
			optimize();
		} finally {
			// db stays null if getHelper throws, so close and the explicit System.gc request are
			// skipped in that case.
			if (db != null) {
				db.close();
				System.gc();
			}
		}
	}

	private void optimize() {
		for(PaintColorCollectionModel collection: this.collections)
		{
			collection.optimize();
		}
		for(PaintColorFamilyModel family: this.families)
		{
			family.optimize();
		}
	}

	private void populateCollectionsFromDatabase(ColorsDatabaseHelper db) throws SQLException {
		Log.i(TAG, "Loading paint color collections...");
		PaintColorCollectionDao dao = db.getPaintColorCollectionsDao();
		// Collections are added in the order the DAO returns them; a repeated id keeps both in the
		// list, but the map holds only the last.
		List<PaintColorCollection> collections = dao.findAllFetchThumbnailOrdered();
		for(PaintColorCollection collection: collections)
		{
			PaintColorCollectionModel collectionModel = new PaintColorCollectionModel(collection);
			this.collections.add(collectionModel);
			this.collectionsById.put(collectionModel.getId(), collectionModel);
		}
	}

	/**
	 * The db argument is unused; families come from this hardcoded list, so a color whose
	 * ColorFamily string differs in spelling or case gets no family.
	 */
	private void populateFamilyFromDatabase(ColorsDatabaseHelper db) {
		Log.i(TAG, "Loading paint color families...");
		this.families.add(new PaintColorFamilyModel("Yellow", 0xFFE9E65E));
		this.families.add(new PaintColorFamilyModel("Orange", 0xFFD87F40));
		this.families.add(new PaintColorFamilyModel("Red", 0xFFCC3936));
		this.families.add(new PaintColorFamilyModel("Pink", 0xFFCDA7C7));
		this.families.add(new PaintColorFamilyModel("Purple", 0xFF7662A2));
		this.families.add(new PaintColorFamilyModel("Blue", 0xFF5162A8));
		this.families.add(new PaintColorFamilyModel("Green", 0xFF70B45C));
		this.families.add(new PaintColorFamilyModel("Brown", 0xFF623624));
		this.families.add(new PaintColorFamilyModel("Neutral", 0xFFF7E5DA));
		this.families.add(new PaintColorFamilyModel("White", 0xFFFFFFFF));
		this.families.add(new PaintColorFamilyModel("Gray", 0xFFA2A5A2));
		this.families.add(new PaintColorFamilyModel("Black", 0xFF202120));
		for(PaintColorFamilyModel family: this.families)
		{
			this.familiesByName.put(family.getName(), family);
		}
	}

	private void populateColorsFromDatabase(ColorsDatabaseHelper db) throws SQLException {
		Log.i(TAG, "Loading paint colors...");
		PaintColorDao colorDao = db.getPaintColorsDao();
		List<PaintColor> colors = colorDao.findAllOrdered();
		for(PaintColor color: colors)
		{
			// Both lookups return null when the row's collection id or family name has no match;
			// the color is still built and indexed by number, just not added to that list.
			PaintColorCollectionModel collection = getCollectionById(color.CollectionId);
			PaintColorFamilyModel family = getFamilyByName(color.ColorFamily);
			PaintColorModel colorModel = new PaintColorModel(collection, family, color);
			if(collection != null)
			{
				collection.getColors().add(colorModel);
			}
			if(family != null)
			{
				family.getColors().add(colorModel);
			}
			// A repeated color number replaces the earlier map entry, while both copies stay in
			// their collection and family lists.
			this.colorsByNumber.put(colorModel.getColorNumber(), colorModel);
		}
	}

	/**
	 * A null or empty criteria returns the map's values view directly rather than an observable
	 * list; otherwise matching colors are copied into a new ArrayListObservable. Matching is a
	 * case-insensitive substring test on name, then number, then family name: criteria "blu"
	 * becomes "BLU" and matches a color in the Blue family.
	 */
	public Collection<PaintColorModel> getAllColors(String criteria)
	{
		Collection<PaintColorModel> allColors = this.colorsByNumber.values();
		Collection<PaintColorModel> filteredResult = new ArrayListObservable<PaintColorModel>(PaintColorModel.class);
		if(criteria != null && !criteria.isEmpty())
		{
			criteria = criteria.toUpperCase();
			for(PaintColorModel color: allColors)
			{
				if(color.getColorName().toUpperCase().contains(criteria) ||
						 color.getColorNumber().toUpperCase().contains(criteria) ||
						 color.getFamily().getName().toUpperCase().contains(criteria)) 
				{
					filteredResult.add(color);
				}
			}	
		} else {
			filteredResult = allColors;
		}
		
		return filteredResult;
	}
}
