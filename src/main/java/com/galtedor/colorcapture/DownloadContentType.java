/*
 * Kinds of content that a download work item can fetch.
 */
package com.galtedor.colorcapture;

public enum DownloadContentType {
	DownloadManifest,
	Colors,
	Products
}
