package com.lorremex.shared.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The values of the action bundle that the code uses as more than display text.
 */
public class ActionMessagesTest {

    @Test
    public void buttonLabelsAreDistinctActionCommands() {
        // the dialogs tell their buttons apart by label, ignoring case
        String[] labels = { ActionUtil.DEFAULT_BUTTON, ActionUtil.CANCEL_BUTTON, ActionUtil.UPLOAD_BUTTON,
                ActionUtil.SYNC_BUTTON, ActionUtil.VIEW_REPORT, ActionUtil.CLOSE_BUTTON, ActionUtil.SAVE_AS_BUTTON,
                ActionUtil.SAVE_REPORT, ActionUtil.RESTORE_BUTTON, ActionUtil.STOP_DAC_BUTTON,
                ActionUtil.CONNECT_BUTTON, ActionUtil.OK_BUTTON, ActionUtil.COMPARE_BUTTON };
        Set<String> distinct = new HashSet<String>();
        for (String label : labels) {
            assertFalse(label, label.startsWith("!"));
            distinct.add(label.toLowerCase());
        }
        assertEquals(labels.length, distinct.size());
        // the startup dialog saves on the OK command
        assertTrue(ActionUtil.OK_BUTTON.equalsIgnoreCase("OK"));
    }

    @Test
    public void temporaryFilePrefixesAndIconsCanBeUsed() {
        for (String key : new String[] { "ReportAction.1", "ReportAction.3", "ShowSettingsAction.0",
                "UpdateScheduleAction.0", "UpdateSettingsAction.0", "ShowCalibrationAction.5" }) {
            // File.createTempFile refuses a prefix under three characters
            assertTrue(key, ActionMessages.getString(key).length() >= 3);
        }
        for (String key : new String[] { "ShowAcquisitionModeAction.0", "StopAcquisitionModeAction.0",
                "ShowCalibrationAction.6", "ShowManageFilesAction.1", "ShowNewScheduleAction.1",
                "ShowSettingsAction.3" }) {
            assertTrue(key, ActionMessages.getString(key).endsWith(".png"));
        }
    }
}
