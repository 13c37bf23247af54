/*
 * Adds an ISUS report layout and value equality to the shared ancillary bean, working only on
 * inherited fields. getReportValues puts five of those fields at keys 1 to 5 and pads keys 6 to 25
 * with empty strings, so the map always holds 25 entries in key order. equals and hashCode use the
 * same eleven fields, so beans that compare equal also hash alike.
 */
package com.lorremex.isus.isuscom.ancillary;

import com.lorremex.shared.ancillary.SharedAncillaryBean;

import java.util.TreeMap;

public class AncillaryBean extends SharedAncillaryBean
{
    /**
     * Constructor
     */
    public AncillaryBean()
    {
        super();
    }
    
    /**
     * Gets the ISUS ancillary data in a TreeMap.  The integer key is the
     * position of the value in the report; unused positions hold empty strings.
     * @return The ordered tree map data set.
     */
    public TreeMap<Integer, String> getReportValues()
    {
        TreeMap<Integer, String> data = new TreeMap<Integer, String>();
        // The count starts at 1 and is post-incremented, so each put takes the next key: firmware
        // revision at 1 through clock time at 5, and the twenty blank puts fill 6 to 25. Adding or
        // removing a line shifts every later position.
        int count = 1;
        // Concatenating with "" turns each value into text; a null object becomes the string
        // "null".
        data.put(count++, getFirmwareRev() + "");       // 1
        data.put(count++, totalDiskSpace + "");         // 2
        data.put(count++, freeDiskSpace + "");          // 3
        data.put(count++, getLampTime() + "");               // 4
        data.put(count++, clockTime + "");                   // 5
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        data.put(count++, "");
        
        return data;
    }
    
    /**
     * Equals.
     * @param Object o The other object.
     * @return Boolean True if equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof AncillaryBean))
        {
            return false;
        }
        AncillaryBean ab = (AncillaryBean)o;
        // Reads this bean's fields directly but the other bean's values through its getters. Long
        // and boolean fields compare with ==, object fields with equals. Any subclass instance
        // passes the instanceof check.
        return this.type.equals(ab.getType()) && this.version.equals(ab.getVersion()) &&
                this.serialNumber.equals(ab.getSerialNumber()) &&
                this.firmwareRev.equals(ab.getFirmwareRev()) &&
                this.clockTime.equals(ab.getClockTime()) &&
                this.reportId.equals(ab.getReportID()) &&
                this.totalDiskSpace == ab.getTotalDiskSpace() &&
                this.freeDiskSpace == ab.getFreeDiskSpace() &&
                this.lampTime == ab.getLampTime() &&
                this.packageFound == ab.getPackageFound() &&
                this.powered == ab.getPowered();
    }
    
    /**
     * Overrides Java.lang.Object.hashCode.
     * @return Integer
     */
    @Override
    public int hashCode()
    {
        // Each step multiplies the running hash by 83 and adds the next field's hash, with a null
        // field adding 0, so reordering the steps changes the result.
        int hash = 7;
        hash = 83 * hash + (this.type != null ? this.type.hashCode() : 0);
        hash = 83 * hash + (this.version != null ? this.version.hashCode() : 0);
        hash = 83 * hash + (this.serialNumber != null ? this.serialNumber.hashCode() : 0);
        hash = 83 * hash + (this.firmwareRev != null ? this.firmwareRev.hashCode() : 0);
        hash = 83 * hash + (this.clockTime != null ? this.clockTime.hashCode() : 0);
        hash = 83 * hash + (this.reportId != null ? this.reportId.hashCode() : 0);
        // Folds the 64-bit long into an int by XORing its high half onto its low half, as
        // Long.hashCode does; a lampTime of 5 contributes 5.
        hash = 83 * hash + (int) (this.lampTime ^ (this.lampTime >>> 32));
        hash = 83 * hash + (int) (this.totalDiskSpace ^ (this.totalDiskSpace >>> 32));
        hash = 83 * hash + (int) (this.freeDiskSpace ^ (this.freeDiskSpace >>> 32));
        hash = 83 * hash + (this.packageFound ? 1 : 0);
        hash = 83 * hash + (this.powered ? 1 : 0);
        return hash;
    }
}
