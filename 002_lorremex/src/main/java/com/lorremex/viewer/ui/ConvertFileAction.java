/*
 * Menu action that converts raw instrument data files to CSV. performAction shows a modal
 * ConvertFilesPanel dialog and, on OK, starts convertRawDataFiles on a new thread. That method
 * reads the instrument package, sets the DATE and TIME fits to UTC, and converts each raw file
 * with a FileDataConverter that is given this action as its listener. The listener callbacks feed
 * incFileProgress, which together with startFileProgress updates one progress handle per file on
 * the Swing event thread.
 */
package com.lorremex.viewer.ui;

import com.lorremex.dacnet.dataProc.DECIMALHOUR;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.YYYYDDD;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.view.util.Util;
import com.lorremex.viewer.FileDataConverter;
import com.lorremex.viewer.listener.FrameCountListener;
import com.lorremex.viewer.util.LogMessage;
import com.lorremex.viewer.util.ViewerException;

import java.awt.Cursor;
import java.awt.Dialog;
import java.io.File;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

public final class ConvertFileAction extends CallableSystemAction
		implements
			FrameCountListener,
			ConnectedStateAction,
			DisconnectedStateAction {

	private static final String FIELD_DELIM = ",";
	private static final String DATE_ID = "DATE";
	private static final String TIME_ID = "TIME";
	private static final String UTC_ID = "UTC";
	private ProgressHandle progHandle;
	private JFrame mainWin;
	
	//total discarded for corrupt frames for whole data file
	private long totalLost = 0;

	//total frame bytes read from a data file
	private int totalCount = 0;
	
	//total frame bytes to be read for entire data file 
	private int progTotal;
	

	@Override
	public void performAction() {
		
		// Kept in a field because the worker thread later changes its glass pane cursor.
		mainWin = (JFrame)WindowManager.getDefault().getMainWindow();

		JButton okBn = new JButton("OK");
		JButton cancelBn = new JButton("Cancel");
		Object[] buttons = { okBn, cancelBn };
		ConvertFilesPanel panel = new ConvertFilesPanel(okBn);
		DialogDescriptor dd = new DialogDescriptor(panel,
				"Convert Raw Files to CSV", true, buttons, cancelBn,
				DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, panel);
		// Both buttons close the dialog. Because the dialog is modal, setVisible returns only once
		// it closes, so getValue then tells which button was pressed.
		dd.setClosingOptions(buttons);
		Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
		dialog.setVisible(true);
		dialog.setResizable(false);
		dialog.toFront();

		if (dd.getValue().equals(okBn)) {
			final File[] dataFiles = panel.getDataFiles();
			final File pkgFile = panel.getPackageFile();
			final File outputFolder = panel.getOutputFolder();
			final boolean isSingleFile = panel.getSingleFileSelected();
			// Panel values are read into finals first, so the worker thread never touches the
			// Swing panel.
			Runnable myOperation = new Runnable() {

				public void run() {
					convertRawDataFiles(
							pkgFile,
							dataFiles,
							outputFolder,
							isSingleFile);
				}
			};
			new Thread(myOperation).start();
		}
	}

	
	private void convertRawDataFiles(
			File xmlFile,
			File[] dataFiles,
			File outputFolder,
			boolean singlePerFrame) {
		
		Collection<File> outputFiles = null;
		
		/*
		 * In order to convert the date and time sensors to UTC, one needs to
		 * set the TimeZones of the DATE and TIME sensors.
		 */
		boolean addTimeStamps = true;

		InstrumentPackage instrumentPkg;

		try {

			InstrumentPkgConfig pkgConfig = InstrumentPkgConfig.getInstance();
			// If the package cannot be read, nothing is converted and the cursor is never changed.
			instrumentPkg = pkgConfig.readPackageFile(xmlFile, addTimeStamps);

			// Every DATE sensor with a YYYYDDD fit, and below every TIME sensor with a DECIMALHOUR
			// fit, is set to UTC so both time fields use one zone.
			Collection<Sensor> sensorList = instrumentPkg.getSensorsBySimpleId(
					DATE_ID, true);

			for (Sensor sensor : sensorList) {

				FitType fitType = sensor.getFitType();

				if (fitType != null && fitType instanceof YYYYDDD) {

					((YYYYDDD) fitType).setTimeZone(UTC_ID);
				}
			}

			sensorList = instrumentPkg.getSensorsBySimpleId(TIME_ID, true);

			for (Sensor sensor : sensorList) {

				FitType fitType = sensor.getFitType();

				if (fitType != null && fitType instanceof DECIMALHOUR) {

					((DECIMALHOUR) fitType).setTimeZone(UTC_ID);
				}
			}
			
		} catch (SharedCoreException viewEx) {

			EventLog.instance().debug(
					"Failed to Create Instrument Package",
					"SatView",
					viewEx);
			return;
		}

		// Single-per-frame output files are deleted once, before any raw file is converted.
		if (singlePerFrame) {
			FileDataConverter.deleteSinglePerFrameOutputFiles(
					instrumentPkg,
					outputFolder);
		}
		
		// UI changes go through invokeLater because this method runs off the event thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				mainWin.getGlassPane().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				mainWin.getGlassPane().setVisible(true);
			}
		});
		
		for (File rawFile : dataFiles) {
			boolean enableCheckSum = true;
			boolean enableTimeStamp = true;
			boolean enableFitted = true;

			FileDataConverter dataConverter;
			try {
				// This action is passed as the FrameCountListener argument; its callbacks below
				// drive the progress bar.
				dataConverter = new FileDataConverter(
						rawFile,
						instrumentPkg,
						FIELD_DELIM,
						enableCheckSum,
						enableTimeStamp,
						enableFitted,
						singlePerFrame,
						null,
						this);
				dataConverter.addConvertAllFrames();
			} catch (ViewerException viewEx) {

				EventLog.instance().debug(
						"Failed to Create DataViewer",
						"SatView",
						viewEx);
				// A file whose converter cannot be built is skipped and gets no progress bar; the
				// remaining files are still converted.
				continue;
			}

			startFileProgress(rawFile);
			
			try {
				outputFiles = dataConverter.convertDataFrames(outputFolder);
				// Without single-per-frame mode, each file's outputs open in the editor as soon as
				// that file is converted; otherwise opening waits until the loop ends.
				if (!singlePerFrame) {

					for (File file : outputFiles) {

						if (file.exists()) {
							Util.loadFile(file);
						}
					}
				}
			} catch (Exception genEx) {

				EventLog.instance().debug(
						"Failed to Convert Raw Data File",
						"SatView",
						genEx);
			}

			// invokeLater runs tasks in order, so this finish follows the handle creation that
			// startFileProgress queued.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					progHandle.finish();
				}
			});
						
		}
		
		// outputFiles holds the result of the last successful convertDataFrames call, or null if
		// none succeeded.
		if (singlePerFrame && outputFiles != null) {
			for (File file : outputFiles) {
				if (file.exists()) {
					Util.loadFile(file);
				}
			}			
		}

		// Reached after the loop, so files that failed or were skipped still end with the wait
		// cursor removed.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				mainWin.getGlassPane().setCursor(Cursor.getDefaultCursor());
				mainWin.getGlassPane().setVisible(false);
			}
		});
	}


	private void startFileProgress(final File rawFile) {

		// totalLost is reset on the calling thread. The handle and totalCount are reset on the
		// event thread, where incFileProgress also updates them.
		totalLost = 0;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				progHandle = ProgressHandleFactory.createHandle("Converting Raw File...");

				progTotal = (int) rawFile.length();
				progHandle.start(progTotal);

				totalCount = 0;
			}
		});
	}
	
	private void incFileProgress(final long numBytes) {
					
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				totalCount += numBytes;

				// Counts past the file size are dropped: with progTotal 1000, a totalCount of 1024
				// leaves the bar at its last value.
				if (totalCount <= progTotal) {
					try {// progress values the handle rejects are ignored
						progHandle.progress(totalCount); 
					} catch (IllegalArgumentException ex) {}
				} 
			} 
		});			
	}

	@Override
	public String getName() {
		return NbBundle.getMessage(ConvertFileAction.class,
				"CTL_ConvertFileAction");
	}

	@Override
	protected void initialize() {
		super.initialize();
		// see org.openide.util.actions.SystemAction.iconResource() Javadoc for
		// more details
		putValue("noIconInMenu", Boolean.TRUE);
	}

	@Override
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	@Override
	protected boolean asynchronous() {
		return false;
	}

	@Override
	public void sourceFrameCount(String sourceID, long frameCount,
			int frameLength) {

		EventLog.instance().debug(
				"Frame Count: " + frameCount + " Frame Length: "
						+ frameLength,
				"SatView");		
		incFileProgress(frameLength);
	}

	@Override
	public void sourceLostByteCount(String sourceID, long totalBytes) {

		EventLog.instance().debug(
				"Discarded Byte Count: " + totalBytes,
				"SatView");
		// totalBytes is a running total, so only its growth is added: reports of 40 then 100 add
		// 40 and then 60.
		incFileProgress(totalBytes - totalLost);
		totalLost = totalBytes;
	}

	@Override
	public void acquisitionStopped(File rawFile) {
		
		String[] args = { rawFile.getAbsolutePath() };
		EventLog.instance().info(
				LogMessage.M1104,
				"SatView",
				args);
	}
}
