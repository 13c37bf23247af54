package com.lorremex.dacnet.source;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VariableFrameDefn;
import com.lorremex.dacnet.instPkg.frame.timestamp.AsciiTimeStamp;
import com.lorremex.dacnet.instPkg.frame.timestamp.BinaryTimeStamp;
import com.lorremex.dacnet.instPkg.frame.timestamp.TimeStampDefn;
import com.lorremex.dacnet.instPkg.frame.timestamp.TimeStampType;
import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.tam.RawTelemetryFrame;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;

/**
 * A Telemetry Source represents an output stream which provides telemetry data
 * from an attached instrument package. Data received from this output stream is
 * then configured and partitioned into TelemetryFrames and added to and sent
 * from the ScienceQueue.
 */
public abstract class TelemetrySource implements Source
{
    /**
     * Default binary time stamp - used when requested time stamp is invalid.
     */
    private static BinaryTimeStamp SAT_STAMP_DEFN =
            new BinaryTimeStamp(TimeStampType.LORREMEX);
    
    /**
     * Number of attempts for source to resume after an abrupt disconnect.
     */
    protected static final int BREAK_ATTEMPTS = 3;

    /**
     * Number of resume attempts.
     */
    protected static final int RESUME_ATTEMPTS = 2;   
    
    /**
     * The number of bytes read in each call to source.
     */
    protected static final int READ_BUFFER_SIZE = 2048;

    /**
     * The number of bytes to read for each call to disk source.
     */
    protected static final int WRITE_BUFFER_SIZE = 2048;

    /**
     * Maximum size of the byte array used to store "lost" telemetry bytes 
     * during frame synchronization. Any lost bytes will be stored here until 
     * header synchronization is achieved and the stream is reset. This only 
     * applies to parsing AsciiTimeStamps which prepend to the telemetry frame.
     * The assumption is, that only "junk" bytes should ever need to be saved. 
     * Bytes that may contain a portion of the telemetry header sequence will
     * also be caught in the reset buffer.
     * No matter what the size of a given time stamp, it should ideally never 
     * exceed this 128 byte length when audited for junk bytes.
     */
    protected static final int MAX_LOST_BYTES_SIZE = 128;

    /**
     * Identifier for this telemetry source. This is provided to help clarify
     * which of multiple possible sources this instance pertains to.
     */
    protected String identifier;

    /**
     * Cross reference for this telemetry source in the enclosing node context.
     * This identifier is utilized when raising messages to the user interface.
     */
    protected String nodeID;

    /**
     * Additional streams for output.
     */
    private HashMap<String, OutputStream> additionalStreams;
    
    /**
     * Frame defn object used for flow control once a header has been found
     * by the synchronization algorithm.
     */
    private TelemetryFrameDefn syncFrame;
    
    /**
     * Synchronization flag.
     */
    private boolean syncFound;
    
    /**
     * Current index into terminator sequence during synchronization.
     */
    private int termSyncIndex;
    
    /**
     * Circular buffer utilized for storage during frame synchronization.
     */
    private CircularBuffer dataBuffer;
    
    /**
     * Any lost bytes during synchronization are stored in this byte array. 
     * Often used in prepending an Ascii TimeStamp to a TelemetryFrame.
     */
    private byte[] lostBytes;
    
    /**
     * Whether frames from this source are time stamped.
     */
    private boolean timeStamped;
    
    /**
     * Counter for the number of lost bytes found during synchronization.
     */
    private long bytesLost;
    
    /**
     * Counter for the number of "good" frames discovered in the stream.
     */
    private long frameCounter;

    /**
     * Delay the time between frames being added to the telemetry manager.
     */
    private long frameDelay;

    /**
     * TelemetryManager instance.
     */
    private TelemetryManager telemMan;
    
    /**
     * Used to avoid logging repetive LOST BYTE FOUND entries.
     */
    private ArrayList<Long> lostBytesCounter = new ArrayList<Long>();
    
    private Thread readThread;
    
    public TelemetrySource(String identifier)
    {
        // Sources built without a node ID report under this fixed node name.
        this(identifier, "DataAcquisition");
    }

