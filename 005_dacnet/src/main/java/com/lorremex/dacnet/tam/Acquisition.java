package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.destination.TelemetryDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.util.EventLog;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * This class is responsible for reading data from the remote telemetry source.
 * One Acquisition instance exists in the TAM for each instrument package
 * managed by the Front End. When a instrument package's Acquisition thread is
 * started, it will start reading telemetry frames and dispatching them to the
 * TAM's acquisition queue.
 */
public class Acquisition
    implements Runnable
{
    private InstrumentPackage instrPackage;
    private TelemetryManager telemMan;
    private Collection<TelemetryFrameDefn> frameDefnList;
    private TelemetrySource telemSource;
    private final Object eventSynch;        //to control stopping source
    private boolean stopRequested;          //guarded by eventSynch

    public Acquisition(InstrumentPackage instrPackage,
                       TelemetryManager telemMan)
    {
        this.instrPackage = instrPackage;
        this.telemMan = telemMan;
        // The source is looked up once here; run() starts and stops this same source object.
        this.telemSource = telemMan.getTelemSource(instrPackage);
        eventSynch = new Object();
        // Captured once at construction; both the destination updates and the frame count reset
        // walk this collection.
        frameDefnList = instrPackage.getTelemetryFrameDefns();
    }

    /**
     * Adds or removes a destination to/from the specified frame.
     * @param telemDestin   the destination to add or remove
     * @param frameDefn     the frame definition to which the destination is attached
     * @param doAdd         a flag indicating if the destination is to be added, or removed
     */
    public void updateFrameDestination(TelemetryDestination telemDestin,
                                       TelemetryFrameDefn frameDefn,
                                       boolean doAdd)
    {
        // The telemetry manager holds the frame-to-destination bookkeeping; this class keeps none
        // of its own.
        if (doAdd)
        {
            telemMan.addDestination(frameDefn, telemDestin);
        }
        else
        {
            telemMan.removeDestination(frameDefn, telemDestin);
        }
    }

    /**
     * Adds or removes a destination to/from all frames managed by this instrument.
     * @param telemDestin   the destination to add or remove
     * @param doAdd         a flag indicating if the destination is to be added, or removed
     */
    public void updateDestination(TelemetryDestination telemDestin,
                                  boolean doAdd)
    {
        for (TelemetryFrameDefn frameDefn : frameDefnList)
        {
            updateFrameDestination(telemDestin, frameDefn, doAdd);
        }
    }

    /**
     * Resets the expected number of frames, associated with each frame defined for the associated instrument
     * @param actDuration       the duration that data was acquired, expressed in seconds
     */
    private void updateFrameCounts(long actDuration)
    {
        for (TelemetryFrameDefn frameDefn : frameDefnList)
        {
            // Each frame definition is handed the acquisition duration in seconds, not a frame
            // count.
            frameDefn.setExpectedFrameCount(actDuration);
        }
    }

    /**
     * Start reading telemetry from the telemetry source associated with this acquisition.
     * Note that this is a non-blocking call.
     */
    public void start()
    {
        String threadID = "ACQ_" + instrPackage.getIdentifier();
        // The thread name is the same text toString() returns, so log output can be traced to this
        // acquisition.
        new Thread(this, threadID).start();
    }

    /**
     * Stops acquiring data from the associated telemetry source
     */
    public void stop()
    {
        EventLog.instance().debug("calling stop() on Acquisition", "DataAcquisition");
        synchronized (eventSynch)
        {
            // Records the request and wakes the run() thread blocked on eventSynch; all shutdown
            // steps then run on the acquisition thread, after this method has returned.
            stopRequested = true;
            eventSynch.notifyAll();
        }
        EventLog.instance().debug("Leaving stop() on Acquisition", "DataAcquisition");
    }

    /**
     * The entry point method for the instrument's Acquisition thread.
     * Once started, the telemetry source is read until an Acquisition stop is initiated.
     */
    @Override
    public void run()
    {
        // Taken before reading begins, so the measured duration covers the whole read period.
        Date startTime = Calendar.getInstance().getTime();

        telemSource.startReadingTelemetry();
        try
        {
            synchronized (eventSynch)
            {
                // Blocks until stop() notifies; an interrupt is handled the same way as a stop.
                while (!stopRequested)
                {
                    eventSynch.wait();
                }
            }
        }
        catch (InterruptedException intEx)
        {
            //proceed with stopping
        }

        //end acquiring telemetry for this instrument
        telemSource.stopReadingTelemetry();

        //final checkpoint for lost bytes
        telemSource.checkForLostBytes();

        // Duration is rounded to whole seconds, half up: 90400 ms gives 90 and 1500 ms gives 2.
        // The following steps keep their order: frame counts are set before the queue is drained,
        // and acquireStopped is reported only after every queued frame has been dispatched.
        Date stopTime = Calendar.getInstance().getTime();

        //get the actual duration
        long actDuration = Math.round((stopTime.getTime() - startTime.getTime()) / 1000.0);

        //set the expected number of frames associated with each of the
        // associated instrument's defined frames
        updateFrameCounts(actDuration);

        //wait for all data to be dispatched before notifying
        telemMan.waitForDispatchQueue();

        //acquire complete
        telemMan.acquireStopped(instrPackage, actDuration);
    }

    @Override
    public String toString()
    {
        return "ACQ_" + instrPackage.getIdentifier();
    }
}
