/*
 * Builds animated KML "tour" files from a recorded session or a planned route and writes them to
 * disk. Each export method creates a fresh instance, and initDocument must run first because it
 * builds the document, its styles, screen overlays and the four digit-overlay managers. The method
 * then walks the GPS trace, adding timestamped track coordinates and periodic FlyTo camera steps,
 * each followed by text updates that refresh the distance, time and elevation digit overlays.
 * Split markers and start/end pins are appended as placemarks, and writeToFile serializes the
 * whole Kml tree through an XmlSerializer.
 */
package com.dradatro.android.util.kml;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Xml;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.converter.DATEFORMAT;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.routes.RouteSplitItem;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.util.DistanceSplitTracker;
import com.dradatro.android.util.SplitsCalculator;
import com.dradatro.android.util.kml.data.AnimatedUpdate;
import com.dradatro.android.util.kml.data.Change;
import com.dradatro.android.util.kml.data.Coordinate;
import com.dradatro.android.util.kml.data.Document;
import com.dradatro.android.util.kml.data.FlyTo;
import com.dradatro.android.util.kml.data.Icon;
import com.dradatro.android.util.kml.data.IconStyle;
import com.dradatro.android.util.kml.data.Kml;
import com.dradatro.android.util.kml.data.LineStyle;
import com.dradatro.android.util.kml.data.LookAt;
import com.dradatro.android.util.kml.data.MultiTrack;
import com.dradatro.android.util.kml.data.Placemark;
import com.dradatro.android.util.kml.data.Point;
import com.dradatro.android.util.kml.data.ScreenOverlay;
import com.dradatro.android.util.kml.data.Style;
import com.dradatro.android.util.kml.data.TimeSpan;
import com.dradatro.android.util.kml.data.Tour;
import com.dradatro.android.util.kml.data.Track;
import com.dradatro.android.util.kml.data.Update;
import com.dradatro.android.util.kml.data.Wait;
import com.dradatro.android.util.kml.data.When;
import com.dradatro.android.util.kml.data.XYPosition;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.DradatroSettingsViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;
import com.dradatro.android.viewmodel.converter.DISTANCEFORMAT;
import com.dradatro.android.viewmodel.converter.ELEVATIONFORMAT;
import com.dradatro.android.viewmodel.converter.PACEFORMAT;
import com.dradatro.android.viewmodel.converter.SPEEDFORMAT;
import com.dradatro.android.viewmodel.converter.TIMEFORMAT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

public class KmlUtil
{
	/**
	 * Document tree being built; replaced by initDocument and serialized by writeToFile, so it is
	 * null until initDocument has run.
	 */
	private Kml kml;
	/**
	 * Formats millisecond values as ISO-style timestamps with a literal 'Z'; the UTC zone set
	 * below makes that suffix correct. Numbers passed in are treated as milliseconds since epoch
	 * zero.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	{
		// Instance initializer: without it the 'Z' text would be printed next to a local-time
		// value.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Digit overlay managers created in initDocument; both export methods call createTextUpdates
	 * on them, so initDocument must precede any tour building.
	 */
	DigitOverlayManager distanceOverlays;
	DigitOverlayManager timeOverlays;
	DigitOverlayManager elevationUpOverlays;
	DigitOverlayManager elevationDownOverlays;
	