    public TelemetrySource(String identifier, String nodeID)
    {
        this.identifier = identifier;
        this.nodeID = nodeID;
        this.additionalStreams = new HashMap<String, OutputStream>();
        this.timeStamped = false;
        // Starts empty so that getPrependedTimeStamp finds no prepended stamp until lost bytes
        // have been collected.
        this.lostBytes = new byte[0];
        this.setFrameDelay(0);
        this.readThread = null;
    }

    /**
     * Establish a reference to the telemetry manager which handles this source.
     * Also, create a circular buffer of the size specified. This method is
     * used by InstrumentPackage.setSource().
     * 
     * @see com.lorremex.dacnet.instPkg.InstrumentPackage#setSource(com.lorremex.dacnet.source.Source) 
     * @param telemMan the telemetry manager instance
     * @param telemBufferSize the size of the circular buffer
     * @throws DacnetException 
     */
    public void initialize(TelemetryManager telemMan, int telemBufferSize)
            throws DacnetException
    {
        // The single-argument initialize sets dataBuffer to null, so the buffer must be allocated
        // after that call and not before it.
        this.initialize(telemMan);
        
        //Allocate memory for the circular buffer used in synchronization
        this.dataBuffer = new CircularBuffer(telemBufferSize);
    }
    
    /**
     * Establish a reference to the telemetry manager which handles this source
     * and clear the circular buffer.
     * 
     * @param telemMan the telemetry manager instance
     */
    protected void initialize(TelemetryManager telemMan)
    {
        this.telemMan = telemMan;
        this.dataBuffer = null;
    }
    
    /**
     * Remove an existing output stream associated to this source via outputKey.
     * @param outputKey the includable output key
     */
    public void removeOutputStream(String outputKey)
    {
        this.additionalStreams.remove(outputKey);
    }
    
    /**
     * Add a new output stream to the source.
     * @param outputKey the includable output key
     * @param outputStream the new output stream
     */
    public void addOutputStream(String outputKey, OutputStream outputStream)
    {
        this.additionalStreams.put(outputKey, outputStream);
    }
    
    /**
     * Return the collection of additional streams associated with this source.
     * @return the collection
     */
    public Collection<OutputStream> getOutputStreams()
    {
        return this.additionalStreams.values();
    }
    
    /**
     * Return the identifier associated with this source.
     * @return the source identifier
     */
    public String getIdentifier()
    {
        return this.identifier;
    }

    /**
     * Return the cross-reference id for this source.
     * @return the node id
     */
    public String getNodeID()
    {
        return this.nodeID;
    }

    /**
     * Return the telemetry manager instance associated with this source.
     * @return the telemetry manager instance
     */
    protected TelemetryManager getTelemetrytManager()
    {
        return this.telemMan;
    }
    
    /**
     * Returns true for time stamped sources.
     * @return the package's time stamping flag
     */
    public boolean getTimeStamped()
    {
        return this.timeStamped;
    }
    
    /**
     * Set time stamping to true or false.
     * @param timeStamped true or false
     */
    public void setTimeStamped(boolean timeStamped)
    {
        this.timeStamped = timeStamped;
    }
    
    /**
     * Set the INGEST frame delay added between frames in milliseconds. 
     * @param frameDelay the length of the delay period
     */
    public void setFrameDelay(long frameDelay)
    {
        this.frameDelay = frameDelay;
    }
    
    /**
     * Initialize the frame counter value.
     */
    public void initFrameCounter()
    {
        this.frameCounter = 0;
        this.bytesLost = 0;
    }
    
    /**
     * Increment the frame counter value.
     */
    protected void incFrameCounter()
    {
        frameCounter++;
    }

    protected synchronized void stopReadingTelemetry(ReadTelem readTelem)
    {
        // With no read thread running, only the stop message is logged and readTelem is not
        // touched, so it may be null here.
        if (this.getReadThread() != null)
        {
            // The done flag is set before the interrupt because addFrameToDispatchQueue swallows
            // an interrupt that lands during its sleep, and the flag is then the only stop signal
            // left.
            readTelem.setDoneReading(true);
            this.getReadThread().interrupt();
            this.readThread = null;
        }

        // throw the "stopping acquisition" log message
        this.logAcqusistionStopped();
    }

