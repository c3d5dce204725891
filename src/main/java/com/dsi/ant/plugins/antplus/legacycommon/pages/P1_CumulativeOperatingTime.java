package com.dsi.ant.plugins.antplus.legacycommon.pages;

import android.os.Bundle;

import com.dsi.ant.message.ipc.AntMessageParcel;
import com.dsi.ant.plugins.AntPluginEvent;
import com.dsi.ant.plugins.BitManipulation;
import com.dsi.ant.plugins.antplus.AntPlusDataPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common data page 1: cumulative operating time.
 */
public class P1_CumulativeOperatingTime extends AntPlusDataPage
{
	/**
	 * Fired only when there are subscribers; the page still delegates to the default page either
	 * way.
	 */
	AntPluginEvent ctEvt = new AntPluginEvent(204);
	AntPlusDataPage defaultPage;

    /**
     * Constructs a P1_CumulativeOperatingTime object with a default data page parser
     * 
     * @param defaultPage The default data page parser associated with this legacy device
     */
	public P1_CumulativeOperatingTime(AntPlusDataPage defaultPage) 
	{
		this.defaultPage = defaultPage;
	}
	
	@Override
	public List<AntPluginEvent> getEventList()
	{
		ArrayList<AntPluginEvent> evts = new ArrayList<AntPluginEvent>(1);
		evts.add(ctEvt);
		return evts;
	}

	@Override
	public List<Integer> getPageNumbers() 
	{
		// Page number 1 after the receiver strips the toggle bit.
		return Arrays.asList(new Integer[]{1});
	}

	@Override
	public void decodePage(int currentMessageCount, AntMessageParcel antParcel) 
	{
		//Let the default page decode first
		defaultPage.decodePage(currentMessageCount, antParcel);
		if(ctEvt.hasSubscribers())
		{
			Bundle eventData = new Bundle();
			eventData.putInt("int_CurrentMessageCount", currentMessageCount);
			 // The reported accumulated operating time in this page is in 2s resolution
			eventData.putLong("long_cumulativeOperatingTime", BitManipulation.UnsignedNumFrom3LeBytes(antParcel.getMessageContent(), 2) * 2L);
			ctEvt.fireEvent(eventData);
		}
	}
}