    /**
     * Returns true only if the file was written. Unlike the session export, timestamps here are
     * synthetic: each split gets 180 seconds of animation measured from epoch zero, because
     * planned route points carry no real times.
     */
    public static boolean exportRouteKml(Context context, String fileName, String title, int reqWidth, File outFile, List<RouteGpsData> gpsTrace, List<RouteSplitItem> splitItems)
    {    	    
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();        
        boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
                
        KmlUtil k = new KmlUtil();
        // displayTime is false, so no time digit overlays are added for routes.
        k.initDocument(fileName, title, isMetric, false);
        
        k.kml.document.tour = new Tour("flight");
        
        float heading = 0;
        String lastOverlayTime = "";
        Location lastOverlayLocation = null;

    	//draw map
    	Placemark track = new Placemark("tour", "", "", "#track");
    	// The track placemark uses the "#track" style defined in initDocument; coordinates and
    	// When entries go into one Track in alternating order.
    	track.multiTrack = new MultiTrack("clampToGround");
    	Track trackData = new Track();
    	track.multiTrack.tracks.add(trackData);
    	k.kml.document.placemarks.add(track);
    	
    	// every split is animated over 180 seconds
    	int splitPointIndex = splitItems.size() + 1;
    	// Total animation length, one 180 s block per split plus one. For example, 3 splits give 4
    	// × 180000 = 720000 ms; this becomes the end time of every split marker.
    	long runTimeMax = 180000 * splitPointIndex;
    	long runTimeMax2 = 0;
    	
    	// The int is treated as milliseconds, so 720000 formats as 12 minutes past epoch zero.
    	String animationTime = k.dateFormat.format(Integer.valueOf((int) (runTimeMax)));
        
        int startIndex = 0;
        // Animation milliseconds between FlyTo steps; overlayTimeMax is the next threshold and
        // grows by this amount after each step.
        int maxDistance = 10000;
        long overlayTimeMax = maxDistance;
        
        for (int i = 0; i < splitItems.size(); ++i)
        {
        	RouteSplitItem split = splitItems.get(i);
        	
        	// The last split runs to the end of the trace, so points after the final split index
        	// still get drawn.
        	int endIndex = i==splitItems.size()-1 ? gpsTrace.size() : split.getGpsTraceIndex();
        	
        	// Integer milliseconds per point within this split. For example, 400 points give
        	// 180000 / 400 = 450 ms each.
        	float runTime = 180000 / (endIndex - startIndex);
        	
	        for (int l=startIndex; l<endIndex; ++l)
	        {
	        	RouteGpsData point = gpsTrace.get(l);
	        	Location location = DradatroUtils.routePointToLocation(point);
	        	        	
	            // runTimeMax2 is the running synthetic clock, advanced after each point, so times
	            // keep increasing across splits.
	            When when = new When(k.dateFormat.format(Long.valueOf(runTimeMax2)));
	    		trackData.data.add(new Coordinate(point.getLongitude(), point.getLatitude(), point.getAltitude()));
	    		trackData.data.add(when);
	    		
	            // Every fifth point, the camera heading is refreshed with the bearing from the
	            // previous FlyTo position to the point eight steps ahead; the l+8 bound keeps that
	            // lookup inside the trace.
	            if (l > 0 && l%5==0 && l+8<gpsTrace.size())
                {
	            	Location nextLocation = DradatroUtils.routePointToLocation(gpsTrace.get(l+8));
	            	float currentHeading = lastOverlayLocation.bearingTo(nextLocation);
	                heading = currentHeading;
                }
	            
	            // At l = 0 the clock is 0 and 10000 + 0 is not greater than 10000, so the first
	            // FlyTo happens at the next point with a positive clock, and then roughly every 10
	            // s of animation. The last point always gets one.
	            if (maxDistance + runTimeMax2 > overlayTimeMax || l == gpsTrace.size() -1)
	            {
	            	// First FlyTo only: it fixes the start of every later LookAt time span, since
	            	// lastOverlayTime is not reassigned afterwards, and seeds the heading by
	            	// blending 30% of the bearing to the next point with 70% of the previous
	            	// heading. For example, a bearing of 90 with heading 0 gives 27.
	            	if (lastOverlayLocation == null)
	            	{
	            		lastOverlayTime = k.dateFormat.format(Long.valueOf(runTimeMax2));
		                Location nextLocation = DradatroUtils.routePointToLocation(gpsTrace.get(l+1));
		                heading = (location.bearingTo(nextLocation) * 0.3f + heading * 0.7f) % 360f;
	            	}
	            	
	                // Tilt is 45 and range 300 relative to the ground; the session export passes
	                // cameraDistance here instead.
	                LookAt lookAt = new LookAt((float) location.getLongitude(), (float) location.getLatitude(), heading, 45, 300, "relativeToGround");
	                lookAt.time = new TimeSpan(lastOverlayTime, when.when);
	                FlyTo flyTo = new FlyTo();
	                flyTo.duration = 1f;
	                flyTo.flyToMode = "smooth";
	                flyTo.lookAt = lookAt;	                
	                
	                k.kml.document.tour.playList.items.add(flyTo);	                
	                
	                // A 6 s pause follows a FlyTo made at the second point.
	                if (l == 1)
	                {
	                	Wait wait = new Wait(6f);
	                	 k.kml.document.tour.playList.items.add(wait);
	                }
	                
	                // Distance is divided by 1.609344 for imperial, then integer-divided by 10.
	                // For example, 12345 gives "1234", which overlayDigits pads to " 1234".
	                String distanceString = String.valueOf((int) (isMetric ? point.getDistance() : point.getDistance() / 1.609344f) / 10);	                
	                distanceString = overlayDigits("  000", distanceString);
	                k.kml.document.tour.playList.items.addAll(k.distanceOverlays.createTextUpdates(distanceString));
	                
	                int ele = (int) point.getElevationGain();
	                int eleDown = (int) point.getElevationLoss();	                
	                // Imperial elevation is approximated by multiplying by 3; the loss value below
	                // does the same.
	                ele = isMetric ? ele : ele * 3;
	                
	                String elevationUp = String.valueOf(ele);	                
	                elevationUp = overlayDigits("   0", elevationUp);	                
	                k.kml.document.tour.playList.items.addAll(k.elevationUpOverlays.createTextUpdates(elevationUp));	                
	                
	                String elevationDown = overlayDigits("   0", String.valueOf(isMetric ? eleDown : eleDown*3));
	                k.kml.document.tour.playList.items.addAll(k.elevationDownOverlays.createTextUpdates(elevationDown));
	                
	                overlayTimeMax += maxDistance;
	                
	                // Later heading updates measure from this point.
	                lastOverlayLocation = location;
	            }
	            
	            runTimeMax2 += runTime;
	        }
	        
	        // Every split except the last gets a numbered marker such as "1 km", visible from the
	        // moment its last point is reached until the end of the animation.
	        if (i != splitItems.size()-1)
	        {
		        String unit = isMetric ? context.getString(R.string.km_short) : context.getString(R.string.miles_short);
		    	Placemark marker = new Placemark("marker-" + (i+1), String.format("%d %s", (i+1), unit), null, "#marker");
		    	marker.point = new Point(split.coordinate.getLatitude(), split.coordinate.getLongitude());
		    	marker.time = new TimeSpan(k.dateFormat.format(Long.valueOf(runTimeMax2)), animationTime);
		    	k.kml.document.placemarks.add(marker);	
	        }
	        
    		startIndex = endIndex;
        }
    	    	        
        return k.writeToFile(outFile);
    }

