/*
 * Drives the singleton StateController through its modes and checks, in each one, which of five
 * test actions are enabled and which actually run. Each test action implements exactly one state
 * interface and counts its runs, so the controller can tell them apart only by that interface.
 * Because the controller and the actions obtained from SystemAction.get are shared by all tests,
 * each test first calls disconnect for a known starting mode and compares run counts against
 * values read at its start. The event log is set up once before any test.
 */
package com.lorremex.shared.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectTransitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.actions.state.ProcessingStateAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * The state machine of the desktop application: which actions each state offers and runs, and how
 * the states follow each other.
 */
public class StateControllerTest {

    /**
     * One instance for every test; the mode left by one test carries into the next, whatever the
     * order, hence the disconnect at the start of each test.
     */
    private static final StateController CONTROLLER = StateController.getInstance();

    @BeforeClass
    public static void logToConsole() {
        // Runs once before all tests so the event log is set up before the controller is used.
        EventLog.instance().initalize("test", "test", null);
    }

    @Test
    public void eachStateOffersOnlyItsActions() {
        CONTROLLER.disconnect();
        assertOffered(Disconnected.class);
        CONTROLLER.startTransition(true);
        assertOffered(Transition.class);
        CONTROLLER.connect();
        assertOffered(Connected.class);
        CONTROLLER.startAcquisition();
        assertOffered(Acquisition.class);
        CONTROLLER.stopAcquisition();
        // Processing starts from setup, since stopAcquisition has just returned there.
        CONTROLLER.startProcessing();
        assertOffered(Processing.class);
        CONTROLLER.startTransition(false);
        // No arguments: after startTransition(false) every one of the five kinds must be disabled.
        assertOffered();
    }

    @Test
    public void statesReturnToWhereAcquisitionAndProcessingStarted() {
        CONTROLLER.disconnect();
        // Each step checks the mode the controller reports; disconnect → transition → setup →
        // acquisition → back to setup.
        assertTrue(CONTROLLER.isDisconnectedMode());
        CONTROLLER.startTransition(true);
        assertTrue(CONTROLLER.getCurrentMode() instanceof ConnectTransitionMode);
        CONTROLLER.connect();
        assertTrue(CONTROLLER.isSetupMode());
        CONTROLLER.startAcquisition();
        assertTrue(CONTROLLER.isAcquisitionMode());
        CONTROLLER.stopAcquisition();
        assertTrue(CONTROLLER.isSetupMode());

        // a file replayed, or processed, with no instrument attached ends disconnected
        CONTROLLER.disconnect();
        // Acquisition started from disconnected; the check below shows stopAcquisition returns to
        // that mode, not to setup.
        CONTROLLER.startAcquisition();
        CONTROLLER.stopAcquisition();
        assertTrue(CONTROLLER.isDisconnectedMode());
        CONTROLLER.startProcessing();
        assertTrue(CONTROLLER.getCurrentMode() instanceof ProcessingMode);
        // Like acquisition, processing started while disconnected returns to disconnected.
        CONTROLLER.stopProcessing();
        assertTrue(CONTROLLER.isDisconnectedMode());
    }

    @Test
    public void disconnectedAndAcquisitionStatesRunOnlyTheirActions() {
        Connected connected = SystemAction.get(Connected.class);
        Disconnected disconnected = SystemAction.get(Disconnected.class);
        Acquisition acquisition = SystemAction.get(Acquisition.class);
        // The actions are shared by all tests, so counts are read first and only their increase is
        // checked.
        int connectedRuns = connected.runs;
        int disconnectedRuns = disconnected.runs;
        int acquisitionRuns = acquisition.runs;

        CONTROLLER.disconnect();
        // In disconnected mode the connected action must not run and the disconnected one must run
        // once.
        CONTROLLER.executeAction(connected);
        CONTROLLER.executeAction(disconnected);
        assertEquals(connectedRuns, connected.runs);
        assertEquals(disconnectedRuns + 1, disconnected.runs);

        CONTROLLER.startAcquisition();
        // In acquisition mode the disconnected action is refused, so its count stays at the +1
        // from before, while the acquisition action runs once.
        CONTROLLER.executeAction(disconnected);
        CONTROLLER.executeAction(acquisition);
        assertEquals(disconnectedRuns + 1, disconnected.runs);
        assertEquals(acquisitionRuns + 1, acquisition.runs);
        // Leaves acquisition so the shared controller is not left in that mode for the next test.
        CONTROLLER.stopAcquisition();
    }

    /** Of the five kinds of action, exactly the given ones are enabled in the current state. */
    @SafeVarargs
    private static void assertOffered(Class<? extends TestAction>... offered) {
        java.util.List<Class<? extends TestAction>> allowed = java.util.Arrays.asList(offered);
        for (Class<? extends TestAction> kind : java.util.Arrays.asList(Disconnected.class, Transition.class,
                Connected.class, Acquisition.class, Processing.class)) {
            TestAction action = SystemAction.get(kind);
            // The enabled flag is checked right after setActionState has applied the current mode
            // to the action.
            CONTROLLER.setActionState(action);
            // The message names the action kind and the mode class, for example "Connected in "
            // plus the mode's simple name, so a failure shows which pair disagreed.
            assertEquals(kind.getSimpleName() + " in " + CONTROLLER.getCurrentMode().getClass().getSimpleName(),
                    allowed.contains(kind), action.isEnabled());
        }
    }

    /**
     * Base of the five test actions: counts each run and uses its class name as display name.
     */
    public abstract static class TestAction extends CallableSystemAction {
        int runs;

        public void performAction() {
            runs++;
        }

        public String getName() {
            return getClass().getSimpleName();
        }

        public HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }

        /**
         * Runs performAction synchronously, so a run started by executeAction is counted before
         * the assertions read runs.
         */
        protected boolean asynchronous() {
            return false;
        }
    }

    /**
     * Each subclass adds only one state interface, so the outcomes checked above come from that
     * interface alone.
     */
    public static class Disconnected extends TestAction implements DisconnectedStateAction {
    }

    public static class Transition extends TestAction implements ConnectTransitionStateAction {
    }

    public static class Connected extends TestAction implements ConnectedStateAction {
    }

    public static class Acquisition extends TestAction implements AcquisitionStateAction {
    }

    public static class Processing extends TestAction implements ProcessingStateAction {
    }
}
