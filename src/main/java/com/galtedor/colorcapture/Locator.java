/*
 * A lazily created singleton that holds the paint color and product repositories. Callers must
 * call loadRepositories with a Context before using the getters, which return null until then.
 */
package com.galtedor.colorcapture;

import android.content.Context;

import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.model.ProductRepository;

import java.sql.SQLException;

/**
 * Holds the repositories the application loads at start.
 */
public final class Locator {

	private static Locator instance;

	private PaintColorRepository paintColorRepository;
	private ProductRepository productRepository;

	private Locator() {
	}

	/**
	 * Synchronized so that two threads arriving first cannot create two instances.
	 */
	public static synchronized Locator getInstance() {
		if (instance == null) {
			instance = new Locator();
		}
		return instance;
	}

	/**
	 * If PaintColorRepository throws SQLException, neither field changes. If ProductRepository
	 * throws, only the paint color repository has been replaced.
	 */
	public void loadRepositories(Context context) throws SQLException {
		paintColorRepository = new PaintColorRepository(context);
		productRepository = new ProductRepository(context);
	}

	public PaintColorRepository getPaintColorRepository() {
		return paintColorRepository;
	}

	public ProductRepository getProductRepository() {
		return productRepository;
	}
}