    /**
     * Returns false without writing if the trace has fewer than 3 points. Timestamps are real: the
     * first point's system time plus each point's run time. FlyTo steps are spaced by speed; the
     * camera stays cameraDistance away; with playVideo, the tour stops at the second split to show
     * a promotional balloon.
     */
    public static boolean exportSessionKml(Context context, String fileName, String title, File outFile, HistoryViewModel.SessionDetailViewModel data, float speed, int cameraDistance, boolean playVideo, String proVideoUrl)
    {
        if (data.gpsTrace == null || data.gpsTrace.size() < 3)
        {
            return false;
        }
        
        User userSettings = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();        
        boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
        
        KmlUtil k = new KmlUtil();        
        k.initDocument(fileName, title, isMetric, true);
        
        // The cast applies before the multiplication, so speed is truncated to whole units first.
        // For example, 2.7 becomes 2 × 1000 = 2000 ms between FlyTo steps.
        int speedInt = (int)speed * 1000;
        String dateString = buildDescriptionHtml(context, userSettings, data);
        
        // create splits
        DradatroSettingsViewModel settings = DradatroViewModel.getInstance().getSettingsViewModel();
        SplitTableViewModel splitTableViewModel = new SplitTableViewModel(false, settings);
        // Split length is 1000 units metric, or 1609.344 for imperial miles.
        float splitSize = 1000 * (isMetric ? 1 : 1.609344f);
        SplitsManager splitsManager = new SplitsManager(false);
        SplitsCalculator calculator = new DistanceSplitTracker(splitsManager, splitSize, splitSize, data.sportType.get());
    	// computeGradient fills splitsManager.distanceSplits, which the next line copies into the
    	// table that supplies split markers and the video split.
    	calculator.computeGradient(data.gpsTrace, null);
        splitTableViewModel.Items.addAll(splitsManager.distanceSplits);
    	
    	SplitItem goProSplit = null;
    	// The second split is used, so at least two splits are required.
    	if (playVideo && splitTableViewModel.Items.size() > 1)
    	{
    		goProSplit = splitTableViewModel.Items.get(1);
    	}
    			        
    	k.kml.document.tour = new Tour("flight");
    	        
    	SessionGpsData iconFirstPoint = data.gpsTrace.get(0);
		
    	//draw map
    	Placemark track = new Placemark("tour", "", "", "#track");
    	track.multiTrack = new MultiTrack("clampToGround");
    	Track trackData = new Track();
    	track.multiTrack.tracks.add(trackData);
    	k.kml.document.placemarks.add(track);
    	
    	float heading = 0;
        long systemTimestamp = data.gpsTrace.get(0).getSystemTimestamp();
        String lastOverlayTime = "";
        int maxDistance = speedInt;
        Location lastLocation = null;
        Location currentLocation = null;
        int elevationIndex = 0;
        
        for (int i=0; i<data.gpsTrace.size(); ++i)
        {
        	SessionGpsData point = data.gpsTrace.get(i);
        	currentLocation = DradatroUtils.toLocation(point); 
        	
            When when = new When(k.dateFormat.format(Long.valueOf(point.getRunTime() + systemTimestamp)));
    		trackData.data.add(new Coordinate(point.getLongitude(), point.getLatitude(), point.getAltitude()));
    		trackData.data.add(when);
    		
    		// calculate heading for best camera view
            if (i > 0 && lastLocation != null && i%5==0 && i+8<data.gpsTrace.size())
            {
            	Location nextLocation = DradatroUtils.toLocation(data.gpsTrace.get(i+8));
            	float currentHeading = lastLocation.bearingTo(nextLocation);
                heading = currentHeading;
            }
            
            // only create flyto commands every 'maxDistance'
            if (point.getRunTime() + speedInt > maxDistance || i == data.gpsTrace.size() -1)
            {
            	// no flyto command created yet
            	if (lastLocation == null)
            	{
            		lastOverlayTime = k.dateFormat.format(Long.valueOf(point.getRunTime() + systemTimestamp));
	                Location nextLocation = DradatroUtils.toLocation(data.gpsTrace.get(i+1));
	                heading = (currentLocation.bearingTo(nextLocation) * 0.3f + heading * 0.7f) % 360f;
            	}
            	            	
                LookAt lookAt = new LookAt((float) currentLocation.getLongitude(), (float) currentLocation.getLatitude(), heading, 45, cameraDistance, "relativeToGround");
                lookAt.time = new TimeSpan(lastOverlayTime, when.when);
                FlyTo flyTo = new FlyTo();
                flyTo.duration = 1f;
                flyTo.flyToMode = "smooth";
                flyTo.lookAt = lookAt;                
                
                k.kml.document.tour.playList.items.add(flyTo);
                
                if (i == 1)
                {
                	Wait wait = new Wait(6f);
                	 k.kml.document.tour.playList.items.add(wait);
                }
                
                String distanceString = String.valueOf((int)(isMetric ? point.getDistance() : point.getDistance() / 1.609344f) / 10);
                distanceString = overlayDigits("  000", distanceString);
                k.kml.document.tour.playList.items.addAll(k.distanceOverlays.createTextUpdates(distanceString));
                                
                // Elapsed wall time since the first point, shown in the time overlay.
                long showTime = point.getSystemTimestamp() - systemTimestamp;
                
                // round down to full 10 seconds, except for the last point
                if (i != data.gpsTrace.size()-1)
                {
                	// Example: 73456 ms becomes 70000 ms, so the displayed clock moves in 10 s
                	// steps.
                	showTime -= (showTime % 10000);
                }
                
                // Colons are stripped so the string lines up with the six-character "000000"
                // template of the time overlays.
                String runTimeString = TIMEFORMAT.formatValue(showTime, "hh:mm:ss").toString().replace(":", "");
                k.kml.document.tour.playList.items.addAll(k.timeOverlays.createTextUpdates(runTimeString));
                
                int ele = 0;
                int eleDown = 0;
                
                if (data.elevationTrace.size() > 0)
                {
	                // get next sample
                	while(elevationIndex < data.elevationTrace.size()-1 && data.elevationTrace.getItem(elevationIndex).getTimestamp() < point.getSystemTimestamp())
	                {
	                	elevationIndex++;
	                }
	                
                	AltitudeData altitudeData = data.elevationTrace.getItem(elevationIndex);
                	
                	ele = (int) altitudeData.getElevationGain();
                	eleDown = (int) altitudeData.getElevationLoss();
                }
                else
                {
                	// With no separate elevation trace, the GPS point's own gain and loss are
                	// used.
                	ele = (int) point.getElevationGain();
                	eleDown = (int) point.getElevationLoss();
                }
                
                ele = isMetric ? ele : ele * 3;
                
                String elevationUp = String.valueOf(ele);                  
                elevationUp = overlayDigits("   0", elevationUp);                  
                k.kml.document.tour.playList.items.addAll(k.elevationUpOverlays.createTextUpdates(elevationUp));   
                
                String elevationDown = overlayDigits("   0", String.valueOf(isMetric ? eleDown : eleDown*3));
                k.kml.document.tour.playList.items.addAll(k.elevationDownOverlays.createTextUpdates(elevationDown));
                
                maxDistance += speedInt;
                lastLocation = currentLocation;
            }
            
            // Once playback reaches the video split's duration past the start, an instant
            // AnimatedUpdate sets balloonVisibility on the placemark with id "gopro". The break
            // ends the track and camera path at that point.
            if (goProSplit != null && point.getSystemTimestamp() >= goProSplit.overallDuration + systemTimestamp)
            {
            	Placemark goProPlacemark = new Placemark("gopro");
            	goProPlacemark.balloonVisibility = 1;
            	
            	Update update = new Update();
            	update.change = new Change();
            	update.change.changePlaceMark = goProPlacemark;            	
            	
            	AnimatedUpdate animatedUpdate = new AnimatedUpdate();
            	animatedUpdate.duration = 0f;
            	animatedUpdate.update = update;
            	
            	k.kml.document.tour.playList.items.add(animatedUpdate);
            	
            	break;
            }
        }
        
        // A 5 s pause closes the tour after the last FlyTo or the balloon update.
        k.kml.document.tour.playList.items.add(new Wait(5));
		                        
        if (goProSplit != null)
        {
        	// Balloon content for the "gopro" placemark targeted by the update above; newlines in
        	// proVideoUrl become line breaks, and the link is built by DradatroAppLinkUtil.
        	String html = "<html><head><style>BODY {color:white; padding:30px 15px; background-color:#111111;}h1 {font-weight:bold; font-size:20px; border-bottom:3px solid #565656;} table { border-collapse:collapse; width:100%;}table tr td {font-size:16px;border-bottom:1px solid #333;padding:10px} a { display:inline-block; margin:10px; padding:5px; font-size:24px; background-color:white; color:black; text-decoration:none; }</style><body><h1>" + context.getString(R.string.go_pro) + "</h1>" + proVideoUrl.replace("\n", "<br />") + "<br /><a href=\"" + DradatroAppLinkUtil.buildProLink(context, "earth_view_playback") + "\">" + context.getString(R.string.go_pro) + "</a>";
	        	        	
	    	Placemark goProPlacemark = new Placemark("gopro", context.getString(R.string.go_pro), html, "#marker");    	
	    	DradatroGeoPoint p = goProSplit.getReferenceLocation();    	
	    	// Reference locations are stored in micro-degrees. For example, 48123456 / 1e6 gives
	    	// 48.123456.
	    	goProPlacemark.point = new Point((float) p.getLatitudeE6() / 1e6f, (float) p.getLongitudeE6() / 1e6f);
	    	k.kml.document.placemarks.add(goProPlacemark);
	    }
        
        
        SessionGpsData iconLastPoint = data.gpsTrace.get(data.gpsTrace.size()-1);
        
        // The start pin uses the first GPS point and the end pin the last; both show the
        // description HTML built earlier.
        Placemark iconFirstPlacemark = new Placemark(null, "Start", dateString, "#start");
        iconFirstPlacemark.point = new Point(iconFirstPoint.getLatitude(), iconFirstPoint.getLongitude());
        iconFirstPlacemark.point.id = "arrowPoint";
        
        Placemark iconPlacemark = new Placemark(null, fileName, dateString, "#arrow");
        iconPlacemark.point = new Point(iconFirstPoint.getLatitude(), iconFirstPoint.getLongitude());
        iconPlacemark.point.id = "arrowPoint";
        
        Placemark iconEndPlacemark = new Placemark(null, "End", dateString, "#end");
        iconEndPlacemark.point = new Point(iconLastPoint.getLatitude(), iconLastPoint.getLongitude());
        iconEndPlacemark.point.id = "endPoint";
        
        k.kml.document.placemarks.add(iconFirstPlacemark);
        k.kml.document.placemarks.add(iconEndPlacemark);
        // Split markers are added last, after the start and end pins.
        k.kml.document.placemarks.addAll(k.createSplitPlacemarks(context, data, splitTableViewModel));
                
        return k.writeToFile(outFile);
    }
    
