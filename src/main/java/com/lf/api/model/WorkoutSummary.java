/*
 * Parses a workout-summary XML document into totals, averages, user-profile settings and a
 * DeviceInfo record. parseXml reads the first workout-summary, user-profile and device-info
 * elements, in that order, through two helpers that return the first matching descendant's text or
 * attribute. A missing tag leaves its field unchanged. A parse or number error is logged and stops
 * the rest of the parse, while fields already set keep their values.
 */
package com.lf.api.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WorkoutSummary implements Serializable
{

	private int code;
	private double calories;
	private double distance;
	private double distanceClimbed;
	private double averageSpeed;
	private double averageLevel;
	private int averageHeartRate;
	private int averageMets;
	private int averageWatts;
	private double averageIncline;
	private String averagePace;
	private double elapsedTime;
	private int units;
	private double height;
	private double speedLimit;
	private double levelLimit;
	private int distanceUnits;
	private int distanceClimbedUnits;
	/**
	 * Both constructors start this as an empty list; parseXml does not add to it.
	 */
	private ArrayList<Object> entries;
	private DeviceInfo deviceInfo;
	/**
	 * Raw text of the last document passed to parseXml.
	 */
	private String xml;

	public WorkoutSummary()
	{
		entries=new ArrayList<Object>();
	}

	/**
	 * code is set only here; parseXml never changes it.
	 */
	public WorkoutSummary(int code)
	{
		this.code=code;
		entries=new ArrayList<Object>();
	}

	public void parseXml(String xml)
	{
		// The raw text is kept before parsing begins, so it is stored even when the parse fails.
		this.xml=xml;

		Document d;
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder=factory.newDocumentBuilder();
			byte[] bytes=xml.getBytes();
			InputStream is=new ByteArrayInputStream(bytes);
			d=builder.parse(is);

			// If the document has no workout-summary element this is null, and the first
			// getXmlValue call then throws a NullPointerException that the outer catch logs.
			Element workoutsummary=(Element) d.getElementsByTagName("workout-summary").item(0);

			String tempvalue=null;

			tempvalue=getXmlValue(workoutsummary, "calories");
			if (tempvalue != null)
				this.calories=Double.parseDouble(tempvalue);

			tempvalue=getXmlValue(workoutsummary, "distance");
			if (tempvalue != null)
				this.distance=Double.parseDouble(tempvalue);

			// getXmlAttribute gives an empty string for a missing attribute and null for a missing
			// element. parseInt rejects both with NumberFormatException, and catching it here
			// keeps that exception from aborting the outer parse.
			try
			{
				tempvalue=getXmlAttribute(workoutsummary, "distance", "units");
				this.setDistanceUnits(Integer.parseInt(tempvalue));
			}
			catch (Exception e)
			{
				// Units keep their current value if the attribute is missing or malformed.
			}

			tempvalue=getXmlValue(workoutsummary, "distance-climbed");
			if (tempvalue != null)
				this.distanceClimbed=Double.parseDouble(tempvalue);

			try
			{
				tempvalue=getXmlAttribute(workoutsummary, "distance-climbed", "units");
				this.setDistanceClimbedUnits(Integer.parseInt(tempvalue));
			}
			catch (Exception e)
			{
				// Units keep their current value if the attribute is missing or malformed.
			}

			tempvalue=getXmlValue(workoutsummary, "average-speed");
			if (tempvalue != null)
				this.averageSpeed=Double.parseDouble(tempvalue);

			tempvalue=getXmlValue(workoutsummary, "average-level");
			if (tempvalue != null)
				this.averageLevel=Double.parseDouble(tempvalue);

			tempvalue=getXmlValue(workoutsummary, "average-heart-rate");
			// Integer fields use parseInt, so decimal text such as "72.5" throws
			// NumberFormatException and ends the whole parse at this point.
			if (tempvalue != null)
				this.setAverageHeartRate(Integer.parseInt(tempvalue));

			tempvalue=getXmlValue(workoutsummary, "average-mets");
			if (tempvalue != null)
				this.averageMets=Integer.parseInt(tempvalue);

			tempvalue=getXmlValue(workoutsummary, "average-watts");
			if (tempvalue != null)
				this.averageWatts=Integer.parseInt(tempvalue);

			tempvalue=getXmlValue(workoutsummary, "average-incline");
			if (tempvalue != null)
				this.averageIncline=Double.parseDouble(tempvalue);

			// Assigned without a null check, so a missing average-pace tag resets any earlier
			// value to null.
			this.averagePace=getXmlValue(workoutsummary, "average-pace");

			tempvalue=getXmlValue(workoutsummary, "elapsed-time");
			if (tempvalue != null)
				this.elapsedTime=Double.parseDouble(tempvalue);

			Element userprofile=(Element) d.getElementsByTagName("user-profile").item(0);

			tempvalue=getXmlValue(userprofile, "units");
			if (tempvalue != null)
				this.units=Integer.parseInt(tempvalue);

			tempvalue=getXmlValue(userprofile, "height");
			if (tempvalue != null)
				this.height=Double.parseDouble(tempvalue);

			tempvalue=getXmlValue(userprofile, "speed-limit");
			if (tempvalue != null)
				this.speedLimit=Double.parseDouble(tempvalue);

			tempvalue=getXmlValue(userprofile, "level-limit");
			if (tempvalue != null)
				this.levelLimit=Double.parseDouble(tempvalue);

			// A fresh DeviceInfo replaces the old one before device-info is looked up. If that
			// element is missing, the object keeps its defaults after the NullPointerException.
			deviceInfo=new DeviceInfo();

			Element sysinfo=(Element) d.getElementsByTagName("device-info").item(0);
			deviceInfo.buildVersion=getXmlValue(sysinfo, "build-ver");
			tempvalue=getXmlValue(sysinfo, "device-type");
			if (tempvalue != null)
				deviceInfo.deviceType=Integer.parseInt(tempvalue);
			tempvalue=getXmlValue(sysinfo, "manufacture-id");
			if (tempvalue != null)
				deviceInfo.manufactureId=Integer.parseInt(tempvalue);
			deviceInfo.softwareVersion=getXmlValue(sysinfo, "software-ver");
			deviceInfo.buildVersion=getXmlValue(sysinfo, "build-ver");
			deviceInfo.osVersion=getXmlValue(sysinfo, "os-ver");
			deviceInfo.mibVersion=getXmlValue(sysinfo, "mib-ver");
			deviceInfo.motorControllerVersion=getXmlValue(sysinfo, "motor-controller-ver");

		}
		catch (ParserConfigurationException e)
		{
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * getElementsByTagName searches all descendants, not just direct children, and the first match
	 * wins. For example, <calories>312.5</calories> yields "312.5", while an empty <calories/>
	 * yields null.
	 */
	private String getXmlValue(Element parent, String tagname)
	{
		NodeList ns=parent.getElementsByTagName(tagname);
		if (ns != null && ns.getLength() > 0)
		{
			Element e=(Element) ns.item(0);
			return e.getFirstChild() == null ? null : e.getFirstChild().getNodeValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the attribute of the first matching descendant. DOM getAttribute gives "" rather
	 * than null when the attribute is absent.
	 */
	private String getXmlAttribute(Element parent, String element, String attribute)
	{
		NodeList ns=parent.getElementsByTagName(element);
		if (ns != null && ns.getLength() > 0)
		{
			Element e=(Element) ns.item(0);
			return e.getAttribute(attribute);
		}
		else
		{
			return null;
		}
	}

	public void setAverageHeartRate(int i)
	{
		this.averageHeartRate=i;

	}

	public void setDistanceUnits(int i)
	{
		this.distanceUnits=i;

	}

	public void setDistanceClimbedUnits(int i)
	{
		this.distanceClimbedUnits=i;

	}

}
