/*
 * Applies the stored logging settings to the live log4j setup by pushing the threshold,
 * error-dialog flag and file appender kind from SharedPreferences into the EventLog singleton and
 * the root logger's GUI appender. Call updateLoggingParamsFromPreferences after settings change so
 * they take effect.
 */
package com.lorremex.shared.util;

import com.lorremex.dacnet.util.EventLog;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SharedUiUtil {
    
    /**
     * Returns the first GUIAppender on the root logger, or null when none is attached; appenders
     * on other loggers are not searched.
     */
    public static GUIAppender getGUIAppender() {
        GUIAppender guiAppender = null;
        Enumeration appenderEnum = Logger.getRootLogger().getAllAppenders();
        while(appenderEnum.hasMoreElements()) {
            Appender appender = (Appender)appenderEnum.nextElement();
            if(appender instanceof GUIAppender) {
                guiAppender = (GUIAppender)appender;
                break;
            }
        }
        return guiAppender;
    }
    
    public static void updateLoggingParamsFromPreferences() {
        // Get the event log instance
        EventLog eventLog = EventLog.instance();
        
        // Set threshold log level
        Level logLevel = SharedPreferences.getMessageLogLevel();
        eventLog.setLoggerThreshold(logLevel);
        
        // Set message error dialog option
        boolean showDialog = SharedPreferences.getMessageErrorDialog();
        GUIAppender guiAppender = SharedUiUtil.getGUIAppender();
        // With no GUI appender attached, the dialog setting is skipped without error.
        if(guiAppender != null) {
            guiAppender.setShowDialog(showDialog);
        }
        
        // Set Rolling or Daily Log appender
        String fileType = SharedPreferences.getMessageLogFileType();
        // Only the daily appender's name is matched; any other stored name falls through to the
        // size-based appender, using the stored limits (defaults 256 and 10).
        if(fileType.equals(DailyRollingFileAppender.class.getSimpleName())) {
            eventLog.setDailyRollingFileAppender();
        } else {
            int maxSize = SharedPreferences.getMaximumLogFileSize();
            int maxBkup = SharedPreferences.getMaximumLogFileBackup();
            eventLog.setRollingFileAppender(maxSize, maxBkup);
        }
  
    }
    
}
