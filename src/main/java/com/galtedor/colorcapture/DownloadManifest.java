/*
 * Parses the manifest XML once, in the constructor, into a schema version plus a version and
 * download URL for each of the two databases. Values come from the first colorCapture, colorDb and
 * productDb elements: the version attribute read as a float, and the element's text as the URL.
 */
package com.galtedor.colorcapture;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DownloadManifest {
	private float mSchemaVersion;
	
	private float mColorDbVersion;	
	private float mProductDbVersion;
	
	private String mColorDbDownloadUrl;	
	private String mProductDbDownloadUrl;	
	
	private File mColorCaptureXml;	
	
	DownloadManifest(File colorCaptureXml) throws ParserConfigurationException, SAXException, IOException {
		mColorCaptureXml = colorCaptureXml;
		initialize();
	}
	
	private void initialize() throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbFactory 
        	= DocumentBuilderFactory.newInstance();
		// the manifest comes from the network, so no DTDs or external entities
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// If the parser does not accept the disallow-doctype feature, entity expansion is
			// turned off instead.
			dbFactory.setExpandEntityReferences(false);
		}
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(mColorCaptureXml);
		
		doc.getDocumentElement().normalize();
				
		// ColorCapture Version
		NodeList nList = doc.getElementsByTagName("colorCapture");
		
		// A missing element throws NullPointerException, and a missing or non-numeric version
		// throws NumberFormatException; either ends parsing.
		mSchemaVersion = Float.parseFloat(((Element)nList.item(0)).getAttribute("version"));		
		
		// Color Db Version		
		NodeList colorDbList = doc.getElementsByTagName("colorDb");
		
		Element colorDbNode = (Element)colorDbList.item(0);
		
		mColorDbVersion = Float.parseFloat(colorDbNode.getAttribute("version"));
		
		// The URL is the element's whole text, whitespace included. It may be relative, since
		// ContentUpdateManager.updateContent joins relative URLs to the base URL.
		mColorDbDownloadUrl = colorDbNode.getTextContent();
		
		// Product Db version
		NodeList productDbList = doc.getElementsByTagName("productDb");		
		
		Element productDbNode = (Element)productDbList.item(0);
		
		mProductDbVersion = Float.parseFloat(productDbNode.getAttribute("version"));
		
		mProductDbDownloadUrl = productDbNode.getTextContent();		
	}
	
	public float getSchemaVersion(){
		return mSchemaVersion;
	}
	public float getColorDbVersion(){
		return mColorDbVersion;
	}
	public float getProductDbVersion(){
		return mProductDbVersion;
	}
	
	public String getColorDbDownloadUrl(){
		return mColorDbDownloadUrl;
	}
	
	public String getProductDbDownloadUrl(){
		return mProductDbDownloadUrl;
	}
}
