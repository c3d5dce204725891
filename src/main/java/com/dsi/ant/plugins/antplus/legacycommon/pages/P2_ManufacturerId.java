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
 * Common data page 2.
 */
public class P2_ManufacturerId extends AntPlusDataPage 
{
	/**
	 * Fired only when there are subscribers; the default page decodes on every page 2 message.
	 */
	AntPluginEvent mfEvt = new AntPluginEvent(205);
	AntPlusDataPage defaultPage;

    /**
     * Constructs a P2_ManufacturerId object with a default data page parser
     * 
     * @param defaultPage The default data page parser associated with this legacy device
     */
	public P2_ManufacturerId(AntPlusDataPage defaultPage) 
	{
		this.defaultPage = defaultPage;
	}
	
	@Override
	public List<AntPluginEvent> getEventList()
	{
		ArrayList<AntPluginEvent> evts = new ArrayList<AntPluginEvent>(1);
		evts.add(mfEvt);
		return evts;
	}

	@Override
	public List<Integer> getPageNumbers() 
	{
		// Page number 2 after the receiver strips the toggle bit.
		return Arrays.asList(new Integer[]{2});
	}

	@Override
	public void decodePage(int currentMessageCount, AntMessageParcel antParcel) 
	{
		//Let the default page decode first
		defaultPage.decodePage(currentMessageCount, antParcel);
		if(mfEvt.hasSubscribers())
		{
			Bundle eventData = new Bundle();
			eventData.putInt("int_CurrentMessageCount", currentMessageCount);
			// Only a single byte each is read for manufacturer ID and serial number, both
			// unsigned, so each is in the range 0 to 255.
			eventData.putInt("int_manufacturerID", BitManipulation.UnsignedNumFrom1LeByte(antParcel.getMessageContent()[2]));
			eventData.putInt("int_serialNumber", BitManipulation.UnsignedNumFrom1LeByte(antParcel.getMessageContent()[3]));
			mfEvt.fireEvent(eventData);
		}
	}
}
