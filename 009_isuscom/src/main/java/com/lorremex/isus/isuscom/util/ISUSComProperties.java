package com.lorremex.isus.isuscom.util;

import com.lorremex.isus.util.ISUSProperties;

/**
 * This singleton holds ISUS command settings. The time limits are stored as strings and parsed on
 * every read.
 */
public class ISUSComProperties extends ISUSProperties {
    /** Date Sensor ID Property Key */
    public final static String KEY_DATE_SENSOR_ID = "DateSensorId";
    /** Mbyte Erasure Time Property Key */
    public static final String KEY_MBYTE_ERASURE_TIME = "MByteErasureTime";
    /** File Listing Time Property Key */
    public static final String KEY_FILE_LISTING_TIME = "FileListingTime";
    /** File Display Time Property Key */
    public static final String KEY_FILE_DISPLAY_TIME = "FileDisplayTime";
    /**
     * Default frame rate of 0.7 frames per second.
     */
    public static final double FRAME_RATE = 0.7;

    /** Default Date Sensor Id */
    private final static String DEF_DATE_SENSOR_ID = "DATE";
    /** Default Mbyte Erasure Time */
    private static final String DEF_MBYTE_ERASURE_TIME = "5000";
    /** Default File Listing Time */
    private static final String DEF_FILE_LISTING_TIME = "30000";
    /** Default File Display Time */
    private static final String DEF_FILE_DISPLAY_TIME = "20000";

    /** The persistent properties instance */
    private static ISUSComProperties instance = null;

    /**
     * Default constructor that sets the default property values.
     */
    private ISUSComProperties() {
        // Defaults are applied at construction, so every key has a value before any getter can
        // run.
        setDefaultValues();
    }

    /**
     * Singleton access method.
     *
     * @return The singleton instance of the properties
     */
    public static ISUSComProperties getInstance() {
        // The instance is created on the first call and the same one is returned afterwards.
        if (instance == null) {
            instance = new ISUSComProperties();
        }

        return instance;
    }

    /**
     * @see com.lorremex.isus.util.ISUSProperties#setDefaultValues
     */
    @Override
    public void setDefaultValues() {
        // Parent defaults are set first and the four keys of this class are added after them.
        super.setDefaultValues();
        setProperty(KEY_DATE_SENSOR_ID, DEF_DATE_SENSOR_ID);
        setProperty(KEY_MBYTE_ERASURE_TIME, DEF_MBYTE_ERASURE_TIME);
        setProperty(KEY_FILE_LISTING_TIME, DEF_FILE_LISTING_TIME);
        setProperty(KEY_FILE_DISPLAY_TIME, DEF_FILE_DISPLAY_TIME);
    }

    /**
     * @return The Date Sensor ID to represent the Date channel
     */
    public String getDateSensorId() {
        return getProperty(KEY_DATE_SENSOR_ID);
    }

    /**
     * @return The maximum Mbyte file erasure time in ms
     */
    public long getMaxMByteErasureTime() {
        // Long.parseLong throws NumberFormatException if the stored text is not a whole number,
        // such as "5000.0". The default "5000" gives 5000 ms.
        return Long.parseLong(getProperty(KEY_MBYTE_ERASURE_TIME));
    }

    /**
     * @return The maximum directory listing time in ms
     */
    public long getMaxFileListingTime() {
        // The default "30000" gives 30000 ms. Non-numeric text throws NumberFormatException.
        return Long.parseLong(getProperty(KEY_FILE_LISTING_TIME));
    }

    /**
     * @return The maximum file display time in ms
     */
    public long getMaxFileDisplayTime() {
        // The default "20000" gives 20000 ms.
        return Long.parseLong(getProperty(KEY_FILE_DISPLAY_TIME));
    }

    /**
     * @param sensorID - The sensor ID to set for date sensor channels
     */
    public void setDateSensorId(String sensorID) {
        setProperty(KEY_DATE_SENSOR_ID, sensorID);
    }

    /**
     * @param eraseTIme - The maximum Mbyte file erasure time in ms
     */
    public void setMaxMByteErasureTime(long eraseTIme) {
        // The value is stored as its decimal text so the getter can parse it back. For example,
        // 5000 becomes "5000".
        setProperty(KEY_MBYTE_ERASURE_TIME, Long.toString(eraseTIme));
    }

    /**
     * @param fileListingTime - The maximum directory listing time in ms
     */
    public void setMaxFileListingTime(long fileListingTime) {
        setProperty(KEY_FILE_LISTING_TIME, Long.toString(fileListingTime));
    }

    /**
     * @param fileDisplayTime - The maximum file display time in ms
     */
    public void setMaxFileDisplayTime(long fileDisplayTime) {
        setProperty(KEY_FILE_DISPLAY_TIME, Long.toString(fileDisplayTime));
    }
}
