package com.lorremex.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the built application as the README says, on an X server of its own (Debian xvfb), and
 * reads what it did from its event log and its folders. The FTDI stand-in points at a free port;
 * starting the instrument stand-in there plugs the instrument in.
 */
public class ApplicationIT {

    private static final File APP = new File("target/isuscom");
    private static final long WAIT_MILLIS = 180000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Process> processes = new ArrayList<Process>();
    private final int port = unusedPort();
    private File eventLog = new File(APP, "eventlogs/ISUSCom.log");
    private File userDir;
    private File home;

    @After
    public void stop() {
        for (Process process : processes) {
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly();
        }
    }

    @Test
    public void startsDisconnectedWithTheStartupDialogAndTakesTheAdvancedOption() throws Exception {
        startApplication("--advanced");
        // the installer logs the build, then runs the startup dialog's action in the disconnected state
        String log = waitFor(eventLog.toPath(), "Mode DisconnectedMode: running action ShowStartupDialogAction.");
        assertTrue(log, log.contains("Build: ISUSCom Version"));
        // the option processor stored the advanced-UI preference
        waitFor(userDir.toPath().resolve("config/Preferences"), "SHOW_ADVANCED_UI=true");
    }

    @Test
    public void connectsWhenTheInstrumentIsPluggedIn() throws Exception {
        startApplication();
        waitFor(eventLog.toPath(), "running action ShowStartupDialogAction.");
        File flash = plugIn("3.2.4");

        // the values come from the stand-in's settings
        waitFor(eventLog.toPath(), "Connected to ISUS instrument, serial number 0123, firmware 3.2.4.");
        waitFor(eventLog.toPath(), "action USBConnectAction done.");
        // the package ZIP is downloaded into the application data folder and its XML unpacked
        File zip = new File(APP, "ISUS_0123.ZIP");
        File xml = new File(home, "Lorremex/ISUS/ISUS0123.xml");
        waitFor(xml.toPath(), "</");
        assertArrayEquals(Files.readAllBytes(new File(flash, "PACKAGE.ZIP").toPath()), Files.readAllBytes(zip.toPath()));
    }

    @Test
    public void newerFirmwareWithATwoDigitPartIsNotOfferedAnUpdate() throws Exception {
        startApplication();
        waitFor(eventLog.toPath(), "running action ShowStartupDialogAction.");
        plugIn("3.2.10");

        waitFor(eventLog.toPath(), "firmware 3.2.10.");
        // with no update offer the connect goes on to the package download
        waitFor(new File(home, "Lorremex/ISUS/ISUS0123.xml").toPath(), "</");
    }

    /** Starts the instrument stand-in on a copy of its folder, with the given firmware version. */
    private File plugIn(String firmware) throws Exception {
        File flash = tmp.newFolder("instrument");
        for (File file : new File("../stubs/instrument").listFiles()) {
            Files.copy(file.toPath(), new File(flash, file.getName()).toPath());
        }
        Path settings = new File(flash, "standin.properties").toPath();
        Files.write(settings, new String(Files.readAllBytes(settings), StandardCharsets.ISO_8859_1)
                .replace("Info.FirmwareVersion=3.2.4", "Info.FirmwareVersion=" + firmware)
                .getBytes(StandardCharsets.ISO_8859_1));
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        processes.add(new ProcessBuilder(java, "-cp", "../stubs/target/classes", "standin.instrument.Instrument",
                flash.getPath(), Integer.toString(port)).redirectErrorStream(true)
                .redirectOutput(tmp.newFile("instrument.log")).start());
        return flash;
    }

    private void startApplication(String... options) throws Exception {
        String display = ":" + (60 + (int) (ProcessHandle.current().pid() % 30));
        processes.add(new ProcessBuilder("Xvfb", display, "-screen", "0", "1280x1024x24")
                .redirectErrorStream(true).redirectOutput(tmp.newFile("xvfb.log")).start());
        eventLog.delete();
        new File(APP, "ISUS_0123.ZIP").delete();
        userDir = tmp.newFolder("userdir");
        home = tmp.newFolder("home");
        List<String> command = new ArrayList<String>(Arrays.asList("bin/isuscom", "--userdir", userDir.getPath(),
                "--cachedir", tmp.newFolder("cache").getPath(), "-J-Duser.home=" + home.getPath(), "-J-Dftd2xx.host=localhost", "-J-Dftd2xx.port=" + port));
        command.addAll(Arrays.asList(options));
        ProcessBuilder launcher = new ProcessBuilder(command);
        launcher.environment().put("DISPLAY", display);
        processes.add(launcher.directory(APP).redirectErrorStream(true).redirectOutput(tmp.newFile("app.log")).start());
    }

    private static int unusedPort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the file, or a file under the folder, holds the text; returns what it read. */
    private static String waitFor(Path path, String text) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        String read = "";
        while (System.currentTimeMillis() < end) {
            read = readAll(path);
            if (read.contains(text)) {
                return read;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("No \"" + text + "\" in " + path + ":\n" + read);
    }

    private static String readAll(Path path) throws IOException {
        if (!Files.exists(path)) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        try (Stream<Path> files = Files.walk(path)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                all.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }
}
