/*
 * Drives setup-mode jobs end to end against an instrument server. standin.instrument.Instrument
 * runs on a daemon thread over a copy of the instrument folder, on a free local port that is also
 * published as the ftd2xx.port property before the USB source is built. All tests share the one
 * invoker, Ancillary and console buffer set up once in plugInstrumentIn. Changes a test makes to
 * the instrument folder stay for the tests that run after it. The answers helper clears the
 * console, sends one command and returns the traffic captured. Checks compare files in the
 * instrument folder, its properties file, or console text.
 */
package com.lorremex.isus.isuscom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.FTDIUSBSource;
import com.lorremex.dacnet.util.CommTimeoutException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.command.USBCommandInvoker;
import com.lorremex.isus.isuscom.report.SummaryReport;
import com.lorremex.isus.isuscom.response.ISUSResponse;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.schedule.InstrumentSchedule;
import com.lorremex.isus.isuscom.settings.BaudRate;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.command.CustomCommand;
import com.lorremex.shared.dataviewer.SourceFrameReader;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.util.FileType;
import com.lorremex.shared.util.SharedCoreException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The setup-mode jobs of the desktop application through the classes
 * their actions call, on the link the application builds (ISUSComUIController: FTDIUSBSource,
 * USBCommandInvoker, Ancillary, the setup console of SourceFrameReader), against the instrument
 * stand-in on a copy of its folder. Each test checks the job's effect in that folder or in the
 * stand-in's answers.
 */
public class SetupJobsTest {

    /**
     * Class-level, so the instrument folder and every test's files live until all tests have run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File flash;
    private static USBCommandInvoker invoker;
    private static Ancillary ancillary;
    /**
     * SourceFrameReader writes the link's traffic here, both the commands sent and the
     * instrument's answers; tests reset it before reading.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void plugInstrumentIn() throws Exception {
        EventLog.instance().initalize("test", "SetupJobsTest", null);
        flash = tmp.newFolder("instrument");
        // Copies each file of the checked-in folder so that writes during the tests land only in
        // the copy; a missing folder makes listFiles return null and setup fails.
        for (File file : new File("../stubs/instrument").listFiles()) {
            Files.copy(file.toPath(), new File(flash, file.getName()).toPath());
        }
        // a short reboot, so that the reboot test need not wait the stand-in's 20 s
        Files.write(new File(flash, "standin.properties").toPath(), "RebootTime=1\n".getBytes(StandardCharsets.ISO_8859_1),
                java.nio.file.StandardOpenOption.APPEND);
        // Binding port 0 gets a port number the OS reports free; the socket is closed again before
        // the instrument thread binds that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The same port goes to the instrument as its second argument and is set under ftd2xx.port
        // before the link is built below.
        System.setProperty("ftd2xx.port", Integer.toString(port));
        final String[] args = {flash.getPath(), Integer.toString(port)};
        Thread instrument = new Thread(() -> {
            try {
                standin.instrument.Instrument.main(args);
            } catch (IOException ioEx) {
                // A Runnable cannot throw the checked IOException, so it is wrapped and ends the
                // thread with its cause.
                throw new IllegalStateException(ioEx);
            }
        });
        // Daemon, so the instrument thread does not keep the JVM alive after the tests finish.
        instrument.setDaemon(true);
        instrument.start();

        // as ISUSComUIController builds the link
        ISUSComProperties properties = ISUSComProperties.getInstance();
        FTDIUSBSource source = new FTDIUSBSource("FTDIUSBSource", "ISUSCom", "ISUS> [H] ? ");
        invoker = new USBCommandInvoker((ControlSource) source, new ISUSResponse(), new ISUSResponseParser(),
                properties.getMaxCommandResponseTime(), properties.getCommandRetries(), properties.getMaxFileValidateTime());
        // Kept only for its effect of copying the link's traffic into console; no reference is
        // held.
        new SourceFrameReader(source, console);
        ancillary = new Ancillary(invoker);
        // The server starts asynchronously, so this polls every 100 ms for up to 10 s until the
        // device answers and fails setup otherwise.
        long end = System.currentTimeMillis() + 10000;
        while (!invoker.deviceExists(false)) {
            assertTrue("the instrument stand-in did not start", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Resetting first limits the returned text to this command's traffic; the bytes are decoded as
     * ISO-8859-1, one character per byte.
     */
    private static String answers(String command) throws Exception {
        console.reset();
        ancillary.executeCustomCommand(command);
        return console.toString("ISO-8859-1");
    }

