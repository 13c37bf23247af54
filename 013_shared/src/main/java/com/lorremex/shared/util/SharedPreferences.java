/*
 * Keeps user settings for the default data directory, dialogs, window persistence, time zone,
 * decimal places, advanced UI and message logging in one java.util.prefs node, with a static
 * store/get pair per setting. Each getter falls back to its DEF_ value when the key has never been
 * stored. The node starts as the NetBeans module node "sharedPreferences". initialize swaps in the
 * caller's node and also fixes the default data directory, so it should run before
 * getDefaultDataDirPref is relied on. SharedUiUtil reads the logging settings back to configure
 * the event log.
 */
package com.lorremex.shared.util;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.openide.util.NbPreferences;

public abstract class SharedPreferences {

    /**
     * Keys under which each setting is saved in the node; renaming one leaves values already
     * stored under the old key unreachable.
     */
    private static  String DEFAULT_DIR = "DEFAULT_DIR";
    private static  String SHOW_DIR_DIALOG = "SHOW_DIR_DIALOG";
    private static  String WINDOW_PERSIST = "WINDOW_PERSIST";
    private static  String UTC_TIME_ZONE = "UTC_TIME_ZONE";
    private static  String DECIMAL_PLACES = "DECIMAL_PLACES";
    private static  String SHOW_ADVANCED_UI = "SHOW_ADVANCED_UI";
    private static  String MSG_ERROR_DIALOG = "MSG_ERROR_DIALOG";
    private static  String MSG_LOG_LEVEL = "MSG_LOG_LEVEL";
    private static  String MSG_FILE_TYPE = "MSG_FILE_TYPE";
    private static  String MAX_LOG_FSIZE = "MAX_LOG_FSIZE";
    private static  String MAX_LOG_FBKUP = "MAX_LOG_FBKUP";
    
    /**
     * Fallbacks returned when a key is absent; DEF_DEFAULT_DIR stays null, so
     * getDefaultDataDirPref returns null until initialize sets it.
     */
    private static  String DEF_DEFAULT_DIR = null;
    private static  boolean DEF_SHOW_DIR_DIALOG = true;
    private static  boolean DEF_WINDOW_PERSIST = true;
    private static  boolean DEF_UTC_TIME_ZONE = true;
    private static  int DEF_DECIMAL_PLACES = 2;
    private static  boolean DEF_SHOW_ADVANCED_UI = false;
    private static  boolean DEF_MSG_ERROR_DIALOG = true;
    private static  String DEF_MSG_LOG_LEVEL = Level.INFO.toString();
    /**
     * Kept as a simple class name, the same form storeMessageLogFileType writes and SharedUiUtil
     * compares against.
     */
    private static  String DEF_MSG_FILE_TYPE = DailyRollingFileAppender.class.getSimpleName();
    private static  int DEF_MAX_LOG_FSIZE = 256;
    private static  int DEF_MAX_LOG_FBKUP = 10;

    /**
     * Shared by every accessor and reassigned by initialize, so values stored before that call
     * land in the NetBeans node, not the new one.
     */
    protected static Preferences preferences;
    static {
        preferences = NbPreferences.root().node("sharedPreferences");
    }

    protected SharedPreferences() {
    }
    
    /**
     * The platform directory only becomes the fallback; a DEFAULT_DIR value already stored in the
     * new node still wins in getDefaultDataDirPref.
     */
    public static void initialize(Preferences prefs) {
        File defaultDir = FileSystemView.getFileSystemView().getDefaultDirectory();
        SharedPreferences.preferences = prefs;
        DEF_DEFAULT_DIR = defaultDir.getAbsolutePath();
    }
    
    public static void storeDefaultDataDir(String fullPath) {
        // Preferences.put throws NullPointerException when the path is null.
        preferences.put(DEFAULT_DIR, fullPath);
    }
    
    public static String getDefaultDataDirPref() {
        return preferences.get(DEFAULT_DIR, DEF_DEFAULT_DIR);
    }
    
    public static void storeWindowPersist(boolean persist) {
        preferences.putBoolean(WINDOW_PERSIST, persist); 
    }
    
    public static boolean getWindowPersistPref() {
        return preferences.getBoolean(WINDOW_PERSIST, DEF_WINDOW_PERSIST);
    }
    
    public static void storeShowDefaultDirDialog(boolean showDialog) {
        preferences.putBoolean(SHOW_DIR_DIALOG, showDialog); 
    }
    
    public static boolean getShowDefaultDirDialogPref() {
        return preferences.getBoolean(SHOW_DIR_DIALOG, DEF_SHOW_DIR_DIALOG);
    }
    
    public static void storeDecimalPlacesPref(int decimalPlaces) {
        preferences.putInt(DECIMAL_PLACES, decimalPlaces); 
    }
    
    public static int getDecimalPlacesPref() {
        return preferences.getInt(DECIMAL_PLACES, DEF_DECIMAL_PLACES); 
    }
     
    public static void storeUseUTC(boolean useUTC) {
        preferences.putBoolean(UTC_TIME_ZONE, useUTC); 
    }
    
    public static boolean getUseUTCPref() {
        return preferences.getBoolean(UTC_TIME_ZONE, DEF_UTC_TIME_ZONE);
    }
    
    public static void storeAdvancedUI(boolean showAdvanced) {
        preferences.putBoolean(SHOW_ADVANCED_UI, showAdvanced); 
    }
    
    public static boolean getAdvancedUI() {
        return preferences.getBoolean(SHOW_ADVANCED_UI, DEF_SHOW_ADVANCED_UI);
    }
    
    public static void storeMessageLogLevel(Level logLevel) {
        preferences.put(MSG_LOG_LEVEL, logLevel.toString()); 
    }

    public static Level getMessageLogLevel() {
        String logLevel = preferences.get(MSG_LOG_LEVEL, DEF_MSG_LOG_LEVEL);
        // Level.toLevel turns an unrecognized stored name into DEBUG, so a bad value lowers the
        // threshold instead of failing.
        return Level.toLevel(logLevel);
    }
    
    public static void storeMessageErrorDialog(boolean showDialog) {
        preferences.putBoolean(MSG_ERROR_DIALOG, showDialog); 
    }
    
    public static boolean getMessageErrorDialog() {
        return preferences.getBoolean(MSG_ERROR_DIALOG, DEF_MSG_ERROR_DIALOG);
    }
    
     public static void storeMessageLogFileType(FileAppender fileAppender) {
        // Only the simple name is kept; for example a RollingFileAppender instance stores
        // "RollingFileAppender", which SharedUiUtil then treats as the size-based appender.
        String className = fileAppender.getClass().getSimpleName();
        preferences.put(MSG_FILE_TYPE, className); 
    }
    
    public static String getMessageLogFileType() {
        return preferences.get(MSG_FILE_TYPE, DEF_MSG_FILE_TYPE); 
    }
  
    public static void storeMaximumLogFileSize(int maxFileSize) {
        preferences.putInt(MAX_LOG_FSIZE, maxFileSize); 
    }
    
    public static int getMaximumLogFileSize() {
        return preferences.getInt(MAX_LOG_FSIZE, DEF_MAX_LOG_FSIZE); 
    }
    
    public static void storeMaximumLogFileBackup(int maxFileBkup) {
        preferences.putInt(MAX_LOG_FBKUP, maxFileBkup); 
    }
    
    public static int getMaximumLogFileBackup() {
        return preferences.getInt(MAX_LOG_FBKUP, DEF_MAX_LOG_FBKUP); 
    }
   
    
}
