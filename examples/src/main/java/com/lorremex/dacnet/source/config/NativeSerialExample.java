package com.lorremex.dacnet.source.config;

import com.lorremex.dacnet.config.xmlBind.telemSource.TelemetrySourceCfg;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.NativeSerialSource;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.examples.FramePrinter;

import java.io.File;

import javax.xml.bind.JAXB;

/**
 * E8: a serial telemetry source configured from XML, which TelemetrySourceHandler makes a
 * NativeSerialSource; the telemetry manager attaches it, starts and stops its acquisition, toggles
 * its port and shuts it down, each through the native core stamcore. With the core's stand-in of
 * stubs/ (each call prints a line; no port is read) no frames arrive.
 * It lives in this package because createTelemetrySource is open to this package only.
 *
 * Arguments: package.xml serial-source.xml
 */
public class NativeSerialExample {

    public static void main(String[] args) throws Exception {
        EventLog.instance().initalize("examples", "Examples");
        InstrumentPackage pkg = FramePrinter.readPackage(args[0]);
        String pkgId = pkg.getIdentifier();
        NativeSerialSource source = (NativeSerialSource) TelemetrySourceHandler.createTelemetrySource(
                "DataAcquisition", JAXB.unmarshal(new File(args[1]), TelemetrySourceCfg.class));
        System.out.println("native serial source " + source.getIdentifier() + " on " + source.getPortName());

        FramePrinter printer = new FramePrinter("native");
        TelemetryManager telemetryManager = printer.startManager(pkg);
        telemetryManager.attachPackage(pkgId, source);
        telemetryManager.startAcquisition(pkgId);
        // stopAcquisition wakes only an acquisition that has started and waits.
        Thread.sleep(1000);
        telemetryManager.enableReadingTelemetry(pkgId, false);
        telemetryManager.enableReadingTelemetry(pkgId, true);
        printer.stop(telemetryManager, pkgId);
        telemetryManager.shutDown();
    }
}