    protected void startReadingTelemetry(ReadTelem readTelem)
    {
        // find the package that initiated this source
        InstrumentPackage instrPackage = this.getTelemetrytManager().
                getAttachedPackage(this);

        // If no package is attached to this source, no thread is started and no start message is
        // logged.
        if (instrPackage != null)
        {

            // log message for start of acquisition
            this.logAcqusistionStarted();

            // set up the read thread
            String threadID = "ReadTelem_" + instrPackage.getIdentifier();
            this.readThread = new Thread(readTelem, threadID);
            this.getReadThread().start();
        }
    }

    public Thread getReadThread()
    {
        return readThread;
    }

    public void setReadThread(Thread readThread)
    {
        this.readThread = readThread;
    }

    
    
    /**
     * Set a flag for whether the sync flag byte has been found or not.
     * @param found true/false
     */
    private void setSyncFound(boolean found)
    {
        syncFound = found;
    }
    
    /**
     * Check for data that has already been synchronized.
     * @return sync found or not
     */
    private boolean syncIsFound()
    {
        return syncFound;
    }
    
    /**
     * Handle logging for the start of capture for this instrument package.
     */
    protected synchronized void logAcqusistionStarted()
    {
        Object[] args;
        
        Collection<TelemetryFrameDefn> attachedFrames =
            telemMan.getAttachedFrames(this).values();

        for (TelemetryFrameDefn frameDefn : attachedFrames)
        {
            // Starting acquisition resets every attached frame definition's own counter to zero.
            frameDefn.setFrameCounter(0);
            
            args = new Object[2];
            args[0] = frameDefn.getIdentifier();
            args[1] = new String(frameDefn.getHeader());
            EventLog.instance().info(LogMessage.M400, this.getNodeID(),  args);
        }
    } // end logAcquistionStarted()
    
    /**
     * Handle logging for the end of capture for this instrument package.
     */
    protected synchronized void logAcqusistionStopped()
    {
        Collection<TelemetryFrameDefn> attachedFrames =
            telemMan.getAttachedFrames(this).values();

        for (TelemetryFrameDefn frameDefn : attachedFrames)
        {
            EventLog.instance().info(LogMessage.M401, this.getNodeID(),  
                    frameDefn.getIdentifier());
        }
    } // end logAcquistionStopped()
    
