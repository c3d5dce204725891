package com.dsi.ant.plugins.antplus.pcc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dsi.ant.plugins.AntPluginPcc;
import com.dsi.ant.plugins.antplus.AntPlusCommonPcc;

import java.math.BigDecimal;
import java.util.concurrent.Semaphore;

/**
 * Class to acquire the ANT+ WeightScale plugin
 */
public class AntPlusWeightScalePcc extends AntPlusCommonPcc
{
   /**
    * Interface for external class which implements {@link IBasicMeasurementFinishedReceiver} to receive 
    * asynchronous Basic Measurement command results. See {@link #requestBasicMeasurement(IBasicMeasurementFinishedReceiver)}.
    */
   public interface IBasicMeasurementFinishedReceiver
   {
      /**
       * Receives and optionally handles the asynchronous weight measurement result
       * message. See {@link #requestBasicMeasurement(IBasicMeasurementFinishedReceiver)}
       * 
       * @param currentMessageCount The current message count reported with the event
       * @param resultCode The status code of the weight measurement
       * @param bodyWeight The measured body weight
       */
      void onBasicMeasurementFinished(final int currentMessageCount, final int resultCode, final BigDecimal bodyWeight);
   }   
   
   /**
    * IPC constants used with the weight scale plugin service
    */
   public class IpcDefines
   {
      /**
       * CONSTANTS: Path specifying location of ANT+ weight scale plugin app on phone
       */
      public static final String PATH_ANTPLUS_WEIGHTSCALEPLUGIN_PKG = "com.dsi.ant.plugins.antplus";

      /**
       * CONSTANTS: Path specifying location of ANT+ weight scale plugin service on phone
       */
      public static final String PATH_ANTPLUS_WEIGHTSCALEPLUGIN_SERVICE = "com.dsi.ant.plugins.antplus.weightscale.WeightScaleService"; 
      
      //CONSTANTS: Messages from Plugin
      /**
       * Event sent by the plugin when a basic measurement has finished.
       */
      public static final int MSG_EVENT_WEIGHTSCALE_whatBASICMEASUREMENTFINISHED = 201;
      /**
       * Parameter key for the status code of the measurement
       */
      public static final String MSG_EVENT_WEIGHTSCALE_BASICMEASUREMENTFINISHED_PARAM_intSTATUSCODE = "int_statusCode";
      /**
       * Parameter key for the BigDecimal body weight of the measurement.
       */
      public static final String MSG_EVENT_WEIGHTSCALE_BASICMEASUREMENTFINISHED_PARAM_decimalBODYWEIGHT = "decimal_bodyWeight";
      
      //CONSTANTS: Messages to Plugin      
      /**
       * Send this message to request basic weight measurement.<br> 
       * On return, {@link IBasicMeasurementFinishedReceiver#onBasicMeasurementFinished(int, int, BigDecimal)}
       * is called asynchronously with the results of this command. 
       */
      public static final int MSG_CMD_WEIGHTSCALE_whatREQUESTBASICMEASUREMENT = 20001;
   }
   
   /**
    * The callback for {@link #requestBasicMeasurement(IBasicMeasurementFinishedReceiver)}
    */
   IBasicMeasurementFinishedReceiver mBasicMeasurementFinishedReceiver;
   
   /**
    * Lock on plugin so that only one basic measurement command can be started at a time.
    */
   Semaphore mCommandLock = new Semaphore(1);  

