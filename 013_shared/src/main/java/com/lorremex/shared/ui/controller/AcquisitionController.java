package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.DataFrameReader;
import com.lorremex.shared.DataViewer;
import com.lorremex.shared.FileDataViewer;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.listener.DeviceListener;
import com.lorremex.shared.util.ConsoleBufferedOutputStream;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;

import java.io.OutputStream;

import javax.swing.SwingUtilities;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * This class implements as a non-graphical part of the UI controller for
 * executing commands that relating to the various states and modes defined in
 * the UIController.
 * 
 */
public class AcquisitionController implements DeviceListener {

	/** An instance of this singleton AcquisitionController */
	private static AcquisitionController instance = null;

	/**
	 * A reference to the underlying UIController class that modifies the
	 * graphical user interface for the current application.
	 */
	private UIController uiController;

	/**
	 * The data frame reader that should be used to read acquired messages.
	 */
	private DataFrameReader dfr;

	/**
	 * The viewer that manages the acquisition of data.
	 */
	private DataViewer viewer;

	/**
	 * Return the single instance of the AcquisitionController. If an instance
	 * does not exist then a new instance is created and returned. Otherwise,
	 * the instant reference variable is returned.
	 * 
	 * @return The single instance of the AcquisitionController.
	 */
	public static AcquisitionController getInstance() {
		// Created on first call; later calls return the same object, so the viewer, reader and UI
		// controller stored here are shared by every caller.
		if (instance == null)
			instance = new AcquisitionController();
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the controller.
	 */
	private AcquisitionController() {
	}

	/**
	 * Returns the DataFrameReader responsible to providing the messages to the
	 * listeners.
	 * 
	 * @return the dfr
	 */
	public DataFrameReader getDataFrameReader() {
		return dfr;
	}

	/**
	 * Access the acquisition output
	 * 
	 * @param select
	 *            whether or not to select
	 * @return an output stream used for the acquisition window
	 */
	public OutputStream getAcquisitionOutputConsole(boolean select) {
		// Passing false reuses an existing tab named acquisitionLog instead of opening a second
		// one.
		InputOutput io = IOProvider.getDefault().getIO(
				SharedGUIConstants.acquisitionLog, false);
		// The no-argument overload always passes true, bringing the tab to the front.
		if (select) {
			io.select();
		}
		// Each call returns a new wrapper around the same tab's writer.
		return new ConsoleBufferedOutputStream(io.getOut());
	}

	/**
	 * Access the general output
	 * 
	 * @param select
	 *            whether or not to select
	 * @return an output stream used for the general output window
	 */
	public OutputStream getConsole(boolean select) {
		// Same lookup as the acquisition console, but for the tab named setupLog.
		InputOutput io = IOProvider.getDefault().getIO(
				SharedGUIConstants.setupLog, false);
		if (select) {
			io.select();
		}
		return new ConsoleBufferedOutputStream(io.getOut());
	}

	/**
	 * Access the acquisition output
	 * 
	 * @return an output stream used for the acquisition window
	 */
	public OutputStream getAcquisitionOutputConsole() {
		return getAcquisitionOutputConsole(true);
	}

	/**
	 * Access the general output
	 * 
	 * @return an output stream used for the general output window
	 */
	public OutputStream getConsole() {
		return getConsole(true);
	}

	/**
	 * Sets the data viewer that manages the acquisition and/or stopping of data
	 * 
	 * @param viewer
	 *            the viewer
	 */
	public void setDataViewer(DataViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Returns the data viewer that manages the acquisition of data
	 * 
	 * @return the viewer
	 */
	public DataViewer getDataViewer() {
		return this.viewer;
	}

	/**
	 * Stops logging and acquisition on the current viewer before dropping the reader; the viewer
	 * reference itself is kept.
	 */
	public void killDataViewer() {
		stopAcquisition();
		this.dfr = null;
	}

	/**
	 * Sets a reference to the underlying UIController that implements the major
	 * changes to the graphical user interface when this controller's specific
	 * actions are run.
	 * 
	 * @param uiController
	 *            A reference to the underlying UIController that implements the
	 *            major changes to the graphical user interface when this
	 *            controller's specific actions are run.
	 */
	public void setUIController(UIController uiController) {
		this.uiController = uiController;
	}

	/**
	 * Stop any data acquisition. Some device's have their own implementation of
	 * their data viewer stopAcquisitiion, so call that.
	 */

	public void stopAcquisition() {
		// With no viewer set this does nothing. A failure to stop logging is only logged, so
		// acquisition is still stopped below.
		if (viewer != null) {
			try {
				// disable any logging of data
				if (viewer.isLogging()) {
					viewer.stopLoggingData();
				}
			} catch (SharedCoreException ex) {
				EventLog.instance().error(LogMessage.M6605,
						LogMessage.SHARED_COMMON_GUI_NODE, ex);
			}
			// Reached even when stopLoggingData threw.
			viewer.stopAcquisition();
		}
	}

	/**
	 * Start acquisition on the given data viewer
	 * 
	 * @param viewer
	 *            the viewer to use
	 */
	public void startAcquisition(DataViewer viewer) {
		// Replaces the current viewer, so later stop calls act on this one.
		this.viewer = viewer;
		startAcquisition();
	}

	/**
	 * Start acquisition on the current data viewer
	 */
	public void startAcquisition() {
		try {
			// A viewer must already be set through setDataViewer or startAcquisition(viewer); it
			// is not null-checked here.
			viewer.startAcquisition();
		} catch (SharedCoreException isusEx) {
			// Start failures are logged, not rethrown, so callers cannot tell whether acquisition
			// began.
			EventLog.instance().error(LogMessage.M6655,
					LogMessage.SHARED_COMMON_GUI_NODE, isusEx);
		}
	}

	/**
	 * Sets the DataFrameReader responsible to providing the messages to the
	 * listeners.
	 * 
	 * @param dfr
	 *            the dfr to set
	 */
	public void setDataFrameReader(DataFrameReader dfr) {
		this.dfr = dfr;
	}

	/**
	 * Used to signify start of acquisition.
	 */
	public void fireStartAcquisitionEvent(boolean startedAcquisition) {
		// start acquisition
		startAcquisition();

		// notify the other components (cursor etc)
		if (uiController != null) {
			// The UI is told acquisition started even when the start above failed and was only
			// logged.
			uiController.fireStartAcquisitionEvent();
		}
	}

	/**
	 * File viewers skip the Setup Mode request; both branches notify the UI of the stop.
	 */
	public void fireAcquisitionStopEvent() {
		/*
		 * Stop acquisition if not a file, if is a file, there's no cleanup to
		 * do
		 */
		if (viewer instanceof FileDataViewer) {
			/* no cleanup/switch of modes need */
			if (uiController != null) {
				uiController.fireStopAcquisitionEvent();
			}
		} else {
			/* Get the ancillary interface */
			AncillaryInterface ancillary = AncillaryController.getInstance();
			/*
			 * Tell instrument to go into Setup Mode and then, call
			 * enteredSetupMode when the instrument has entered setup mode
			 */
			boolean stopAcquisition = true;
			// This controller is passed as the listener, so enteredSetupMode is the callback. The
			// UI stop event below fires as soon as the request is made, not when that callback
			// arrives.
			ancillary.startSetupModeAttempt(AcquisitionController.instance,
					stopAcquisition);

			/* change back the UI */
			if (uiController != null) {
				uiController.fireStopAcquisitionEvent();
			}
		}
	}

	/**
	 * General action that is used to set up the acquisition by attempting to
	 * place the instrument in Setup Mode.
	 * 
	 * @param stopping
	 *            whether acquisition should be stopped
	 */
	public void fireSetupStartEvent(final boolean stopping) {
		final boolean stopAcquisition = stopping;

		/*
		 * ensure that we are in TransitionMode, since all setup actions must
		 * follow the ensureCorrectMode flow
		 */
		StateController.getInstance().startTransition(true);

		// The Setup Mode attempt runs later on the Swing event thread, after the transition above
		// has been started.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				/* Get the ancillary interface */
				AncillaryInterface ancillary = AncillaryController.getInstance();

				/* attempt to enter Setup Mode */
				ancillary.startSetupModeAttempt(
						AcquisitionController.instance, stopAcquisition);
			}
		});
	}

	/**
	 * Specific action that is executed when the ancillary interface reports to
	 * this notifier that instrument is in Setup Mode. This enables different
	 * actions to not have to do additional handling when the instrument enters
	 * Setup Mode.
	 */
	public void enteredSetupMode(boolean stoppedAcquisition) {
		// make sure acquisition is stopped
		stopAcquisition();

		// instrument is in SetupMode, so unlock the menus
		if (uiController != null) {
			// Acquisition was stopped above whatever the flag says; the flag only tells the UI how
			// Setup Mode was reached.
			uiController.enteredSetupMode(stoppedAcquisition);
		}
	}

	/**
	 * Acquisition is started before the UI mode is refreshed.
	 */
	public void enteredAcquireMode(boolean startedAcquisition) {
		// start acquisition, change ui
		fireStartAcquisitionEvent(startedAcquisition);

		// safeUpdateUIforMode receives the inverse of startedAcquisition.
		if (uiController != null) {
			// force UI update of modes now that we know what we need to be
			uiController.safeUpdateUIforMode(!startedAcquisition);

			uiController.enteredAcquireMode(startedAcquisition);
		}
	}

	/**
	 * Does nothing when no UI controller has been set.
	 */
	public void fireStartProcessingEvent() {
		// update the UI
		if (uiController != null) {
			uiController.fireStartProcessingEvent();
		}
	}

	/**
	 * Does nothing when no UI controller has been set.
	 */
	public void fireStopProcessingEvent() {
		// update the UI
		if (uiController != null) {
			uiController.fireStopProcessingEvent();
		}
	}


}