    /**
     * Return the number of lost bytes found during synchronization if the found
     * value for index in data is greater that or equal to the frame sync byte.
     * This method has been looped through twice in order to handle the cases
     * when the synchronized header found is larger than the following headers.
     * Ex: 3 byte header = FOO, 2 byte header = BA, and the source bytes =
     *     AAFOOBBAR. Bytes AAFO should be noted as bytes lost during 
     *     synchronization. 
     * @param allFrames the telemetry frame definitions attached to this source
     * @return the number of bytes lost during synchronization
     */
    private int headerSynchronize(SortedMap<String, TelemetryFrameDefn> allFrames)
    {
        // Scans the buffer with nextByte, trying every attached header against each byte before
        // moving on. Returns how many bytes came before the matched header. With header FOO and
        // buffered bytes AAFOO, dataCount is 5 and syncCount is 3, so 2 bytes are lost.
        boolean allChecked = true;
        boolean multiSyncs = false;
        byte byteCheck = 0;
        byte bufCheck = 0;
        int nextIndex = -1;
        int bufIndex = 0;
        int dataCount = 0;
        int bufCount = 0;
        int syncCount = 0;
        byte[] bytesSync;
        int syncLength;
        
        Iterator<TelemetryFrameDefn> setIterator = allFrames.values().iterator();
        if (!setIterator.hasNext())
        {
            // With no frame definitions attached, nothing counts as lost.
            return 0;
        }
        
        TelemetryFrameDefn curFrame = setIterator.next();
        bytesSync = curFrame.getHeader();
        syncLength = bytesSync.length;
        if (allFrames.values().size() > 1)
        {
            multiSyncs = true;
        }
        
        while (!syncIsFound())
        {
            //Have all frames been passed through? Yes, grab next byte
            if (allChecked && syncCount == 0 || syncCount > 0)
            {
                // When this branch is skipped, the byte already held is compared against the next
                // frame definition's header instead.
                byteCheck = (byte)dataBuffer.nextByte();
                dataCount++;
                if (dataBuffer.hasNext())
                {
                    nextIndex = dataBuffer.nextIndex();
                }
                else
                {
                    // -1 marks the last byte that is currently available, and the loop ends on it
                    // further down.
                    nextIndex = -1;
                }
            }
            
            // syncCount is both the number of header bytes matched so far and the index of the
            // next expected byte.
            if (byteCheck == bytesSync[syncCount])
            {
                //Initial match of first byte of any frame...
                if (syncCount == 0)
                {
                    // Remembers the position after the first matched byte, plus that byte and the
                    // count, so a failed partial match can rewind to just past it.
                    bufIndex = nextIndex;
                    bufCheck = byteCheck;
                    bufCount = dataCount;
                }
                if (++syncCount == syncLength)
                {
                    //Full synchronization has been made
                    setSyncFound(true);
                    syncFrame = curFrame;
                }
            }
            else if (syncCount != 0)
            {
                //Reset the byte data to last [possible] initial match.
                if (bufIndex != -1)
                {
                    // bufIndex is -1 when the first matched byte was the last in the buffer, so
                    // there is nothing to rewind to.
                    dataBuffer.resetBuffer(bufIndex);
                }
                nextIndex = bufIndex;
                // The first matched byte is restored so the remaining headers are tried against it
                // without reading again. dataCount is rolled back so bytes scanned during the
                // failed attempt are not counted as lost twice.
                byteCheck = bufCheck;
                dataCount = bufCount;
                syncCount = 0;
            }
            
            //Update the byte array containing the synchronization pattern
            //TELEMETRY - testing the next frame to possibly check for a match
            if (multiSyncs && syncCount == 0)
            {
                if (!setIterator.hasNext())
                {
                    // Wrapping back to the first definition means every header has now been tried
                    // against the current byte.
                    allChecked = true;
                    setIterator = allFrames.values().iterator();
                    curFrame = setIterator.next();
                }
                else
                {
                    allChecked = false;
                    if (setIterator.hasNext())
                    {
                        curFrame = setIterator.next();
                    }
                }
                bytesSync = curFrame.getHeader();
                syncLength = bytesSync.length;
            }
            
            //Have all frames been tested and is there no new data to match?
            if ((allChecked || syncCount > 0) && nextIndex == -1)
            {
                // Out of data: either every header failed on the last byte, or a partial match is
                // pending. In the pending case, subtracting syncCount keeps those possible header
                // bytes from being counted as lost, so they are rescanned once more data arrives.
                break;
            }
        }
        
        //If synchronization has begun, subtract the number of bytes matched
        return dataCount - syncCount;
    }
    
    /**
     * Accumulate bytes until the expected terminator sequence is completed,
     * then returns the overall size of the complete data frame.
     * @param varFrame the frame definition pertaining to this frame
     * @return the size of the frame with terminator
     */
    private int terminatorSynchronize(VariableFrameDefn varFrame)
    {
        boolean termFound = false;
        int frameLength = 0;
        byte byteCheck;
        
        // frameLength counts every byte scanned, through the last terminator byte. With a two-byte
        // terminator CR LF and bytes "AB" CR LF, the result is 4.
        byte[] frameTerm = varFrame.getTerminator();
        int termLength = frameTerm.length;
        termSyncIndex = 0;
        while (!termFound && dataBuffer.hasNext())
        {
            byteCheck = (byte)dataBuffer.nextByte();
            frameLength++;
            // termSyncIndex is a field, so it advances here even when the comparison fails. The
            // else branch below then sets it again.
            if (byteCheck == frameTerm[termSyncIndex++])
            {
                if (termSyncIndex == termLength)
                {
                    termSyncIndex = 0;
                    termFound = true;
                }
            }
            else
            {
                // A mismatching byte may itself begin the terminator, so matching restarts at
                // index 1 rather than 0.
                if (byteCheck == frameTerm[0])
                {
                    //Subsequent match of first byte
                    termSyncIndex = 1;
                    if (termSyncIndex == termLength)
                    {
                        //Full synchronization has been made
                        termSyncIndex = 0;
                        termFound = true;
                    }
                }
                else
                {
                    termSyncIndex = 0;
                }
            }
        }
        
        //Reset the buffer before return and return the count of bytes to frame
        dataBuffer.resetBuffer();
        // Zero tells completeFrameRead that the frame is not complete yet.
        if (!termFound)
        {
            frameLength = 0;
        }
        return frameLength;
    }
    
    
    
