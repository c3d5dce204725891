/*
 * Defines the base for a unit of work run on an ANT channel, and the one shared sequence for
 * shutting that channel down. setChannel gives the task a channel and resets its close state.
 * flushAndEnsureUnassigned calls closeChannel, which checks the channel status and closes it with
 * retries, then unassigns the channel when it is left ASSIGNED. closeSemaphore marks a close in
 * progress so that concurrent callers wait for it, and lock guards the flags and the channel
 * calls. Subclasses supply execute and getTaskName, and may override isFlushRequired.
 */
package com.dsi.ant.plugins.utility.executor;

import android.os.RemoteException;
import android.util.Log;

import com.dsi.ant.channel.AntChannel;
import com.dsi.ant.channel.AntCommandFailedException;
import com.dsi.ant.channel.AntCommandFailureReason;
import com.dsi.ant.message.ChannelState;
import com.dsi.ant.message.ResponseCode;

import java.util.concurrent.Semaphore;

/**
 * Class representing a request task to be executed on the channel.
 */
public abstract class AntChannelTask
{
    /**
     * Replaced under lock by setChannel; the close and unassign calls in this class all go through
     * it.
     */
    public AntChannel channel;

    /**
     * Set once a close has started on the current channel and cleared only by setChannel, so later
     * closeChannel calls skip the status check and go straight to waiting on the semaphore.
     */
    private boolean closing = false;
    private boolean unassigned = false;
    /**
     * Holds a single permit, which is taken by the thread that starts a close.
     */
    private final Semaphore closeSemaphore = new Semaphore(1);
    private final Object lock = new Object();

    private boolean flushing = false;

    private AntChannelTask next = null;

    final void setChannel(AntChannel newChannel)
    {
        synchronized(lock)
        {
            channel = newChannel;

            // Reset closing status
            closing = false;
            unassigned = false;

            // Returns the permit only when it has been taken, so the count never exceeds one.
            if(closeSemaphore.availablePermits() != 1)
            {
                closeSemaphore.release();
            }

            flushing = false;
        }
    }

    private ChannelState closeChannel() throws RemoteException, InterruptedException
    {
        // The monitor on closeSemaphore admits one caller of closeChannel at a time; lock is
        // nested inside it and is released before the wait below.
        synchronized(closeSemaphore)
        {
            synchronized(lock)
            {
                if(!closing)
                {
                    // Check channel status to make sure it is closed before letting new tasks run
                    ChannelState currentState;
                    try
                    {
                        // A failed status query is logged and surfaces to the caller as
                        // RemoteException, the only failure type this method throws apart from
                        // interruption.
                        currentState = channel.requestChannelStatus().getChannelState();
                    }
                    catch (AntCommandFailedException e)
                    {
                        Log.e("AntChannelTask", "AntCommandFailedException in requestStatus call: " + e.toString());
                        throw new RemoteException();
                    }

                    // Only a channel that is neither ASSIGNED nor UNASSIGNED is closed; either of
                    // those two states is returned unchanged, so the caller unassigns only in the
                    // ASSIGNED case.
                    if(currentState != ChannelState.ASSIGNED && currentState != ChannelState.UNASSIGNED)
                    {
                        closing = true;
                        // Fails only if the permit is already gone while closing was false.
                        if(!closeSemaphore.tryAcquire()) {
                            Log.e("AntChannelTask", "AntChannelTask could not acquire closing semaphore in locked closing call");
                            throw new RemoteException();
                        }

                        // A TRANSFER_IN_PROGRESS failure is retried after a 100 ms sleep: the 28th
                        // such failure throws, after 27 sleeps, or about 2.7 s of waiting.
                        int closeAttemps = 0;
                        boolean closed = false;
                        try
                        {
                            while(!closed)
                            {
                                try
                                {
                                    channel.close();
                                    closed = true;
                                }
                                catch (AntCommandFailedException e)
                                {
                                    if(e.getFailureReason() == AntCommandFailureReason.TRANSFER_IN_PROGRESS)
                                    {
                                        closeAttemps++;
                                        if(closeAttemps > 27)
                                        {
                                            Log.e("AntChannelTask", "Close() could not break TRANSFER_PROCESSING loop");
                                            throw new RemoteException();
                                        }
                                        Thread.sleep(100L);
                                    }
                                    else if(e.getFailureReason() == AntCommandFailureReason.CHANNEL_RESPONSE &&
                                            e.getResponseMessage().getResponseCode() == ResponseCode.CHANNEL_IN_WRONG_STATE)
                                    {
                                        // Channel is not in a state that can be closed, treat it as closed
                                        closed = true;
                                    }
                                    else
                                    {
                                        Log.e("AntChannelTask", "ACFE in close call: " + e.toString());
                                        throw new RemoteException();
                                    }
                                }
                            }
                        }
                        finally
                        {
                            if(!closed)
                            {
                                closing = false;
                            }
                            closeSemaphore.release();
                        }
                    }
                    else
                    {
                        // Channel is not open, close was not attempted
                        return currentState;
                    }
                }
            } // Release lock while waiting for closing process
            // Blocks until the permit is available and then hands it straight back, so this thread
            // waits for any close in progress without keeping the permit. It then reports
            // ASSIGNED, meaning the channel is closed and still needs unassigning.
            closeSemaphore.acquire();
            closeSemaphore.release();
            return ChannelState.ASSIGNED;
        }
    }

