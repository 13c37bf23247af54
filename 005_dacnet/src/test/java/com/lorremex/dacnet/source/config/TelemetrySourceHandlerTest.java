/*
 * Checks that a configuration holding serial settings produces a serial source that keeps the
 * identifier, port and node name it was given.
 */
package com.lorremex.dacnet.source.config;

import static org.junit.Assert.assertEquals;

import com.lorremex.dacnet.config.xmlBind.telemSource.SerialSourceCfg;
import com.lorremex.dacnet.config.xmlBind.telemSource.TelemetrySourceCfg;
import com.lorremex.dacnet.source.NativeSerialSource;

import org.junit.Test;

public class TelemetrySourceHandlerTest {

    @Test
    public void serialSourceGetsTheConfiguredPortAndTheNode() throws Exception {
        SerialSourceCfg serialCfg = new SerialSourceCfg();
        serialCfg.setPort("/dev/ttyS0");
        TelemetrySourceCfg sourceCfg = new TelemetrySourceCfg();
        sourceCfg.setIdentifier("serial");
        sourceCfg.setSerialSource(serialCfg);

        // The factory returns a general source type, and the cast fails if anything other than
        // NativeSerialSource is built.
        NativeSerialSource source = (NativeSerialSource) TelemetrySourceHandler.createTelemetrySource("node", sourceCfg);

        assertEquals("serial", source.getIdentifier());
        assertEquals("/dev/ttyS0", source.getPortName());
        assertEquals("node", source.getNodeID());
    }
}