    /** The package XML is zipped and sent as the package (UploadPkgFileAction). */
    @Test
    public void uploadsThePackageXmlZipped() throws Exception {
        File xml = new File("../004_dacnet/src/test/resources/testdata/ISUS0123.xml");
        File zip = tmp.newFile("Package.zip");
        ISUSUtils.zipFile(xml, zip, false);
        new FileManager(invoker, null).uploadPackageFile(zip.getAbsolutePath());

        // The instrument must hold the zip as PACKAGE.ZIP byte for byte, and its first entry must
        // unzip to the original XML.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(new File(flash, "PACKAGE.ZIP").toPath()));
        ArrayList<File> unzipped = ISUSUtils.unzipFile(new File(flash, "PACKAGE.ZIP"), tmp.newFolder("unzipped"));
        assertArrayEquals(Files.readAllBytes(xml.toPath()), Files.readAllBytes(unzipped.get(0).toPath()));
    }

    /** Sync sets the instrument clock to the given UTC time (SyncIsusTimeAction). */
    @Test
    public void syncSetsTheInstrumentClock() throws Exception {
        // The format is in UTC, so the parsed Date is that UTC time whatever the JVM's default
        // zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ancillary.updateClockTime(format.parse("2021/03/04 05:06:07"));

        // Only the text up to the minutes must match, because seconds pass between setting and
        // reading; answers runs twice, once for the message and once for the check, so the command
        // is sent twice.
        assertTrue(answers("$Clock Get"), answers("$Clock Get").contains("$Ok 2021/03/04 05:06:"));
    }

