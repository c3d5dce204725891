/*
 * Holds a list of zones, each a value range with its own distance and duration, plus overall
 * totals. updateZones sets the ranges from the thresholds in a BaseIntSettings so the zones cover
 * every value from end to end. getZoneFromValue then finds the zone a reading falls in. The list
 * is held by reference, so setZones, the list constructor and getZones all share it with the
 * caller.
 */
package com.dradatro.android.data;

import android.support.annotation.IntRange;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import com.dradatro.android.heartratezones.BaseIntSettings;

import java.util.ArrayList;
import java.util.List;

public class ZoneStatistics
{

    protected int overallDistance = 0;
    protected int overallDuration = 0;
    protected List<Zone> zones;

    public ZoneStatistics(int zoneSize)
    {
        super();
        // The list starts empty; zoneSize + 2 is only its initial capacity, and updateZones fills
        // it.
        zones = new ArrayList<>(zoneSize + 2);
    }

    public ZoneStatistics(List<Zone> zones)
    {
        // Keeps the caller's list itself, not a copy.
        this.zones = zones;
    }

    public int getZoneSize()
    {
        return zones.size();
    }

    public List<Zone> getZones()
    {
        return this.zones;
    }

    public Zone getZone(@IntRange(from = 0) int index)
    {
        // An index out of range gives null instead of throwing.
        if (index >= 0 && index < zones.size())
        {
            return zones.get(index);
        }
        return null;
    }

    public void setZones(List<Zone> zones)
    {
        this.zones = zones;
    }

    protected Zone initZone(String zoneName)
    {
        Zone zone = new Zone();
        zone.setDistance(0);
        zone.setDuration(0);
        zone.setMax(0f);
        zone.setMin(0f);
        zone.setName(zoneName);
        return zone;
    }

    public void setOverallDistance(final int distance)
    {
        this.overallDistance = distance;
    }

    public void setOverallDuration(final int duration)
    {
        this.overallDuration = duration;
    }

    public int getDistance()
    {
        return this.overallDistance;
    }

    public long getOverallDuration()
    {
        // Stored as an int and widened to long.
        return this.overallDuration;
    }

    /**
     * @param value The current value this determines the current zone of the user.
     * @return Zone object which matches the given value.
     */
    protected Zone getZoneFromValue(final float value)
    {
        // Ranges are half-open, with min inclusive and max exclusive, so a value on a threshold
        // falls in the higher zone. The first match wins, and a value in no zone gives null.
        for (int x = 0, s = zones.size(); x < s; x++)
        {
            Zone currentZone = zones.get(x);
            if (value >= currentZone.getMin() && value < currentZone.getMax())
            {
                return currentZone;
            }
        }
        return null;
    }


    public boolean hasValidValues()
    {
        // True once any zone has a positive duration; an empty list gives false.
        for (Zone zone : this.zones)
        {
            if (zone.getDuration().intValue() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public void updateZones(BaseIntSettings newSettings)
    {
        int zoneCount = newSettings.getValues().size(); // one less than zones because of implicit zones below and above

        List<Integer> thresholds = newSettings.getValues();
        // Zones are recreated only when the count changes; otherwise the existing zones keep their
        // totals and middle names, and only their bounds and the outer names are reset.
        if (zoneCount + 1 != zones.size())
        {
            zones.clear();
            for (int i = 0; i < zoneCount + 1; i++)
            {
                zones.add(initZone("zone" + i));
            }
        }

        // first zone below first threshold
        Zone zone = zones.get(0);
        // At least one threshold is required, since get(0) throws on an empty list. Thresholds
        // 120, 140 and 160 give zoneBelow under 120, then [120,140) and [140,160), and zoneAbove
        // from 160 up.
        zone.setName("zoneBelow");
        zone.setMin(-Float.MAX_VALUE);
        zone.setMax(thresholds.get(0).floatValue());

        // Fills the middle zones; with a single threshold this runs zero times, leaving only
        // zoneBelow and zoneAbove.
        for (int i = 1; i < zoneCount; i++)
        {
            zone = zones.get(i);
            zone.setMin(thresholds.get(i - 1).floatValue());
            zone.setMax(thresholds.get(i).floatValue());
        }
        // last zone above last threshold
        zone = zones.get(zones.size() - 1);
        zone.setName("zoneAbove");
        zone.setMin(thresholds.get(zoneCount - 1).floatValue());
        zone.setMax(Float.MAX_VALUE);
    }
}
