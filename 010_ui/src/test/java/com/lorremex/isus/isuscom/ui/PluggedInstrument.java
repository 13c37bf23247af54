package com.lorremex.isus.isuscom.ui;

import static org.junit.Assert.assertTrue;

import com.lorremex.isus.isuscom.ui.actions.system.AcquisitionAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.ui.wizards.StartAcquisitionWizardPanel1;
import com.lorremex.isus.isuscom.util.ISUSComBuild;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.openide.WizardDescriptor;
import org.openide.util.actions.SystemAction;

import standin.instrument.Instrument;

/**
 * The application as its installer starts it (build, preferences, the UI controller with its
 * device monitor) in a home of its own (target/run...), with the instrument stand-in plugged in on a free port: a
 * copy of stubs/instrument256, the instrument whose spectra have the 256 pixels that calibration
 * needs, streaming a frame every 200 ms. Started once for all the tests of the run, as the
 * application's singletons are; the tests begin and end in setup mode.
 */
public final class PluggedInstrument {

    /** The stand-in's folder, its flash: files received and deleted show here. */
    public static final File FLASH;

    /** The application's default data folder, where the log window writes. */
    public static final File DATA;

    static {
        try {
            Path run = Files.createTempDirectory(Paths.get(System.getProperty("basedir"), "target"), "run");
            System.setProperty("user.home", Files.createDirectory(run.resolve("home")).toString());
            FLASH = Files.createDirectory(run.resolve("instrument")).toFile();
            for (File file : new File(System.getProperty("basedir"), "../stubs/instrument256").listFiles()) {
                Files.copy(file.toPath(), new File(FLASH, file.getName()).toPath());
            }
            Path settings = new File(FLASH, "standin.properties").toPath();
            Files.write(settings, new String(Files.readAllBytes(settings), StandardCharsets.ISO_8859_1)
                    .replace("FrameInterval=1000", "FrameInterval=200").getBytes(StandardCharsets.ISO_8859_1));
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("ftd2xx.host", "localhost");
            System.setProperty("ftd2xx.port", Integer.toString(port));
            final String[] args = {FLASH.getPath(), Integer.toString(port)};
            // not a lambda: its body would wait for this class's initialization to end
            Thread instrument = new Thread(new Runnable() {
                public void run() {
                    try {
                        Instrument.main(args);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            instrument.setDaemon(true);
            instrument.start();

            ISUSComInstaller.build = new ISUSComBuild();
            ISUSComPreferences.getInstance();
            DATA = Files.createDirectory(run.resolve("data")).toFile();
            SharedPreferences.storeDefaultDataDir(DATA.getPath());
            ISUSComUIController.getInstance();
            waitFor(() -> StateController.getInstance().isSetupMode());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private PluggedInstrument() {
    }

    /** Starts the application, once, and waits until it is connected to the stand-in. */
    public static void connect() {
    }

    /**
     * Starts acquisition as the dashboard's Run does: the start wizard's page, shown, checked and
     * left with Finish, then the action's own start with the wizard's settings.
     */
    public static void startAcquisition() throws Exception {
        final StartAcquisitionWizardPanel1 page = new StartAcquisitionWizardPanel1(false);
        final WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[] {page});
        page.getComponent();
        page.readSettings(wizard);
        assertTrue(page.isValid());
        page.storeSettings(wizard);

        final AcquisitionAction action = SystemAction.get(AcquisitionAction.class);
        action.setErrorHandler(StateController.getInstance().getErrorHandler());
        final Method start = AcquisitionAction.class.getDeclaredMethod("startAcquisition", WizardDescriptor.class);
        start.setAccessible(true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    start.invoke(action, wizard);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        waitFor(() -> StateController.getInstance().isAcquisitionMode());
    }

    /** Stops acquisition as the dashboard's Stop does and waits for setup mode. */
    public static void stopAcquisition() throws Exception {
        SystemAction.get(AcquisitionAction.class).performAction();
        waitFor(() -> StateController.getInstance().isSetupMode());
    }

    /** The values of the given field of the frames the stand-in streams (first field 0). */
    public static List<String> streamed(int field) throws IOException {
        List<String> values = new ArrayList<String>();
        for (String frame : Files.readAllLines(new File(FLASH, "frames.raw").toPath())) {
            values.add(frame.split(",")[field]);
        }
        return values;
    }

    /** Waits up to a minute for the condition. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }
}
