package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.destination.TelemetryDestination;
import com.lorremex.dacnet.util.EventLog;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class is responsible managing the flow of frames dispatched to individual
 * FrameParsers. A DispatchQueue instance exists in the TAM for each instrument
 * package managed by the Front End. This class reads inbound frames from the
 * parent instrument packages synchronized buffer, dispatching individual complete
 * frames to associated FrameParsers. This thread will be activated when data is
 * first retrieved from the instrument, and terminated when the last frame of data
 * is flushed from the queue. The threads and parser synchronize on their Acquisition
 * queue to ensure complete frame atomicity.
 */
public class DispatchQueue
    implements Runnable
{

    /**
     * Monitor for the dispatch thread's wait; addFrame, stopDispatch and waitForQueueToEmpty all
     * notify on it.
     */
    private final Object queueSynch;
    private long debugAddCounter = 0;
    private long debugFramePollCounter = 0;
    /**
     * Unbounded, so offer always returns true; the rejection branch in addFrame only logs.
     */
    private ConcurrentLinkedQueue<TelemetryFrame> frameQueue;
    //used to look up the destinations attached to each frame
    private DestinationManager destinationManager;

    //the thread control for the dispatch thread
    private boolean doDispatch = true;

    public DispatchQueue(DestinationManager destinationManager)
    {
        this.destinationManager = destinationManager;
        frameQueue = new ConcurrentLinkedQueue<TelemetryFrame>();
        queueSynch = new Object();
    }

    /**
     * Stop the dispatching of buffered frames
     */
    public synchronized void stopDispatch()
    {
        // The flag is cleared before the notify. The woken thread drains everything already queued
        // before it tests the flag again, so frames added before the stop are still dispatched.
        setDoDispatch(false);

        //interupt any processing
        //by notifying the queue that it is time to exit

        synchronized (queueSynch)
        {
            // notify wakes a single waiter; each queue has one dispatch thread.
            queueSynch.notify();
        }

        EventLog.instance().debug("Dispatch flag set and notified", "DataAcquisition");
    }

    /**
     * Set the flag to dispatch the buffered frame data
     * @param doDispatch  true = dispatch, false = stop - when released, it will retire
     */
    private synchronized void setDoDispatch(boolean doDispatch)
    {
        EventLog.instance().debug("Setting dispatch to " + doDispatch, "DataAcquisition");
        this.doDispatch = doDispatch;
    }

    /**
     * Gets the flag to dispatch the buffered frame data
     * @return true = dispatch, false = stop
     */
    private synchronized boolean getDoDispatch()
    {
        return doDispatch;
    }

    /**
     * Adds a frame of raw telemetry to the queue and notifies the
     * queue manager that data is ready for dispatching
     */
    public synchronized void addFrame(TelemetryFrame frame)
    {
        // The counter increments inside the log message, so it counts every call.
        EventLog.instance().debug("Calling addFrame to DispathcQueue = " + debugAddCounter++, "DataAcquisition");

        boolean offerResult = frameQueue.offer(frame);
        if (!offerResult)
        {
            EventLog.instance().debug("DispatchQueue rejected frame " + debugAddCounter, "DataAcquisition");
        }
        EventLog.instance().debug("Frame Added to DispathcQueue =" + debugAddCounter, "DataAcquisition");

        //push readiness signal
        synchronized (queueSynch)
        {
            queueSynch.notify();
        }
    }
    
	/**
	 * Blocks the caller until the dispatcher has removed every frame. A frame is polled only after
	 * delivery to all its destinations, so a return means the last frame was delivered. The queue
	 * is checked every 1 ms and re-notified each time in case a signal was missed; an interrupt is
	 * logged and the wait continues. Returns at once if the queue is already empty.
	 */
	public void waitForQueueToEmpty()
	{
		long sleepTime = 1; //Milliseconds  
		//sent all collectd data, so wait for dispatch queue to empty
		while(!frameQueue.isEmpty())
		{
			String logMsg = "In waitForQueueToEmpty of DispatchQueue, frameQueue size = " +  frameQueue.size();
	        EventLog.instance().debug(logMsg, "DataAcquisition");
	        
			try 
			{
				//now sleep for awhile
				Thread.sleep(sleepTime);
				
			} catch (InterruptedException intEx) {
				EventLog.instance().debug("dispatch Queue sleep() from waitForQueueToEmpty() interrupted", "DataAcquisition", intEx);
			}
	
			// push readiness signal
			synchronized (queueSynch) 
			{
				queueSynch.notify();
			}
			
		}
	}

    /**
     * The main Thread's run method
     * This will run until stopDispatch() clears the doDispatch flag
     */
    @Override
    public void run()
    {
        // The flag starts set; the dispatch thread re-arms it itself when it exits.
        while (getDoDispatch())
        {          
            EventLog.instance().debug("DispatchQueue entering wait(), debugFramePollCounter=" + debugFramePollCounter, "DataAcquisition");
            try
            {
                //go into inactive until notified
                //time fo one second so even if a notify is not detected, at least the timeout will allow
                //all queued data to be dispatched
                synchronized (queueSynch)
                {
                    // With the one-second timeout, a missed notify delays dispatch by at most
                    // about a second.
                    queueSynch.wait(1000);
                }
            }
            catch (InterruptedException ex)
            {
                EventLog.instance().debug("dispatch Queue wait() from run() interrupted", "DataAcquisition", ex);
            }

            EventLog.instance().debug("DispatchQueue notify detected, debugFramePollCounter=" + debugFramePollCounter, "DataAcquisition");

            // peek rather than poll: the frame stays queued until every destination has accepted
            // it, which waitForQueueToEmpty relies on.
            TelemetryFrame telemFrame = frameQueue.peek();

            while (telemFrame != null)
            {
                debugFramePollCounter++;

                //get the assigned consumers for the frame
                Collection<TelemetryDestination> telemDestins = destinationManager.getDestinationList(telemFrame.getFrameDefn());

                // null means no destination was ever attached to this frame, so the frame is
                // dropped.
                if (telemDestins != null)
                {
                    // Iterating a synchronized collection requires holding its lock; this also
                    // holds off adds and removes on this frame's destinations until delivery
                    // finishes.
                    synchronized (telemDestins)
                    {
                        for (TelemetryDestination telemDestin : telemDestins)
                        {
                            //a log file can be ripped out from under us while we are iterrating
                            if (telemDestin != null)
                            {
                                //and here it goes
                                telemDestin.acceptFrame(telemFrame);
                            }
                            else
                            {
                                EventLog.instance().debug("Expected Destinations was removed, discarding frame" + telemFrame.toString(), "DataAcquisition");
                            }
                        }
                    }
                }
                else
                {
                    EventLog.instance().debug("No destinations exist, discarding frame" + telemFrame.toString(), "DataAcquisition");
                }

                //done with it, so kill it
                frameQueue.poll();
                telemFrame = frameQueue.peek();
            }

            EventLog.instance().debug("Dispatch Queue was emptied, debugFramePollCounter=" + debugFramePollCounter, "DataAcquisition");
        }

        setDoDispatch(true);

        EventLog.instance().debug("DispatchQueue was shutdown by TAM", "DataAcquisition");
    }

    @Override
    protected void finalize()
    {
        // Only logs; nothing is released here.
        EventLog.instance().debug("Dispatch Queue finalized", "DataAcquisition");
    }
}
