package com.lorremex.dacnet.source;

import com.lorremex.dacnet.util.CommInterfaceException;

/**
 * All telemetry sources referenced as USB devices must implement this interface.
 * As USB devices, these telemetry objects to have a specified device description
 * (and manufacturer name) which are used for OS level identification.
 * Each USB source has the capability of being described by a device serial
 * number as well, if such a device descriptor has a value. This allows usb
 * devices (which implement serial numbers) to be identified by a variety of
 * properties.
 */
public interface USBCommInterface
{
    /**
     * Return the device manufacturer string.
     * @return a manufacturer string
     */
    public String getDeviceManufacturer();
    
    /**
     * Return the device description string as reported by the O.S.
     * @return a description string
     */
    public String getDeviceDescription();
    
    /**
     * Return the device serial number as reported by the O.S.
     * @return a serial number or null if not enabled
     */
    public String getDeviceSerialNumber();
    
    /**
     * Read blocks of value bytes until a complete telemetry frame has been
     * discovered within the total set of bytes read. Once a single frame has
     * been read (post synchronization), the frame is added to the science
     * queue for post processing and the method is exited. This will need to be
     * called again for readind additional frames. Whenever an interrupt signal 
     * is received, the telemtry manager will signal a thread safe cessation of 
     * data reading and processing. This method should ideally be synchronized. 
     * @throws CommInterfaceException
     */
    public void readDeviceData() throws CommInterfaceException;
}
