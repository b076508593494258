/*
 * Copies one product row into an in-memory model, decoding its thumbnail bytes into a bitmap at
 * construction; the remaining members are plain getters over the row's id, product id, name,
 * description, features, sheen and category.
 */
package com.galtedor.colorcapture.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtedor.colorcapture.database.Product;

public class ProductModel {
	private final Integer id;
	private final String productId;
	private final String productName;
	private final String productDescription;
	private final String productFeatures;
	private final String sheen;
	private final String category;
	private final Bitmap thumbnail;
	
	public ProductModel(Product product)
	{
		id = product.Id;
		productId = product.ProductId;
		productName = product.ProductName;
		productDescription = product.ProductDescription;
		productFeatures = product.ProductFeatures;
		sheen = product.Sheen;
		category = product.Category;
		// The thumbnail bytes must be non-null, since their length is read; the full-size image is
		// not kept here and is read separately through the repository.
		thumbnail = BitmapFactory.decodeByteArray(product.ImageThumbnail2x, 0, product.ImageThumbnail2x.length);
	}

	public Integer getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getProductFeatures() {
		return productFeatures;
	}

	public String getSheen() {
		return sheen;
	}

	public String getCategory() {
		return category;
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}

}
