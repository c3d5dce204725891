package com.elnetec.apm.uem.mobile.android;

import com.elnetec.android.app.LcContext;
import com.elnetec.apm.uem.mobile.android.data.Session;

/**
 * This is a helper class representing a Session Segmentation event to be transmitted to the backend
 *
 */
public class GomezSessionSegment extends CustomSegment {

     private static final int PURGE_EVENT_TYPE = 24;
     private static final int END_SESSION_TYPE  = 9;

     /**
      * Constructor
      * 
      * @param name - The segment Name
      */
     public GomezSessionSegment(String name)  
     { 
       super(name, 4, 0);
     }
     
     /**
      * Constructor for a session end segment
      * 
      * @param name - the segment name
      * @param sessionEnd - marks the session end variant (value is not used)
      */
     public GomezSessionSegment(String name, boolean sessionEnd)  
     { 
       super(name, 5, 0);
     }
     
     /**
      * Creates a string buffer containing the data from the event
      */
     @Override
     protected StringBuffer createEventData() {
       
       StringBuffer sb = new StringBuffer("{o:a");
       sb.append("|a:" + getName());

       switch (getLcEventType()) 
       {
       case END_SESSION_TYPE:  // session end event
         sb.append("|b:" + 0);  // eventStartTime
         sb.append("|c:" + getEndTime());   //event duration
         sb.append("|s1:" + 99999);
         break;
       case PURGE_EVENT_TYPE: // session purge event
         sb.append("|b:" + getStartTime());   // eventStartTime
         sb.append("|s1:" + getLcSeqNum());   // last sequence number in session
         break;
       default:
          break;
       }
       
       sb.append("|d:" + 0);
       sb.append("|e:" + getType());   // type
       sb.append("|r:" + getLcEventType());
       sb.append("|t:" + System.currentTimeMillis()); // send timestamp    
       sb.append("}");
       
       return sb;
     }
     
     /**
      * Creates a session purge event
      */
     static GomezSessionSegment createPurgeEvent() {
       GomezSessionSegment spe = new GomezSessionSegment("Purge_" + LcContext.getInstance().getAppId());
       spe.setSessionPurgeEvent();
       return spe;
     }
     
     /**
      * Creates an end session event.
      */
     static GomezSessionSegment createEndSessionEvent() {
       long nSessionRunTime = Session.currentSession().getRunningTime();
       return createEndSessionEvent(nSessionRunTime);
     }
     
     /**
      * Create an end session event with the specified duration.
      * 
      * @param nDuration the event duration
      */
     static GomezSessionSegment createEndSessionEvent(long nDuration) {
       GomezSessionSegment see = new GomezSessionSegment("Session_" + LcContext.getInstance().getAppId(), true);
       see.setSessionEndEvent();
       see.updateEndTime(nDuration);
       return see;
     }
     
     private void setSessionPurgeEvent() {
       lcEventType = PURGE_EVENT_TYPE;
     }
     
     private void setSessionEndEvent() {
       lcEventType = END_SESSION_TYPE;
     }
     
     @Override
     public String toString() {
       return createEventData().toString();
     }

     void setEndTime(Long endTime) {
       mEventEndTime = endTime;
     }
   }
