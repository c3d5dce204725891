/*
 * Parses a workout result XML document into summary figures, user-profile settings and a device
 * info record. parseXml keeps the raw text, then reads the first workout-summary, user-profile and
 * device-info elements in that order, converting numeric text with parseDouble or parseInt. A
 * missing element leaves its fields at their previous values, while a parse error is logged and
 * skips all remaining steps, so later sections stay unset.
 */
package com.lf.api.models;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WorkoutResult{

	private double distance;
	private double calories;
	private int mode;
	
	private double distanceClimbed;
	private double averageSpeed;
	private double averageLevel;
	
	private String averagePace;
	private double elapsedTime;
	
	/**
	 * Raw XML from the last parseXml call, stored before parsing, so it is kept even when parsing
	 * fails.
	 */
	private String xml;
	private double height;
	private double speedLimit;
	private double levelLimit;
	/**
	 * Read from the user-profile units element with Integer.parseInt, so a value such as "1.0"
	 * raises NumberFormatException and ends parsing.
	 */
	private int units;
	
	@SuppressWarnings("rawtypes")
	private ArrayList segments;
	
	/**
	 * Stays null until parseXml reaches the device-info step; a failure before that point leaves
	 * it null.
	 */
	private com.lf.api.model.DeviceInfo equipment;
	
	public WorkoutResult(){
		segments = new ArrayList();
	}
	
	public WorkoutResult(int communicationMode){
		mode = 2;
		segments = new ArrayList();
	}
	
	public final double getDistance() {
		return this.distance;
	}
	
	public final void parseXml(String xML) {
		this.xml = xML;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations where the parser supports it
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db;
		Document doc;
		
		try {
			db = dbf.newDocumentBuilder();
			// getBytes() uses the platform default charset, so non-ASCII text comes through intact
			// only when that charset matches the encoding the parser detects from the bytes.
			byte[] xmlByte = xML.getBytes();
			doc = db.parse(new ByteArrayInputStream(xmlByte));
			// If a section such as workout-summary is absent, item(0) returns null and
			// getElementText returns null for each of its fields.
			Element data = (Element)doc.getElementsByTagName("workout-summary").item(0);
			
			String xmlCalorie = getElementText(data, "calories");
			// A field is overwritten only when its element has text, so calling parseXml a second
			// time keeps earlier values for elements missing from the second document.
			if(xmlCalorie!=null)
				calories = Double.parseDouble(xmlCalorie);
			
			String xmlDistance = getElementText(data, "distance");
			if (xmlDistance!=null)
				distance = Double.parseDouble(xmlDistance);
			
			String xmlDistanceClimbed = getElementText(data, "distance-climbed");
			if(xmlDistanceClimbed!=null)
				distanceClimbed = Double.parseDouble(xmlDistanceClimbed);
			
			String xmlSpeed = getElementText(data, "average-speed");
			if(xmlSpeed!=null)
				averageSpeed = Double.parseDouble(xmlSpeed);
			
			String xmlLevel = getElementText(data, "average-level");
			if (xmlLevel!=null)
				averageLevel = Double.parseDouble(xmlLevel);
			
			// Stored as text without conversion, so it is null when the element is absent or
			// empty.
			averagePace = getElementText(data, "average-pace");
			
			String xmlTime = getElementText(data, "elapsed-time");
			if(xmlTime!=null)
				elapsedTime = Double.parseDouble(xmlTime);
			
			data = (Element)doc.getElementsByTagName("user-profile").item(0);
			String unit = getElementText(data, "units");
			if(unit!=null)
				units = Integer.parseInt(unit);
			
			String xmlUserProfileHeight = getElementText(data, "height");
			if(xmlUserProfileHeight!=null)
				height = Double.parseDouble(xmlUserProfileHeight);	
			
			String xmlUserProfileSpeedLimit = getElementText(data, "speed-limit");
			if(xmlUserProfileSpeedLimit!=null)
				speedLimit = Double.parseDouble(xmlUserProfileSpeedLimit);
			
			String xmlUserProfileLevelLimit = getElementText(data, "level-limit");
			if(xmlUserProfileLevelLimit!=null)
				levelLimit = Double.parseDouble(xmlUserProfileLevelLimit);
			
			// Created before device-info is looked up, so it exists with default fields even when
			// the XML has no device-info element.
			equipment = new com.lf.api.model.DeviceInfo();
			
			data = (Element)doc.getElementsByTagName("device-info").item(0);
			equipment.buildVersion = getElementText(data, "build-ver");
			String xmlEquipmentDeviceType = getElementText(data, "device-type"); 
			if(xmlEquipmentDeviceType!=null)
				equipment.deviceType = Integer.parseInt(xmlEquipmentDeviceType);
			String xmlEquipManId = getElementText(data, "manufacture-id");
			if(xmlEquipManId!=null)
				equipment.manufactureId = Integer.parseInt(xmlEquipManId);
			equipment.softwareVersion = getElementText(data, "software-ver");
			equipment.buildVersion = getElementText(data, "build-ver");
			equipment.osVersion = getElementText(data, "os-ver");
			equipment.mibVersion = getElementText(data, "mib-ver");
			equipment.motorControllerVersion = getElementText(data, "motor-controller-ver");
		} catch (ParserConfigurationException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		} catch (SAXException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text of the first matching descendant, or null if there is none. An empty
	 * element has no child and also gives null.
	 */
	private static String getElementText(Element e, String name) {
		if (e == null)
			return null;
		// Searches all descendants, not only direct children, and takes the first match in
		// document order.
		NodeList nl = e.getElementsByTagName(name);
		if (nl == null || nl.getLength() <=0)
			return null;
		
		Element el = (Element) nl.item(0); 
		// Only the first child node is read, so text split by a comment returns just its first
		// part, and an element whose first child is another element returns null.
		if (el.getFirstChild() == null)
			return null;
		return el.getFirstChild().getNodeValue();
	}
	
}
