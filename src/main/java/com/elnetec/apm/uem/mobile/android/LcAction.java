package com.elnetec.apm.uem.mobile.android;

import android.util.Log;

import com.elnetec.apm.uem.mobile.android.data.LcDataConstants;
import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Represents a measured life cycle event of an activity which is tracked between two lc events
 * triggered by Android operating system. A lc action is enter with enterAction and left with
 * leaveAction.
 */
public class LcAction extends UemAction
{
    private static final String LOGTAG = Global.LOG_PREFIX + LcAction.class.getSimpleName();
    protected String            activityName = "unknown";
	protected String            applicationName = "unknown";
    private long                onCreateTime           = -1;
    private long                onStartTime            = -1;
    private long                onResumeTime           = -1;
    private int                 onCreateSequenceNumber = -1;
    private int                 onStartSequenceNumber  = -1;
    private int                 onResumeSequenceNumber  = -1;
    private int                 onPostResumeSequenceNumber = -1;

    /**
     * Constructor - use {@link #enterAction(String, UemAction)} to create actions
     * 
     * @param name
     *            Name of action
     * @param parentTagId
     *            ID of parent action/request
     */
    protected LcAction(String name, long parentTagId)
    {
        super(name, parentTagId);
    }

    /**
     * Enters an LC action without a parent action, creating a new action and adding it to the
     * list of events of the current thread.
     * 
     * @param name
     * @return Action object. Cannot be null.
     * @see ActionThreadLocal#addAction(UemAction)
     * @see #enterAction(String, UemAction)
     */
    public static LcAction enterAction(final String name)
    {
        return enterAction(name, null);
    }

    /**
     * Factory method to create LC action objects. You have to enter LC actions to send events
     * separately to UEM infrastructure.
     * <p>
     * If you specify a parent action the parent action will get a child event of this type.
     * <p>
     * The action is always added as a new event to the list of events of the current thread.
     * 
     * @param name
     *            Name of the action. Must not be null.
     * @param parent
     *            The parent action of this event. If null no parent is defined.
     * @return Action object. Cannot be null.
     * @see LcAction#leaveAction()
     */
    public static LcAction enterAction(final String name, final UemAction parent)
    {
        long parentId = 0;
        if (parent != null) parentId = parent.getTagId();

        LcAction action = new LcAction(name, parentId);
        if (parent != null)
        {
            parent.addChildEvent(action);
        }

        // Always add this action as thread local event
        ActionThreadLocal.addAction(action);

        // Add event to event listener like with regular events
        Core.addEvent(name, 1, null, parentId, action);

        return action;
    }

    /**
     * Adds a custom action as child of current action.
     * 
     * @param name
     * @return 2 if child could be added
     */
    public int addChildEvent(final String name)
    {
        addChildEvent(new CustomSegment(name, 120, getTagId()));
        return 2;
    }