    /**
     * Builds the whole XML in memory first, then writes it as bytes in the platform default
     * charset. Any exception is logged and reported as false.
     */
    private boolean writeToFile(File outFile)
    {
    	/* serialize data to outfile */
    	// The stream is closed on every path, including a failed write.
    	try (FileOutputStream file = new FileOutputStream(outFile))
    	{
    		XmlSerializer serializer = Xml.newSerializer();
            StringWriter sw = new StringWriter();
            serializer.setOutput(sw);
            kml.serialize(serializer);
            serializer.flush();
    		
    		file.write(sw.toString().getBytes());
    		
    		file.flush();
    		
    		return true;
    	}
    	catch (Exception e)
    	{
    		Log.e("KmlUtil", "Failed to serialize: " + e.getMessage());
    		return false;
    	}
    }
    
    /**
     * Left-pads value with the leading characters of the dummy template so it has the template's
     * length. For example, ("  000", "5") gives "  00" + "5" = "  005". A value longer than the
     * template is returned unchanged.
     */
    private static String overlayDigits(String dummy, String value)
    {
    	int leftCount = dummy.length() - value.length();
    	
    	String newString = dummy.substring(0, leftCount < 0 ? 0 : leftCount);    	
    	return newString + value;
    }
	    
    /**
     * Resets kml, so it must be called before anything is added to the document. The style ids set
     * here are the targets of the "#track", "#start", "#end" and "#marker" references used by the
     * placemarks.
     */
    private void initDocument(String fileName, String title, boolean isMetric, boolean displayTime)
    {
    	kml = new Kml();
    	
        // create kml file structure
        kml.document = new Document(null, fileName, title);
        
        List<Style> styles = kml.document.styles;
        
        Style trackStyle = new Style();
        trackStyle.id = "track";
        // The first argument is the line colour string and 6 the width.
        trackStyle.lineStyle = new LineStyle("7f0000ff", 6);
        trackStyle.iconStyle = new IconStyle(1.3f, "http://static.sportapp.example/assets/googleearth/cursor.png"); // arrow icon for line end
        styles.add(trackStyle);
        
        Style iconStartStyle = new Style();
        iconStartStyle.id = "start";
        iconStartStyle.iconStyle = new IconStyle(1.3f, "http://static.sportapp.example/assets/googleearth/start-pin.png");
        styles.add(iconStartStyle);
        
        Style iconStyle = new Style();
        iconStyle.id = "arrow";
        iconStyle.iconStyle = new IconStyle(1.3f, "http://static.sportapp.example/assets/googleearth/cursor.png"); // arrow icon for line end
        iconStyle.iconStyle.id = "arrowIcon";
        styles.add(iconStyle);

        Style iconEndStyle = new Style();
        iconEndStyle.id = "end";
        iconEndStyle.iconStyle = new IconStyle(1.3f, "http://static.sportapp.example/assets/googleearth/finish-pin1.png");
        styles.add(iconEndStyle);
        
        Style splitStyle = new Style();
        splitStyle.id = "marker";
        splitStyle.iconStyle = new IconStyle(1.3f, "http://static.sportapp.example/assets/googleearth/finish-pin2.png");
        styles.add(splitStyle);
        
        Style proStyle = new Style();
        proStyle.id = "cheering";
        proStyle.iconStyle = new IconStyle(1.3f, "http://static.sportapp.example/assets/googleearth/cheering.png");
        styles.add(proStyle);
        
        // The API level chooses between two overlay layouts, one anchored to the top of the screen
        // and one to the bottom, and also the offset passed to createOverlays.
        boolean honeyComb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        String urlPrefix = "http://static.sportapp.example/assets/googleearth/overlays/";
    	

        //Overlays
        int offset = honeyComb ? 3 : 4;
        ScreenOverlay distanceOverlay = new ScreenOverlay();
        ScreenOverlay timeOverlay = new ScreenOverlay();
        ScreenOverlay runTimeOverlay = new ScreenOverlay();
        
        distanceOverlay.icon = new Icon(urlPrefix + "back.png");
        timeOverlay.icon = new Icon(urlPrefix + "back.png");
        
        // Each manager gets a name prefix, a digit count and a blank template matching what
        // overlayDigits is called with: 5 for distance, 6 for time, 4 for each elevation value.
        distanceOverlays = new DigitOverlayManager("distance_", 5, "  000");
        distanceOverlays.addItem(urlPrefix + "seperator_metric.png", 3, 5, 32);
        distanceOverlays.addItem(urlPrefix + "icon_distance.png", 0, 32, 32);
        distanceOverlays.addItem(urlPrefix + (isMetric ? "unit_km.png" : "unit_mi.png"), 5, 28, 32);
        
        timeOverlays = new DigitOverlayManager("time_", 6, "000000");
        timeOverlays.addItem(urlPrefix + "hour_seperator.png", 2, 5, 32);
        timeOverlays.addItem(urlPrefix + "hour_seperator.png", 4, 5, 32);
        timeOverlays.addItem(urlPrefix + "icon_duration.png", 0, 32, 32);
        
        elevationUpOverlays = new DigitOverlayManager("elevation_up", 4, "   0");
        elevationUpOverlays.addItem(urlPrefix + "icon_elevation_up.png", 0, 32, 21);
        elevationUpOverlays.addItem(urlPrefix + (isMetric ? "unit_meter.png" : "unit_feet.png"), 4, 28, 32);
        
        elevationDownOverlays = new DigitOverlayManager("elevation_down", 4, "   0");
        elevationDownOverlays.addItem(urlPrefix + "icon_elevation_down.png", 0, 32, 21);
        elevationDownOverlays.addItem(urlPrefix + (isMetric ? "unit_meter.png" : "unit_feet.png"), 4, 28, 32);
    		
		// Top-anchored layout: the Y positions use insetPixels measured from the top, and the logo
		// uses the top variant.
		if (honeyComb)
		{
	        distanceOverlay.overlayXY = new XYPosition(0.5f, 1.0f, "fraction");
	        distanceOverlay.screenXY = new XYPosition(0.5f, 15f, "fraction", "insetPixels");
	        distanceOverlay.size = new XYPosition(30f, 40f, "insetPixels", "pixels");
	        
            timeOverlay.overlayXY = new XYPosition(0.5f, 1.0f, "fraction", "fraction");
            timeOverlay.screenXY = new XYPosition(0.5f, 70, "fraction", "insetPixels");
            timeOverlay.size = new XYPosition(30f, 40f, "insetPixels", "pixels");
            
            runTimeOverlay.icon = new Icon(urlPrefix.replace("overlays/", "") + "logo_top.png");
            runTimeOverlay.overlayXY = new XYPosition(0.0f, 1.0f, "fraction");
            runTimeOverlay.screenXY = new XYPosition(15f, 110, "pixels", "insetPixels");
            
            distanceOverlays.setPosition(30, 0, 19, 0);
            timeOverlays.setPosition(0, 30, 19, 0);
            
            elevationUpOverlays.setPosition(30, 0, 74, 0);
            elevationDownOverlays.setPosition(0, 30, 74, 0);
		}
		else
		{
    		// Bottom-anchored layout: positions are plain pixels measured from the bottom, and the
    		// logo uses the bottom variant.
    		distanceOverlay.overlayXY = new XYPosition(0.5f, 0f, "fraction", "pixels");
    		distanceOverlay.screenXY = new XYPosition(0.5f, 130, "fraction", "pixels");
            distanceOverlay.size = new XYPosition(30f, 40f, "insetPixels", "pixels");
    		
            timeOverlay.overlayXY = new XYPosition(0.5f, 0f, "fraction", "pixels");
            timeOverlay.screenXY = new XYPosition(0.5f, 185, "fraction", "pixels");
            timeOverlay.size = new XYPosition(30f, 40f, "insetPixels", "pixels");
            
            runTimeOverlay.icon = new Icon(urlPrefix.replace("overlays/", "") + "logo_bottom.png");
            runTimeOverlay.overlayXY = new XYPosition(0.0f, 0.0f, "fraction");
            runTimeOverlay.screenXY = new XYPosition(15f, 225, "pixels", "pixels");
            
            distanceOverlays.setPosition(30, 0, 0, 134);
            timeOverlays.setPosition(0, 30, 0, 134);
            
            elevationUpOverlays.setPosition(30, 0, 0, 189);
            elevationDownOverlays.setPosition(0, 30, 0, 189);
		}
        
        kml.document.screenOverlays.add(distanceOverlay);
        kml.document.screenOverlays.add(timeOverlay);
        kml.document.screenOverlays.add(runTimeOverlay);

        kml.document.screenOverlays.addAll(distanceOverlays.createOverlays(urlPrefix, ".png", 1, offset));
        // Time digits are added only when requested; the session export passes true, the route
        // export false.
        if (displayTime)
        {
        	kml.document.screenOverlays.addAll(timeOverlays.createOverlays(urlPrefix, ".png", 2, offset));
        }
        
        kml.document.screenOverlays.addAll(elevationUpOverlays.createOverlays(urlPrefix, ".png", 1, offset));
        kml.document.screenOverlays.addAll(elevationDownOverlays.createOverlays(urlPrefix, ".png", 2, offset));
    }
    