    /**
     * The settings are downloaded and read with the deployment counter and baud rate
     * (ShowSettingsAction), then written through settings.vm and uploaded with both
     * (UpdateSettingsAction); a counter out of range is refused before anything is sent.
     */
    @Test
    public void settingsAreReadEditedAndUploaded() throws Exception {
        Settings loader = new Settings(invoker, null);
        File downloaded = tmp.newFile("settings-in.txt");
        // The file is downloaded and parsed, then the counter and baud rate are fetched by
        // separate calls; the asserts expect the copied folder's starting values of 1, 38400 and a
        // 750 ms integration period.
        loader.downloadFile(downloaded.getAbsolutePath());
        loader.parseFile(downloaded.getAbsolutePath());
        loader.retrieveDeploymentCounter();
        loader.retrieveSerialPortBaudRate();
        SettingsBean settings = loader.getSettings();
        assertEquals(1, settings.getDeploymentCounter());
        assertEquals(BaudRate.B38400, settings.getSerialBaudRate());
        assertEquals(750, settings.getSpectIntegrationPeriod());
        try {
            // The setter must reject 1000 with InvalidParamException; reaching fail means the
            // range check let it through.
            settings.setDeploymentCounter(1000);
            fail("deployment counter 1000 accepted");
        } catch (InvalidParamException ipEx) {
            // SettingsPanel reports it (ISC-6622) and uploads nothing
        }

        settings.setDeploymentCounter(42);
        settings.setSerialBaudRate(BaudRate.B9600);
        settings.setDeployFixedOperationalTime(120);
        Settings uploader = new Settings(invoker, null);
        uploader.setSettingsBean(settings);
        File written = tmp.newFile("settings-out.txt");
        uploader.writeFile(written.getAbsolutePath());
        // Counter and baud rate go by their own commands, not in the file; the instrument records
        // them as Conf.DCnt and Conf.Baud in standin.properties, as asserted below.
        uploader.updateDeploymentCounter(settings.getDeploymentCounter());
        uploader.updateSerialPortBaudRate(settings.getSerialBaudRate());
        uploader.uploadFile(written.getAbsolutePath());

        String standin = new String(Files.readAllBytes(new File(flash, "standin.properties").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(standin, standin.contains("Conf.DCnt=42") && standin.contains("Conf.Baud=9600"));
        Settings reader = new Settings(null, null);
        // A Settings without a link reads the uploaded file straight from the instrument folder to
        // confirm the edited value reached SETTINGS.TXT.
        reader.parseFile(new File(flash, "SETTINGS.TXT").getAbsolutePath());
        assertEquals(120, reader.getSettings().getDeployFixedOperationalTime());
    }

    /** After $Reboot the instrument is silent for its reboot time, then answers again. */
    @Test
    public void rebootSilencesTheInstrumentForItsRebootTime() throws Exception {
        // Relies on the RebootTime=1 appended in setup: a command with a 500 ms limit must time
        // out, and after the extra 1000 ms sleep more than 1 s has passed, so the serial-number
        // request must succeed.
        ancillary.rebootFirmware();
        try {
            invoker.execute(new CustomCommand("$Info Pkg"), 500);
            fail("the instrument answered during its reboot");
        } catch (CommTimeoutException ctEx) {
            // silent while rebooting
        }
        Thread.sleep(1000);
        ancillary.retrieveSerialNumber();
        assertEquals("0123", ancillary.getAncillaryBean().getSerialNumber());
    }

    /**
     * A new schedule saved locally (WriteScheduleAction), uploaded (UpdateScheduleAction)
     * and shown again from the instrument (ShowCurrentSchedule downloads it).
     */
    @Test
    public void scheduleIsSavedUploadedAndShown() throws Exception {
        Schedule schedule = new Schedule();
        InstrumentSchedule isus = schedule.getIsusSchedule();
        isus.setEnable(true);
        // With ISUS enabled at offset 15 and duration 30, the file must hold an ACQUIRE line at
        // 00:15:26 for 30 and a POWER -ISUS line at 23:15:57.
        isus.setOffset(15);
        isus.setDuration(30);
        File local = tmp.newFile("schedule.txt");
        schedule.writeFile(local.getAbsolutePath(), false);
        String text = new String(Files.readAllBytes(local.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("00:15:26 ACQUIRE   30 ISUS") && text.contains("23:15:57 POWER     -ISUS"));

        FileManager manager = new FileManager(invoker, null);
        manager.uploadScheduleFile(local.getAbsolutePath());
        // The upload must store the file as SCHEDULE.TXT byte for byte, and downloading it again
        // must give the same bytes, so neither direction alters the file.
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(flash, "SCHEDULE.TXT").toPath()));
        File current = tmp.newFile("current.txt");
        manager.downloadScheduleFile(current.getAbsolutePath());
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(current.toPath()));
    }

    /** An acquire and a power-on at the same time keep their own lines in the schedule file. */
    @Test
    public void eventsOfOtherTypesAtTheSameTimeKeepTheirOwnLine() throws Exception {
        Schedule schedule = new Schedule();
        schedule.initInstrumentSchedules(true);
        InstrumentSchedule isus = schedule.getIsusSchedule();
        isus.setEnable(true);
        isus.setLoggingDelay(34);
        // External schedule index 0 is written as port +1 in the POWER line.
        InstrumentSchedule port1 = schedule.getExternalSchedule(0);
        port1.setEnable(true);
        port1.setOffset(1);
        File local = tmp.newFile("schedule-ports.txt");
        schedule.writeFile(local.getAbsolutePath(), true);
        List<String> lines = Files.readAllLines(local.toPath(), StandardCharsets.ISO_8859_1);
        // The ISUS logging delay of 34 and the port 1 offset of 1 both land at 00:01:00, and
        // contains matches whole lines only, so it fails if the two events share one line.
        assertTrue(lines.toString(), lines.contains("00:01:00 ACQUIRE   5 ISUS") && lines.contains("00:01:00 POWER     +1"));
    }

