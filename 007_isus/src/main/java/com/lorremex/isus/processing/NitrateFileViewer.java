/*
 * Replays a recorded telemetry file through the inherited FileDataViewer machinery and fans the
 * parsed frames out to a list of consumers. The constructor turns on checksum verification,
 * frame-counter verification and optic immersion in the inherited telemetry manager.
 * registerFrameConsumers subscribes each listed consumer to every frame definition of every
 * instrument in the package, and unregisterFrameConsumers runs the same loops to unsubscribe them.
 * Consumers added after registerFrameConsumers has run are not subscribed until it runs again.
 * Frame-definition setup, data-log files and processSensorData do nothing here, so results leave
 * only through the consumers.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.FileDataViewer;
import com.lorremex.shared.dataviewer.FileFrameReader;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class NitrateFileViewer extends FileDataViewer
{

    /**
     * add does not check for duplicates, so the same consumer added twice is registered twice.
     */
    private Collection<ParsedFrameConsumer> consumers;


    public NitrateFileViewer(FileFrameReader frameReader,
                             InstrumentPackage instrumentPkg,
                             FrameCountListener acqDataListener) throws SharedCoreException
    {
	super(frameReader, instrumentPkg, acqDataListener, null);
	telemetryManager.enableVerifyFrameCheckSum(true);
	telemetryManager.enableVerifyFrameCounter(true);
	telemetryManager.enableApplyOpticImmersion(true);

	consumers = new ArrayList<ParsedFrameConsumer>();

    }

    public void addComsumer(ParsedFrameConsumer consumer)
    {
	consumers.add(consumer);
    }

    public void removeComsumer(ParsedFrameConsumer consumer)
    {
	consumers.remove(consumer);
    }

    @Override
    protected void setFrameDefinitions(TransferMode transferMode) throws SharedCoreException
    {
    }

    @Override
    public void setDataLogFiles(String baseName, File logDir, boolean timeStamp)
    {
    }

    @Override
    protected void registerFrameConsumers()
    {

	for (ParsedFrameConsumer consumer : consumers)
	{
	    EventLog.instance().debug("In register method",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
	    for(Instrument instr: instrumentPkg.getInstruments())
	    {
		for (TelemetryFrameDefn frame : instr.getFrameDefns())
		{
		    // The final true subscribes; the unregister loop passes false for the same consumer,
		    // instrument and frame combinations.
		    telemetryManager.registerFrameConsumer(consumer, instr.getIdentifier(), frame.getIdentifier(), true);
		}
	    }
	}

    }

    @Override
    protected void unregisterFrameConsumers()
    {
	for (ParsedFrameConsumer consumer : consumers)
	{
	    EventLog.instance().debug("In unregister method",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
	    for(Instrument instr: instrumentPkg.getInstruments())
	    {
		for (TelemetryFrameDefn frame : instr.getFrameDefns())
		{
		    telemetryManager.registerFrameConsumer(consumer, instr.getIdentifier(), frame.getIdentifier(), false);
		}
	    }
	}

    }

    @Override
    public void processSensorData(TreeMap<Integer, Object> sensors)
    {
    }

}
