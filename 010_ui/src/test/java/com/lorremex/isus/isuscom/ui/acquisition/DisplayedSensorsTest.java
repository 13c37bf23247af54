/*
 * Runs live acquisition in the advanced UI and adds T_INT to the value window and the time-series
 * chart through the sensors dialog, driven in code. It then checks that both windows show values
 * found in the streamed frames. The sensor settings must be built before acquisition starts, and
 * the show calls must come after it. The finally block stops acquisition and turns the advanced UI
 * off again, so later tests begin in setup mode with the default UI.
 */
package com.lorremex.isus.isuscom.ui.acquisition;

import static com.lorremex.isus.isuscom.ui.PluggedInstrument.streamed;
import static com.lorremex.isus.isuscom.ui.PluggedInstrument.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.isus.isuscom.ui.PluggedInstrument;
import com.lorremex.isus.isuscom.ui.Windows;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.panels.SensorsPanel;
import com.lorremex.shared.util.SensorLoader;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.Test;

/**
 * Choosing the displayed sensors of the value and time-series windows in the advanced UI: in
 * each window's sensors dialog, T_INT shown and OK, with the panel, loader and controller wired as
 * ViewAcquisitionDisplaySettings and ViewTimeSeriesDisplaySettings wire them.
 */
public class DisplayedSensorsTest {

    @Test
    public void sensorsShownInTheDialogsShowTheirStreamedValues() throws Exception {
        PluggedInstrument.connect();
        // Stored before the display settings are built. The finally block resets it to false.
        SharedPreferences.storeAdvancedUI(true);
        ISUSComUIController controller = ISUSComUIController.getInstance();
        // as connecting does in the advanced UI
        InstrumentPackage pkg = controller.getInstrPkg();
        TelemetryFrameDefn frame = ISUSComUtils.getLightFrameDefinition(pkg, TransferMode.FULL_ASCII);
        // Builds the sensor loaders that getAcqDisplaySensorLoader and getTimeSeriesSensorLoader
        // return below.
        controller.setupSensorDisplaySettings(pkg, frame);
        PluggedInstrument.startAcquisition();
        try {
            DataAcquisitionWindowTopComponent valueWindow = DataAcquisitionWindowTopComponent.findInstance();
            // Before the dialog, the window has no T_INT row, so a later value can only come from
            // the dialog's change.
            assertNull(Windows.value(valueWindow, "T_INT"));
            SensorLoader values = controller.getAcqDisplaySensorLoader();
            show(frame, values, "T_INT");
            // The dialog changes only the loader. Its included sensors are passed to the
            // controller here, and again below for the time series.
            controller.sendDataAcquisitionMetaData(values.getIncludedSensors(frame).values());
            SensorLoader timeSeries = controller.getTimeSeriesSensorLoader();
            show(frame, timeSeries, "T_INT");
            controller.sendTimeSeriesMetaData(timeSeries.getIncludedSensors(frame).values());

            // Field 5 of each line of frames.raw (first field 0), read once and captured by the
            // lambdas below.
            List<String> temperatures = streamed(5);
            // Polls because the new row fills only once a later frame arrives. Any frame's value
            // is accepted.
            waitFor(() -> temperatures.contains(Windows.value(valueWindow, "T_INT")));
            // NITRATE, field 3, must still be shown after the change. It is checked once, not
            // polled.
            assertTrue(streamed(3).contains(Windows.value(valueWindow, "NITRATE")));
            // Needs at least two lines in frames.raw, because get(1) is the second frame's
            // temperature.
            waitFor(() -> Windows.plotted(DataTimeSeriesGraphTopComponent.findInstance())
                    .contains(Double.valueOf(temperatures.get(1))));
        } finally {
            PluggedInstrument.stopAcquisition();
            SharedPreferences.storeAdvancedUI(false);
        }
    }

    /** The sensors dialog: the sensor selected in Hidden Sensors, Show, then OK. */
    private static void show(TelemetryFrameDefn frame, SensorLoader loader, String sensor) {
        // The same button is handed to the panel and later used as the source of the OK event.
        JButton ok = new JButton(ActionUtil.OK_BUTTON);
        SensorsPanel panel = new SensorsPanel(ok, frame, loader);
        @SuppressWarnings("unchecked")
        JList<Object> hidden = Windows.all(panel, JList.class).get(1);
        for (int i = 0; i < hidden.getModel().getSize(); i++) {
            // The appended space keeps T_INT from matching a longer name that starts with it. When
            // no entry matches, nothing is selected.
            if (hidden.getModel().getElementAt(i).toString().startsWith(sensor + " ")) {
                hidden.setSelectedIndex(i);
            }
        }
        for (JButton button : Windows.all(panel, JButton.class)) {
            // Clicks every button whose text is exactly "<< Show".
            if (button.getText().equals("<< Show")) {
                button.doClick();
            }
        }
        // Calls the panel's handler directly, with an event whose source is ok and whose command
        // is its text.
        panel.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getText()));
    }
}