    /**
     * The file manager lists each type, downloads a data file, uploads a calibration file
     * under its letter and deletes a log file (Download/Upload/DeleteFilesAction).
     */
    @Test
    public void fileManagerListsDownloadsUploadsAndDeletes() throws Exception {
        FileManager manager = new FileManager(invoker, null);
        manager.retrieveCalibrationFileList();
        manager.retrieveDataFileList();
        manager.retrieveLogFileList();
        manager.retrieveScheduleFileList();
        ISUSFileManagerBean bean = manager.getFileManagerBean();
        // Lists are compared by file name through names(), each after its own retrieve call above.
        assertEquals("[ISUS123A.CAL]", names(bean.getFileList(FileType.CAL)));
        assertEquals("[DIVE001.DAT]", names(bean.getFileList(FileType.DATA)));
        assertEquals("[ERROR.LOG, MESSAGES.LOG]", names(bean.getFileList(FileType.LOG)));
        assertEquals("[SCHEDULE.TXT]", names(bean.getFileList(FileType.SCHEDULE)));
        assertEquals(802, bean.getDataFileList().iterator().next().getSizeInt());

        File data = new File(tmp.newFolder("download"), "DIVE001.DAT");
        // The data file is requested with "1" rather than its name, and the saved copy must equal
        // DIVE001.DAT byte for byte.
        manager.downloadDataFile("1", data.getAbsolutePath());
        assertArrayEquals(Files.readAllBytes(new File(flash, "DIVE001.DAT").toPath()), Files.readAllBytes(data.toPath()));

        File cal = tmp.newFile("ISUS123B.CAL");
        // newFile already created an empty ISUS123B.CAL, so the copy has to replace it.
        Files.copy(new File(flash, "ISUS123A.CAL").toPath(), cal.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        manager.uploadCalibrationFile(cal.getAbsolutePath(), "B");
        assertArrayEquals(Files.readAllBytes(cal.toPath()), Files.readAllBytes(new File(flash, "ISUS123B.CAL").toPath()));

        // After this delete, MESSAGES.LOG must be gone both from the folder and from a freshly
        // retrieved list.
        manager.deleteLogFile("M", 218);
        assertFalse(new File(flash, "MESSAGES.LOG").exists());
        manager.retrieveLogFileList();
        assertEquals("[ERROR.LOG]", names(manager.getFileManagerBean().getFileList(FileType.LOG)));
    }

    /** An instrument's error answer (a calibration letter it already holds) is raised, not lost. */
    @Test(expected = SharedCoreException.class)
    public void uploadToAHeldCalibrationLetterIsAnError() throws Exception {
        // Sending the folder's own A file under letter A draws an error answer from the
        // instrument, which must surface as SharedCoreException.
        new FileManager(invoker, null).uploadCalibrationFile(new File(flash, "ISUS123A.CAL").getAbsolutePath(), "A");
    }

    /** The firmware is sent with its checksum after the header 0x (UploadFirmwareAction). */
    @Test
    public void uploadsFirmwareWithItsChecksumHeader() throws Exception {
        File firmware = tmp.newFile("ISUS.pxe");
        // 6000 zero bytes are enough, since only the transfer and the stored copy are checked, not
        // the content.
        Files.write(firmware.toPath(), new byte[6000]);
        console.reset();
        // The checksum is passed with its 0x prefix and must follow $Rcv Prog at the very start of
        // the console; the bytes must land in FIRMWARE.BIN.
        new FileManager(invoker, null).uploadFirmwareFile(firmware.getAbsolutePath(), "0x" + "1A2B3C4D");

        assertTrue(console.toString("ISO-8859-1").startsWith("$Rcv Prog0x1A2B3C4D"));
        assertArrayEquals(Files.readAllBytes(firmware.toPath()), Files.readAllBytes(new File(flash, "FIRMWARE.BIN").toPath()));
    }

    /** The summary report PDF from the instrument's settings, schedule, clock and calibration. */
    @Test
    public void summaryReportHoldsTheInstrumentsValues() throws Exception {
        // as ReportAction gathers them
        ancillary.retrieveVersion();
        ancillary.retrieveSerialNumber();
        ancillary.retrieveFreeDiskSpace();
        ancillary.retrieveTotalDiskSpace();
        ancillary.retrieveClockTime();
        Settings settings = new Settings(invoker, null);
        File settingsFile = tmp.newFile("report-settings.txt");
        settings.downloadFile(settingsFile.getAbsolutePath());
        settings.parseFile(settingsFile.getAbsolutePath());
        settings.retrieveDeploymentCounter();
        settings.retrieveSerialPortBaudRate();
        FileManager manager = new FileManager(invoker, null);
        File schedule = tmp.newFile("report-schedule.txt");
        manager.downloadScheduleFile(schedule.getAbsolutePath());
        manager.retrieveCalibrationFileList();
        FileInfo cal = manager.getFileManagerBean().getLatestCalibrationFile();

        File pdf = new File(tmp.getRoot(), "SummaryReport.pdf");
        // The cast gives SummaryReport the type it takes; the clock text that retrieveClockTime
        // put in this bean is reused below, so the check on its first ten characters holds
        // whatever the instrument clock says.
        AncillaryBean bean = (AncillaryBean) ancillary.getAncillaryBean();
        new SummaryReport(bean, settings.getSettings(), cal, schedule, "job14 report").saveAsPDF(pdf);

        String text;
        // try-with-resources closes the PDF even if text extraction throws.
        try (PDDocument doc = PDDocument.load(pdf)) {
            text = new PDFTextStripper().getText(doc);
        }
        // Each string is checked on its own, so a failure names the missing one and prints the
        // whole extracted text.
        for (String expected : new String[] {"Serial Number: 0123", "Version: V3", "ISUS123", "job14 report",
                "UseDark SHUTTER", "IntegPeriod (ms) 750", "Total Flash Space 268435456",
                bean.getClockTime().substring(0, 10), "ACQUIRE"}) {
            assertTrue(expected + " missing from:\n" + text, text.contains(expected));
        }
    }

    /** DAC low, high and stop are answered with the instrument's DAC values (DACPanel). */
    @Test
    public void dacLowHighAndStopAreAnswered() throws Exception {
        console.reset();
        ancillary.setDACVoltageLow();
        ancillary.setDACVoltageHigh();
        ancillary.setDACVoltageOff();
        String text = console.toString("ISO-8859-1");
        // (?s) lets the dot match line breaks, so the regex requires the three commands and their
        // answers in this order across lines: Low answered 0.000, High 5.000, Stop with any value.
        assertTrue(text, text.matches("(?s)\\$DAC Low.*\\$Ok 0\\.000.*\\$DAC High.*\\$Ok 5\\.000.*\\$DAC Stop.*\\$Ok .*"));
    }

    /** A typed command reaches the instrument and its answer the setup console. */
    @Test
    public void commandWindowSendsTypedCommands() throws Exception {
        String text = answers("$Conf GetSNum");
        assertTrue(text, text.contains("$Conf GetSNum") && text.contains("$Ok 0123"));
        // answers runs twice here as well, so $Bogus is sent twice; each time the answer must
        // contain $Error: 2.
        assertTrue(answers("$Bogus"), answers("$Bogus").contains("$Error: 2"));
    }

    /**
     * Turns the entries into a bracketed, comma-separated list of names in the collection's
     * iteration order, such as [ERROR.LOG, MESSAGES.LOG].
     */
    private static String names(Collection<FileInfo> files) {
        Collection<String> names = new ArrayList<String>();
        for (FileInfo file : files) {
            names.add(file.getName());
        }
        return names.toString();
    }
}
