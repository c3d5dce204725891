/*
 * Holds static settings and shared flags for the networking code: HTTPS use and certificate
 * handling, the key store, the timeout and the debug switch.
 */
package com.elnetec.apm.uem.mobile.android;

import java.security.KeyStore;

/**
 * 
 * Global configuration
 *
 */
public class Global {
  static boolean bGHttps = false;

  static boolean bGHttpsAnyCert = false;
  /**
   * Set to true by Http's response handler whenever a request fails or answers with a non-2xx
   * status.
   */
  static boolean bGCommIoErr = false;
  // communication timeout in seconds
  static int iCommTimeout = 300;
  static KeyStore mKeyStore = null;

  static final int API_VERSION_HONEYCOMB_MR2 = 13;
  
  static final int API_VERSION_JELLY_BEAN = 16;
  
  public static String LOG_PREFIX = "uem";
  public static boolean DEBUG       = false;
  static final boolean SYNC_MSG    = true;
  static final boolean GPS_SUPPORT = false;
  static final String CPWR_DiagMode = "CPWR_DiagMode";
  static final String CPWR_PremiumEditionExpireDate = "CPWR_PremiumEditionExpireDate";
  static final String CPWR_LastStartupUrl = "CPWR_LastStartupUrl";
  static final String CPWR_FreeAccountId = "CPWR_FreeAccountId";
  static final String CPWR_PremiumEditionUrl = "CPWR_PremiumEditionUrl";
  

}// end class Global
