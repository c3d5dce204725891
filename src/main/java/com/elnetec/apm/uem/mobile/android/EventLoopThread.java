/*
 * Runs a background thread with its own Android Looper that handles two kinds of events. The first
 * is messages carrying HTTP results, which the handler created in run passes to Core.parseResults.
 * The second is signal-strength changes, which a phone state listener reduces to one value and
 * unit and hands to Core.updateNetworkSignalStrength. run must execute before getEventHandler
 * returns a handler and before shutdown can quit the loop, because both the handler and the looper
 * reference are assigned only inside run. shutdown unregisters the listener and quits the looper,
 * which lets Looper.loop and so run return.
 */
package com.elnetec.apm.uem.mobile.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.elnetec.apm.uem.mobile.android.util.Utility;

/**
 * Thread to process all application request results or other events.
 */
class EventLoopThread extends Thread {
  static final String TAG = Global.LOG_PREFIX + "EventLT";
  /**
   * Assigned in run once the looper exists and read by shutdown; it stays null until run reaches
   * that point.
   */
  private Looper mLooper;
  private Handler mhMsg;
  Context mcCtx;
  private PhoneStateListener mPhoneStateListener = null;

  /**
   * Constructor
   */
  public EventLoopThread(Context _cCtx) {
    mcCtx = _cCtx;
  }
  
  /**
   * Thread start point, initialize listeners here
   */
  @Override
  public void run() {
    // init message handler
    Looper.prepare();
    // A no-argument Handler binds to the calling thread's looper, so it must be created after
    // Looper.prepare, and its messages are processed on this thread. Only messages whose bundle
    // holds Http.RESPONSE are acted on; any other message is just logged in debug mode.
    mhMsg = new Handler() {
      /**
       * Process incoming messages, triggered by the thread
       * 
       */
      @Override
      public void handleMessage(Message msg) {
        if (Global.DEBUG)
          Utility.zlogD(TAG, "A04handleMessage msg:" + msg.getData().toString());
        if (msg.getData().containsKey(Http.RESPONSE)) {
          boolean blSuccess = msg.getData().getBoolean(Http.RESPONSE_SUCCESS);
          Core.parseResults(msg.getData().getString(Http.RESPONSE),
                            msg.getData().getLong(Http.RESPONSE_ID), blSuccess);
        }// end if
      }// end handleMessage
    };
    
    // Created on this thread after Looper.prepare so that its callbacks are delivered through this
    // thread's looper.
    mPhoneStateListener = new PhoneStateListener() {
      @Override
      public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
          TelephonyManager telMan = (TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE);
          // -200 with unit "?" is what gets reported when no radio type yields a usable reading.
          int iSignal = -200;
          String sUnit = "?";
          int phoneType = telMan.getPhoneType();
          switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM:
              /*
               * The WCDMA signal strength is returned as an ASU value in the inclusive range 0..31. Otherwise, UNKNOWN_SIGNAL_STRENGTH (99) is returned.
               */
              // net signal = DBM gsm (-113 is minimum, -51 is maximum)
              iSignal = signalStrength.getGsmSignalStrength();
              sUnit = "gsm signal=" + iSignal;
              break;
            case TelephonyManager.PHONE_TYPE_CDMA:
              iSignal = signalStrength.getCdmaDbm();
              sUnit = "cdma dBM=" + iSignal;
              break;
            // With no phone type, the first usable reading wins: GSM unless it is 99, then CDMA
            // unless it is -1, then EVDO unless it is -1.
            case TelephonyManager.PHONE_TYPE_NONE:
              int iCdma = signalStrength.getCdmaDbm();
              int iEvdo = signalStrength.getEvdoDbm();
              iSignal = signalStrength.getGsmSignalStrength();
              if (Global.DEBUG)
                Utility.zlogD(TAG, "AE5NoPhone Evdo/Cdma/Gsm:" + iEvdo + "/" + iCdma + "/" + iSignal);
              if (iSignal != 99) {
                sUnit = "gsm signal=" + iSignal;
              } else {
                if (iCdma != -1) {
                  iSignal = iCdma;
                  sUnit = "cdma dBM=" + iSignal;
                } else if (iEvdo != -1) {
                  iSignal = iEvdo;
                  sUnit = "evdo dBM=" + iSignal;
                } else {
                  // unknown device
                  iSignal = -200;
                  sUnit = "?";
                  if (Global.DEBUG)
                    Utility.zlogD(TAG, "AE5Radio signal strength unknown");
                }
              }
              break;
            default:
              iSignal = -200;
              sUnit = "?";
              if (Global.DEBUG)
                Utility.zlogD(TAG, "AE5Unknown PhoneType:" + phoneType);
              break;
          }// end switch
          // ASU values in 0..31 are converted to dBm
          if (iSignal >=0 && iSignal <= 31 ){
            iSignal = iSignal * 2 - 113;
          }
          Core.updateNetworkSignalStrength(iSignal, sUnit);
        }catch (SecurityException se) {
          Utility.zlogE(TAG, "A65failed to get telephonyManager.listen reset.", se);
        }
      }// end onSignalStrengthsChanged
    };
    
    try{
      // enable network signal updates
      TelephonyManager telMan = (TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE);
      // Registration happens before Looper.loop, which blocks this thread until shutdown quits the
      // looper.
      telMan.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }catch (SecurityException se) {
      Utility.zlogE(TAG, "AE1failed to get telephonyManager.listen set.", se);
    }

    mLooper = Looper.myLooper();
    Looper.loop();
  }// end run()

  /**
   * Shutdown event loop
   */
  public void shutdown() {
    try{
      // disable network signal updates
      TelephonyManager telMan = (TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE);
      telMan.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }catch (SecurityException se) {
      Utility.zlogE(TAG, "A65failed to get telephonyManager.listen reset.", se);
    }
    // Quitting is skipped when run has not yet stored the looper or when the looper's thread is no
    // longer alive.
    if (mLooper != null && mLooper.getThread().isAlive()) {
      try{
        mLooper.quit();
      } catch (RuntimeException ex) {
        if (Global.DEBUG)
          Utility.zlogE(TAG, "A66This error likely occurs because of a re-initialization sequence ... can be ignored.", ex);
      }
    }
  }// end shutdown
  
  /**
   * Get handler
   */
  public Handler getEventHandler() {
    return mhMsg;
  }// end getEventHandler
}
