/*
 * Loads every product from the products database at construction, indexes each by its string
 * product id and groups it by category, while the category list itself holds three fixed names.
 * Full-size images are not cached: getProductImageById opens the database helper on each call,
 * reads the raw bytes and decodes them. getAllProducts gives a case-insensitive name search over
 * all products.
 */
package com.galtedor.colorcapture.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galtedor.colorcapture.database.Product;
import com.galtedor.colorcapture.database.dao.ProductDao;
import com.galtedor.colorcapture.database.helper.ProductsDatabaseHelper;

import gueei.binding.collections.ArrayListObservable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductRepository {
	private static final String TAG = ProductRepository.class.getName();

	private final List<String> categories;
	/**
	 * Keyed by the string ProductId, not by the integer row Id used for image lookup.
	 */
	private final Map<String, ProductModel> productsById;
	private final Map<String, List<ProductModel>> productsByCategory;
	

	@SuppressLint("UseSparseArrays")
	public ProductRepository(Context context) throws SQLException {
		this.categories = new ArrayList<String>();
		this.productsById  = new HashMap<String, ProductModel>();
		this.productsByCategory = new HashMap<String, List<ProductModel>>();
		populateFromDatabase(context);
	}
	
	/**
	 * Returns the hardcoded names, which are not checked against the categories that products
	 * actually carry.
	 */
	public Collection<String> getAllCategories()
	{
		return categories;
	}

	/**
	 * Returns null, not an empty collection, for a category that no loaded product has.
	 */
	public Collection<ProductModel> getProductsByCategory(String category)
	{
		List<ProductModel> categoryProducts = this.productsByCategory.get(category);
		return categoryProducts;
	}

	public ProductModel getProductById(String productId)
	{
		ProductModel model = this.productsById.get(productId);
		return model;
	}
	
	/**
	 * Takes the integer row id, unlike getProductById, which takes the string product id; each
	 * call opens and closes the database helper.
	 */
	public Bitmap getProductImageById(Integer productId, Context context) throws SQLException
	{
		byte[] rawImage = findProductImageById(productId, context);
		Bitmap image = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
		return image;
	}
	
	private byte[] findProductImageById(Integer productId, Context context) throws SQLException
	{
		ProductsDatabaseHelper  db = null;
		try {
			db = ProductsDatabaseHelper.getHelper(context);
			ProductDao dao = db.getProductsDao();
			return dao.findProductImageById(productId);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private void populateFromDatabase(Context context) throws SQLException
	{
		ProductsDatabaseHelper  db = null;
		try {
			db = ProductsDatabaseHelper.getHelper(context);
			populateCategoriesFromDatabase(db);
			populateProductsFromDatabase(db);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The db argument is unused; categories are fixed rather than read.
	 */
	private void populateCategoriesFromDatabase(ProductsDatabaseHelper db) {
		this.categories.add("Interior");
		this.categories.add("Exterior");
		this.categories.add("Stain");
	}

	private void populateProductsFromDatabase(ProductsDatabaseHelper db) throws SQLException {
		Log.i(TAG, "Loading products...");
		ProductDao productDao = db.getProductsDao();
		List<Product> products = productDao.findAllFetchThumbnailOrdered();
		for(Product product: products)
		{
			ProductModel productModel = new ProductModel(product);
			// A repeated product id replaces the earlier map entry, yet both copies stay in their
			// category list.
			this.productsById.put(productModel.getProductId(), productModel);
			List<ProductModel> collection = getCategoryProducts(productModel.getCategory());
			collection.add(productModel);
		}
	}

	/**
	 * Creates and registers an empty list the first time a category name appears, so after loading
	 * every category key maps to a non-empty list.
	 */
	private List<ProductModel> getCategoryProducts(String categoryName)
	{
		List<ProductModel> productCategory = this.productsByCategory.get(categoryName);
		if(productCategory == null)
		{
			productCategory = new ArrayList<ProductModel>();
			this.productsByCategory.put(categoryName, productCategory);
		}
		return productCategory;
	}

	/**
	 * A null or empty criteria returns the live map values view; otherwise products whose name
	 * contains the criteria, ignoring case, are copied into a new ArrayListObservable, so "gloss"
	 * finds "Semi-Gloss Enamel".
	 */
	public Collection<ProductModel> getAllProducts(String criteria)
	{
		Collection<ProductModel> allProducts = this.productsById.values();
		Collection<ProductModel> filteredResult = new ArrayListObservable<ProductModel>(ProductModel.class);
		if(criteria != null && !criteria.isEmpty())
		{
			criteria = criteria.toUpperCase();
			for(ProductModel product: allProducts)
			{
				if(product.getProductName().toUpperCase().contains(criteria)) 
				{
					filteredResult.add(product);
				}
			}
		}
		else {
			filteredResult = allProducts;
		}
		
		return filteredResult;
	}
}
