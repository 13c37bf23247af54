/*
 * Points the event log at a temporary folder and stores these settings: warning level, no error
 * dialog, rolling files of size 1 with one backup. It applies them, logs thirty info and thirty
 * warning messages, then reads the two log files to check the level filter and the rolling.
 */
package com.lorremex.shared.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The message logging settings as the dialog's OK stores them and applies them to the event log:
 * level, rolling log files, their size and number of backups.
 */
public class MessageLoggingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes the event log's file appender off the root logger and sets the level back to DEBUG.
     * Later tests then neither write into this test's folder nor lose messages below warning
     * level.
     */
    @After
    public void detachLogFile() {
        Logger.getRootLogger().removeAppender(EventLog.instance().getFileAppender());
        Logger.getRootLogger().setLevel(Level.DEBUG);
    }

    @Test
    public void storedSettingsSetTheLevelAndRollTheLogFile() throws Exception {
        EventLog.instance().initalize(tmp.getRoot(), "ISUSCom");

        SharedPreferences.storeMessageLogLevel(Level.WARN);
        SharedPreferences.storeMessageErrorDialog(false);
        SharedPreferences.storeMaximumLogFileSize(1);
        SharedPreferences.storeMaximumLogFileBackup(1);
        SharedPreferences.storeMessageLogFileType(new RollingFileAppender());
        SharedUiUtil.updateLoggingParamsFromPreferences();

        // Each round logs one info line, which the WARN level drops, and one warning, so only the
        // thirty warnings fill the files.
        for (int i = 0; i < 30; i++) {
            EventLog.instance().info(LogMessage.M1100, "SharedCommon", new Object[] { "DisconnectedMode", "Action" + i });
            EventLog.instance().warn(LogMessage.M4630, "SharedCommon", new Object[] { "Warning" + i, "KEY" });
        }

        // 1 KB files: the log and one backup, the older lines rolled away
        File logDir = new File(tmp.getRoot(), "eventlogs");
        String[] files = logDir.list();
        // File.list gives no set order.
        Arrays.sort(files);
        assertArrayEquals(new String[] { "ISUSCom.log", "ISUSCom.log.1" }, files);
        // The backup is read first, so the text runs from older lines to newer.
        String log = new String(Files.readAllBytes(new File(logDir, "ISUSCom.log.1").toPath()), StandardCharsets.UTF_8)
                + new String(Files.readAllBytes(new File(logDir, "ISUSCom.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Warning29: preferences are not available; KEY was not stored."));
        assertFalse(log, log.contains("Warning0:"));
        assertFalse(log, log.contains("running action"));
    }
}
