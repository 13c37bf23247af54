package com.lorremex.isus.isuscom.ui.acquisition;

import static com.lorremex.isus.isuscom.ui.PluggedInstrument.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.isus.isuscom.ui.PluggedInstrument;
import com.lorremex.isus.isuscom.ui.Windows;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Logging from the log window: start and stop, then auto logging for a duration. */
public class LogWindowTest {

    @Test
    public void startStopAndAutoLoggingWriteTheStreamedFrames() throws Exception {
        PluggedInstrument.connect();
        PluggedInstrument.startAcquisition();
        try {
            LogWindowTopComponent window = LogWindowTopComponent.findInstance();
            JToggleButton startStop = Windows.all(window, JToggleButton.class).get(0);
            SwingUtilities.invokeAndWait(startStop::doClick);
            Thread.sleep(1500);
            SwingUtilities.invokeAndWait(startStop::doClick);
            assertLogs(1);

            Thread.sleep(1000); // a log file is named by the second it starts in
            SwingUtilities.invokeAndWait(() -> {
                // the duration field and its check box, Log Duration
                Windows.all(window, JFormattedTextField.class).get(0).setText("00:00:01");
                Windows.all(window, JCheckBox.class).get(0).doClick();
                startStop.doClick();
            });
            // auto logging stops by itself when the duration is over
            waitFor(() -> !startStop.isSelected());
            assertLogs(2);
        } finally {
            PluggedInstrument.stopAcquisition();
        }
    }

    /** The data folder holds that many closed log files, each of time-stamped streamed frames. */
    private static void assertLogs(int count) throws Exception {
        File[] logs = PluggedInstrument.DATA.listFiles((folder, name) -> name.startsWith("ISUS-"));
        Arrays.sort(logs);
        assertEquals(Arrays.toString(logs), count, logs.length);
        File log = logs[count - 1];
        assertTrue(log.getName(), log.getName().matches("ISUS-0123_.*_raw\\.csv"));
        List<String> lines = Files.readAllLines(log.toPath());
        assertFalse(lines.isEmpty());
        List<String> frames = Files.readAllLines(new File(PluggedInstrument.FLASH, "frames.raw").toPath());
        for (String line : lines) {
            assertTrue(line, frames.contains(line.substring(line.indexOf(',') + 1)));
        }
    }
}
