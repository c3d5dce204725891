/*
 * Central static state and control for a mobile monitoring agent. startup builds the databases,
 * segments, an event-loop thread and an event-sender thread, then starts a 10-second timer. Events
 * from addEvent become segments that persistEventCmn queues for storage. The sender thread, woken
 * by the timer, by flushEvents or after its 10-second wait, runs fetchsend, which batches stored
 * rows into GET requests keyed by row id. Responses come back through parseResults, which applies
 * server settings, deletes sent rows or counts retries. startup must run first, because most
 * methods use the segments, the databases, mvlDspIds and mtEventLoop that it creates.
 */
package com.elnetec.apm.uem.mobile.android;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;

import com.elnetec.android.app.LcContext;
import com.elnetec.apm.uem.mobile.android.crash.CrashListener;
import com.elnetec.apm.uem.mobile.android.data.Session;
import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.io.File;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.ResponseHandler;

/**
 * Internal core class.
 */
public final class Core {
    protected static final int CPWR_LifecycleOff = -1;
    static final String TAG = Global.LOG_PREFIX + Core.class.getSimpleName();
    /**
     * Request id for state-update and end-session requests. parseResults treats a response with
     * this id as a state update and any positive id as a stored event row.
     */
    private static final int UEM_UPDATE_ID = -1;
    /**
     * One timer tick in seconds, matching the 10000 ms timer period. Timeouts are kept in ticks,
     * so the default of 12 ticks is 120 seconds.
     */
    private static final int SECONDS_PER_TICK = 10;
    private static final int DEFAULT_SEND_EVENT_TIMEOUT_TICKS = 12;
    /**
     * Cap on the encoded info string when fetchsend appends rows to a request. It is checked only
     * when appending, so a single base row may exceed it.
     */
    private static final int MAX_HTTP_SEND_LEN = 1650;
    /** stop data flush & fetch/send wait time before forced release */
    static final int FLUSH_WAIT_TIME_MS = 5000;
    /**
     * Its package filter is set from the application context in startup and again in
     * getCrashListener.
     */
    private static final CrashReporter crashReporter = new CrashReporter();
    /**
     * Created in startTimerLoop; each timer tick asks it which connection attempts to make.
     */
    static ConnectionAttemptMonitor connAttemptMonitor;
    /**
     * Null whenever the timer loop is not running; startTimerLoop refuses to start a second timer
     * while it is set.
     */
    static Timer mtTimer;
    /**
     * Doubles as the monitor for wait and notify: flushEvents, the timer task and shutdown notify
     * it to wake the sender early.
     */
    static Thread mtEventSender;
    /**
     * Loop flag of the sender thread; shutdown clears it so the thread exits after its current
     * pass.
     */
    static boolean mEventSenderActive = false;
    static AtomicBoolean mUemActive = new AtomicBoolean(false);
    /**
     * True while a state-update request is outstanding; forceUemStateUpdate sets it and
     * parseResults clears it when the matching response arrives.
     */
    static AtomicBoolean mUemUpdatePending = new AtomicBoolean(false);
    /**
     * Every open/close pair on the event database runs while holding this object's lock, so
     * accesses from different threads do not interleave.
     */
    static DbEvents mDbEvt;
    static CalloutTable mCalloutTable = new CalloutTable(DEFAULT_SEND_EVENT_TIMEOUT_TICKS);
    private static DbParm mDbPrm;
    /**
     * When true, the next persisted event carries the basic segment too; startNewSession sets it
     * and persistEventCmn clears it after one event.
     */
    private static boolean mbObSend;
    /**
     * Retries left for mlLastId, the row id that last failed to send.
     */
    private static int miLastIdRetry;
    private static EventLoopThread mtEventLoop = null;
    private static Long mlLastId = -1L;
    private static long mlSessionId = -1L;
    /**
     * Ids of rows currently in flight, so fetchsend never sends a row twice while awaiting its
     * response; parseResults removes them when the response arrives.
     */
    private static Vector<Long> mvlDspIds;
    /**
     * Maps a request's base row id to the ids of the extra rows appended to that same request, so
     * one response can release them all.
     */
    private static Map<Long, ArrayList<Long>> mmBufEvts = new HashMap<Long,
            ArrayList<Long>>();
    private static CommonSegment mocSegment = null;
    private static BasicSegment mobSegment = null;
    /**
     * Stays null until startup runs; coreIsReady tests it.
     */
    private static VerboseSegment movSegment = null;
    /** number of ticks to wait until export to server attempt fails */
    private static long mSendEventTimeoutTicks = DEFAULT_SEND_EVENT_TIMEOUT_TICKS;
    static long mUemUpdateInterval = 120L;

    /**
     * Requests an immediate state update on the next tick; compareAndSet(false, false) is used
     * elsewhere as a plain read that is true only while the flag is clear.
     */
    static AtomicBoolean mForceUemUpdate = new AtomicBoolean(false);
    static AtomicBoolean mForceSendEvent = new AtomicBoolean(false);
    /**
     * Settings 75 to 77 follow shouldSendData: 0 is off, 1 is always and 2 is Wi-Fi only. Server
     * responses update them.
     */
    private static AtomicInteger mCollectLcData = new AtomicInteger(1);
    private static AtomicInteger mSendCrashData = new AtomicInteger(1);
    private static AtomicInteger mSendErrorData = new AtomicInteger(1);

    /**
     * Lets startup tell the first start in the process from a restart after shutdown.
     */
    private static AtomicBoolean isFirstStartup = new AtomicBoolean(true);

    static boolean mInitialCrashSetting = false;

    private static AdkSettings adk = AdkSettings.getInstance();
    /**
     * Reentrancy guard for fetchsend; every exit path of fetchsend must reset it.
     */
    private static AtomicBoolean mFetchSendRunning = new AtomicBoolean(false);

    /**
     * The timer is stopped first so that no retries or state updates are scheduled while shutdown
     * waits up to FLUSH_WAIT_TIME_MS for the sender.
     */
    static void flushDataAndShutdown() {
        stopTimerLoop();
        shutdown(FLUSH_WAIT_TIME_MS);
    }

