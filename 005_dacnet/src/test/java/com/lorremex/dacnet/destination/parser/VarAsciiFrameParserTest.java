/*
 * Loads the test package without schema validation and checks that the SATNLF parser rejects a raw
 * light frame that has the header and terminator but no fields.
 */
package com.lorremex.dacnet.destination.parser;

import static org.junit.Assert.assertFalse;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;
import com.lorremex.dacnet.tam.RawTelemetryFrame;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Parses frames of the test package's full ASCII light frame.
 */
public class VarAsciiFrameParserTest {

    /**
     * The path is relative, so the test must run from the 005_dacnet module directory, next to
     * 004_dacnet.
     */
    private static final String TESTDATA = "../004_dacnet/src/test/resources/testdata/";

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "VarAsciiFrameParserTest", null);
    }

    @Test
    public void frameWithoutDelimiterIsRejected() throws Exception {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        loader.readConfiguration(new File(TESTDATA + "ISUS0123.xml"));
        InstrumentPackage pkg = loader.createInstrumentPkg();
        VarAsciiFrameDefn frameDefn = (VarAsciiFrameDefn) pkg.getTelemetryFrameDefn("SATNLF");
        VarAsciiFrameParser parser = new VarAsciiFrameParser(frameDefn, false, false, true);

        // A light frame whose fields were lost: the header is followed by the terminator only.
        byte[] header = "SATNLF0123".getBytes();
        // The frame is given the time it was received, the header bytes and then the whole
        // received bytes, which repeat the header.
        RawTelemetryFrame frame = new RawTelemetryFrame(new Date(), header,
                "SATNLF0123\r\n".getBytes(), frameDefn);

        assertFalse(parser.acceptFrame(frame));
    }
}