    /**
     * Return the size of the complete frame if the telemetry frame definition 
     * length has already been accumulated, else return zero.
     * @return the size of the completed frame
     */
    private int completeFrameRead()
    {
        int frameLength;
        
        //Block read until the requested number of bytes has been received.
        if (syncFrame instanceof FixedFrameDefn)
        {
            FixedFrameDefn fixFrame = (FixedFrameDefn)syncFrame;
            // A fixed frame is complete only once at least its defined length is buffered.
            frameLength = fixFrame.getFrameLength();
        }
        else
        {
            VariableFrameDefn varFrame = (VariableFrameDefn)syncFrame;
            frameLength = terminatorSynchronize(varFrame);
            if (frameLength == 0)
            {
                return 0;
            }
        }
            
        // For a variable frame the scan has already counted buffered bytes, so this check only
        // affects fixed frames.
        if (dataBuffer.size() < frameLength)
        {
            return 0;
        }
        return frameLength;
    }
    
    /**
     * Return the full size of the timestamp bytes array if the telemetry frame 
     * definition's length has already been accumulated, else return zero.
     * @return the size of the completed time stamp
     */
    private int completeTimeStampRead(BinaryTimeStamp timeStamp)
    {
        // Zero means the appended stamp has not fully arrived. The caller then puts the frame
        // bytes back and waits.
        int stampLength = timeStamp.getLength();
        //Block read until the requested number of bytes has been received.
        if (dataBuffer.size() < stampLength)
        {
            return 0; //Expected length not met or exceeded yet in data buffer.
        }
        return stampLength;
    }
    
    /**
     * Method used to handle ASCII parsed time stamps which are prefixed to the
     * main telemetry frame. Pull the expected number of bytes from the end of
     * the lost bytes array and try to parse and convert them to a Date.
     * Found time stamps are validated against the valid time range; a time
     * out of range is ignored. A lost bytes buffer shorter than the time
     * stamp will also return null.
     * @param stampDefn the time stamp definition
     * @return a valid time stamp or null (was not found or valid)
     */
    private Date getPrependedTimeStamp(AsciiTimeStamp stampDefn)
    {
        Date stampDate = null;
        int stampLength = stampDefn.getLength();
        byte[] stampBytes;
        if (lostBytes.length >= stampLength)
        {
            // The stamp is taken from the tail of lostBytes, that is, from the bytes immediately
            // before the header. With 30 lost bytes and a 20-byte stamp, bytes 10 to 29 are
            // parsed.
            int from = lostBytes.length - stampLength;
            int to = lostBytes.length;
            stampBytes = Arrays.copyOfRange(lostBytes, from, to);
            // lostBytes is emptied once it is long enough, whether or not the stamp then parses or
            // is in range.
            lostBytes = new byte[0];
            try
            {
                stampDate = stampDefn.convertToDate(stampBytes);
                if (TimeStampDefn.isWithinValidRange(stampDate))
                {
                    // A valid stamp's bytes were junk only from the sync scan's point of view, so
                    // they are removed from the lost count. In the example above, 10 bytes are
                    // reported.
                    bytesLost -= stampLength;
                }
                else
                {
                    Object[] params = new Object[2];
                    params[0] = frameCounter;
                    params[1] = stampDate;
                    EventLog.instance().warn(LogMessage.M4401, 
                           this.getNodeID(), params);
                    stampDate = null;
                }
            }
            catch(ParseException prEx)
            {
                // convertToDate threw before assigning, so stampDate is still null here.
                EventLog.instance().warn(LogMessage.M4402, 
                    this.getNodeID(), frameCounter);
            }
        }
        return stampDate;
    }