   /**
    * Requests access to the ANT+ weight scale plugin
    * given an activity context, whether or not to force a reselect dialog,
    * and an asynchronous access result receiver
    * 
    * @param activity The activity context
    * @param forceSearchDialog Whether or not to force a re-select dialog is shown.
    * @param deviceNumber The specific device number to connect to
    * @param resultReceiver The interface which receives the result of your request
    * @param deviceStateChangeReceiver You can optionally provide a device state change
    * receiver to be notified when the service and/or the requested connection is
    * lost or closed. Set to null if not needed.
    */
   public static void requestAccess(Activity activity,
         Context context, boolean forceSearchDialog,  int deviceNumber, AntPluginPcc.IPluginAccessResultReceiver<AntPlusWeightScalePcc> resultReceiver,
         AntPluginPcc.IDeviceStateChangeReceiver deviceStateChangeReceiver)
   {
      // Each access request builds a new instance through the private constructor. The helper
      // fills it in and hands it to resultReceiver.
      requestAccess_Helper(activity, context, forceSearchDialog, deviceNumber, 
            new AntPlusWeightScalePcc(), resultReceiver, deviceStateChangeReceiver);
   }
   
   /**
    * Requests access to the ANT+ Weight scale plugin
    * given an activity context and an asynchronous access result receiver,
    * without forcing a reselect dialog and without a specific device number
    * 
    * @param activity The activity context
    * @param resultReceiver The interface which receives the result of your request
    * @param deviceStateChangeReceiver You can optionally provide a device state change
    * receiver to be notified when the service and/or the requested connection is
    * lost or closed. Set to null if not needed.
    */
   public static void requestAccess(Activity activity,
         Context context, AntPluginPcc.IPluginAccessResultReceiver<AntPlusWeightScalePcc> resultReceiver,
         AntPluginPcc.IDeviceStateChangeReceiver deviceStateChangeReceiver)
   {
      // -1 is the device number passed when no specific device is requested, together with no
      // forced search dialog.
      requestAccess(activity, context, false, -1, resultReceiver, deviceStateChangeReceiver);
   }   
   
   /**
    * Requests access to the ANT+ Weight scale plugin given a context, a device number
    * and a search proximity threshold.
    * 
    * @param context The context of the requesting activity or service.
    * @param resultReceiver The interface which receives the result of your request
    * @param deviceStateChangeReceiver You can optionally provide a device state change
    * receiver to be notified when the service and/or the requested connection is
    * lost or closed. Set to null if not needed.
    */
   public static void requestAccess(Context context, int antDeviceNumber, int searchProximityThreshold,
         AntPluginPcc.IPluginAccessResultReceiver<AntPlusWeightScalePcc> resultReceiver, AntPluginPcc.IDeviceStateChangeReceiver deviceStateChangeReceiver)
   {
      requestAccess_Helper(context, antDeviceNumber, searchProximityThreshold, 
            new AntPlusWeightScalePcc(), resultReceiver, deviceStateChangeReceiver);
   }
   
   /**
    * Constructor used by the requestAccess methods
    */
   private AntPlusWeightScalePcc()
   {
      
   }

   /**
    * @see com.dsi.ant.plugins.antplus.AntPlusCommonPcc#getServiceBindIntent()
    */
   @Override
   protected Intent getServiceBindIntent()
   {
      Intent serviceIntent = new Intent();
      // The explicit package and service class make the intent bind only to that component in the
      // plugin app.
      serviceIntent.setComponent(new ComponentName(
            IpcDefines.PATH_ANTPLUS_WEIGHTSCALEPLUGIN_PKG,
            IpcDefines.PATH_ANTPLUS_WEIGHTSCALEPLUGIN_SERVICE));
      return serviceIntent;
   }
   
