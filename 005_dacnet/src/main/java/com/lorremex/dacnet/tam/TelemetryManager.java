/*
 * Coordinates telemetry for instrument packages. It holds a cache of packages, a map from each
 * package to its attached source, the running acquisitions keyed by package identifier, frame
 * parsers, destinations, and a dispatch queue run on its own thread. The constructor builds these
 * collaborators and starts the dispatch thread at once. Packages are loaded with
 * setupSciencePackages or addSciencePackage, tied to sources with attachPackage, and run with
 * startAcquisition and stopAcquisition. shutDown closes native serial sources and blocks until
 * queued frames drain. Destination and consumer calls are forwarded to the destination and parser
 * managers.
 */
package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.RawFrameConsumer;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.destination.TelemetryDestination;
import com.lorremex.dacnet.destination.parser.FrameParser;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.NativeSerialSource;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <tt>TelemetryManager</tt> manages telemetry: instrument packages, their
 * telemetry sources, acquisitions, frame parsers and destinations, and the
 * dispatch queue.
 */
public class TelemetryManager {
	/**
	 * Capacity, in bytes, of the buffer used by a telemetry source.
	 */
	private static final int TELEM_BUFFER_SIZE = 70 * 1024;
	/**
	 * Set only at construction. When true, adding a package also builds parsers for its frames.
	 */
	private boolean parseFrames = false;
	/**
	 * The four-argument constructor overwrites these three flags after delegating, and the enable
	 * methods below change them later together with the parsers.
	 */
	private boolean verifyFrameCheckSum = false;
	private boolean verifyFrameCounter = false;
	private boolean applyOpticImmersion = true; // default on
	private DispatchQueue dispatchQueue;
	private InstrumentPackageCache cache;
	/**
	 * Keyed by package identifier. An entry means the package's acquisition was started and has
	 * not been removed by stopAcquisition.
	 */
	private Map<String, Acquisition> acquiList;
	/**
	 * Keyed by the package object, so lookups depend on InstrumentPackage equals and hashCode, not
	 * on its identifier string.
	 */
	private Map<InstrumentPackage, TelemetrySource> telemSourceMap;
	private DestinationManager destinationManager;
	private FrameParserManager frameParserManager;
	private Thread dispatchQueueThread;
	private FrontEndListener frontEndListener;

	/**
	 * Debug snapshot of the queue, cached packages, attached sources and running acquisitions,
	 * written each time an acquisition is requested.
	 */
	private void printTamStatus() {
		if (dispatchQueue != null) {
			EventLog.instance().debug("Dispatch Queue started", "DataAcquisition");
		}
		for (InstrumentPackage pkg : cache.getAllPackages()) {
			EventLog.instance().debug("Package in cache = " + pkg.getIdentifier(), "DataAcquisition");				
		}
		for (InstrumentPackage pkg : telemSourceMap.keySet()) {
			TelemetrySource source = telemSourceMap.get(pkg);
			EventLog.instance().debug("Source = " + source.getIdentifier() + " connected to " + pkg.getIdentifier(), "DataAcquisition");				
		}
		for (String pkgID : acquiList.keySet()) {
			Acquisition acquisition = acquiList.get(pkgID);
			EventLog.instance().debug("Acquisition = " + acquisition.toString() + " " + " connected to " + pkgID, "DataAcquisition");				
		}
		destinationManager.printStatus();
	}

	/**
	 * Create the manager with frame parsing enabled and start the dispatch thread.
	 */
	public TelemetryManager(FrontEndListener frontEndListener, boolean verifyCheckSum, boolean verifyCounter, boolean applyImmersion)
			throws DacnetException {
		// Delegating with true means this constructor always enables parsing. The three flags are
		// assigned only after the delegated constructor has already started the dispatch thread.
		this(frontEndListener, true);
		verifyFrameCheckSum = verifyCheckSum;
		verifyFrameCounter = verifyCounter;
		applyOpticImmersion = applyImmersion;
	}

