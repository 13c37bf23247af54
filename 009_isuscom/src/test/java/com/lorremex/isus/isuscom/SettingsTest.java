/*
 * Checks that Settings writes a SettingsBean to a text file and parses it back to an equal bean,
 * and that parsing rejects a non-numeric or an empty numeric value with ISUSComException. Each
 * Settings is built with two nulls because only local files are used, with no instrument link.
 * Every test writes into its own temporary folder, which JUnit removes afterwards.
 */
package com.lorremex.isus.isuscom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.settings.DarkCorrection;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.settings.ScheduledMode;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.settings.TransferMode;

import java.io.File;
import java.io.FileWriter;

import org.apache.commons.lang.math.DoubleRange;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "SettingsTest", null);
    }

    /** A settings file written through settings.vm reads back to the same values. */
    @Test
    public void writtenSettingsFileReadsBack() throws Exception {
        SettingsBean bean = new SettingsBean();
        bean.setDeployOperationalMode(OperationalMode.FIXEDTIME);
        bean.setOutputTransferFrameMode(TransferMode.FULL_BINARY);
        bean.setOutputLoggingFrameMode(TransferMode.CONCENTRATION);
        bean.setOutputStatusMessages(false);
        bean.setOutputScheduledLogFile(ScheduledMode.EACHEVENT);
        bean.setOutputInteractiveFrameDownload("OFF");
        bean.setOutputNitrateDACRange(new DoubleRange(-2.5, 150));
        bean.setOutputAuxiliaryDACRange(new DoubleRange(0, 40.25));
        bean.setDeployInitialPowerDelay(30);
        bean.setDeployFixedOperationalTime(120);
        bean.setSpectDarkCorrection(DarkCorrection.SEAWATER);
        bean.setSpectIntegrationPeriod(500);
        bean.setSpecFrameRate(20, 2);
        bean.setSpectFittingRange(new DoubleRange(218.5, 238.25));
        bean.setSpectBaselineOrder(BaseLineOrder.QUADRATIC);
        bean.setSpectExcludeExtinct("1");
        bean.setLampWarmUpPeriod(5);
        bean.setLampReferenceDiodeCounts(30000);
        bean.setLampReferenceDiodeSamples(10);
        // Makes the round trip meaningful: if the setters had left the bean at its defaults, an
        // equal read-back would prove nothing.
        assertNotEquals(new SettingsBean(), bean);

        File file = tmp.newFile("settings.txt");
        Settings writer = new Settings(null, null);
        writer.setSettingsBean(bean);
        writer.writeFile(file.getAbsolutePath());

        // A separate instance parses the file, so the comparison is against what was read, not
        // against the bean handed to the writer.
        Settings reader = new Settings(null, null);
        reader.parseFile(file.getAbsolutePath());
        assertEquals(bean, reader.getSettings());
    }

    /** A value that is not a number makes the parse fail. */
    @Test(expected = ISUSComException.class)
    public void nonNumericValueIsRejected() throws Exception {
        File file = tmp.newFile("bad.txt");
        FileWriter out = new FileWriter(file);
        // IntegPeriod takes a number, so a word as its value must make parseFile throw.
        out.write("IntegPeriod=fast\n");
        out.close();
        new Settings(null, null).parseFile(file.getAbsolutePath());
    }

    /** An empty value is read as empty, so an empty number also makes the parse fail. */
    @Test(expected = ISUSComException.class)
    public void emptyValueIsRejected() throws Exception {
        File file = tmp.newFile("empty.txt");
        FileWriter out = new FileWriter(file);
        out.write("IntegPeriod=\n");
        out.close();
        new Settings(null, null).parseFile(file.getAbsolutePath());
    }
}
