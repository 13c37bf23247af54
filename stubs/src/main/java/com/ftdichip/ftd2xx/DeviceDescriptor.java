// Stand-in for com.ftdichip.ftd2xx.DeviceDescriptor of the FTDI D2XX Java driver wrapper (not served).
package com.ftdichip.ftd2xx;

/**
 * The identity strings of a device. The stand-in's device is a TCP link, so the strings name
 * that link.
 */
public class DeviceDescriptor {

    private final String manufacturer;
    private final String productDescription;
    private final String serialNumber;

    DeviceDescriptor(String manufacturer, String productDescription, String serialNumber) {
        this.manufacturer = manufacturer;
        this.productDescription = productDescription;
        this.serialNumber = serialNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
