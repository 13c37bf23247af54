package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.destination.TelemetryDestination;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This object is responsible for keeping track of all known destinations,
 *  as well as their attached frames/instruments.
 * Each Frame Definition will have a collection of destinations attached.
 * This object will manage these collections, and provide support for
 * adding and removing of telemetry destinations to/from currently running
 * acquisitions.
 */
public class DestinationManager
{
    /**
     * Each frame maps to one synchronized list; the dispatch loop iterates it while holding that
     * list's lock, and adds and removes go through the same lock.
     */
    private Map<TelemetryFrameDefn, Collection<TelemetryDestination>> frameDestMap;
    /**
     * Keyed by destination identifier; a second destination with the same identifier replaces the
     * first here, though both remain in the frame lists.
     */
    private Map<String, TelemetryDestination> destinations;

    public DestinationManager()
    {
        frameDestMap = new HashMap<TelemetryFrameDefn, Collection<TelemetryDestination>>();
        destinations = new HashMap<String, TelemetryDestination>();
    }

    /**
     * Attach the specified destination to ALL frames of the instrument
     * in the specified package
     */
    public void attachDestination(InstrumentPackage pkg,
                                  String instrID,
                                  TelemetryDestination telemDestin)
    {
        Instrument instrument = pkg.getInstrument(instrID);
        // An unknown instrument ID is ignored without notice.
        if (instrument != null)
            attachDestination(instrument, telemDestin);
    }

    /**
     * Detach the specified destination from ALL frames of the instrument
     * in the specified package
     */
    public void detachDestination(InstrumentPackage pkg,
                                  String instrID, TelemetryDestination telemDestin)
    {
        Instrument instrument = pkg.getInstrument(instrID);
        // An unknown instrument ID is ignored without notice.
        if (instrument != null)
            detachDestination(instrument, telemDestin);
    }

    /**
     * Attaches the specified destination to ALL frames of the
     * specified instrument.
     * @param instrument       the instrument containing the frames to attach to
     * @param telemDestin      the destination to attach to the instrument's frames
     */
    public void attachDestination(Instrument instrument, TelemetryDestination telemDestin)
    {
        for (TelemetryFrameDefn frameDefn : instrument.getFrameDefns())
        {
            addDestination(frameDefn, telemDestin);
        }
    }

    /**
     * Detaches the specified destination from ALL frames of the
     * specified instrument.
     * @param instrument       the instrument containing the frames to detach from
     * @param telemDestin      the destination to detach from the instrument's frames
     */
    public void detachDestination(Instrument instrument, TelemetryDestination telemDestin)
    {
        //remove from the individual frame mapping
        for (TelemetryFrameDefn frameDefn : instrument.getFrameDefns())
        {
            removeDestination(frameDefn, telemDestin);
        }
    }

    /**
     * Returns the list of destinations for the specified frame
     * @param frameDefn  the frame whose destinations are requested
     * @return the attached destinations, or null if none were ever attached
     */
    public final Collection<TelemetryDestination> getDestinationList(TelemetryFrameDefn frameDefn)
    {
        // Returns the live synchronized collection, not a copy; code that iterates it must
        // synchronize on it, as DispatchQueue does.
        return frameDestMap.get(frameDefn);
    }

    /**
     * Adds a destination to the specified frame.
     * @param frameDefn     the frame to add the destination to
     * @param telemDestin   the destination to add to this frame
     */
    public final void addDestination(TelemetryFrameDefn frameDefn,
                                     TelemetryDestination telemDestin)
    {
        Collection<TelemetryDestination> destList = frameDestMap.get(frameDefn);
        // The list is created for the first destination of a frame and kept afterwards, even once
        // it is empty.
        if (destList == null)
        {
            destList = Collections.synchronizedCollection(new ArrayList<TelemetryDestination>());
        }

        // No duplicate check: adding the same destination twice lists it twice, and each frame is
        // then delivered to it twice.
        destList.add(telemDestin);
        frameDestMap.put(frameDefn, destList);

        //in case it gets detached later
        destinations.put(telemDestin.getIdentifier(), telemDestin);
    }

    /**
     * Removes a destination from the specified frame.
     * @param frameDefn the frame to remove the destination from
     * @param telemDestin the destination to remove from this frame
     */
    public final void removeDestination(TelemetryFrameDefn frameDefn,
                                        TelemetryDestination telemDestin)
    {
        String logMsg = "Removing destination " + telemDestin.getIdentifier()
                + " for frameID " + frameDefn.getIdentifier();
        EventLog.instance().debug(logMsg, "DataAcquisition");
        // Removes one occurrence only. The frame must have had at least one destination added
        // before; otherwise get returns null here.
        frameDestMap.get(frameDefn).remove(telemDestin);
        destinations.remove(telemDestin.getIdentifier());
    }

