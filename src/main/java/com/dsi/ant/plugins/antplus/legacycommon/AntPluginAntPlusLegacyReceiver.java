package com.dsi.ant.plugins.antplus.legacycommon;

import com.dsi.ant.channel.AntChannel;
import com.dsi.ant.message.fromant.MessageFromAntType;
import com.dsi.ant.message.ipc.AntMessageParcel;
import com.dsi.ant.plugins.antplus.AntPluginAntPlusReceiver;
import com.dsi.ant.plugins.antplus.AntPlusDataPage;
import com.dsi.ant.plugins.antplus.legacycommon.pages.P1_CumulativeOperatingTime;
import com.dsi.ant.plugins.antplus.legacycommon.pages.P2_ManufacturerId;
import com.dsi.ant.plugins.antplus.legacycommon.pages.P3_ProductId;

import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for receivers of legacy ANT+ devices, whose page number byte carries a toggle bit.
 */
public abstract class AntPluginAntPlusLegacyReceiver extends AntPluginAntPlusReceiver
{

	/**
	 * Becomes true only after the toggle bit is observed to flip between two messages and is never
	 * reset, so from then on page numbers are trusted.
	 */
	private boolean							isToggleSeen		= false;
	/**
	 * Null until the first data message, which only records the starting toggle value.
	 */
	private Boolean							lastToggle			= null;
	/**
	 * The default page for this device type.
	 */
	private AntPlusDataPage					defaultPage;

	public AntPluginAntPlusLegacyReceiver(Integer searchDeviceUpperDwordOrNull,
	                                    String antDeviceUri,
	                                    AntChannel channel) throws ClosedChannelException
	{
		super(searchDeviceUpperDwordOrNull, antDeviceUri, channel);
	}
	
	
	/**
	 * Gets the list of data pages supported by this ANT+ receiver.
	 * 
	 * @return the list of {@link AntPlusDataPage} pages supported by this code
	 */
	@Override
	public List<AntPlusDataPage>  getPageList() 
	{
		ArrayList<AntPlusDataPage> pages = new ArrayList<AntPlusDataPage>();

		// getDefaultPage is called once here and cached, so onReceiveMessage relies on getPageList
		// having run first to set defaultPage.
		defaultPage = getDefaultPage();
		pages.add(defaultPage);
		// Each common page wraps the default page so the default device data still decodes when
		// one of these pages arrives.
		pages.add(new P1_CumulativeOperatingTime(defaultPage));
		pages.add(new P2_ManufacturerId(defaultPage));
		pages.add(new P3_ProductId(defaultPage));
		
		addNonLegacyPages(pages, defaultPage);
		return pages;
	}

	@Override
	public void onReceiveMessage(MessageFromAntType messageType, AntMessageParcel antParcel)
	{
		if(messageType == MessageFromAntType.BROADCAST_DATA || messageType == MessageFromAntType.ACKNOWLEDGED_DATA)
		{
			//Until the toggle bit has been seen to change, every message is treated as the default page
			if(!isToggleSeen)
			{
				boolean currentToggle;
	            // Bit 7 of byte 1 is the toggle bit, not part of the page number.
	            if ((antParcel.getMessageContent()[1] & 0x80) > 0)
	            {
	            	currentToggle = true;
	            }else{
	            	currentToggle = false;
	            }
	            if(lastToggle == null){
	            	lastToggle = currentToggle;
	            }else{
	            	if(currentToggle != lastToggle)
	            	{
	            		isToggleSeen = true;
	            	}
	            }
			}
			if(isToggleSeen){
				// Once toggling is confirmed, clearing bit 7 leaves the real page number, e.g.
				// 0x82 becomes 0x02.
				antParcel.getMessageContent()[1] &= 0x7F;
			}else{
				// Before toggling is confirmed, the byte is overwritten with the default page's
				// first number, so any common-page byte is routed to the default page.
				antParcel.getMessageContent()[1] = defaultPage.getPageNumbers().get(0).byteValue();
			}
		}
		// Other message types pass through unchanged.
		super.onReceiveMessage(messageType, antParcel);
	}

	/**
	 * Define the default page for this device type
	 * 
	 * @return the default page for this device type
	 */
	public abstract AntPlusDataPage getDefaultPage();

	/**
	 * Hook to add further pages besides the legacy common pages.
	 * 
	 * @param pages the page list to add to
	 * @param defaultPage the default page for this device type
	 */
	public abstract void addNonLegacyPages(List<AntPlusDataPage> pages, AntPlusDataPage defaultPage);

}