   /**
    * @see com.dsi.ant.plugins.antplus.AntPlusCommonPcc#handlePluginEvent(android.os.Message)
    */
   @Override
   protected void handlePluginEvent(Message msg)
   {
      // The event id is read from arg1 rather than what; every other value goes to the base class
      // handler so common events are still processed.
      if(msg.arg1 == IpcDefines.MSG_EVENT_WEIGHTSCALE_whatBASICMEASUREMENTFINISHED)
      {
         if(mBasicMeasurementFinishedReceiver!=null)
         {
            // The lock taken in requestBasicMeasurement is released here, when the finished event
            // arrives, so a new request can start only after the result of the previous one. The
            // release sits inside the null check, so if the receiver field is null the lock stays
            // held.
            mCommandLock.release();            
            
            Bundle msgData = msg.getData(); 
            
            // The message count key is a literal, not an IpcDefines constant. A missing key reads
            // as 0.
            int msgCount = msgData.getInt("int_CurrentMessageCount");
            int msgStatusCode = msgData.getInt(IpcDefines.MSG_EVENT_WEIGHTSCALE_BASICMEASUREMENTFINISHED_PARAM_intSTATUSCODE);
            // The weight travels as a Serializable in the Bundle. If the key is missing this is
            // null and the receiver gets a null weight.
            BigDecimal msgResult = (BigDecimal)msgData.getSerializable(IpcDefines.MSG_EVENT_WEIGHTSCALE_BASICMEASUREMENTFINISHED_PARAM_decimalBODYWEIGHT);
                         
            // The receiver is called after the lock is released, so it may start the next
            // measurement from inside the callback.
            mBasicMeasurementFinishedReceiver.onBasicMeasurementFinished(msgCount, msgStatusCode, msgResult);
         }
      }
      else
      {
         super.handlePluginEvent(msg);
      }
   }

   /**
    * <b>One request from the plugin at a time!</b><br> 
    * Request a basic measurement from this scale.<br>
    * The asynchronous response contains a result code and the body weight.
    * 
    * @param mResultReceiver Handles the asynchronous response from this command
    * @return Returns true if the command was successful in starting, or false
    * if another command is still processing or the command could not be sent.
    * A RuntimeException is thrown if the plugin reports a failure code.
    */
   public boolean requestBasicMeasurement(IBasicMeasurementFinishedReceiver mResultReceiver)
   {
      // tryAcquire never blocks. With one permit, a second call made before the finished event
      // arrives returns false at once instead of waiting.
      if(mCommandLock.tryAcquire())
      {         
         // The receiver is stored before the command is sent, so a finished event that arrives
         // during sendPluginCommand already finds it. It replaces any earlier receiver.
         mBasicMeasurementFinishedReceiver = mResultReceiver;
         
         Message msgCmd = Message.obtain();
         msgCmd.what = IpcDefines.MSG_CMD_WEIGHTSCALE_whatREQUESTBASICMEASUREMENT;
         // A null response means no reply came back from the plugin. A non-zero arg1 is a failure
         // code reported by the plugin, and 0 means the command was accepted.
         Message msgResponse = sendPluginCommand(msgCmd);         
         
         if(null == msgResponse)
         {
            Log.e("AntPlusWeightScalePcc","Cmd requestBasicMeasurement died in sendPluginCommand()");
            // On failure no finished event will follow, so the lock must be released here, or
            // every later request would return false.
            mCommandLock.release();
            return false;
         }
         else if(0 != msgResponse.arg1)
         {
            Log.e("AntPlusWeightScalePcc","Cmd requestBasicMeasurement failed with code " + msgResponse.arg1);
            // The lock is released before throwing so the caller can retry after catching the
            // exception.
            mCommandLock.release();
            throw new RuntimeException("requestBasicMeasurement cmd failed internally");
         }
         else
         {
            // On success the lock stays held until the finished event releases it in
            // handlePluginEvent.
            msgResponse.recycle(); //Re-cycle the response since we no longer need it            
            return true;
         }
      }
      else
      {
         Log.e("AntPlusWeightScalePcc","Cmd requestBasicMeasurement failed to start because a local command is still processing.");
         return false;
      }
   }

   /**
    * @see com.dsi.ant.plugins.antplus.AntPlusCommonPcc#getPluginPrintableName()
    */
   @Override
   protected String getPluginPrintableName()
   {
      // This text serves as the printable plugin name for the base class.
      return "ANT+ Plugin: Weight Scale";
   }   
}