    /**
     * Method used to handle BINARY appended time stamps which are suffixed to 
     * the main telemetry frame. Time stamps are validated against the valid
     * time range; a time out of range is ignored.
     * @param stampDefn the time stamp definition
     * @return a valid time stamp or null
     * @throws Exception failed to parse a time stamp from the bytes read
     */
    private Date getAppendedTimeStamp(BinaryTimeStamp stampDefn)
        throws Exception
    {
        Date stampDate = null;
        // The bytes are only copied at first. They are removed from the buffer just below, and
        // only when the date is in range.
        byte[] stampBytes = dataBuffer.copyBytes(stampDefn.getLength());
        stampDate = stampDefn.convertToDate(stampBytes);
        if (TimeStampDefn.isWithinValidRange(stampDate))
        {
            dataBuffer.getByteArray(stampDefn.getLength());
        }
        else
        {
            Object[] params = new Object[2];
            params[0] = frameCounter;
            params[1] = stampDate;
            EventLog.instance().warn(LogMessage.M4400, this.getNodeID(), params);
            // An out-of-range stamp leaves its bytes in the buffer, where the next header search
            // will scan them.
            stampDate = null;
        }
        return stampDate;
    }
    
    /**
     * Return a telemetry frame built from the data buffer, stamped with the
     * current time and the header of the synchronized frame definition.
     * @param frameLength the length of the frame returned
     * @return a telemetry frame object with raw bytes read
     */
    private TelemetryFrame getTelemetryFrame(int frameLength)
    {
        TelemetryFrame telemFrame;        
        Date stampTime = new Date();
        byte[] frameHeader = syncFrame.getHeader();
        // An untimed frame carries the local receipt time, not an instrument time.
        byte[] frameBytes = dataBuffer.getByteArray(frameLength);
        telemFrame = new RawTelemetryFrame(stampTime, frameHeader, 
                            frameBytes, this.getIdentifier(), syncFrame);
        return telemFrame;
    }

    /**
     * Check for time stamps in both ASCII and binary and build the received
     * telemetry frame, or return null if the time stamp is not complete yet.
     * @param stampDefn the time stamp definition
     * @param frameLength the length of the frame returned
     * @return a telemetry frame object with raw bytes read
     */
    private TelemetryFrame getTelemetryFrame(TimeStampDefn stampDefn, 
            int frameLength)
    {
        TelemetryFrame telemFrame = null;
        Date stampTime = null;
        byte[] frameBytes;
        if (stampDefn instanceof AsciiTimeStamp)
        {
            AsciiTimeStamp ascStampDefn = (AsciiTimeStamp)stampDefn;
            stampTime = getPrependedTimeStamp(ascStampDefn);
            // The frame bytes are taken before the fallback check so they can be returned with
            // ungetByteArray if the appended stamp is incomplete.
            frameBytes = dataBuffer.getByteArray(frameLength);
            if (stampTime == null)
            {
                // When no valid ASCII stamp precedes the frame, a binary stamp of the
                // SAT_STAMP_DEFN layout is expected after it instead.
                if (completeTimeStampRead(SAT_STAMP_DEFN) <= 0)
                {
                    dataBuffer.ungetByteArray(frameBytes);
                    return telemFrame;
                }
                try
                {
                    // If conversion throws, stampTime stays null and the frame is still built
                    // without a time.
                    stampTime = getAppendedTimeStamp(SAT_STAMP_DEFN);
                }
                catch(Exception genEx)
                {
                    //Best not even to log a message here...
                }
            }
        }
        else
        {
            BinaryTimeStamp binStampDefn = (BinaryTimeStamp)stampDefn;
            frameBytes = dataBuffer.getByteArray(frameLength);
            // The binary stamp follows the frame, so the frame bytes must be taken first to reach
            // it.
            if (completeTimeStampRead(binStampDefn) <= 0)
            {
                dataBuffer.ungetByteArray(frameBytes);
                return telemFrame;
            }
            try
            {
                stampTime = getAppendedTimeStamp(binStampDefn);
            }
            catch(Exception genEx)
            {
                //Best not even to log a message here...
            }
        }
        // stampTime may be null here when the stamp was out of range or could not be converted.
        telemFrame = new RawTelemetryFrame(stampTime, syncFrame.getHeader(), 
                         frameBytes, this.getIdentifier(), syncFrame);
        return telemFrame;
    }
    