    @Override
    protected StringBuffer createEventData()
    {
        final StringBuffer eventData = new StringBuffer();

        // Identify Segment
        eventData.append("{o:a");

        // Segment version
        eventData.append("|vv:1"); // _version

        // Segment content
        eventData.append("|a:" + getName()); // _name

        switch (getLcEventType())
        {
            case 5:
            {
                eventData.append("|b:" + "0"); // _startTime
                eventData.append("|q3:" + getApplicationName()); // _applicationName
                eventData.append("|s1:" + getLcSeqNum());
            }
                break;
            case 6:
            {
                eventData.append("|b:" + getStartTime()); // _startTime
                eventData.append("|q3:" + getActivityName()); // _activityName
                eventData.append("|t1:" + getOnCreateTime()); // _onCreateTime
                eventData.append("|t2:" + getOnStartTime()); // _onStartTime
                eventData.append("|s1:" + getOnCreateSequenceNumber()); // _onCreateSequenceNumber
                eventData.append("|s2:" + getOnStartSequenceNumber()); // _onStartSequenceNumber
                eventData.append("|s3:" + getOnPostResumeSequenceNumber()); // _onPostResumeSequenceNumber
            }
                break;
            case 26:
            {
                eventData.append("|b:" + getStartTime()); // _startTime
                eventData.append("|q3:" + getActivityName()); // _activityName
                eventData.append("|t1:" + getOnStartTime()); // _onStartTime
                eventData.append("|s1:" + getOnStartSequenceNumber()); // _onStartSequenceNumber
                eventData.append("|s2:" + getOnPostResumeSequenceNumber()); // _onPostResumeSequenceNumber
            }
                break;
            default:
                break;
        }

        eventData.append("|c:" + session.getRunningTime()); // _endTime
        eventData.append("|e:" + getType()); // eventTypeId
        eventData.append("|r:" + getLcEventType()); // eventLifeCycleTypeId

        if (Core.isPremium())
        {
            eventData.append("|y:" + getTagId());
            eventData.append("|z:" + getParentTagId());
            eventData.append("|o:" + Thread.currentThread().getId());
        }
        else
        {
            eventData.append("|d:" + this.eventSeqNum);
            eventData.append("|t:" + System.currentTimeMillis());
        }

        // Finalize segment
        eventData.append("}");

        return eventData;
    }

    @Override
    public String toString()
    {
        return createEventData().toString();
    }

    @Override
    protected Vector<CustomSegment> getChildEventVector()
    {
        return super.getChildEventVector();
    }

    @Override
    public int leaveAction()
    {
        this.processFormEvents();
        return super.leaveAction();
    }

    /**
     * Go through the formal events, looking for the right ones from
     * Android Lifecycle. (e.g. onStart) and set the UemAction's data.
     */
    protected void processFormEvents() {
    	Vector<CustomSegment> v = new Vector<CustomSegment>(getChildEventVector());
    	List<LcDataConstants.LcState> acceptedLifecycleElements = new ArrayList<LcDataConstants.LcState>();
    	Map<LcDataConstants.LcState, CustomSegment> mapLcStateToCustomSegment = new HashMap<LcDataConstants.LcState, CustomSegment>();
    	
    	// Preparation: Build Legal List of Lifecycle Elements
    	acceptedLifecycleElements.add(LcDataConstants.LcState.onActivityCreate);
    	acceptedLifecycleElements.add(LcDataConstants.LcState.onActivityStart);
    	acceptedLifecycleElements.add(LcDataConstants.LcState.onActivityResume);
    	acceptedLifecycleElements.add(LcDataConstants.LcState.onActivityPostResume);
    	
    	Log.d(LOGTAG, "Children of action " + this.getName());
    	
    	// Pass 1: Build Map of valid Lifecycle Elements, where
    	// We can insert them into one object more-reliably.
    	for(CustomSegment s : v) {
    		LcDataConstants.LcState state = null;
    		Log.d(LOGTAG, "\t" + s.toString());
    		
    		try {
    			state = LcDataConstants.LcState.valueOf(s.getName());
    		} catch(IllegalArgumentException ex) {
    			// Not a valid lifecycle element, leave state null
    		}
    		
    		// Check List of Valid Values
    		if(state == null) continue;
    		if(acceptedLifecycleElements.contains(state)) {
    			// Add To Map
    			Log.d(LOGTAG, "\t\tMap event " + s.getName() + " => " + s.toString());
    			mapLcStateToCustomSegment.put(state, s);
    		}
    	} // for
    	
    	// 	Pass 2: Assign one Map to our UEMAction 
    	for(Map.Entry<LcDataConstants.LcState, CustomSegment> e : mapLcStateToCustomSegment.entrySet()) {
    		CustomSegment s = e.getValue();
    		long time = s.getStartTime();
    		int seq = s.getLcSeqNum();
    		
    		switch(e.getKey()) {
    		case onActivityCreate:
    			this.setOnCreateTime(time);
    			this.setOnCreateSequenceNumber(seq);
    			break;
    		case onActivityStart:
    			this.setOnStartTime(time);
    			this.setOnStartSequenceNumber(seq);
    			break;
    		case onActivityResume:
    			this.setOnResumeTime(time);
    			this.setOnResumeSequenceNumber(seq);
    			break;
    		case onActivityPostResume:
    			this.setOnPostResumeSequenceNumber(seq);
    			break;
    		default:
    			break;
    		}
    	} // for
    	
    	// Pass 3: Validate Results -- Give-Up and Catch-Up Where Necessary!!!
    	
    	// If they didn't have onStart(), then default onStart()
    	// to onResume() because it's better than nothing
    	if(this.getOnStartTime() == -1) {
    		if(this.getOnResumeTime() != -1) {
    			this.setOnStartTime(this.getOnResumeTime());
    			this.setOnStartSequenceNumber(this.getOnResumeSequenceNumber());
    		}
    	}
    	
    	// If bad creates, then set it to the current running time
    	if(this.getOnCreateTime() <= -1) {
    		this.setOnCreateTime(session.getRunningTime());
    	}
    	if(this.getOnCreateSequenceNumber() <= 1) {
    		this.setOnCreateSequenceNumber(Utility.getEventSeqNum());
    	}
    	
    	// If bad starts, then set it to the current running time
    	if(this.getOnStartTime() <= -1) {
    		this.setOnStartTime(session.getRunningTime());
    	}
    	if(this.getOnStartSequenceNumber() <= 1) {
    		this.setOnStartSequenceNumber(Utility.getEventSeqNum());
    	}
    	
    	// If bad resumes, then set it to the current running time
    	if(this.getOnResumeTime() <= -1) {
    		this.setOnResumeTime(session.getRunningTime());
    	}
    	if(this.getOnResumeSequenceNumber() <= 1) {
    		this.setOnResumeSequenceNumber(Utility.getEventSeqNum());
    	}
    	
    	if(this.getOnPostResumeSequenceNumber() <= 1) {
    		this.setOnPostResumeSequenceNumber(Utility.getEventSeqNum());
    	}
    	
    }
    
    
    @Override
    protected int getPreconditions()
    {
        return Core.shouldCollectLcData() ? 2 : -1;
    }

