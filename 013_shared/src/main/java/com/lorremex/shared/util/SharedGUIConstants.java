/*
 * Holds string constants shared across the GUI: three log names and a set of keys whose values are
 * upper-case tokens. The fields are public and not final, so any code can reassign them, and every
 * reader then sees the new value.
 */
package com.lorremex.shared.util;

/**
 * Static constants
 * 
 * 
 */
public class SharedGUIConstants {
    
    /**
     * The log names use title case, unlike the upper-case key values below.
     */
    public static String setupLog = "Setup";
    
    public static String acquisitionLog = "Acquisition";
    
    public static String applicationLog = "Application";
    
    /**
     * Code that writes and code that reads the same entry must both use the same field, since only
     * the token value links them.
     */
    public static String rawKey = "RAW_FILE";
    
    public static String xmlKey = "XML_FILE";
    
    public static String opModeKey = "OPERATION_MODE";
    
    public static String transModeKey = "TRANSFER_MODE";
    
    public static String chemSpecKey = "CHEM_SPECIES";
    
    public static String calibrationKey = "CALIBRATION";
    
    public static String compareChartKey = "COMPARE_CHART";
    
    public static String spectrumChartKey = "SPECTRUM_CHART";
    
    public static String saveEnabledKey = "SAVE_ENABLED";
    
    public static String saveLocationKey = "SAVE_LOCATION";
    
    public static String chartLocationKey = "CHART_LOCATION";
    
    public static String reportLocationKey = "REPORT_LOCATION";
    
    public static String reportCommentKey = "REPORT_COMMENT";
    
    public static String uploadKey = "UPLOAD";
    
    public static String overwriteKey = "OVERWRITE";
    
    public static String editorViewKey = "EDITOR_VIEW";
    
    public static String reportViewKey = "REPORT_VIEW";
    
    public static String packageKey = "PACKAGE";
    
    public static String packageFileKey = "PACKAGEFILE";
    
    public static String referenceFileKey = "REFERENCEFILE";
    
    public static String refFileNameKey = "REFERENCE_FNAME";

}
