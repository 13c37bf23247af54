package com.lorremex.application;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the built application as the README says, on an X server of its own (Debian xvfb), with
 * no instrument attached (the FTDI stand-in points at a port where nothing listens), and reads
 * what it did from its event log and its user folder.
 */
public class ApplicationStartIT {

    private static final File APP = new File("target/isuscom");
    private static final long WAIT_MILLIS = 180000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Process> processes = new ArrayList<Process>();

    @After
    public void stop() {
        for (Process process : processes) {
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly();
        }
    }

    @Test
    public void startsDisconnectedWithTheStartupDialogAndTakesTheAdvancedOption() throws Exception {
        String display = ":" + (60 + (int) (ProcessHandle.current().pid() % 30));
        processes.add(new ProcessBuilder("Xvfb", display, "-screen", "0", "1280x1024x24")
                .redirectErrorStream(true).redirectOutput(tmp.newFile("xvfb.log")).start());
        File eventLog = new File(APP, "eventlogs/ISUSCom.log");
        eventLog.delete();
        File userDir = tmp.newFolder("userdir");

        ProcessBuilder launcher = new ProcessBuilder("bin/isuscom", "--userdir", userDir.getAbsolutePath(),
                "-J-Dftd2xx.host=localhost", "-J-Dftd2xx.port=" + unusedPort(), "--advanced");
        launcher.environment().put("DISPLAY", display);
        processes.add(launcher.directory(APP).redirectErrorStream(true).redirectOutput(tmp.newFile("app.log")).start());

        // the installer logs the build, then runs the startup dialog's action in the disconnected state
        String log = waitFor(eventLog, "Mode DisconnectedMode: running action ShowStartupDialogAction.");
        assertTrue(log, log.contains("Build: ISUSCom Version"));
        // the option processor stored the advanced-UI preference
        waitFor(userDir.toPath().resolve("config/Preferences"), "SHOW_ADVANCED_UI=true");
    }

    private static int unusedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits until the file, or a file under the folder, holds the text; returns what it read. */
    private static String waitFor(Object fileOrFolder, String text) throws Exception {
        Path path = fileOrFolder instanceof File ? ((File) fileOrFolder).toPath() : (Path) fileOrFolder;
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