    private long getOnCreateTime() {
    	return this.onCreateTime;
    }
    protected void setOnCreateTime(long timeVal) {
        this.onCreateTime = timeVal;
    }
    
    private long getOnStartTime() {
    	return this.onStartTime;
    }
    private void setOnStartTime(long timeVal) {
    	this.onStartTime = timeVal;
    }
    
    private int getOnCreateSequenceNumber() {
    	return this.onCreateSequenceNumber;
    }
    protected void setOnCreateSequenceNumber(int s) {
    	this.onCreateSequenceNumber = s;
    }
    private int getOnStartSequenceNumber() {
    	return this.onStartSequenceNumber;
    }
    private void setOnStartSequenceNumber(int s) {
    	this.onStartSequenceNumber = s;
    }
    
    private int getOnPostResumeSequenceNumber() {
    	return this.onPostResumeSequenceNumber;
    }
    private void setOnPostResumeSequenceNumber(int s) {
    	this.onPostResumeSequenceNumber = s;
    }
    
    public void setActivityName(String s) {
    	this.activityName = s;
    }
    private String getActivityName() {
    	return this.activityName;
    }
    public void setApplicationName(String s) {
    	this.applicationName = s;
    }
    private String getApplicationName() {
    	return this.applicationName;
    }
    
    private long getOnResumeTime() {
    	return this.onResumeTime;
    }
    protected void setOnResumeTime(long time) {
    	this.onResumeTime = time;
    }
    
    private int getOnResumeSequenceNumber() {
    	return this.onResumeSequenceNumber;
    }
    protected void setOnResumeSequenceNumber(int s) {
    	this.onResumeSequenceNumber = s;
    }
}
