/*
 * Runs one whole acquisition: start, then wait until the monitor has counted at least eight frames
 * read. It then compares the value, time-series, spectrum and absorbance windows with fields of
 * frames.raw. The finally block stops acquisition, so the next test begins in setup mode.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import static com.lorremex.isus.isuscom.ui.PluggedInstrument.streamed;
import static com.lorremex.isus.isuscom.ui.PluggedInstrument.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.isus.common.ui.acquisition.AbsorbanceGraphTopComponent;
import com.lorremex.isus.isuscom.ui.PluggedInstrument;
import com.lorremex.isus.isuscom.ui.Windows;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.isus.isuscom.ui.acquisition.DataTimeSeriesGraphTopComponent;
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;

import java.util.List;

import org.junit.Test;

/** Live acquisition: Run, the streamed frames in the windows, Stop. */
public class AcquisitionActionTest {

    @Test
    public void streamedFramesShowInTheWindowsUntilStopReturnsToSetup() throws Exception {
        PluggedInstrument.connect();
        PluggedInstrument.startAcquisition();
        try {
            DataAcquisitionWindowTopComponent values = DataAcquisitionWindowTopComponent.findInstance();
            AcquisitionMonitorTopComponent monitor = AcquisitionMonitorTopComponent.findInstance();
            // one loop of the stand-in's 8 frames
            waitFor(() -> Integer.parseInt(Windows.field(monitor, "Frames Read:")) >= 8);

            // Field 3 of each streamed frame (first field 0).
            List<String> nitrate = streamed(3);
            // The message is the shown value, so a failure reports what the window showed.
            assertTrue(Windows.value(values, "NITRATE"), nitrate.contains(Windows.value(values, "NITRATE")));
            // Only a prefix is compared, so the last digit of the seconds may come from any frame.
            assertTrue(Windows.field(values, "Time Stamp:"), Windows.field(values, "Time Stamp:").startsWith("15 Jan 2024 12:00:0"));
            assertTrue(Windows.plotted(DataTimeSeriesGraphTopComponent.findInstance()).contains(Double.valueOf(nitrate.get(1))));
            // pixel 190 nm of the light and dark frames
            List<Double> spectra = Windows.plotted(SpectrumGraphTopComponent.findInstance());
            // Field 7 of the second and the first frame lines must both be found among the
            // spectrum chart's y values.
            assertTrue(spectra.contains(Double.valueOf(streamed(7).get(1))));
            assertTrue(spectra.contains(Double.valueOf(streamed(7).get(0))));
            // The absorbance chart is only checked for having some plotted value.
            assertFalse(Windows.plotted(AbsorbanceGraphTopComponent.findInstance()).isEmpty());
        } finally {
            // Runs even when an assertion fails, so the run returns to setup mode.
            PluggedInstrument.stopAcquisition();
        }
    }
}
