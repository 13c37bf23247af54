/*
 * Helpers for checking an instrument package's sensors and for naming files. Sensor identifiers
 * from every telemetry frame can be gathered and checked against the four required names, and
 * paths are derived for a default parameters file and for depth-interpolated output.
 */
package com.lorremex.prosoft.util;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileUtils {

    private static final String OUTPUT_FILE_EXT = ".dat";
    public static String DATE = "DATE";
    public static String TIME = "TIME";
    public static String PRESS = "PRESS";
    public static String NITRATE = "NITRATE";

    /**
     * A new list is built on each call, so callers may change it without affecting later checks.
     */
    public static List<String> getDefaultSensors() {
        List<String> defaultSensors = new ArrayList<>();
        defaultSensors.add(DATE);
        defaultSensors.add(TIME);
        defaultSensors.add(PRESS);
        defaultSensors.add(NITRATE);
        return defaultSensors;
    }

    /**
     * Validate list of sensor with required sensors
     *
     * @return false if one or more required sensors are missing and true if all
     * required sensors are present
     */
    public static boolean validateRequiredSensors(List<String> allSensors) {
        // Matching uses exact string equality, so case must agree; duplicates in allSensors make
        // no difference.
        List<String> required = getDefaultSensors();
        for (String sensor : required) {
            if (!allSensors.contains(sensor)) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getAllSensors(InstrumentPackage instrumentPackage) {
        ArrayList<String> al = new ArrayList<>();
        // Identifiers are appended in frame order and duplicates are kept.
        for (TelemetryFrameDefn telemFrame : instrumentPackage.getTelemetryFrameDefns()) {
            String[] idents = telemFrame.getSensorIdents();
            for (String id : idents) {
                al.add(id);
            }
        }
        return al;
    }

    /**
     *
     * @param XMLFileName the file name of the instrument package XML file
     * @return new default parameters file name
     */
    public static String getNewParamsFile(String XMLFileName) {
        // Keeps the text before the first dot, so "pkg.v2.xml" gives "pkg"; a name with no dot
        // makes indexOf return -1 and substring throws.
        String name = XMLFileName.substring(0, XMLFileName.indexOf("."));
        // The file sits in the parent of the working directory, and the returned path still
        // contains the ".." segment because getAbsolutePath does not normalize it.
        String file = new File("..").getAbsolutePath() + File.separator + name + "-default.params";
        File f = new File(file);
        if (!f.exists()) {
            // An existing file is left as it is; if creation fails a warning is logged and the
            // path is returned anyway.
            try {
                f.createNewFile();
            } catch (IOException ex) {
                EventLog.instance().warn(ProcessingLog.PR_WARN_555, ProcessingLog.ISUSX_NODE, f.getAbsolutePath());
            }
        }
        return f.getAbsolutePath();
    }
    
    public static File getOutputFileName(File dataFile) {
        String rawFN = dataFile.getAbsolutePath();
        // Replaces the last extension in the same directory, so cast01.raw becomes
        // cast01_depth_interpolation.dat; a path without any dot makes substring throw.
        String outputFN = rawFN.substring(0, rawFN.lastIndexOf('.')) + "_depth_interpolation" + OUTPUT_FILE_EXT;
        return new File(outputFN);
    }

}