    /**
     * Closes and unassigns the channel. A semaphore is used to block threads making close calls
     * until the first close has finished. A locked boolean ensures only one close call happens at a time.
     * THIS SHOULD BE THE ONLY METHOD CALLED TO CLOSE THE CHANNEL.
     */
    public final void flushAndEnsureUnassigned() throws RemoteException, InterruptedException
    {
        // closeChannel returns only ASSIGNED or UNASSIGNED, so an UNASSIGNED channel needs no
        // further work here.
        if(closeChannel() == ChannelState.ASSIGNED)
        {
            synchronized (lock)
            {
                try
                {
                    channel.unassign();
                }
                catch (AntCommandFailedException e2)
                {
                    Log.e("AntChannelTask", "ACFE in flushAndEnsureUnassignedChannel() unassign(): " + e2.toString());
                    // Verify the state is actually unassigned
                    try
                    {
                        // A failed unassign is still treated as success if the channel already
                        // reports UNASSIGNED; any other outcome of this check ends in
                        // RemoteException.
                        if(channel.requestChannelStatus().getChannelState() == ChannelState.UNASSIGNED)
                        {
                            Log.e("AntChannelTask", "flushAndEnsureUnassignedChannel() recovered because state is already unassigned");
                            return;
                        }
                    }
                    catch (AntCommandFailedException e3)
                    {
                        Log.e("AntChannelTask", "ACFE in flushAndEnsureUnassignedChannel() recovery getStatus() call: " + e3.toString());
                    }
                    throw new RemoteException();
                }
            }
        }
    }

    /**
     * Sets flushing flag to true
     */
    public final void setFlushing()
    {
        // Only the flag is changed here, and setChannel clears it again.
        synchronized(lock)
        {
            flushing = true;
        }
    }

    /**
     * Sets flushing flag to false
     */
    public final void clearFlushing()
    {
        synchronized (lock)
        {
            flushing = false;
        }
    }

    /**
     * Should be overridden by all tasks, unless it is known that the task will never intefere with other tasks
     * @return If this task needs to be separated from other tasks
     */
    public boolean isFlushRequired() { return false; }

    /**
     * Returns the linked next task, which starts as null.
     */
    public final AntChannelTask getNext()
    {
        return next;
    }

    /**
     * Executes the tasks in this method.
     */
    public abstract void execute() throws RemoteException;
    public abstract String getTaskName();
}