    /**
     * Check for lost bytes and log a message if lost bytes are found. Update 
     * the frontend listener class with number of bytes lost this frame.
     */
    public void checkForLostBytes()
    {
        if (bytesLost != 0)
        {
            telemMan.getFrontEndListener().
                sourceLostByteCount(identifier, (int)bytesLost);

            // Each distinct lost-byte count is logged at info or warn level only once per source.
            // Later occurrences of the same count go to trace.
            if (!lostBytesCounter.contains(bytesLost))
            {
                Object[] params = new Object[3];
                params[0] = bytesLost;
                params[1] = frameCounter;
                params[2] = this.getIdentifier();

                // only give an INFO message when frame counter is at zero
                if (frameCounter == 0)
                {
                    // frameCounter is zero only before the first frame, where loss from starting
                    // mid-stream is expected.
                    EventLog.instance().
                        info(LogMessage.M405, this.getNodeID(), params);
                }
                else
                {
                    EventLog.instance().
                        warn(LogMessage.M6400, this.getNodeID(), params);
                }

                lostBytesCounter.add(bytesLost);
            }
            else
            {
                // this checks for repeated lost byte offsets
                EventLog.instance().
                    trace("Lost " + bytesLost + " telemetry " +
                    "bytes processing " + this.getIdentifier() + " at frame " +
                    frameCounter + ".", this.getNodeID());
            }

            // The count is per frame and is cleared once reported.
            bytesLost = 0;
        }
    }
    
    /**
     * Update the entire lost bytes buffer with bytes read while unable to find 
     * initial match to telemetry frames termSync pattern. The last 128 (or so
     * specified by MAX_LOST_BYTES_SIZE) bytes will always be represented in the
     * lost bytes buffer array, in case a Timestamp is prepended at the header.
     */
    private void updateLostBytesBuffer(int lostCount)
    {
        // These bytes are removed from the front of the buffer, ahead of the matched header.
        byte[] lostData = dataBuffer.getByteArray(lostCount);
        // Once 128 or more bytes are held, only the last 128 are kept before new ones are appended.
        // The array can therefore exceed the limit by one append: 120 held plus 30 new gives 150.
        if (lostBytes.length >= MAX_LOST_BYTES_SIZE)
        {
            lostBytes = Arrays.copyOfRange(lostBytes,
                    lostBytes.length - MAX_LOST_BYTES_SIZE, lostBytes.length);
        }
        
        int prevLength = lostBytes.length;
        int currLength = lostData.length;
        lostBytes = Arrays.copyOf(lostBytes, prevLength + currLength);
        
        for (int i=0; i<currLength; i++)
        {
            lostBytes[prevLength+i] = lostData[i];
        }
    }
    