    /**
     * Reads stored event rows and sends each as a GET request, packing following rows into the
     * same request when their segment string matches. For the free edition it also sends
     * end-session events for finished sessions. Responses reach parseResults through a handler
     * keyed by the base row id.
     */
    static void fetchsend() {
        // getAndSet returns the previous value, so a second caller sees true and leaves at once
        // without touching the flag.
        if (mFetchSendRunning.getAndSet(true)) {
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "A84fetchsend is already running");
            }
            return;
        }

        Cursor cursor = null;
        long lsess = 0;
        HashMap<Long, String> obcvMap = null;

        // Free edition only: lsess is the current session, and obcvMap collects the last segment
        // string seen for each session in the fetched rows, used at the end for end-session
        // events.
        if (!isPremium()) {
            lsess = mocSegment.getSessionId();
            obcvMap = new HashMap<Long, String>();
        }

        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A70fetchsend begin @" + System.currentTimeMillis());
        }
        // Writes are queued asynchronously, so the queue is flushed first to make recently added
        // events visible to the query.
        DatabaseWriteQueue.getInstance().flushQueue();
        synchronized (mDbEvt) {
            try {
                mDbEvt.open();
                cursor = mDbEvt.fetchEvents();
            } catch (SQLException e) {
                Utility.zlogE(TAG, "SQLException:", e);
            } finally {
                mDbEvt.close();
            }
        }
        if (cursor == null) {
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "A85fetchsend null cursor");
            }
            mFetchSendRunning.set(false);
            return;
        }

        int iId = cursor.getColumnIndexOrThrow("Id"),
                iSess = cursor.getColumnIndexOrThrow("Sess"),
                iObcv = cursor.getColumnIndexOrThrow("Obcv"),
                iOa = cursor.getColumnIndexOrThrow("Oa");
        // The flag is checked after each base row to stop the loop on a communication error.
        Global.bGCommIoErr = false; // previous instance sets to true if comm errors, old value no
        // longer meaningful
        long lId, lSess = -1;
        String sObcv, sOa;
        boolean bAuxFetch, bFetchAgain;

        if (cursor.moveToFirst()) {
            do {
                lId = cursor.getLong(iId);

                sObcv = cursor.getString(iObcv);
                sOa = cursor.getString(iOa);

                long lRowSess = cursor.getLong(iSess);
                if (!isPremium()) {
                    obcvMap.put(lRowSess, sObcv);
                }
                // A request's info value starts as the encoded segment plus events of the base
                // row; appended rows add only their encoded event data.
                String sUrlSfx = encode(sObcv + sOa); //SegmentSession+Events (obcv+oa)

                synchronized (mvlDspIds) {
                    // Rows already in flight are skipped, which also covers rows fetched again
                    // before their response has arrived.
                    if (!mvlDspIds.contains(lId)) {
                        mvlDspIds.add(lId);
                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "A71Process id " + lId + ":" + sObcv + sOa);
                        }

                        // Inner batching loop. Each following row is appended while its segment
                        // matches the base segment and the combined length stays within
                        // MAX_HTTP_SEND_LEN. At the first row that fails, the cursor steps back
                        // one, so the outer moveToNext makes that row the next base.
                        if (cursor.moveToNext()) {
                            // Look for matching Session data
                            bAuxFetch = true;
                            long lId2;
                            Long lBaseId;
                            String sOa2;

                            lBaseId = lId;
                            ArrayList<Long> bufEvts = new ArrayList<Long>();

                            do {
                                lId2 = cursor.getLong(iId);
                                lSess = cursor.getLong(iSess);
                                String sObcv2 = cursor.getString(iObcv);
                                sOa2 = cursor.getString(iOa);
                                if (!isPremium()) {
                                    obcvMap.put(lSess, sObcv2);
                                }
                                if (Global.DEBUG) {
                                    Utility.zlogD(TAG, "A72Block test with id " + lId2 + ":" +
                                            sObcv2 + sOa2);
                                }

                                bFetchAgain = false;
                                // An exact match means both rows were written with the same
                                // segment state.
                                if (sObcv.equals(sObcv2)) {
                                    Utility.zlogD(TAG, "A72Perfect hit");
                                    bFetchAgain = true;
                                }

                                if (!bFetchAgain) {
                                    // A shorter segment that is a prefix of the base also counts.
                                    // persistEventCmn writes the common, verbose and basic
                                    // segments for the first event after a new session and only
                                    // common plus verbose afterwards. A later row's segment is
                                    // then a prefix of the first row's while the common and
                                    // verbose parts are unchanged.
                                    if (sObcv2.length() <= sObcv.length()) {
                                        if (sObcv.startsWith(sObcv2)) {
                                            Utility.zlogD(TAG, "A72Imperfect hit");
                                            bFetchAgain = true;
                                        }
                                    }
                                }

                                String encodeSegmentSession2 = encode(sOa2); //events only
                                // Example: with sUrlSfx at 1600 characters and a candidate whose
                                // encoded events take 60, 1600 + 60 = 1660 exceeds 1650, so the
                                // row is left for its own request.
                                if (sUrlSfx.length() + encodeSegmentSession2.length() >
                                        MAX_HTTP_SEND_LEN) {
                                    Utility.zlogD(TAG, "A72Length limit reached");
                                    bFetchAgain = false;
                                }

                                if (bFetchAgain) {
                                    // A matching row that is already in flight is skipped without
                                    // ending the batch.
                                    if (!mvlDspIds.contains(lId2)) {
                                        mvlDspIds.add(lId2);
                                        bufEvts.add(lId2);

                                        sOa += sOa2;
                                        sUrlSfx += encodeSegmentSession2;
                                    }
                                } else {
                                    // Steps back so the row that broke the batch is not lost; the
                                    // outer moveToNext returns to it.
                                    cursor.moveToPrevious();
                                    bAuxFetch = false;
                                }
                            } while (bAuxFetch && cursor.moveToNext());

                            // Only batches that gained rows are recorded; parseResults looks up
                            // this list by the base id to delete or release the extra rows.
                            if (bufEvts.size() > 0) {
                                synchronized (mmBufEvts) {
                                    mmBufEvts.put(lBaseId, bufEvts);
                                }
                            }
                        }

                        // The handler carries the base row id, so parseResults receives lId for
                        // the whole batch, including rows appended to it.
                        ResponseHandler responseHandler =
                                Http.getRespHandler(mtEventLoop.getEventHandler(), lId);

                        Map<String, String> parms = new HashMap<String, String>();
                        parms.put("info", sUrlSfx);

                        if (lSess != mlSessionId) { //session differs from previous attempt
                            mlSessionId = lSess;
                        }

                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "A77 urlSfx: sObcv+sOa:" + sObcv + sOa);
                        }

                        // All stored rows go to the beacon path with the batch in the info
                        // parameter.
                        new Http(responseHandler)
                                .performGet(adk.getmUrl() + "/" + adk.getBeacon(false) + "?info=", null, null, parms, "");
                    } else {
                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "A78skip mvlDspIds.contains:" + lId);
                        }
                    }
                }
                // When the cursor runs out, the rows are fetched again so events stored meanwhile
                // are also sent; the loop ends only when a fetch yields no rows, a communication
                // error is flagged or the network is gone.
                bFetchAgain = cursor.moveToNext();
                if (!bFetchAgain) {
                    cursor.close();

                    synchronized (mDbEvt) {
                        try {
                            mDbEvt.open();
                            cursor = mDbEvt.fetchEvents();
                        } catch (SQLException e) {
                            Utility.zlogE(TAG, "SQLException:", e);
                        } finally {
                            mDbEvt.close();
                        }
                    }
                    if (cursor == null) {
                        bFetchAgain = false;
                    } else if (cursor.getCount() <= 0) {
                        bFetchAgain = false;
                    } else {
                        bFetchAgain = cursor.moveToFirst();
                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "A79New events to process");
                        }
                    }
                }
                if (Global.bGCommIoErr) {
                    bFetchAgain = false;
                    Utility.zlogE(TAG, "A80Comm error, exiting");
                }
                if (!isNetworkAvailable()) {
                    bFetchAgain = false;
                    Utility.zlogE(TAG, "A82Unexpected loss of network, exiting");
                }
            }
            while (bFetchAgain);
        }
        if (cursor != null) {
            cursor.close();
        }
        // For each session seen among the fetched rows except the current one, an end-session
        // event is sent once with that session's last segment string. The session is marked
        // completed before sending, so later passes do not repeat it.
        if (!isPremium()) {
            Iterator<Map.Entry<Long, String>> it = obcvMap.entrySet().iterator();
            Map<String, String> parms = new HashMap<String, String>();
            while (it.hasNext()) {
                Map.Entry<Long, String> pair = it.next();
                if (pair.getKey() != lsess) { // Don't add end session for current session
                    if(!SessionWatchdog.getInstance().isCompletedSession(pair.getKey())) {
                        Utility.zlogD(TAG, "A77Ending session " + pair.getKey() + " with segment " + pair.getValue());
                        String evt = encode(GomezSessionSegment.createEndSessionEvent().toString());
                        String seg = encode(pair.getValue());
                        SessionWatchdog.getInstance().addCompletedSession(pair.getKey());
                        // The same parameter map is reused, with info overwritten for each session
                        // before its request is sent.
                        parms.put("info", seg + evt);
                        sendSessionData(parms);
                    } else {
                        Utility.zlogD(TAG, "A77End session event has already been created.");
                    }
                } else {
                    Utility.zlogD(TAG, "A77Not going to send an end session for the current session.");
                }
            }
        }
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A83fetchsend end @" + System.currentTimeMillis());
        }
        // Cleared only here and on the null-cursor path, so a new pass can start.
        mFetchSendRunning.set(false);
    }

    /**
     * Uses UEM_UPDATE_ID, so responses to end-session requests go through the state-update branch
     * of parseResults.
     */
    private static void sendSessionData(Map<String, String> parms) {
        ResponseHandler responseHandler =
                Http.getRespHandler(mtEventLoop.getEventHandler(), UEM_UPDATE_ID);
        new Http(responseHandler).performGet(adk.getmUrl() + "/" + adk.getBeacon(false) +
                "?info=", null, null,  parms, "");
    }

    private static String encode(String s) {
        // A null input gives null rather than an encoded string.
        return s == null ? null : URLEncoder.encode(s);
    }

    /**
     * Sends at most one state-update request at a time. compareAndSet succeeds only when no
     * request is pending, and the pending flag is cleared in parseResults when the response with
     * UEM_UPDATE_ID arrives.
     */
    static void forceUemStateUpdate() {
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A85forceUemStateUpdate begin");
        }

        // if an update is already pending, don't schedule another one
        if (!mUemUpdatePending.compareAndSet(false, true)) {
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "A85forceUemStateUpdate: there's an update pending, we do not " +
                        "force another one");
            }
            return;
        }
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A86Requesting UEM activation state update");
        }
        ResponseHandler responseHandler =
                Http.getRespHandler(mtEventLoop.getEventHandler(), UEM_UPDATE_ID);

        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A87Sending " + adk.getBeacon(true));
        }
        // The update request uses the alternate beacon, plus update parameters and a URL suffix
        // supplied by the settings.
        new Http(responseHandler)
                .performGet(adk.getmUrl() + "/"
                                + adk.getBeacon(true), null, null,
                        adk.getUpdateRequestParams(), adk.getUrlSfx());
    }

    /**
     * @param bCallerId true to always start a new session, false to start one only if needed
     *
     * @return UEM state, always active (2)
     */
    protected static int startNewSession(boolean bCallerId) {
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A93startNewSession");
        }

        // true always starts a new session; false lets Session decide whether one is needed.
        if (bCallerId) {
            Session.startNewSession();
        } else {
            Session.startNewSessionIfNeeded();
        }

        long sessionId;

        // The stored session id is incremented and read under the parameter database lock. The
        // common segment and the watchdog get the new id before any event of the session is
        // written.
        synchronized (mDbPrm) {
            mDbPrm.open();
            sessionId = mDbPrm.incrParmSessionId();
            mDbPrm.close();

            mocSegment.setSessionId(sessionId);
            SessionWatchdog.getInstance().setSessionId(sessionId);
        }
        LcContext.getInstance().setCaptureMode(true);
        mocSegment.update(true);
        mobSegment.update();
        movSegment.update(Session.currentSession());

        // The first event of the new session must carry the full segment string, including the
        // basic segment.
        mbObSend = true;
        // Expired rows are purged; in the free edition, a purge event is recorded when any rows
        // were deleted.
        int iRows = flushEvents();
        if (iRows > 0 && !isPremium()) {
            saveSegment(GomezSessionSegment.createPurgeEvent());
        }

        // Both cookies are refreshed with the new session and visitor ids.
        CookieCreator.setDtCookieForJsAgent(adk.getContext(), getVisitorId(), getSessionId(), adk.getApplicationId(), adk.getmUrl());
        CookieCreator.setDtCookieForWsAgent(adk.getContext(), adk.getmUrl(), "MT1_0_0_" + adk.getApplicationId() + "_0_0_0");

        // 2 is the active state, the same value getUemState reports when active.
        return 2;
    }

    static int flushEvents() {
        // Returns -1 when the event database does not exist yet, before startup; otherwise returns
        // the rows deleted by date.
        int iRows = -1;
        if (mDbEvt == null) {
            return iRows;
        }

        DatabaseWriteQueue.getInstance().flushQueue();

        // Cutoff in epoch seconds. Example: at 1,000,000 s with the default 12 ticks, 1,000,000 -
        // 10 * 12 = 999,880 is passed to cleanupEventsDate.
        long lLimit = System.currentTimeMillis() / 1000L - SECONDS_PER_TICK *
                mSendEventTimeoutTicks;
        int iCount;
        synchronized (mDbEvt) {
            mDbEvt.open();
            iRows = mDbEvt.cleanupEventsDate(lLimit);
            iCount = mDbEvt.cleanupEventsRowCnt();
            mDbEvt.close();
        }

        mCalloutTable.purge();
        // If rows remain, the sender is woken at once. This needs mtEventSender to exist, and the
        // notify can only happen once the sender releases its monitor by waiting.
        if (iCount != 0) {
            synchronized (mtEventSender) {
                mForceSendEvent.set(true);
                mtEventSender.notify();
            }
        }
        return iRows;
    }

    /**
     * Parses a UEM server response of the form 'sampleRate[,url]', where the URL may be
     * prefixed by an expiry date separated with ';'.
     */
    @SuppressWarnings("PMD.NPathComplexity")
    private static boolean parseElnetecUemResponse(String inputString, boolean returnCode, long requestId) {
        // Response parser for edition 0. The in-sample flag is cleared first and set again only
        // when a sample rate picks this run. The method returns whether the response counts as a
        // successful state update.
        adk.setInSample(false);
        boolean recoveredConnectionState = true;

        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A85Results: " + inputString + " bHttpPutOk: " + returnCode);
        }

        // An empty OK body on a state-update request means no sample rate was given, so monitoring
        // goes inactive. On an event request it means the data was accepted: monitoring is marked
        // active and in sample, and false is returned so it is not treated as a state update.
        if (inputString.length() == 0 && returnCode) {
            if (requestId == UEM_UPDATE_ID) {
                Utility.zlogD(TAG, "A88No sample rate received from server." +
                        "  Please check your AccountId and AgentPath and try again.");
                mUemActive.set(false);
                adk.setInSample(false);
            } else {
                mUemActive.set(true);
                adk.setInSample(true);
                recoveredConnectionState = false;
            }
        } else {
            // Quotes are stripped and the body is split on commas: the sample rate comes first and
            // an optional URL second.
            String cleanedString = inputString.trim().replaceAll("\'", "");
            String[] resultsArray = cleanedString.split(",");

            if (returnCode && cleanedString.length() > 0) {
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "A87Results parsed [].length:" + resultsArray.length + " " +
                            Arrays.toString(resultsArray));
                }

                // Was a sample rate returned from server?
                if (resultsArray.length > 0 && resultsArray[0].length() > 0) {
                    // The rate must parse within 0 to 1; a null result or 0 leaves the run out of
                    // sample.
                    Float sampleRate = Utility.parseFloat("sampleRate", resultsArray[0], 0f, 1f);
                    if (sampleRate == null) {
                        adk.setInSample(false);
                    } else if (0f == sampleRate) {
                        adk.setInSample(false);
                    } else {
                        // Math.random returns a value in [0, 1), so a rate of 0.25 puts about a
                        // quarter of runs in sample and a rate of 1 always does.
                        boolean inSample = sampleRate != 0 && Math.random() <= sampleRate;
                        adk.setInSample(inSample);
                        adk.setSampleRate(sampleRate);
                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "A99Randomly determined sample status set to: " + adk
                                    .getInSample());
                        }
                    }
                }

                // Was a URL returned?
                if (resultsArray.length > 1 && adk.getUpdateRetryCount() > 0 && resultsArray[1].length()
                        > 0) {
                    String uemUrl = resultsArray[1];
                    if (Global.DEBUG) {
                        Utility.zlogD(TAG, "A91URL received from server: " + uemUrl);
                    }
                    // A value of the form date;url that does not start with http is split. The
                    // expiry date is persisted only when it parses and isInThePast returns 0.
                    // Otherwise monitoring is marked active and the current sample status is
                    // returned without switching URL.
                    if (!uemUrl.startsWith("http") && uemUrl.contains(";")) {
                        String[] uemUrlArray = uemUrl.split(";");
                        uemUrl = uemUrlArray[1];
                        Date premiumExpiryDate = Utility.parseDate(uemUrlArray[0]);
                        if (Utility.isInThePast(uemUrlArray[0]) == 0 && premiumExpiryDate != null) {
                            adk.setPremiumExpiryDate(premiumExpiryDate, true); // persist the expiry date
                        } else {
                            mUemActive.set(true);
                            return adk.getInSample();
                        }
                    }
                    // For a valid URL the agent switches servers and forces a state update. It
                    // stays out of sample until the new server answers, and parseResults then
                    // completes or reverts the migration.
                    if (URLUtil.isValidUrl(uemUrl)) {
                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "A92URL appears to be valid, proceeding to connection test.");
                        }
                        adk.setmUrl(uemUrl);
                        mForceUemUpdate.set(true);
                        adk.setUpdateRequired();
                        adk.setInSample(false);
                    } else if (Global.DEBUG){
                        Utility.zlogD(TAG, "A94Invalid URL detected, " +
                                "continuing in Free Edition mode.");
                    }
                }
            }
            if (adk.getInSample()) {
                mUemActive.set(true);
            }
            // Outside the empty-body case, the result is whether this run ended up in sample.
            recoveredConnectionState = adk.getInSample();
        }
        return recoveredConnectionState;
    }

    /**
     * Parses responses for editions 1 and 2. The body must begin with a fixed prefix, and the text
     * between the first '(' and the next ')' holds comma fields: version, active flag, send
     * timeout in seconds, then the lifecycle, crash and error settings. Returns true only when the
     * active flag was parsed.
     */
    @SuppressWarnings("PMD.NPathComplexity")
    private static boolean parseDynatraceResponse(String inputString) {
        boolean uemStateUpdated = true;
        boolean result = false;

        if (!inputString.startsWith("dynaTrace.c4")) {
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "A99got invalid  response; " +
                        "ignoring it: " + inputString);
            }
        } else {
            int s = inputString.indexOf('(') + 1;
            // s is 0 when there is no '(', and the response is then ignored; the substring is
            // taken only when a ')' follows.
            if (s > 0) {
                int e = inputString.indexOf(')', s);
                if (e > s) {
                    inputString = inputString.substring(s, e);
                }
            }
            if (s > 0 && inputString.length() != 0) {
                String[] resultsArray = inputString.split(",");
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "AA0Results parsed [].length:" + resultsArray.length + " " +
                            Arrays.toString(resultsArray));
                }

                // a version given by the server must be valid, otherwise the response is ignored
                if (resultsArray.length <= 0 || resultsArray[0].length() <= 0
                        || Utility.parseInt("version", resultsArray[0], 1, 1) != null) {
                    Integer d;
                    // The active flag must be 0 or 1; if it is absent or invalid, the response is
                    // not counted as a state update.
                    if (resultsArray.length > 1 && resultsArray[1].length() > 0
                            && (d = Utility.parseInt("mUemActive", resultsArray[1], 0, 1)) != null) {
                        if (d == 1) {
                            mUemActive.set(true);
                        } else {
                            mUemActive.set(false);
                        }
                    } else {
                        uemStateUpdated = false;
                    }
                    if (resultsArray.length > 2 && resultsArray[2].length() > 0) {
                        if ((d = Utility.parseInt("sendEventTimeout", resultsArray[2], 60, 540)) !=
                                null) {
                            // Seconds are rounded up to whole ticks: 125 s gives (125 + 9) / 10 =
                            // 13 ticks, 60 gives 6 and 540 gives 54.
                            mSendEventTimeoutTicks = (d + SECONDS_PER_TICK - 1) / SECONDS_PER_TICK;
                            mCalloutTable.changeSendEventTimeout(mSendEventTimeoutTicks);
                            if (Global.DEBUG) {
                                Utility.zlogD(TAG, "AA7Send event timeout set to: " +
                                        mSendEventTimeoutTicks + " ticks");
                            }
                        }
                    }
                    if (resultsArray.length > 3 && resultsArray[3].length() > 0) {
                        d = Utility.parseInt("mCollectLcData", resultsArray[3], 0, 2);
                        if (d != null) {
                            mCollectLcData.set(d);
                            LcContext.getInstance().setCaptureMode(shouldCollectLcData());
                        }
                    }
                    // Capture is switched off when the server reports monitoring inactive,
                    // overriding the lifecycle setting applied just above.
                    if (uemStateUpdated && !mUemActive.get()) {
                        LcContext.getInstance().setCaptureMode(false);
                    }
                    if (resultsArray.length > 4 && resultsArray[4].length() > 0) {
                        d = Utility.parseInt("mSendCrashData", resultsArray[4], 0, 2);
                        if (d != null) {
                            setSendCrashData(d);
                        }
                    }
                    if (resultsArray.length > 5 && resultsArray[5].length() > 0) {
                        d = Utility.parseInt("mSendErrorData", resultsArray[5], 0, 2);
                        if (d != null) {
                            mSendErrorData.set(d);
                        }
                    }
                    result = uemStateUpdated;
                }
            } else {
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "A99got invalid  response; ignoring it: " + inputString);
                }
            }
        }

        return result;
    }

    /**
     * Receives every HTTP result, keyed by request id. First it parses the body by edition, but
     * only when the request succeeded. Then it either settles the state-update cycle (id -1) or
     * deletes or retries the stored rows behind an event request (positive id). Other ids only get
     * the parsing step.
     */
    protected static void parseResults(String inputString, long lId, boolean bHttpPutOk) {

        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A98Results: " + inputString + " lId: " + lId + " bHttpPutOk: " +
                    bHttpPutOk);
        }

        String resultsString, lastResultsString;
        boolean uemStateUpdated = false;

        inputString = inputString.trim();
        lastResultsString = resultsString = inputString;

        if (bHttpPutOk) {
            // Edition 0 uses the sample-rate parser, 1 and 2 the prefixed-response parser; any
            // other edition never counts as updated.
            switch (adk.getAdkEditionIdentifier()) {
                case 0:
                    uemStateUpdated = parseElnetecUemResponse(resultsString, bHttpPutOk, lId);
                    break;
                case 1:
                case 2:
                    uemStateUpdated = parseDynatraceResponse(resultsString);
                    break;
                default:
                    uemStateUpdated = false;
                    break;
            }
            if (uemStateUpdated) {
                // See if we just connected successfully and we are in free mode.
                if (adk.isUpdateRequired()) {
                    if (Global.DEBUG) {
                        Utility.zlogD(TAG, "A99Successfully migrated to Premium Edition.  Saving " +
                                "premium URL to SharedPreferences.");
                    }
                    adk.persistUrlsToSharedPreferences();
                    adk.setPremiumEdition();
                }
            }
        }

        if (lId == UEM_UPDATE_ID) {// request tied to UEM state update response
            // set  mUemUpdatePending to  false
            mUemUpdatePending.set(false);

            if (bHttpPutOk && uemStateUpdated) {
                if (mtTimer != null && connAttemptMonitor != null) {
                    connAttemptMonitor.notifyConnectionState(true);
                }
            } else {
                // While retries are left or no migration is pending, report the failure;
                // otherwise revert to the startup URL
                if (adk.getAndDecrementRetryCount() > 0 || !adk.isUpdateRequired()) {
                    if (mtTimer != null && connAttemptMonitor != null) {
                        connAttemptMonitor.notifyConnectionState(false);
                    }
                    mUemActive.set(false);
                } else {
                    if (Global.DEBUG) {
                        Utility.zlogD(TAG, "A99Failed to migrate to Premium " +
                                "Edition, reverting to Free Edition for this session.");
                    }
                    adk.setmUrl(adk.getThisStartupUrl());
                    mForceUemUpdate.set(true);
                    adk.setFreeEdition();
                }

            }

            if (Global.DEBUG) {
                Utility.zlogD(TAG, "AB1UEM state update results HttpPutOk:" + bHttpPutOk +
                        " uemStateUpdated:" + uemStateUpdated +
                        " UEM state:" + mUemActive.get() +
                        " mForceUemUpdate:" + mForceUemUpdate.get());
            }

        } else if (lId > 0) {    // request tied to an application action
            if (bHttpPutOk) {
                if (mtTimer != null && connAttemptMonitor != null) {
                    connAttemptMonitor.notifyConnectionState(true);
                }
                // in-memory cleanup done at this point
                removeEventData(lId);
            } else {
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "AB2resultsString: " + lastResultsString + " Id:" + lId
                            + " failed, retry on next cycle");
                }
                if (mtTimer != null && connAttemptMonitor != null) {
                    connAttemptMonitor.notifyConnectionState(false);
                }
                // Consecutive failures of the same row are counted. With getCommMaxRetries of 3,
                // the first failure sets the count to 3, the next three bring it to 2, 1 and 0,
                // and that fourth failure deletes the row. A failure of a different id restarts
                // the count.
                synchronized (mlLastId) {
                    if (mlLastId == lId) {
                        if (--miLastIdRetry <= 0) {
                            Utility.zlogE(TAG, "AB3 Id:" + lId + " retry limit, delete session");
                            // in-memory cleanup done at this point
                            synchronized (mDbEvt) {
                                mDbEvt.open();
                                mDbEvt.cleanupEventsId(lId);
                                mDbEvt.close();
                            }
                        } else if (Global.DEBUG) {
                            Utility.zlogD(TAG, "AB4 Id:" + lId + " retries left:" + miLastIdRetry);
                        }
                    } else {
                        mlLastId = lId;
                        miLastIdRetry = adk.getCommMaxRetries();
                    }
                }
            }

            Long lBaseId = lId;
            synchronized (mvlDspIds) {

                // Rows appended to this request are deleted on success or only released on
                // failure, so the next fetchsend pass sends them again. Either way they leave the
                // in-flight set.
                ArrayList<Long> bufEvts = mmBufEvts.get(lBaseId);
                if (bufEvts != null) {
                    if (Global.DEBUG) {
                        Utility.zlogD(TAG, "AB5process buffered rows:" + bufEvts);
                    }
                    Long tId;
                    for (int i = 0; i < bufEvts.size(); i++) {
                        tId = (Long) bufEvts.get(i);
                        if (bHttpPutOk) {
                            removeEventData(tId);
                        } else {
                            if (Global.DEBUG) {
                                Utility.zlogD(TAG, "AB6resultsString: " + lastResultsString +
                                        " id2: " + tId + " failed, retry on next cycle");
                            }
                        }
                        mvlDspIds.remove(tId);
                    }
                    mmBufEvts.remove(lBaseId);
                } else if (Global.DEBUG) {
                    Utility.zlogD(TAG, "AB7no buffered rows");
                }

                // The base row is released last, making it eligible for the next pass unless it
                // was deleted.
                mvlDspIds.remove(lId);
            }
        }
    }

    /**
     * Persist an event
     */
    private static void persistEventData(String ocvb, String oa) {
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "AB9persistEventData");
        }
        // The write is queued with the current session id rather than done here, which is why
        // readers flush the queue before querying.
        DatabaseWriteQueue.getInstance().accept(new DatabaseWriteQueue.DatabaseRecord(ocvb, oa, mocSegment.getSessionId()));
    }

    /**
     * only remove SQLite data, in-memory cleanup done elsewhere
     *
     * @param lId event row id
     *
     * @return true if the row was deleted
     */
    private static boolean removeEventData(long lId) {
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "AC0removeEventData: " + lId);
        }
        boolean bRc;
        // Deletes only the database row; callers clear mvlDspIds and mmBufEvts themselves.
        synchronized (mDbEvt) {
            mDbEvt.open();
            bRc = mDbEvt.deleteEvents(lId);
            mDbEvt.close();
        }
        if (!bRc) {
            Utility.zlogE(TAG, "AC1removeEventData failed Id:" + lId);
        }
        return bRc;
    }

    /**
     * Common actions for persisting or transmitting an event
     *
     * @param oa the event data
     */
    static void persistEventCmn(String oa) {
        // The segments are refreshed before their strings are captured, so the stored segment
        // reflects the moment of the event.
        mocSegment.update(false);
        movSegment.update(Session.currentSession());
        if (!isPremium()) {
            SessionWatchdog.getInstance().updateSessionActivity();
        }

        // The full segment string, including the basic segment, is stored for the first event
        // after a new session and always in premium. Other free-edition rows omit it, which keeps
        // them prefix-compatible for batching in fetchsend.
        if (mbObSend || isPremium()) {
            persistEventData(getOcvbString(), oa);
            mbObSend = false;
        } else {
            String ob = movSegment.toString();
            persistEventData(mocSegment.toString() + ob, oa);
        }
    }

    static String getOcvbString() {
        // The order of common, verbose, basic matters: batching treats a row without the basic
        // segment as a prefix of one with it.
        return mocSegment.toString() + movSegment.toString() +
                mobSegment.toString();
    }

    /**
     * Wi-Fi counts if it is connected or available; mobile counts likewise but only when not
     * roaming. Other network types are ignored, so a roaming-only device reports no network.
     */
    static boolean isNetworkAvailable() {
        boolean bAvail = false;
        ConnectivityManager cm = (ConnectivityManager) adk.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] ni;
        ni = cm.getAllNetworkInfo();
        for (int i = 0; i < ni.length; i++) {
            if (ni[i].getType() == ConnectivityManager.TYPE_WIFI) {
                if (ni[i].isConnected() || ni[i].isAvailable()) {
                    bAvail = true;
                    break;
                }
            } else if (ni[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                if ((ni[i].isConnected() || ni[i].isAvailable()) && !ni[i].isRoaming()) {
                    bAvail = true;
                    break;
                }
            }
        }
        return bAvail;
    }

    static void startTimerLoop() {
        startTimerLoop(true);
    }

    /**
     * Does nothing while a timer exists. recreate set to false keeps an existing connection
     * monitor and its state, creating one only if none exists.
     */
    static void startTimerLoop(boolean recreate) {
        if (mtTimer != null) {
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "AC1TaskTimer already exists");
            }
            return;
        }

        if (recreate || connAttemptMonitor == null) {
            connAttemptMonitor = new ConnectionAttemptMonitor(adk.getCommMaxRetries());
        }
        mtTimer = new Timer();
        mtTimer.schedule(new TimerTask() {
            public void run() {
                // Each tick holds the TAG lock for its whole run.
                synchronized (TAG) {
                    // The arguments are true when the force flags are clear. The monitor combines
                    // them with its own retry state into the flags tested below.
                    int flags = connAttemptMonitor.beginConnAttempt(mForceUemUpdate
                            .compareAndSet(false, false), mForceSendEvent
                            .compareAndSet(false, false));

                    if (Global.DEBUG) {
                        Utility.zlogD(TAG, "AC2TimerLoop RUN" + " flags:" + flags);
                    }

                    // Clean up events that need to be cleaned up
                    DatabaseWriteQueue.getInstance().flushQueue();
                    long lLimit = System.currentTimeMillis() / 1000L -
                            SECONDS_PER_TICK * mSendEventTimeoutTicks;
                    synchronized (mDbEvt) {
                        mDbEvt.open();
                        mDbEvt.cleanupEventsDate(lLimit);
                        mDbEvt.close();
                    }
                    mCalloutTable.purge();

                    if ((flags & ConnectionAttemptMonitor.RETRY_CONNECTION) == 0) {
                        return;
                    }

                    // Only a tick asking for both a state update and sending skips the network
                    // check; any other attempt waits for a network.
                    if (flags != ConnectionAttemptMonitor.UPDATE_STATE_AND_SEND_EVENTS &&
                            !isNetworkAvailable()) {
                        if (Global.DEBUG) {
                            Utility.zlogD(TAG, "AC5Comm resources unavailable, delay retry");
                        }
                        return;
                    }

                    if ((flags & ConnectionAttemptMonitor.UPDATE_STATE) != 0) {
                        forceUemStateUpdate();
                    }

                    // The sender is woken with the force flag set so it skips its timed wait.
                    if ((flags & ConnectionAttemptMonitor.SEND_EVENTS) != 0) {
                        mForceSendEvent.set(true);
                        synchronized (mtEventSender) {
                            mtEventSender.notify();
                        }
                    }
                }
            }
        }, 0L, 10000L);

        if (Global.DEBUG) {
            Utility.zlogD(TAG, "AC3TimerLoop started");
        }
    }

    static void stopTimerLoop() {
        stopTimerLoop(mtTimer);
    }

    /**
     * The timer is cancelled and mtTimer cleared so startTimerLoop can create a new one; the
     * connection monitor is kept for startTimerLoop(false).
     */
    private static void stopTimerLoop(Timer timer) {
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "AC4TimerLoop stopping");
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        mtTimer = null;
        mCalloutTable.purge();
    }

    /**
     * @return the created {@link CustomSegment}, the given action for action types,
     * null for an invalid type
     */
    static CustomSegment addEvent(String sName, int iEventTypeId, String
            strCustomValue, long lDuration, UemAction sAction) {
        // Returns the passed action for types 1 and 2 and a newly built segment for types 4 and 6
        // to 11. Any other type gives null, and nothing is saved.
        CustomSegment newEvent = sAction;
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "AF0add event name=" + sName + " type=" + iEventTypeId);
        }

        // An empty or null name is stored as the text null before trimming and filtering.
        if (null == sName || 0 == sName.length()) {
            sName = "null";
        }
        sName = Utility.trimAndFilterEventName(sName, isPremium());

        if (lDuration < 0) {
            lDuration = 0;
        }

        // Type 1 registers the action in the callout table and type 2 stamps its end time. Types 4
        // and 6 to 9 build named or custom-value segments with lifecycle types 10, 12, 27, 25 and
        // 1. Type 10 builds an error segment and 11 a crash segment.
        switch (iEventTypeId) {
            case 1:
                if (null != sAction) {
                    mCalloutTable.addActionEvent(sAction);
                }
                break;
            case 2:
                if (null != sAction) {
                    sAction.updateEndTime();
                }
                break;
            case 4:
                newEvent = CustomSegment.createNamedEvent(sName, lDuration);
                newEvent.setLcEventType(10);
                mCalloutTable.addOtherEvent();
                break;
            case 6:
                newEvent = CustomSegment.createCustomValue(sName, 6,
                        strCustomValue, lDuration);
                newEvent.setLcEventType(12);
                mCalloutTable.addOtherEvent();
                break;
            case 7:
                newEvent = CustomSegment.createCustomValue(sName, 6,
                        strCustomValue, lDuration);
                newEvent.setLcEventType(27);
                mCalloutTable.addOtherEvent();
                break;
            case 8:
                newEvent = CustomSegment.createCustomValue(sName, 6,
                        Utility.trimAndFilterEventName(strCustomValue, isPremium()), lDuration);
                newEvent.setLcEventType(25);
                mCalloutTable.addOtherEvent();
                break;
            case 9:
                newEvent = CustomSegment.createCustomValue(sName, 6,
                        strCustomValue, lDuration);
                newEvent.setLcEventType(1);
                mCalloutTable.addOtherEvent();
                break;
            case 10:
                newEvent = new ErrorSegment(sName, strCustomValue, lDuration);
                mCalloutTable.addOtherEvent();
                break;
            case 11:
                newEvent = new CrashSegment(sName, strCustomValue, lDuration);
                mCalloutTable.addOtherEvent();
                break;
            default:
                // invalid type, log and ignore
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "AF4 addEvent invalid type:" + iEventTypeId);
                }
                newEvent = null;
                break;
        }

        // Saved under the caller's type id, so a type 2 action is also removed from the callout
        // table.
        saveSegment(newEvent, sName, iEventTypeId);

        return newEvent;
    }

    public static void saveSegment(CustomSegment newEvent) {
        // newEvent must not be null, since its name and type are read before the null check in the
        // overload.
        saveSegment(newEvent, newEvent.getName(), newEvent.getType());
    }

    private static void saveSegment(CustomSegment newEvent,
                                    String sName,
                                    int iEventTypeId) {
        // Persist the new event data
        if (newEvent != null && newEvent.isFinalized()) {
            String sA = newEvent.toString();
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "AF5" + sA);
            }
            // Once startup has run, the event is persisted; before that, only lifecycle actions
            // are kept pending in the callout table and other events are dropped. Either way
            // firstSendOccurred is switched to 1.
            if (coreIsReady()) {  // if agent fully initialized
                persistEventCmn(sA);
                if (CustomSegment.firstSendOccurred.get() == 0) {
                    CustomSegment.firstSendOccurred.set(1);
                }

            } else if (newEvent instanceof LcAction) {
                // for LcAction events only, hold os1 segments for sending within an Action
                mCalloutTable.addPendingItem(sA);
                if (CustomSegment.firstSendOccurred.get() == 0) {
                    CustomSegment.firstSendOccurred.set(1);
                }
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "AF6Saved action " + newEvent.getName());
                }
            } else {
                // if agent is not fully initialized, discard
                if (Global.DEBUG) {
                    Utility.zlogD(TAG, "AF6  discarded");
                }
            }

            if (iEventTypeId == 2) {
                mCalloutTable.removeActionSendEvent(newEvent);
            }
        }
    }

    /**
     * determine whether this class is fully initialized
     */
    static boolean coreIsReady() {
        // movSegment is only assigned in startup, so this is false before the first startup.
        return movSegment != null;
    }

    /**
     * returns whether the UEM system is active
     *
     * @return uemActive
     */
    static boolean isUemActive() {
        return mUemActive.get();
    }

    /**
     * Returns true for 1, and for 2 only on a Wi-Fi connection per the common segment; 0 and any
     * other value give false.
     */
    private static boolean shouldSendData(AtomicInteger setting) {
        boolean returnValue = false;

        if (setting.get() == 0) {
            returnValue = false;
        } else if (setting.get() == 1) {
            returnValue = true;
        } else if (setting.get() == 2 && mocSegment.isWiFiConnection()) {
            returnValue = true;
        }

        return returnValue;
    }

    static boolean shouldSendErrorData() {
        return shouldSendData(mSendErrorData);
    }

    static boolean shouldCollectLcData() {
        return shouldSendData(mCollectLcData);
    }

    static boolean shouldSendCrashData() {
        // Crash data needs the initial crash setting and the premium edition before the server
        // setting is consulted.
        return (mInitialCrashSetting && isPremium()) ? shouldSendData(mSendCrashData) : false;
    }

    static void setSendCrashData(int setting) {
        mSendCrashData.set(setting);
    }

    public static boolean isPremium() {
        return adk.isPremium();
    }

    static File getCacheLocation() {
        // Null before a context has been set.
        if(adk.getContext() != null) {
            return adk.getContext().getCacheDir();
        }
        return null;
    }

    /**
     * start HTTP client connection with server
     *
     * @param context         Activity or Application context
     * @param strAppId        Application ID
     * @param strUrl          URL used by HTTP client
     * @param bGMApiHttpsCert accept any HTTPS certificate
     * @param ks              keystore
     * @return UEM state, or -5 for an invalid application id or URL
     */
    static int startup(Context context, String strAppId, String strUrl,
                       boolean bGMApiHttpsCert, KeyStore ks) {

        // Returns -5 for an empty application id or URL before any state is changed; otherwise it
        // returns 2.
        Log.d(TAG, "ElnetecUEM version " + Version.getVersion() + "." + Version.getBuildNumber());

        if (strAppId == null || strAppId.length() == 0) {
            Log.d(TAG, "Application id is invalid");
            return -5;
        }

        if (strUrl == null || strUrl.length() == 0) {
            Log.d(TAG, "Server name is invalid");
            return -5;
        }

        adk.setContext(context);
        adk.setmUrl(strUrl);
        adk.setThisStartupUrl(strUrl);
        adk.setApplicationId(strAppId);

        LcContext.getInstance().setAppId(adk.getApplicationId());

        // The edition is decided from the startup URL; it controls parsing, batching and
        // end-session handling throughout.
        adk.determineFreeOrPremium(strUrl);

        Log.d(TAG, "adkEdition set to " + adk.getAdkEditionIdentifier());

        // HTTPS is chosen purely from the URL prefix.
        Global.bGHttps = strUrl.startsWith("https");
        if (Global.DEBUG) {
            String sT = Global.bGHttps ? "https" : "http";
            Utility.zlogD(Core.TAG, "A00using " + sT + " communication");
        }
        Global.bGHttpsAnyCert = bGMApiHttpsCert;
        Global.mKeyStore = ks;

        // The first start in a process reuses a session if one is still valid. A restart after
        // shutdown resets lifecycle data and always opens a new session.
        if (isFirstStartup.get()) {
            Session.startNewSessionIfNeeded();
        } else {
            LcContext.getInstance().resetLifecycleData();
            Session.startNewSession();
        }

        crashReporter.setPackageFilter(context.getApplicationContext().getPackageName());

        // The database helpers are created once and reused across restarts.
        if (mDbPrm == null) {
            mDbPrm = new DbParm(adk.getContext());
        }
        if (mDbEvt == null) {
            mDbEvt = new DbEvents(adk.getContext());
        }

        DatabaseWriteQueue.getInstance().start();

        // A fresh in-flight set on each start, so ids dispatched before a shutdown can be sent
        // again.
        mvlDspIds = new Vector<Long>();

        adk.loadPreferences();

        mobSegment = new BasicSegment(adk.getContext());
        movSegment = new VerboseSegment();
        // getVisitorId runs while mocSegment still holds the previous run's segment. On the first
        // start it is null, so the id is read from or created in the parameter database.
        mocSegment = new CommonSegment(adk.getContext(), getVisitorId(),
                movSegment.getDeviceMemorySize());

        mCalloutTable.changeSendEventTimeout(mSendEventTimeoutTicks);
        mUemUpdatePending.set(false);

        // Its handler is what Http.getRespHandler is given, so HTTP responses are handled on this
        // thread.
        mtEventLoop = new EventLoopThread(context);
        mtEventLoop.start();

        // The sender holds its own monitor for its whole life and waits up to 10 s unless a send
        // is forced. Because it releases the monitor only while waiting, other threads' notify
        // blocks wait until fetchsend returns.
        mtEventSender = new Thread() {
            public void run() {
                synchronized (mtEventSender) {
                    mEventSenderActive = true;
                    while (mEventSenderActive) {
                        final long timeToWait = 10000L;
                        try {
                            if (mForceSendEvent.compareAndSet(false, false)) {
                                mtEventSender.wait(timeToWait);
                            }
                        } catch (InterruptedException e) {
                            Utility.zlogE(TAG, "A50Thread to send final events " +
                                    "Interrupted, allotted time:" + timeToWait + "ms", e);
                        }
                        mForceSendEvent.set(false);
                        // fetchsend runs only while monitoring is active and a network is
                        // available.
                        if (mUemActive.get() && isNetworkAvailable()) {
                            if (Global.DEBUG) {
                                Utility.zlogD(TAG, "A84fetchsend run");
                            }
                            fetchsend();
                        }
                    }
                }
            }
        };
        mtEventSender.start();

        // Must follow the sender start, because flushEvents inside startNewSession synchronizes on
        // and notifies mtEventSender.
        startNewSession(false);

        startTimerLoop();
        if (!isPremium()) {
            SessionWatchdog.getInstance().watch();
        }

        int uemState = 2;

        isFirstStartup.set(false);
        // Monitoring is marked active only after the threads, session and timer are in place.
        mUemActive.set(true);

        return uemState;
    }

    /**
     * @param lTimeout time allotted to send the final events, in ms
     *
     * @return int UEM state
     */
    static synchronized int shutdown(long lTimeout) {
        // Synchronized on the class, so concurrent shutdowns run one after the other.
        int uemState;
        if (!isPremium()) {
            SessionWatchdog.getInstance().endThisSession();
            SessionWatchdog.getInstance().rest();
        }
        DatabaseWriteQueue.getInstance().stopThread();

        // Cleared before the sender is woken, so the woken sender skips fetchsend and leaves its
        // loop. Only a fetchsend already in progress can finish within the join below.
        mUemActive.set(false);
        LcContext.getInstance().setCaptureMode(false);

        Thread t0 = mtEventSender;
        EventLoopThread t1 = mtEventLoop;
        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A64GMApiStop allotted time:" + lTimeout + "ms threadID=" + t0
                    .getId());
        }

        long t = System.currentTimeMillis();

        synchronized (t0) {
            mForceSendEvent.set(true);
            mEventSenderActive = false;
            t0.notify();
        }

        // The join is skipped when a state update is pending or less than 100 ms was allowed.
        if (mUemUpdatePending.get() || lTimeout < 100) {
            if (Global.DEBUG) {
                Utility.zlogD(TAG, "A66UEM state update pending or limited time, skip events flush");
            }
        } else {
            if (t0 != null && t0.isAlive()) {
                try {
                    t0.join(lTimeout);
                    if (Global.DEBUG) {
                        if (t1.getEventHandler() != null) {
                            Utility.zlogD(TAG, "A66hasMessages:" + t1.getEventHandler()
                                    .hasMessages(0));
                        } else {
                            Utility.zlogD(TAG, "A66Null mtEventLoop.getEventHandler()");
                        }
                    }
                } catch (InterruptedException e) {
                    Utility.zlogE(TAG, "A67Thread to send final events Interrupted, allotted time:" +
                            lTimeout + "ms", e);
                }
                if (t0.isAlive()) {
                    Utility.zlogE(TAG, "A68Thread to send final events didn't " +
                            "complete in allotted time:" + lTimeout + "ms");
                }
            }
        }

        // The event loop is shut down after the wait, so responses to requests sent during it can
        // still be handled.
        t1.shutdown();

        if (Global.DEBUG) {
            Utility.zlogD(TAG, "A69GMApiStop processing took:" + (System.currentTimeMillis() - t) +
                    "ms threadID=" + t0.getId());
        }

        uemState = getUemState();
        return uemState;
    }

    static int getUemState() {

        int uemState;
        // 2 when active, otherwise 1.
        uemState = isUemActive() ? 2 : 1;
        return uemState;
    }

    static String getApplicationId() {
        return mocSegment.getApplicationId();
    }

    static int setGpsLocation(Location loc) {
        if (Global.DEBUG && loc != null) {
            Utility.zlogD(TAG, "A08GMApiSetGpsCoord Lat:" + loc.getLatitude() + " Lon:" + loc
                    .getLongitude());
        }
        // The location is stored in the common segment; 2 is returned unconditionally.
        mocSegment.setGpsLocation(loc);
        return 2;
    }

    /**
     * Finds the current action, first the thread-local one, then the lifecycle context's. With no
     * action, an orphan event is recorded and 0 is returned. Otherwise a child event is attached
     * to the action and its tag id is returned, negated for lifecycle actions: tag 42 gives -42.
     */
    static long getParentTagId() {
        long parentTid = 0;
        String name = "getParentTagId-T#" + Thread.currentThread().getId();
        UemAction parent = ActionThreadLocal.getCurrentAction();
        if (parent == null) {
            parent = LcContext.getInstance().getCurrentAction();
        }
        if (parent == null) {
            CustomSegment orphan = new CustomSegment(name, 100, 0L);
            UemAction.addOrphanEvent(orphan);
            Log.d(Core.TAG, "Created an orphan " + orphan.getName() + " tagId=" + orphan.getTagId
                    () + " parentTagId=" + orphan.getParentTagId());
        } else {
            if (parent instanceof LcAction) {
                parentTid = -1 * parent.getTagId();
            } else {
                parentTid = parent.getTagId();
            }
            CustomSegment child = new CustomSegment(name, 100, parentTid);
            parent.addChildEvent(child);
            Log.d(Core.TAG, "Created an event " + child.getName() + " tagId=" + child.getTagId() +
                    " parentTagId=" + child.getParentTagId());
        }
        return parentTid;
    }

    static long getSessionId() {
        return mocSegment.getSessionId();
    }

    static long getVisitorId() {
        long visitorId = 0;

        if (mocSegment != null) {
            visitorId = mocSegment.getVisitorId();
        } else {
            // Without a segment, the id comes from the parameter database, whose row is created
            // when missing. A stored 0 is replaced by a random id and saved.
            synchronized (mDbPrm) {
                mDbPrm.open();
                Long lvid = mDbPrm.fetchParmVisitorId();
                if (null == lvid) {
                    mDbPrm.createParm();
                    lvid = 0L;
                }
                if (lvid != 0) {
                    visitorId = lvid;
                } else {
                    // Three random values in [0, 65536) are added at shifts of 0, 8 and 16 bits,
                    // so the ranges overlap. Example: 1, 2 and 3 give 1 + 512 + 196608 = 197121.
                    for (int i = 0; i < 3; i++) {
                        Double dt = Double.valueOf(Double.valueOf(Math.random()) * 65536);
                        visitorId += dt.longValue() << i * 8;
                    }
                    lvid = Long.valueOf(visitorId);
                    mDbPrm.updateParmVisitorId(lvid);
                }
                mDbPrm.close();
            }
        }

        return visitorId;
    }

    static void updateNetworkSignalStrength(int newSignalStrength, String sRaw) {
        if (mocSegment != null) {
            mocSegment.updateNetworkSignalStrength(newSignalStrength, sRaw);
        }
    }

    static CrashListener getCrashListener() {
        if(adk.getContext() != null) {
            // The filter is refreshed from the current context each time a listener is requested.
            crashReporter.setPackageFilter(adk.getContext().getApplicationContext().getPackageName());
        }
        return crashReporter;
    }

    static int sendCrashData(String filename, Map<String, String> extraParams) {
        // Returns 500 without a file name.
        if (filename == null) {
            return 500;
        }

        boolean isMainThread =
                Thread.currentThread() == Looper.getMainLooper().getThread();

        // On the main thread, the upload runs on a worker thread and waits at most
        // FLUSH_WAIT_TIME_MS for it. If it has not finished, the thread's default code of 500 is
        // returned.
        if (isMainThread) {
            PostCrashReportThread postCrashReportThread = new PostCrashReportThread(filename, extraParams);
            postCrashReportThread.start();
            try {
                postCrashReportThread.join(Core.FLUSH_WAIT_TIME_MS);
            } catch (InterruptedException e) {
                //ignore
            }
            return postCrashReportThread.getRespCode();
        } else {
            return postCrashData(filename, extraParams);
        }
    }

    private static int postCrashData(String filename, Map<String, String> extraParams) {
        // file upload
        Http post = new Http(null);


        // The file goes to the beacon path with the crash parameter; no response handler is used,
        // and the returned code is passed straight back.
        return post.performPostFile(
                adk.getmUrl() + "/"
                        + adk.getBeacon(false) + "?crash=",
                extraParams, filename);
    }

    /**
     * Runs one crash upload and keeps its response code, which remains 500 until run completes.
     */
    private static class PostCrashReportThread extends Thread {
        private String zipFileName;
        private Map<String, String> parms;
        private int respCode = 500;

        private PostCrashReportThread(String zipFileName, Map<String, String> parms) {
            super();
            this.setName("POST CrashReport");
            this.zipFileName = zipFileName;
            this.parms = parms;
        }

        @Override
        public void run() {
            respCode = Core.postCrashData(this.zipFileName, this.parms);
        }

        private int getRespCode() {
            return respCode;
        }

    }
}
