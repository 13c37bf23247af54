package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.consumer.FitSensorData;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;

import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Represents a single fully-parsed frame of telemetry. It contains the actual
 * data, the identifiers of the circumstances that led it to be created, as well
 * as a handle to the frame definition used to parse it. As such, this object
 * represents the most central data construct of the data acquisition retrieval
 * subsystem.
 */
public class FitTelemetryFrame
        implements TelemetryFrame
{
    private SortedMap<Integer, FitSensorData> frameData;
    private TelemetryFrameDefn telemetryFrameDefn;
    private Date timeStamp;
    private byte[] header;
    private boolean isAscii;
    private String sourceId;
    private int length;

    /**
     * Constructor, copies the local fields (including the header) off
     * a read buffer so that it may referenced after the frame is asynchronously
     * dispatched to the parser thread.
     */
    public FitTelemetryFrame(byte[] header,
                             boolean isAscii,
                             TelemetryFrameDefn frameDefn)
    {
        this(header, isAscii, "", frameDefn);
    }
    
    public FitTelemetryFrame(byte[] header,
            boolean isAscii,
            String sourceId,
            TelemetryFrameDefn frameDefn)
    {

        // Copied so the caller can reuse its read buffer after the frame is queued for dispatch.
        this.header = header.clone();
        this.isAscii = isAscii;
        this.sourceId = sourceId;
        
        this.telemetryFrameDefn = frameDefn;

        //generate the frame's empty data store
        SortedMap<Integer, Sensor> sensorsBySequence = telemetryFrameDefn.getSensorSeqenceMap();
        
        frameData = new TreeMap<Integer, FitSensorData>();
        
        // One entry per sequence number in the definition, with a null value until updateSensor
        // sets it; each entry holds the definition's own Sensor object.
        for(Map.Entry<Integer, Sensor> entry : sensorsBySequence.entrySet())
        {
            //we will use the frameData as an extension, so must use originals by reference
        	frameData.put(entry.getKey(), new FitSensorData(entry.getValue(), null));
        }
    }

    /**
     * Sets the value of a single field of the frame.
     * 
     * @param sequence       the sequence of the data field to update
     * @param data           the value to assign to the field
     */
    public void updateSensor(int sequence, Object data)
    {
        // sequence must be a key of the definition's sequence map; any other value finds no entry,
        // and setValue then throws NullPointerException.
        FitSensorData sensorFitData = frameData.get(sequence);
        sensorFitData.setValue(data);
    }
    
    public String getTelemSource()
    {
    	return sourceId;
    }

    /**
     * Sets the time stamp of when the frame was read from the remote telemetry
     * source.
     *
     * @param timeStamp  the timestamp to assign
     */
    public void setTimeStamp(Date timeStamp)
    {
        // Stored as a copy, so later changes to the caller's Date do not alter the frame; passing
        // null clears the stamp.
        this.timeStamp = null;
        if (timeStamp != null)
        {
            this.timeStamp = (Date) timeStamp.clone();
        }
    }

    /**
     * Returns a copy of the timestamp of when the frame was read from the remote
     * telemetry source.
     *
     * @return the frame time stamp
     */
    public Date getTimeStamp()
    {
        // Returns a copy, or null if no time stamp was set.
        Date copyDate = null;
        if (timeStamp != null)
        {
            copyDate = (Date) timeStamp.clone();
        }
        return copyDate;
    }

    /**
     * Returns the frame header
     *
     * @return the frame header, as a byte array
     */
    public byte[] getHeader()
    {
        // A fresh copy on each call, so callers cannot change the stored header.
        return (byte[]) header.clone();
    }

    /**
     * Returns the length of the header
     *
     * @return the frame header length
     */
    public int getHeaderLength()
    {
        return header.length;
    }

    /**
     * Returns the length of the frame
     *
     * @return the frame length
     */
    public int getFrameLength()
    {
    	return length;
    }

    /**
     * Returns the total length of the frame and header.
     *
     * @return the header + frame length
     */
    public int getTotalLength()
    {
        return getHeaderLength() + getFrameLength();
    }

    /**
     * Returns an indicator of whether the frame contains ascii data.
     *
     * @return true of the frame contains ascii data, false if binary
     */
    public boolean isAscii()
    {
        return isAscii;
    }

    /**
     * Retrieves this frame's definition
     * @return this frame's definition.
     */
    public TelemetryFrameDefn getFrameDefn()
    {
        return telemetryFrameDefn;
    }

    /**
     * Raw frame content is not kept for a parsed frame.
     *
     * @return an empty byte array
     */
    public byte[] getFrame()
    {
        return new byte[0];
    }
    
    public SortedMap<Integer, FitSensorData> getFrameData()
    {
    	// Returns the live map; callers' changes alter this frame.
    	return frameData;
    }
    
    public void setFrameData(SortedMap<Integer, FitSensorData> frameData)
    {
    	// Replaces the map by reference; its keys need not match the frame definition afterwards.
    	this.frameData = frameData;
    }
    
    @Override
    public String toString()
    {
    	// Header bytes are decoded with the platform default charset.
    	StringBuffer frameStr = new StringBuffer(new String(header));

    	
    	for(FitSensorData data : frameData.values())
    	{
    		if(data != null)
    		{
    			Sensor sensor = data.getSensor();
    			// For variable ASCII sensors the delimiter is written before the field value, so
    			// the first field is also preceded by a delimiter. A null value still gets its
    			// delimiter.
    			if(sensor instanceof VarAsciiSensor)
    			{
    				Byte delim = ((VarAsciiSensor)sensor).getDelimiter();
    				byte[] bytes = new byte[1];
    				bytes[0] = delim;
    				frameStr.append(new String(bytes));
    			}
    			if(data.getValue() != null)
    				frameStr.append(data.getValue().toString());
    		}
    	}
    	
    	// Every frame string ends with CR LF.
    	frameStr.append("\r\n");
    	
    	return frameStr.toString();
    }
}
