/*
 * Declares the record of an ancillary device's state: setup and acquire mode flags, lamp time,
 * firmware revision, disk space, type, serial number, version, report values, power and clock.
 * Most values come as getter and setter pairs, but report values, power and the clock date can
 * only be read, and the report ID can only be written.
 */
package com.lorremex.shared.ancillary;

import java.text.ParseException;
import java.util.Date;
import java.util.TreeMap;

public interface AncillaryBeanInterface {

	public void setSetupMode(boolean value);
	
	public boolean getSetupMode();
	
	public void setAcquireMode(boolean value);
	
	public boolean getAcquireMode();
	
	public long getLampTime();
	
	public void setLampTime(long value);
	
	public String getFirmwareRev();
	
	public void setFirmwareRev(String value);
	
	public long getTotalDiskSpace();
	
	public void setTotalDiskSpace(long value);
	
	public long getFreeDiskSpace();
	
	public void setFreeDiskSpace(long value);
	
	public String getType();
	
	public void setType(String type);
	
	public String getSerialNumber();
	
	public void setSerialNumber(String value);
	
	public String getVersion();
	
	public void setVersion(String value);
	public TreeMap<Integer,String> getReportValues();
	public boolean equals(Object x);
	public void setReportID(String value);
	public boolean getPowered();
	/**
	 * Returns the stored clock as a Date, so parsing it can fail with the checked ParseException.
	 */
	public Date getClockDate() throws ParseException;
}