	/**
	 * Create the manager and start the dispatch thread.
	 */
	public TelemetryManager(FrontEndListener frontEndListener, boolean parseFrames)
			throws DacnetException {
		this.frontEndListener = frontEndListener;
		this.parseFrames = parseFrames;

		// Log the version number and the build time.
		TAMBuild build = new TAMBuild();		
		// Building TAMBuild reads the version bundle, so a missing bundle aborts construction
		// before any collaborator or thread exists.
		String nodeID = "DataAcquisition";
		EventLog.instance().info(LogMessage.M1, nodeID, build.getVersion());
		EventLog.instance().info(LogMessage.M2, nodeID, build.getBuildTime());
		
		destinationManager = new DestinationManager();
		frameParserManager = new FrameParserManager();
		cache = new InstrumentPackageCache();
		acquiList = new HashMap<String, Acquisition>();
		telemSourceMap = new HashMap<InstrumentPackage, TelemetrySource>();
		// The queue shares this manager's DestinationManager instance, so destinations added
		// through this class are the ones it holds.
		dispatchQueue = new DispatchQueue(this.destinationManager);
		dispatchQueueThread = new Thread(dispatchQueue, "DispatchQueueThread");
		// Runs as the last step, so every collaborator already exists when the thread starts.
		startServiceThreads();
	}

	/**
	 * Merges the frame sequence maps of every instrument in every package attached to the given
	 * source into one key-sorted map. Where keys collide, the later put wins. An unattached source
	 * yields an empty map.
	 */
	public SortedMap<String, TelemetryFrameDefn> getAttachedFrames(
			TelemetrySource source) {
		Set<InstrumentPackage> packages = telemSourceMap.keySet();
		SortedMap<String, TelemetryFrameDefn> frames = new TreeMap<String, TelemetryFrameDefn>();
		for (InstrumentPackage aPackage : packages) {
			TelemetrySource tamSource = telemSourceMap.get(aPackage);
			if (tamSource.equals(source)) {
				Collection<Instrument> allInstruments = aPackage.getInstruments();
				for (Instrument instrument : allInstruments) {
					frames.putAll(instrument.getFrameSequenceMap());
				}
			}
		}
		return frames;
	}

	/**
	 * Returns the first package, in HashMap order, whose source equals the given one, or null. If
	 * a source serves several packages, only one of them is returned.
	 */
	public InstrumentPackage getAttachedPackage(TelemetrySource source) {
		Set<InstrumentPackage> packages = telemSourceMap.keySet();
		for (InstrumentPackage instrPackage : packages) {
			TelemetrySource telemSource = telemSourceMap.get(instrPackage);
			if (telemSource.equals(source)) {
				return instrPackage;
			}
		}
		return null;
	}

	public boolean getParseFrames() {
		return parseFrames;
	}

	public boolean getVerifyFrameCheckSum() {
		return verifyFrameCheckSum;
	}

	public boolean getVerifyFrameCounter() {
		return verifyFrameCounter;
	}

	public boolean getApplyOpticImmersion() {
		return applyOpticImmersion;
	}

	public DispatchQueue getScienceQueue() {
		return dispatchQueue;
	}

	/**
	 * Precondition: the package must already be in the cache. If an acquisition for it is already
	 * recorded the call returns, so repeated calls never start a second Acquisition.
	 */
	public void startAcquisition(String instrPkgID) {
		EventLog.instance().debug("Starting Acquisition for package " + instrPkgID, "DataAcquisition");
		printTamStatus();
		InstrumentPackage instrPkg = cache.getByPackageID(instrPkgID);
		if (acquiList.containsKey(instrPkg.getIdentifier())) {
			return;
		}
		Acquisition acquisition = new Acquisition(instrPkg, this);
		acquiList.put(instrPkg.getIdentifier(), acquisition);
		acquisition.start();
	}

	public void stopAcquisition(String pkgIdent) {
		// Removing before stopping means a second call, or an unknown identifier, does nothing.
		Acquisition acquisition = acquiList.remove(pkgIdent);
		if (acquisition != null) {
			acquisition.stop();
		}
	}
	
	/**
	 * close is called only on NativeSerialSource instances. Dispatch is then stopped, and this
	 * call blocks until frames already queued are processed.
	 */
	public void shutDown() {
		for (TelemetrySource source : telemSourceMap.values()) {
			if (source instanceof NativeSerialSource) {
				source.close();
			}
		}
		stopServiceThreads();
		EventLog.instance().info(LogMessage.M99, "DataAcquisition");
	}
	
	private void startServiceThreads() {
		dispatchQueueThread.start();
	}

	private void stopServiceThreads() {
		dispatchQueue.stopDispatch();
		// Wait for the frames already dispatched to be processed.
		dispatchQueue.waitForQueueToEmpty();
	}

	/**
	 * Replace the cached packages with the supplied ones.
	 */
	public void setupSciencePackages(InstrumentPackage[] instrPackages) {
		// The cache is cleared even when the array is null, so null empties it. Attached sources
		// and recorded acquisitions are left as they were.
		cache.emptyPkgIDCache();
		if (instrPackages != null) {
			for (InstrumentPackage instrPkg : instrPackages) {
				addSciencePackage(instrPkg);
			}
		}
	}