    /**
     * Produces one marker per split, labelled "1 km", "2 km" and so on. Each becomes visible at
     * the split's elapsed duration after the first point and stays until 5 s after the last point.
     */
    private List<Placemark> createSplitPlacemarks(Context context, HistoryViewModel.SessionDetailViewModel data, SplitTableViewModel splitTableViewModel)
    {    	
    	List<SessionGpsData> gpsTrace = data.gpsTrace;
    	List<Placemark> placemarks = new ArrayList<Placemark>();
    	
    	DradatroSettingsViewModel settings = DradatroViewModel.getInstance().getSettingsViewModel();
    	
    	// split marker    	
    	String end = dateFormat.format(Long.valueOf(gpsTrace.get(gpsTrace.size()-1).getSystemTimestamp() + 5000)); // 5 seconds extra
        long systemTimestamp = data.gpsTrace.get(0).getSystemTimestamp();
        int splitIndex = 1;
        String unit = settings.getGeneralSettings().isMetric() ? context.getString(R.string.km_short) : context.getString(R.string.miles_short);
        
        for(SplitItem splitItem : splitTableViewModel.Items)
    	{
	    	Placemark marker = new Placemark("marker-" + splitIndex, String.format("%d %s", splitIndex, unit), null, "#marker");
	    	DradatroGeoPoint p = splitItem.getReferenceLocation();
	    	marker.point = new Point((float)p.getLatitudeE6() / 1e6f, (float)p.getLongitudeE6() / 1e6f);
	    	
	    	long start = splitItem.overallDuration +  systemTimestamp;
	    	String startString = dateFormat.format(Long.valueOf(start));
	    	marker.time = new TimeSpan(startString, end);
	    	
	    	placemarks.add(marker);
	    	
	    	splitIndex++;
    	}
        
        return placemarks;
    }
    
