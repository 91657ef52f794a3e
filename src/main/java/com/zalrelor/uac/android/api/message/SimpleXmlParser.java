/*
 * Reads the XML string given at construction with a pull parser and turns elements with a given
 * tag name into Bundles, mapping each child element's name to its text. parseBundle stops at the
 * first matching element, while parseBundleList keeps scanning and collects every match in
 * document order. Both delegate to parseNode, which consumes events up to the matching element's
 * end tag before the outer loop moves on.
 */
package com.zalrelor.uac.android.api.message;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SimpleXmlParser {
	private static final String TAG = "SimpleXmlParser";
	private String xml = null;
	
	public SimpleXmlParser(String xml) {
		this.xml = xml;
	}
	
	/**
	 * Returns null when no element matches or when parsing throws; the error is logged and the
	 * reader is closed in either case.
	 */
	public Bundle parseBundle(String node) {
		Bundle result = null;
		StringReader reader = null;
		try {
			reader = new StringReader(xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals(node)) {
							result = parseNode(parser, node);
							return result;
						}
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[node:" + node + "][xml:" + xml + "] pull bundle failed(Exception)", e);
		}
		finally {
			if (null != reader) {
				reader.close();
			}
		}
		return result;
	}
	
	/**
	 * Never returns null; if parsing throws part way through, the bundles gathered before the
	 * error are still returned.
	 */
	public List<Bundle> parseBundleList(String node) {
		List<Bundle> result = new ArrayList<Bundle>();
		StringReader reader = null;
		try {
			reader = new StringReader(xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals(node)) {
						result.add(parseNode(parser, node));
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			Log.e(TAG, "[node:" + node + "][xml:" + xml + "] pull bundle list failed(Exception)", e);
		}
		finally {
			if (null != reader) {
				reader.close();
			}
		}
		return result;
	}
	
	// Collects the text of each direct child element until the closing tag of node
	private Bundle parseNode(XmlPullParser parser, String node) throws XmlPullParserException, IOException {
		Bundle result = new Bundle();
		String name = null;
		String value = null;
		int eventType = parser.next();
		boolean done = false;
		while(!done && 
				XmlPullParser.END_DOCUMENT != eventType
				) {
			switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					value = null;
					break;
				case XmlPullParser.TEXT:
					value = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals(node)) {
						done = true;
					}
					else if (null != name && 
							null != value && 
							name.equals(parser.getName())
							) 
					{
						result.putString(name, value);
					}
					value = null;
					name = null;
					break;
			}
			// The loop stops on the end tag of node without advancing, so the caller's next()
			// continues just past this element.
			if (!done) {
				eventType = parser.next();
			}
		}
		return result;
	}
}