	public void addSciencePackage(InstrumentPackage instrPackage) {
		cache.addPackage(instrPackage);
		// Parsers are built here only when parsing was enabled at construction.
		if (parseFrames) {
			frameParserManager.createFrameParsers(this, this.destinationManager, instrPackage);
		}
		// Initialize the telemetry source attached to this package, if any.
		TelemetrySource telemSource = getTelemSource(instrPackage);
		if (telemSource != null) {
			// A failed initialization is logged, not thrown, so adding the package still
			// completes.
			try {
				telemSource.initialize(this, TELEM_BUFFER_SIZE);
			} catch (DacnetException dacEx) {
				EventLog.instance().error(LogMessage.M6200,
						telemSource.getNodeID(), telemSource.getIdentifier(), dacEx);
			}
		}
	}

	/**
	 * An unknown package identifier makes this a no-op. Otherwise the source gets a 70 * 1024 =
	 * 71,680-byte buffer and is attached even if its initialization failed and was only logged.
	 */
	public void attachPackage(String instrPkgID, TelemetrySource telemSource) {
		InstrumentPackage instrPackage = cache.getByPackageID(instrPkgID);
		if (instrPackage != null) {
			try {
				telemSource.initialize(this, TELEM_BUFFER_SIZE);
			} catch (DacnetException dacEx) {
				EventLog.instance().error(LogMessage.M6200,
						telemSource.getNodeID(), telemSource.getIdentifier(), dacEx);
			}
			attachTelemSource(instrPackage, telemSource);
		}
	}

	public void detachPackage(String instrPkgID) {
		InstrumentPackage instrPackage = cache.getByPackageID(instrPkgID);
		if (instrPackage != null) {
			detachTelemSource(instrPackage);
		}
	}

	public FrameParser getFrameParser(TelemetryFrameDefn frameDefn) {
		return frameParserManager.getFrameParser(frameDefn.getIdentifier());
	}

	public void removeSciencePackage(String pkgID) {
		cache.removeSciencePackage(pkgID);
	}

	/**
	 * Consumers are notified only after the queue reports empty, so they hear about every frame
	 * dispatched before this call.
	 */
	public void waitForDispatchQueue() {
		EventLog.instance().debug("dispatchQueue.waitForQueueToEmpty() called", "DataAcquisition");
		dispatchQueue.waitForQueueToEmpty();
		EventLog.instance().debug("dispatchQueue.waitForQueueToEmpty() returned", "DataAcquisition");
		// After all the frames dispatched so far have been processed, notify the consumers
		for (FrameParser parser : frameParserManager.getFrameParsers()) {
			parser.notifyParsedFrameConsumers();
		}
	}

	public void acquireStopped(InstrumentPackage instrPkg, long duration) {
		EventLog.instance().debug("About to call acquireStopped on FrontendListener", "DataAcquisition");
		frontEndListener.acquireStopped(instrPkg, duration);
	}

	public TelemetrySource getTelemSource(InstrumentPackage pkg) {
		return telemSourceMap.get(pkg);
	}

	/**
	 * Also puts the package back in the cache under its identifier, replacing any entry with that
	 * identifier. The map entry replaces any source already attached to an equal package.
	 */
	public void attachTelemSource(InstrumentPackage pkg,
			TelemetrySource telemSource) {
		cache.addPackage(pkg);
		telemSourceMap.put(pkg, telemSource);
	}

	/**
	 * Drops only the source mapping. The package stays cached because it is put back under its
	 * identifier first.
	 */
	public void detachTelemSource(InstrumentPackage pkg) {
		cache.addPackage(pkg);
		telemSourceMap.remove(pkg);
	}

	/**
	 * Unknown identifiers are ignored. A cached package must have an attached source, because
	 * toggleSource is called on whatever getTelemSource returns.
	 */
	public void enableReadingTelemetry(String pkgIdent, boolean enable) {
		InstrumentPackage instrPackage = cache.getByPackageID(pkgIdent);
		if (instrPackage != null) {
			TelemetrySource telemSource = getTelemSource(instrPackage);
			telemSource.toggleSource(enable);
		}
	}

	public void addDestination(TelemetryFrameDefn frameDefn, TelemetryDestination telemDestin) {
		this.destinationManager.addDestination(frameDefn, telemDestin);
	}

	public void removeDestination(TelemetryFrameDefn frameDefn, TelemetryDestination telemDestin) {
		this.destinationManager.removeDestination(frameDefn, telemDestin);
	}

	public Collection<TelemetryDestination> getDestinationList(TelemetryFrameDefn syncFrame) {
		return this.destinationManager.getDestinationList(syncFrame);
	}

