package com.lorremex.isus.isuscom.ui.panels;

import static org.junit.Assert.assertEquals;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.command.CommandInvoker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preferences dialog's panel: it shows the stored preferences, and its OK stores what it shows
 * and hands the timeouts and retries to the command invoker that talks to the instrument.
 */
public class PreferencesPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void noInstrument() throws Exception {
        EventLog.instance().initalize("test", "PreferencesPanelTest", null);
        Logger.getRootLogger().setLevel(Level.INFO);
        // the FTDI stand-in looks for the instrument on a port where nothing listens
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("ftd2xx.port", Integer.toString(socket.getLocalPort()));
        }
    }

    @Test
    public void okStoresTheShownValuesAndTheCommandInvokerUsesThem() throws Exception {
        // what an earlier session stored
        ISUSComPreferences.getInstance();
        NitratePreferences.storeMaxCommandResponseTime(7000);
        ISUSComPreferences.storeMaxFileListingTime(40000);
        NitratePreferences.storeRetries(3);
        ISUSComPreferences.storeDefaultDataDir(tmp.getRoot().getPath());

        JButton ok = new JButton("OK");
        PreferencesPanel panel = new PreferencesPanel(ok);
        // timeouts are shown in seconds; the user changes the response timeout
        field(panel, "7").setText("9");
        panel.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));

        assertEquals(9000, NitratePreferences.getMaxCommandResponseTimePref());
        assertEquals(40000, ISUSComPreferences.getMaxFileListingTimePref());
        assertEquals(3, NitratePreferences.getRetriesPref());
        CommandInvoker invoker = ISUSComUIController.getInstance().getCommandInvoker();
        assertEquals(9000, invoker.getWaitTime());
        assertEquals(40000, invoker.getFileWaitTime());
        assertEquals(3, invoker.getMaxRetries());
    }

    /** The text field of the panel that shows the text. */
    private static JTextField field(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField && text.equals(((JTextField) component).getText())) {
                return (JTextField) component;
            }
            if (component instanceof Container) {
                JTextField found = field((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
