/*
 * Keeps process-wide agent configuration in one singleton: the edition (free, premium or
 * update-required), the beacon path and URL suffix that follow from it, the server URL,
 * application id, sampling state and expiry date. determineFreeOrPremium chooses the edition from
 * the agent path and values cached in the default SharedPreferences. Each edition setter rewrites
 * the URL suffix and the update request parameters to match. setContext must receive a non-null
 * Context before any preference access, because every read and write helper resolves preferences
 * from it; it also replays a saved premium state. Free and premium choices are saved under the
 * last-state key, but update-required is not.
 */
package com.elnetec.apm.uem.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdkSettings 
{
	private static final String TAG = Global.LOG_PREFIX + "Settings";
	/**
	 * Beacon paths chosen by getBeacon: the two gif paths serve free edition, and the monitor path
	 * serves premium and update-required.
	 */
	private static final String QGIF = "mr/q.gif";
	private static final String PGIF = "mr/p.gif";
	private static final String DT_MONITOR = "dynaTraceMonitor";
	private static final String SP_LAST_STATE = "LastAdkState";
	
	/**
	 * Returned by getCommMaxRetries; nothing in this class changes it.
	 */
	private static int miCommMaxRetries = 3;
	private static final AdkSettings theInstance = new AdkSettings();
	protected static final  int FREE_EDITION = 0;
	protected static final int PREMIUM_EDITION = 1;
	protected static final int UPDATE_REQUIRED = 2;
	/**
	 * Holds one of the three edition constants above, in an atomic so that reads from other
	 * threads see the latest value set.
	 */
	private AtomicInteger adkEditionIdentifier = new AtomicInteger(FREE_EDITION);
	private String lastStartupUrl = "";
	private String thisStartupUrl = "";
	private String premiumEditionUrl = "";
	private String freeAccountId = "";
	private String applicationId = "";
	
	private Date premiumExpiryDate;
	private String expirationDate = "";	
	private String mUrl;
	private String urlSfx;
	private static final String freeEditionDomainMask = "axf8.net";
	private Context context;
	private AtomicBoolean inSample = new AtomicBoolean(true);
	/**
	 * getAndDecrementRetryCount returns 1 on its first call and then 0, -1 and so on, so a caller
	 * that tests for a positive result proceeds only once.
	 */
	private AtomicInteger updateRetryCount = new AtomicInteger(1); // only try to do update once
	private Float sampleRate = 1.0f;
	private Map<String, String> updateRequestParams = new HashMap<String, String>();
	/**
	 * Cached by getSharedPreferences on first use; a later setContext with a different context
	 * does not replace it.
	 */
	SharedPreferences sp = null;
	
	protected AdkSettings() {
	    // singleton, use getInstance()
	}
	
	public static AdkSettings getInstance() {
		return theInstance;
	}
	
	protected final void setFreeEdition() {
		if (Global.DEBUG) {
			Utility.zlogD(TAG, "A01Setting ADK into Free Edition mode.");
		}
		adkEditionIdentifier.set(FREE_EDITION);
		// urlSuffix for URLconnection henceforth
		urlSfx = "?a=" + freeAccountId + "&r=1";
		updateRequestParams.clear(); // only send if/when premium
		// Save state of LastAdkState into shared pref
		writeSharedPreferenceValue(SP_LAST_STATE, FREE_EDITION);
	}
	
	protected final void setPremiumEdition() {
		String expirationDescription = "";
		if (premiumExpiryDate != null)
			expirationDescription = " with expiration date of " + premiumExpiryDate.toGMTString();		
		if (Global.DEBUG) {
			Utility.zlogD(TAG, "A02Setting ADK into Premium Edition mode" + expirationDescription);
		}
		adkEditionIdentifier.set(PREMIUM_EDITION);
		// The application id is copied into the status value when this runs, so id "app" gives
		// "{o:c|b:app}"; setApplicationId must come first for the value to carry it.
		updateRequestParams.put("status", "{o:c|b:" + applicationId + "}");
		urlSfx = "";
		// Save state of LastAdkState into shared pref
		writeSharedPreferenceValue(SP_LAST_STATE, PREMIUM_EDITION);
	}
	
	/**
	 * Unlike the free and premium setters, this one saves no last state, so a restart replays
	 * whatever state was saved before.
	 */
	protected final void setUpdateRequired() {
		if (Global.DEBUG) {
			Utility.zlogD(TAG, "A03Setting ADK into Premium Edition with Fallback mode.");
		}
		adkEditionIdentifier.set(UPDATE_REQUIRED);
		updateRequestParams.put("status", "{o:c|b:" + applicationId + "}");
		urlSfx = "";		
	}
	
	protected final String getBeacon(boolean overwriteInProc) {
		String gifLocation = "";
		// With overwriteInProc true, free edition picks the p gif, and both premium editions
		// append "?status=" to the monitor path.
		switch(adkEditionIdentifier.get()) {
		case AdkSettings.FREE_EDITION:
			gifLocation = overwriteInProc? PGIF : QGIF;
				break;
		case AdkSettings.PREMIUM_EDITION:
		case AdkSettings.UPDATE_REQUIRED:
			gifLocation = overwriteInProc? DT_MONITOR + "?status=" : DT_MONITOR;
			break;				
		}
		return gifLocation;
	}
	
	// returns FREE_EDITION if a valid free accountId was set, otherwise PREMIUM_EDITION
	protected final int determineFreeOrPremium(String afn) {
		// Starts as premium and changes only on the path that reaches setFreeEdition, so every
		// early return reports premium.
		int result = PREMIUM_EDITION;
		// first try to get expiry date which overrides any agentpath
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (sp!= null) {
			freeAccountId = sp.getString("CPWR_FreeAccountId", "");
			lastStartupUrl = sp.getString("CPWR_LastStartupUrl", "");
			premiumEditionUrl = sp.getString("CPWR_PremiumEditionUrl", "");
			expirationDate = sp.getString("CPWR_PremiumEditionExpireDate", "");
		}
		// Any nonzero result from isInThePast counts as expired. The cleanup clears
		// lastStartupUrl, so the same-URL branch below can no longer match.
		if (expirationDate.length() >  0 && Utility.isInThePast(expirationDate) != 0) {
			Utility.zlogD(TAG, "A99Expiry date " + expirationDate + " occurs in past, reverting to Free Edition.");
			// aka revert to Free Edition if premium settings have expired
			removePremiumSettings();			
		}
		// Not a freeEditionDomainMask URI and no freeAccountId: premium edition, no further analysis required.
		// Same lastStartupUrl as afn: premium edition with the cached premium URL.
		// Otherwise extract the free accountId if afn contains the freeEditionDomainMask.
		if ((!afn.contains(freeEditionDomainMask)) && (freeAccountId.length() == 0)) {
			// freeAccountId may come from preferences, so a stored id keeps a start out of this
			// branch even when the path lacks the mask.
			setPremiumEdition();				
		}
		else if (lastStartupUrl.length() > 0 && lastStartupUrl.equalsIgnoreCase(afn)) {
			// last startup url is equivalent to afn passed as argument
			mUrl = premiumEditionUrl;
			// mUrl has just been taken from the cached premium URL, so a start with an unchanged
			// agent path (compared ignoring case) reuses the earlier server URL.
			setPremiumEdition(); 			
		}
		else {
			// next see if the freeEditionDomainMask is present in argument afn
			if (afn.contains(freeEditionDomainMask)) {
				try {	
					java.net.URI uri = new java.net.URI(afn);
					String host = uri.getHost();
					String hostSplit[] = host.split("\\.");
					String matched = hostSplit[0];
					// Only a first label of exactly six hex digits is accepted; for example
					// "0a1b2g" passes the length test, fails the hex match below, and leaves the
					// agent premium.
					if (matched.length() != 6) {
						if (Global.DEBUG) 
							Utility.zlogD(TAG, "A99AccountId must be 6 characters: " + matched);
						setPremiumEdition();
						return result;
					}
					else if (!matched.matches("[0-9A-Fa-f]+")) {
						if (Global.DEBUG) Utility.zlogD(TAG, "A99AccountId is not a valid hex number: " + matched);
						setPremiumEdition();
						return result;
					}
					else {
						// now valid free edition 6 digit hex accountId
						freeAccountId = matched;
						if (Global.DEBUG) Utility.zlogD(TAG, "A99Extracted AccountId " + freeAccountId + " from agentPath " + afn);
					}
				} 
				catch (URISyntaxException use){
					Utility.zlogE(TAG, "A99Error parsing server URL: " + afn, use);
					setPremiumEdition();
					return result;
				}
				catch (ArrayIndexOutOfBoundsException iooe){
					Utility.zlogE(TAG, "A99Error parsing server URL: " + afn, iooe);
					setPremiumEdition();
					return result;
				}
			}
			// Also reached when afn lacks the mask but a free account id was stored earlier; that
			// stored id is then kept and used for the suffix.
			setFreeEdition();
			result = FREE_EDITION;
		}
		return result;
	}

	// applies overrides from the default shared preferences
	protected final void loadPreferences() {
	    SharedPreferences sp = getSharedPreferences();
	    if (sp != null) {
	    	if (Global.DEBUG) Utility.zlogD(TAG, "A03DefaultSharedPreferences processing");
			// CPWR_DiagMode "0" or "1" sets Global.DEBUG
			String value = sp.getString("CPWR_DiagMode", "");
			if (value.length()>0) {
				// Only the first character of the diag-mode value matters: "1abc" turns debug on,
				// "0" turns it off, and anything else is logged while the flag stays as it was.
				if (value.substring(0, 1).equalsIgnoreCase("0")) {
					Global.DEBUG = false;
				}
				else if (value.substring(0, 1).equalsIgnoreCase("1")) {
					Global.DEBUG = true; // override any rebuilt settings
				}
				else
					Utility.zlogE(TAG, "A09CPWR_DiagMode:" + value + " invalid");
				if (Global.DEBUG) Utility.zlogD(TAG, "A10CPWR_DiagMode:" + value + " Global.DEBUG:" + Global.DEBUG);
			}
			// Only a saved premium state is replayed here; a saved free state is left for
			// determineFreeOrPremium to decide.
			if (sp.getInt(SP_LAST_STATE, FREE_EDITION) == PREMIUM_EDITION) {
				setPremiumEdition();
			}
	    }
	}
	
	private void writeSharedPreferenceValue(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
	    editor.putString(key, value);
	    // commit writes synchronously before it returns.
	    editor.commit();		
	}
	
	private void writeSharedPreferenceValue(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
	    editor.putInt(key, value);
	    editor.commit();		
	}
	
	private void removeSharedPreferenceValue(String key) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
	    editor.remove(key);
	    editor.commit();		
	}
	
	protected final void persistUrlsToSharedPreferences() {
		// Saves this start's URL and the current server URL, so the next determineFreeOrPremium
		// can match the start URL and reuse the server URL.
		writeSharedPreferenceValue("CPWR_LastStartupUrl", getThisStartupUrl());
		writeSharedPreferenceValue("CPWR_PremiumEditionUrl", getmUrl());		
	}
	
	private void removePremiumSettings() {
		// Clears both the fields and their stored keys, so the same-URL shortcut cannot match
		// until new URLs are saved.
		expirationDate = "";
		premiumEditionUrl = "";
		lastStartupUrl = "";
		removeSharedPreferenceValue("CPWR_PremiumEditionExpireDate");
		removeSharedPreferenceValue("CPWR_PremiumEditionUrl");
		removeSharedPreferenceValue("CPWR_LastStartupUrl");
	}
	
	protected final boolean isPremium() {
		return adkEditionIdentifier.get() == PREMIUM_EDITION;
	}
	
	protected final boolean isFreeEdition() {
		return adkEditionIdentifier.get() == FREE_EDITION;
	}
	
	protected final boolean isUpdateRequired() {
		return adkEditionIdentifier.get() == UPDATE_REQUIRED;
	}
	
	private SharedPreferences getSharedPreferences() {
		if (sp == null) {
			sp = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp;
	}
	
	protected final String getThisStartupUrl() {
		return thisStartupUrl;
	}
	
	protected final void setThisStartupUrl(String thisStartupUrl) {
		this.thisStartupUrl = thisStartupUrl;
	}
	
	protected final boolean getInSample() {
		return inSample.get();
	}
	
	protected final void setInSample(boolean inSample) {
		this.inSample.set(inSample);
	}
	
	protected final int getUpdateRetryCount() {
		return updateRetryCount.get();
	}
	
	protected final int getAndDecrementRetryCount() {
		return updateRetryCount.getAndDecrement();
	}
	
	protected final Map<String, String> getUpdateRequestParams() {
		// Returns the live map, so changes by the caller and later edition switches are seen by
		// both.
		return updateRequestParams;
	}
	
	protected final String getUrlSfx() {
		return urlSfx;
	}
	
	protected final Context getContext() {
		return context;
	}
	
	public final void setContext(Context context) {
		// A null context is ignored and any earlier one is kept; a non-null context immediately
		// reapplies the stored overrides through loadPreferences.
		if (context != null) {
			this.context = context;
			loadPreferences();
		}
	}
	
	protected final String getmUrl() {
		return this.mUrl;
	}
	
	protected final void setmUrl(String url) {
		this.mUrl = url;
	}
	
	protected final int getCommMaxRetries()
	{
		return miCommMaxRetries;
	}
	
	protected final int getAdkEditionIdentifier() {
		return adkEditionIdentifier.get();
	}
	
	protected final String getFreeAccountId() {
		return freeAccountId;
	}
	
	protected final void setApplicationId(String applicationId) {		
		// Ids longer than 400 characters are cut to their first 400, which limits the size of the
		// status parameter built from them.
		if (applicationId.length() > 400) {
			this.applicationId = applicationId.substring(0, 400);
		}
		else {
			this.applicationId = applicationId;			
		}
	}
	
	protected final String getApplicationId()
	{
		return this.applicationId;
	}
	
	public final Date getPremiumExpiryDate() {
		return premiumExpiryDate;
	}
	
	public final void setPremiumExpiryDate(Date premiumExpiryDate, boolean writeToSP) {
		this.premiumExpiryDate = premiumExpiryDate;
		if (writeToSP) 
			writeSharedPreferenceValue("CPWR_PremiumEditionExpireDate", Utility.getDateFormatter().format(premiumExpiryDate));
	}
	
	public final Float getSampleRate() {
		return sampleRate;
	}
	
	public final void setSampleRate(Float sampleRate) {
		this.sampleRate = sampleRate;
	}
}