	/**
	 * The openTelemDestin overloads, closeTelemDestin and both registerFrameConsumer methods lock
	 * this manager, so they never overlap one another. The other methods here take no lock.
	 */
	public synchronized void openTelemDestin(TelemetryDestination telemDestin) throws DacnetException {
		destinationManager.openTelemDestin(telemDestin);
	}

	public synchronized void openTelemDestin(FileDestination logFile, Date curTime) throws DacnetException {
		this.destinationManager.openTelemDestin(logFile, curTime, frontEndListener);
	}

	public synchronized void openTelemDestin(FileDestination logFile, Date curTime,
			InstrumentPackage instrPackage, List<String> instrIdentList) throws DacnetException {
		this.destinationManager.openTelemDestin(logFile, curTime, instrPackage, instrIdentList, frontEndListener);
	}

	public void enableTelemLogging(TelemetryDestination telemDestin, TelemetryFrameDefn frameDefn,
			boolean enableLogging) {
		// Hands the destination manager the live view of acquisitions currently started and not
		// stopped.
		this.destinationManager.enableTelemLogging(acquiList.values(), telemDestin, frameDefn, enableLogging);
	}

	public void enableTelemLogging(TelemetryDestination telemDestin, boolean enableLogging) {
		this.destinationManager.enableTelemLogging(acquiList.values(), telemDestin, enableLogging);
	}

	public synchronized void closeTelemDestin(TelemetryDestination telemDestin) throws DacnetException {
		destinationManager.closeTelemDestin(telemDestin);
	}

	/**
	 * Registers or unregisters a consumer with the parser of the given frame,
	 * creating the parser if needed.
	 */
	public synchronized void registerFrameConsumer(RawFrameConsumer frameConsumer,
			String instrumentID, String frameID, boolean enable) {
		Instrument instrument = null;
		// The instrument is found through its package. An identifier that is in no cached package
		// makes the call a no-op.
		InstrumentPackage sciencePackage = cache.getByInstrID(instrumentID);
		if (sciencePackage != null) {
			instrument = sciencePackage.getInstrument(instrumentID);	
		}
		if (instrument != null) {
			// frameID must name a frame of this instrument, since the returned definition is used
			// without a null check.
			TelemetryFrameDefn frameDefn = instrument.getFrameDefn(frameID);
			FrameParser frameParser = frameParserManager.getFrameParser(frameDefn.getIdentifier()); 
			// The parser is created on demand, so consumers can register even when parsing was off
			// at construction.
			if (frameParser == null) {
				frameParser = frameParserManager.createFrameParser(this,
					this.destinationManager, frameDefn);
			}
			if (enable) {
				frameParser.registerFrameConsumer(frameConsumer);
			} else {
				frameParser.unregisterFrameConsumer(frameConsumer);
			}
		}
	}
	
	public synchronized void registerFrameConsumer(ParsedFrameConsumer frameConsumer,
			String instrumentID, String frameID, boolean enable) {
		Instrument instrument = null;
		// Same lookup and on-demand parser creation as the raw-consumer overload; only the
		// consumer type differs.
		InstrumentPackage sciencePackage = cache.getByInstrID(instrumentID);
		if (sciencePackage != null) {
			instrument = sciencePackage.getInstrument(instrumentID);	
		}
		if (instrument != null) {
			TelemetryFrameDefn frameDefn = instrument.getFrameDefn(frameID);
			FrameParser frameParser = frameParserManager.getFrameParser(frameDefn.getIdentifier()); 
			if (frameParser == null) {
				frameParser = frameParserManager.createFrameParser(this,
					this.destinationManager, frameDefn);
			}
			if (enable) {
				frameParser.registerFrameConsumer(frameConsumer);
			} else {
				frameParser.unregisterFrameConsumer(frameConsumer);
			}
		}
	}

	public void enableApplyOpticImmersion(boolean enable) {
		// Stores the flag for the getter and pushes it to the existing parsers. The next two
		// methods follow the same pattern.
		this.applyOpticImmersion = enable;
		frameParserManager.enableApplyOpticImmersion(enable);
	}

	public void enableVerifyFrameCheckSum(boolean enable) {
		this.verifyFrameCheckSum = enable;
		frameParserManager.enableVerifyCheckSum(enable);
	}

	public void enableVerifyFrameCounter(boolean enable) {
		this.verifyFrameCounter = enable;
		frameParserManager.enableVerifyFrameCounter(enable);
	}

	public FrontEndListener getFrontEndListener() {
		return frontEndListener;
	}
}