    private static String buildDescriptionHtml(Context context, User userSettings, HistoryViewModel.SessionDetailViewModel data)
    {    	
    	boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
    	
    	StringBuilder builder = new StringBuilder();

    	// The h1 heading shows the user's first name, or the "info" string when none is set.
    	builder.append("<html><head><style>BODY {color:white; padding:30px 15px; background-color:#111111;}h1 {font-weight:bold; font-size:20px; border-bottom:3px solid #565656;} table { border-collapse:collapse; width:100%;}table tr td {font-size:16px;border-bottom:1px solid #333;padding:10px}</style><body>");
    	builder.append("<h1>");
    	builder.append((userSettings.firstName.get() != null ? userSettings.firstName.get() : context.getString(R.string.info)));
    	builder.append("</h1>");
    	builder.append("<table>");
    	
    	// If the start date cannot be formatted, the exception is swallowed and the date paragraph
    	// is omitted; the table still follows.
    	try
    	{
    		String dateString = DATEFORMAT.formatValue(data.startTime, "historyDetail").toString();
    		builder.append("<p>");
    		builder.append(dateString);
    		builder.append("</p>");
    	}
    	catch (Exception e) {}
    	
    	// Each row pairs a label with a value formatted in metric or imperial units. A zero
    	// average heart rate is shown as "-".
    	String html = builder
            .append("<tr><td>").append(context.getString(R.string.distance)).append("</td><td>").append(DISTANCEFORMAT.formatValue(data.distance.get(), Boolean.valueOf(isMetric), Integer.valueOf(2))).append(" ").append(isMetric ? context.getString(R.string.km_short) : context.getString(R.string.miles_short)).append("</td></tr>")
            .append("<tr><td>").append(context.getString(R.string.duration)).append("</td><td>").append(TIMEFORMAT.formatValue(data.duration.get(), "hh:mm:ss")).append("</td></tr>")
            .append("<tr><td>").append(context.getString(R.string.avg_pace)).append("</td><td>").append(PACEFORMAT.formatValue(data.avgPace.get(), Boolean.valueOf(isMetric), "mm:ss")).append(" ").append(isMetric ? context.getString(R.string.pace_metric) : context.getString(R.string.pace_imperial)).append("</td></tr>")
            .append("<tr><td>").append(context.getString(R.string.avg_speed)).append("</td><td>").append(SPEEDFORMAT.formatValue(data.avgSpeed.get(), Boolean.valueOf(isMetric))).append(" ").append(isMetric ? context.getString(R.string.kph) : context.getString(R.string.mph)).append("</td></tr>")
            .append("<tr><td>").append(context.getString(R.string.elevation_gain)).append("</td><td>").append(ELEVATIONFORMAT.formatValue(data.elevationGain.get(), Boolean.valueOf(isMetric))).append(" ").append(isMetric ? context.getString(R.string.meter_short) : context.getString(R.string.feet_short)).append("</td></tr>")
            .append("<tr><td>").append(context.getString(R.string.elevation_loss)).append("</td><td>").append(ELEVATIONFORMAT.formatValue(data.elevationLoss.get(), Boolean.valueOf(isMetric))).append(" ").append(isMetric ? context.getString(R.string.meter_short) : context.getString(R.string.feet_short)).append("</td></tr>")
            .append("<tr><td>").append(context.getString(R.string.heartrate_avg)).append("</td><td>").append(data.avgHeartRate.get().intValue() == 0 ?  "-" : (Serializable) data.avgHeartRate.get()).append(" " + context.getString(R.string.bpm)).append("</td></tr>")
        .append("</table></body></html>").toString();
    	    	    	
    	return html;
    }
}