    /**
     * Read blocks of bytes which may or may not be a valid or a complete 
     * telemetry frame. If the block of bytes do not form a complete frame,
     * this method retains them and adds all subsequent byte blocks to the 
     * current byte array until a frame match is found, when it add the 
     * retained bytes and the new bytes together into a complete frame, and 
     * adds the mutated byte array to the ScienceQueue for processing.
     * @param commBuffer the bytes received
     * @param numBytes the number of bytes
     */
    public void frameSynchronize(byte[] commBuffer, int numBytes)
    {
        int lostCount;
        SortedMap<String, TelemetryFrameDefn> allFrames = 
                telemMan.getAttachedFrames(this);
        // With no frame definitions attached, incoming bytes are discarded and any previous sync
        // is dropped.
        if (allFrames.isEmpty())
        {
            //Telemetry Source not attached to any Frames yet.
            //1. Dump the buffer contents and wait for something to attach.
            dataBuffer.clearBuffer(); //Throwing away incoming bytes.
            setSyncFound(false);      //Lost synchronization to all frames.
            return;               
        }
            
        for (int i=0; i<numBytes; i++)
        {
            // A false return means the buffer is full. Everything buffered is discarded, including
            // this byte, and the remaining bytes in commBuffer are still added.
            if (!dataBuffer.addByte(commBuffer[i]))
            {
                EventLog.instance().warn(LogMessage.M6401, 
                        this.getNodeID(), dataBuffer.size());
                
                dataBuffer.clearBuffer();
                // A partial terminator match cannot continue across the discarded data.
                termSyncIndex = 0;
                setSyncFound(false);    //Lost synchronization to frame.
            }
        }
        
        while (dataBuffer.hasNext())
        {
            if (!syncIsFound())
            {
                lostCount = headerSynchronize(allFrames);
                // headerSynchronize only scans ahead, so the buffer is reset before the lost bytes
                // are taken off the front.
                dataBuffer.resetBuffer();
                if (lostCount > 0)
                {
                    updateLostBytesBuffer(lostCount);
                    bytesLost += lostCount;
                }
            }
            
            if (!syncIsFound())
            {
                break;
            }
            
            int frameLength = completeFrameRead();
            if (frameLength == 0)
            {
                // An incomplete frame keeps syncFound true, so the next call skips the header
                // search and resumes the frame.
                break;
            }
            
            TelemetryFrame telemFrame;
            TimeStampDefn stampDefn = syncFrame.getTimeStampDefn();
            if (timeStamped && stampDefn != null)
            {
                telemFrame = getTelemetryFrame(stampDefn, frameLength);
                if (telemFrame == null)
                {
                    // This returns rather than breaking, with the frame bytes already put back.
                    // Sync stays found so the same frame is retried once more data arrives.
                    return;
                }
            }
            else
            {
                telemFrame = getTelemetryFrame(frameLength);
            }
            addFrameToDispatchQueue(telemFrame);
            // Sync is cleared after every frame so the next frame's header is searched for afresh.
            setSyncFound(false);
            // Lost bytes are reported before the counter is incremented, so the logged frame
            // number is the count of frames before this one.
            checkForLostBytes();
            incFrameCounter();
            syncFrame.incFrameCounter();
            telemMan.getFrontEndListener().
                sourceFrameCount(identifier, frameCounter, 
                    telemFrame.getTotalLength());
        }
    }

    /**
     * Add the telemetry frame to the science queue and wait for the
     * configured frame delay.
     * @param telemFrame the telemetry frame
     */
    private void addFrameToDispatchQueue(TelemetryFrame telemFrame)
    {
        telemMan.getScienceQueue().addFrame(telemFrame);
        try
        {
            // A zero delay returns at once. An interrupt caught here is consumed and does not
            // reach the read loop.
            Thread.sleep(frameDelay);
        }
        catch (InterruptedException intEx)
        {
            // ignore thread interruptions here
        }
    }

    /**
     * for creating RawTelemetryFrame objects from playback source,
     * maintains original timestamp.
     * 
     * @param timeStampMS the time stamp in milliseconds
     * @param frameHeader the frame header
     * @param frameData the original payload of the packet
     * @param frameDefnId the frame definition to find in the TAM
     */
    public void addFrameToDispatchQueue(double timeStampMS, 
            String frameHeader, byte[] frameData, String frameDefnId)
    {
        TelemetryFrameDefn frameDefn = 
                telemMan.getAttachedFrames(this).get(frameDefnId);
        // Frames whose definition is no longer attached to this source are dropped without notice.
        if(frameDefn != null)
        {
            // Fractional milliseconds are truncated.
            Date stampTime = new Date((long)timeStampMS);
            // The header is encoded with the platform default charset.
            byte[] headerBytes = frameHeader.getBytes();
            TelemetryFrame frame = new RawTelemetryFrame(stampTime, headerBytes, 
                frameData, frameDefn);
            // Playback frames skip the frame delay, the counters and the front-end updates.
            telemMan.getScienceQueue().addFrame(frame);
        }
    }
    
}