    /**
     * Opens a raw telemetry destination.
     * @param telemDestin the raw telemetry destination
     * @throws DacnetException
     */
    public synchronized void openTelemDestin(TelemetryDestination telemDestin)
            throws DacnetException
    {
        //setup everything necessary so this destination is ready to receive frames of data
        //we don't need to check for lock here, because this is not a log file
        telemDestin.open();
    }

    /**
     * Open a raw telemetry destination file.
     * @param logFile     the destination file to lock and open
     * @param curTime     the datetime for which the file is being named
     * @param frontEndListener the front end's listener
     * @throws DacnetException
     */
    public synchronized void openTelemDestin(FileDestination logFile,
            Date curTime, FrontEndListener frontEndListener) throws DacnetException
    {
        //setup everything necessary so this destination is ready to receive frames of data
        logFile.setFileName(curTime);
        // The file is named from curTime before it is locked, and only then opened.
        logFile.lock();
        logFile.open(frontEndListener);
    }

    /**
     * Open a telemetry destination file and writes the formatted header information to the
     * file if necessary.
     * 
     * @param logFile     the destination file to lock and open
     * @param curTime     the datetime for which the file is being named
     * @param instrPackage     the package for which the file is being written
     * @param instrIdentList  the list of identifiers to write to the header
     * @param frontEndListener the front end's listener
     * @throws DacnetException
     */
    public synchronized void openTelemDestin(FileDestination logFile,
            Date curTime, InstrumentPackage instrPackage,
            List<String> instrIdentList, FrontEndListener frontEndListener) throws DacnetException
    {
        logFile.setFileName(curTime);
        // The header is written after the lock is taken and before open; the wrote-header flag
        // keeps a reopened destination from getting a second header.
        logFile.lock();

        //write the standard header to the file only if needed
        if (!logFile.headerWrote())
        {
            frontEndListener.writeLogFileHeader(logFile, curTime, instrPackage, instrIdentList);
            logFile.setWroteHeader(true);
        }

        logFile.open(frontEndListener);
    }

    /**
     * Enables/disables the logging of data for the specified data destination
     * for the specified frame.
     * @param acquisitions      the list of current Acquisition-associated instrument packages
     * @param telemDestin       the destination for which to enable/disable logging
     * @param frameDefn         the frame that the destination is attached
     * @param enable            flag indicating if the destination is to be enabled or disabled
     */
    public void enableTelemLogging(Collection<Acquisition> acquisitions,
                                   TelemetryDestination telemDestin,
                                   TelemetryFrameDefn frameDefn,
                                   boolean enable)
    {
        //stop logging while we are unassigning/assigning the destination to each acquisition.
        if (!enable)
            telemDestin.setLoggingEnabled(enable);

        // Adds the destination to this one frame when enable is true and removes it when false,
        // once per acquisition.
        for (Acquisition acquisition : acquisitions)
        {
            acquisition.updateFrameDestination(telemDestin, frameDefn, enable);
        }

        //when enabling, turn logging on only once attached
        if (enable)
            telemDestin.setLoggingEnabled(enable);
    }

    /**
     * Enables/disables the logging of data for the specified destination
     * on all frames of the given acquisitions.
     */
    public void enableTelemLogging(Collection<Acquisition> acquisitions,
                                   TelemetryDestination telemDestin,
                                   boolean enable)
    {
        //stop logging while we are unassigning/assigning the destination to each acquisition.
        if (!enable)
            telemDestin.setLoggingEnabled(enable);

        // Here every frame of each acquisition's package is updated, not just one frame.
        for (Acquisition acquisition : acquisitions)
        {
            acquisition.updateDestination(telemDestin, enable);
        }

        //when enabling, turn logging on only once attached
        if (enable)
            telemDestin.setLoggingEnabled(enable);
    }

    public synchronized void closeTelemDestin(TelemetryDestination telemDestin)
            throws DacnetException
    {
        // A null destination is ignored.
        if (telemDestin != null)
        {
            // The destination is closed first; only then, for file destinations, is the lock taken
            // in openTelemDestin released.
            telemDestin.close();
            
            //only file destinations hold a lock to release
            if (telemDestin instanceof FileDestination)
            {
                FileDestination logFile = (FileDestination) telemDestin;
                logFile.unlock();
            }
        }
    }

    /**
     * Logs every destination together with the frame it is connected to.
     */
    void printStatus()
    {
        // Output goes to the debug log under "DataAcquisition".
        for (TelemetryFrameDefn telemDest : frameDestMap.keySet())
        {
            Collection<TelemetryDestination> destinationList = frameDestMap.get(telemDest);
            for (TelemetryDestination dest : destinationList)
            {
                String logMsg = "Destination = " + dest.getIdentifier() + " "
                        + " connected to frame " + telemDest.getIdentifier();
                EventLog.instance().debug(logMsg, "DataAcquisition");
            }
        }
    }
}
