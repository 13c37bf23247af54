/*
 * Implements the ancillary bean by keeping each device value in a protected field with plain
 * accessors; subclasses must supply getReportValues. The clock is kept as text and parsed on
 * demand by a per-instance formatter that uses the pattern yyyy/MM/dd HH:mm:ss in GMT. The numeric
 * values start at -1 until set.
 */
package com.lorremex.shared.ancillary;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class SharedAncillaryBean implements
		AncillaryBeanInterface {

	protected String type;
	protected String version;
	protected String serialNumber;
	protected String firmwareRev;
	protected String clockTime;
	protected String reportId;
	/**
	 * Starts at -1 rather than 0, so an unset value differs from a real zero reading; the same
	 * holds for both disk-space fields.
	 */
	protected long lampTime = -1;
	protected long totalDiskSpace = -1;
	protected long freeDiskSpace = -1;
	protected boolean packageFound;
	protected boolean powered;
	protected boolean setupMode;
	protected boolean acquireMode;
	
	/**
	 * Created from CLOCK_DATE_FORMAT when the instance is built, so changing that static field
	 * affects only beans created afterwards.
	 */
	private DateFormat dateFormat = new SimpleDateFormat(CLOCK_DATE_FORMAT);

	protected long pkgIdentity;
	
	public static String CLOCK_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	
	public SharedAncillaryBean() {
		// Fixing the zone to GMT means the same clock text always parses to the same instant,
		// whatever the host's default time zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	public void setSetupMode(boolean value) {
		setupMode = value;
	}
	
	public boolean getSetupMode() {
		return setupMode;
	}
	
	public void setAcquireMode(boolean value) {
		acquireMode = value;
	}
	
	public boolean getAcquireMode() {
		return acquireMode;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String value) {
		serialNumber = value;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String value) {
		version = value;
	}
	
	public String getFirmwareRev() {
		return firmwareRev;
	}

	public void setFirmwareRev(String value) {
		firmwareRev = value;
	}
	
	public String getClockTime() {
		return clockTime;
	}
	
	public void setClockTime(String value) {
		clockTime = value;
	}
	
	@Override
	public Date getClockDate() throws ParseException {
		// Returns null while no clock text has been set. Text that does not match the pattern
		// throws ParseException instead of returning null.
		Date date = null;
		if (clockTime != null) {
			date = getDateFormat().parse(clockTime);
		}
		return date;
	}
	
	public String getReportID() {
		return reportId;
	}
	
	public void setReportID(String value) {
		reportId = value;
	}
	
	public long getLampTime() {
		return lampTime;
	}
	
	public void setLampTime(long value) {
		lampTime = value;
	}
	
	@Override
	public long getTotalDiskSpace() {
		return totalDiskSpace;
	}
	
	@Override
	public void setTotalDiskSpace(long value) {
		this.totalDiskSpace = value;
	}
	
	@Override
	public long getFreeDiskSpace() {
		return freeDiskSpace;
	}
	
	@Override
	public void setFreeDiskSpace(long value) {
		this.freeDiskSpace = value;
	}
	
	public boolean getPackageFound() {
		return packageFound;
	}
	
	public void setPackageFound(boolean value) {
		this.packageFound = value;
	}
	
	public boolean getPowered() {
		return powered;
	}

	public void setPowered(boolean powered) {
		this.powered = powered;
	}
	
	public long getPkgIdentity() {
		return pkgIdentity;
	}
	
	public void setPkgIdentity(long value) {
		pkgIdentity = value; 
	}
	
	/**
	 * Hands out the bean's own formatter, already set to GMT, so callers can format or parse clock
	 * text in the same pattern.
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}
}
