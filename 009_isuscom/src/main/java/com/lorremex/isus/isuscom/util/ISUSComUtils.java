package com.lorremex.isus.isuscom.util;

import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.settings.TransferMode;

import java.util.TreeMap;

/**
 * These are static helpers for finding the light and dark frame definitions of an ISUS instrument.
 * The class cannot be instantiated.
 */
public class ISUSComUtils extends ISUSUtils {
    /** The ASCII lights frame ID prefix (abbreviated) */
    private static final String ASC_LT_FRAME_ID_PREFIX = "SATNLF";
    /** The ASCII darks frame ID prefix (abbreviated) */
    private static final String ASC_DK_FRAME_ID_PREFIX = "SATNDF";
    /** The BINARY lights frame ID prefix (abbreviated) */
    private static final String BIN_LT_FRAME_ID_PREFIX = "SATNLB";
    /** The BINARY darks frame ID prefix (abbreviated) */
    private static final String BIN_DK_FRAME_ID_PREFIX = "SATNDB";
    /** The CONCAT lights frame ID prefix (abbreviated) */
    private static final String CON_LT_FRAME_ID_PREFIX = "SATNLC";
    /** The CONCAT darks frame ID prefix (abbreviated) */
    private static final String CON_DK_FRAME_ID_PREFIX = "SATNDC";

    /**
     * Default constructor
     */
    private ISUSComUtils() {
    }

    /**
     * Returns the set of ancillary sensors of a frame definition, excluding the date, time,
     * nitrate and checksum channels.
     *
     * @param frameDefn  - A frame definition
     * @param properties - The properties holding the date and time sensor IDs
     * @return The ancillary sensors
     */
    public static TreeMap<String, String> getAncillarySensors(TelemetryFrameDefn frameDefn, ISUSComProperties properties) {
        // This starts from the parent's ancillary sensor map and then removes channels that do not
        // carry ancillary data.
        TreeMap<String, String> ancillarySensors = ISUSUtils.getAncillarySensors(frameDefn, properties);

        // Remove the timestamp, nitrate and checksum channels
        ancillarySensors.remove(properties.getDateSensorId());
        // Removing an absent key does nothing, so frames without any of these channels need no
        // special case.
        ancillarySensors.remove(properties.getTimeSensorId());
        // Nitrate and checksum use fixed channel names, while date and time come from the
        // properties.
        ancillarySensors.remove("NITRATE");
        ancillarySensors.remove("CHECK");

        return ancillarySensors;
    }

    /**
     * Attempts to retrieve a light frame definition from the specified package.
     *
     * @param instrumentPkg - The instrument package containing the frame definition
     * @param transferMode - The frame data transfer mode
     * @return The instrument lights frame definition
     * @throws ISUSComException - If the frame is not present
     */
    public static TelemetryFrameDefn getLightFrameDefinition(InstrumentPackage instrumentPkg, TransferMode transferMode) throws ISUSComException {
        // The package's own identifier selects which instrument to search.
        Instrument instrument = instrumentPkg.getInstrument(instrumentPkg.getIdentifier());
        return getLightFrameDefinition(instrument, transferMode);
    }

    /**
     * Attempts to retrieve a light frame definition from the specified instrument.
     *
     * @param instrument - The instrument containing the light frame definition
     * @param transferMode - The frame data transfer mode
     * @return The instrument lights frame definition
     * @throws ISUSComException - If the frame is not present
     */
    public static TelemetryFrameDefn getLightFrameDefinition(Instrument instrument, TransferMode transferMode) throws ISUSComException {
        // Retrieve the required frame
        TelemetryFrameDefn frameDefn = null;

        try {
            // All three lights prefixes (ASCII, binary, concatenated) are passed. Which one
            // matches is decided by getFrameDefinition together with the transfer mode.
            frameDefn = getFrameDefinition(instrument, transferMode, ASC_LT_FRAME_ID_PREFIX, BIN_LT_FRAME_ID_PREFIX, CON_LT_FRAME_ID_PREFIX);
        }
        catch (Exception genEx) {
            // Any lookup failure is reported with the same M6685 message as a missing frame and
            // keeps the original cause, so callers handle a single exception type.
            throw new ISUSComException(com.lorremex.shared.util.LogMessage.M6685, genEx);
        }

        // A null result means no frame matched. It is reported as M6685 without a cause.
        if (frameDefn == null) {
            throw new ISUSComException(com.lorremex.shared.util.LogMessage.M6685);
        }

        return frameDefn;
    }

    /**
     * Attempts to retrieve a dark frame definition from the specified instrument.
     *
     * @param instrument - The instrument containing the darks frame definition
     * @param  transferMode - The frame data transfer mode
     * @return The instrument darks frame definition
     * @throws ISUSComException - If the frame is not present
     */
    public static TelemetryFrameDefn getDarkFrameDefinition(Instrument instrument, TransferMode transferMode) throws ISUSComException {
        // Retrieve the required frame
        TelemetryFrameDefn frameDefn = null;

        try {
            // This mirrors the lights lookup but uses the darks prefixes.
            frameDefn = getFrameDefinition(instrument, transferMode, ASC_DK_FRAME_ID_PREFIX, BIN_DK_FRAME_ID_PREFIX, CON_DK_FRAME_ID_PREFIX);
        }
        catch (Exception genEx) {
            // Lookup failures for darks are reported as M6686 with the cause attached.
            throw new ISUSComException(com.lorremex.shared.util.LogMessage.M6686, genEx);
        }

        if (frameDefn == null) {
            // No matching darks frame gives M6686 without a cause.
            throw new ISUSComException(com.lorremex.shared.util.LogMessage.M6686);
        }

        return frameDefn;
    }

    /**
     * Checks the specified package for appropriate light and dark frame definitions.
     *
     * @param instrumentPkg - The instrument package to check
     * @param  transferMode - The frame data transfer mode
     * @throws ISUSComException if the package does not contain the appropriate frames
     */
    public static void checkPackageForRequiredFrames(InstrumentPackage instrumentPkg, TransferMode transferMode) throws ISUSComException {
        // Retrieve the instrument
        Instrument instrument = instrumentPkg.getInstrument(instrumentPkg.getIdentifier());

        // Check the package for frames - throws exception if absent
        getLightFrameDefinition(instrument, transferMode);
        // Lights are checked before darks, so a package missing both frames reports only the
        // lights message, M6685.
        getDarkFrameDefinition(instrument, transferMode);
    }
}
