/*
 * Builds a PDF summary report of the connected instrument when the Summary Report panel fires the
 * save-report command. actionPerformed shows a status message and puts a wait cursor on the main
 * window's glass pane, then queues the work on the event dispatch thread. That work refreshes
 * ancillary data, downloads and parses the settings and schedule files into temporary files, and
 * fetches the latest calibration file's metadata. It then passes all of this, with the user's
 * comments, to SummaryReport. Errors go to the ErrorHandler taken from StateController at
 * construction, and a finally block restores the status text and cursor on every path.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.Settings;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.report.SummaryReport;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.ancillary.AncillaryBeanInterface;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.panels.SummaryReportPanel;
import com.lorremex.shared.util.FileUtils;
import com.lorremex.shared.util.LogMessage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Action class responsible for processing user events generated from the Summary Report panel.
 */
public final class ReportAction extends AbstractAction implements ActionListener, SharedAction,
                                                                  ConnectedStateAction {

    private static final long   serialVersionUID = -7303997838755924290L;

    /** The main window for the application. **/
    private static final JFrame mainWin = (JFrame)WindowManager.getDefault().getMainWindow();
    
    /** The report UI **/
    private SummaryReportPanel  reportPanel;
    
    /** Handler to display errors to user. */
	private ErrorHandler        handler; 
    
    /**
     * Status text shown while the report is built. The next four strings are the prefix and suffix
     * pairs passed to File.createTempFile for the settings and schedule downloads.
     */
    private String              generating    = ActionMessages.getString("ReportAction.0");
    private String              settingsTempFile = ActionMessages.getString("ReportAction.1");
    private String              settingsExtension = ActionMessages.getString("ReportAction.2");
    private String              scheduleTempFile = ActionMessages.getString("ReportAction.3");
    private String              scheduleExtension = ActionMessages.getString("ReportAction.4");
    
    /**
     * Constructor
     * 
     * @param reportPanel - section panel 
     */
    public ReportAction(SummaryReportPanel reportPanel) {
        super(NbBundle.getMessage(ReportAction.class, "CTL_Report_Action"));
        this.reportPanel = reportPanel;

        // The handler is fetched once here, so a later change in StateController's handler is not
        // picked up unless setErrorHandler is called again.
        this.setErrorHandler(StateController.getInstance().getErrorHandler());
    }

	/**
	 * Set the handler to display any errors.
	 * 
	 * @param usPanel - the handler for errors
	 * 
	 */
	public void setErrorHandler(ErrorHandler usPanel) {
		// Every error path in this class calls handler.handleError directly, so the handler must
		// be non-null before any error can occur.
		handler = usPanel;
	}

    /**
     * Method responsible for viewing the summary Report file.  
     */
    private void viewReportFile(final File pdfFile) {

        try {
            // Opens the PDF with the desktop's associated application. An IOException is reported
            // as M6666 with the file name, and any other exception as M6667 with its message.
            // Nothing is rethrown, so a viewer failure does not affect the saved report.
            FileUtils.viewFileWithApplication(pdfFile);

        } catch (IOException ioEx) {
            
            ISUSException exception = new ISUSException(LogMessage.M6666,
                new Object[] { "summary", pdfFile.getName() }, ioEx);
            handler.handleError(exception);
            
        } catch (Exception genEx) {
            
            ISUSException exception = new ISUSException(LogMessage.M6667,
                new Object[] { "summary", genEx.getMessage() }, genEx);
            handler.handleError(exception);
        }
    }

    /**
     * Process the events from the Report user input panel
     */
    public void actionPerformed(ActionEvent e) {

        // Only the save-report command is handled, compared ignoring case. Any other command from
        // the panel does nothing.
        if (e.getActionCommand().equalsIgnoreCase(ActionUtil.SAVE_REPORT)) {
               
            // The view choice and the current status text are captured now, before the deferred
            // work runs, so the status can be restored afterwards and the view decision matches
            // the moment of saving.
            final boolean view = reportPanel.isViewSelected();
            final String beforeStatus = StatusDisplayer.getDefault().getStatusText();
            StatusDisplayer.getDefault().setStatusText(generating);
            // Paints pending regions at once so the "generating" status appears before the long
            // job starts. Because the job later runs on this same event dispatch thread, the
            // screen would otherwise not refresh until the job ends.
            RepaintManager.currentManager(mainWin).paintDirtyRegions();

            //  Disable the mouse
            mainWin.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The visible glass pane intercepts mouse input, blocking clicks on the main window
            // while the report is built.
            mainWin.getGlassPane().setVisible(true);
            // invokeLater lets the current event finish, so the status and cursor changes appear
            // first. The work still runs on the event dispatch thread, so the UI stays
            // unresponsive until it completes.
            SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() {
                    //  Event Dispatching thread
                    FileTransferListener listener = null;
                    ISUSComUIController controller = ISUSComUIController.getInstance();
                    AncillaryInterface ancillaryLoader  = AncillaryController.getInstance();
            		AncillaryBeanInterface ancillaryBean = ancillaryLoader.getAncillaryBean();
                    // listener is always null here, so both FileManager and Settings are given a
                    // null FileTransferListener.
                    FileManager manager = new FileManager(controller.getCommandInvoker(), listener);
                    try {

                        Settings settingsLoader = new Settings(controller.getCommandInvoker(), listener);
                        SettingsBean settingsBean = settingsLoader.getSettings();

                    	//  Retrieve ancillary data
                        ancillaryLoader.retrieveFreeDiskSpace();
                        // Free disk space, total disk space and clock time are refreshed into the
                        // ancillary bean that the report reads later.
                        ancillaryLoader.retrieveTotalDiskSpace();
                        ancillaryLoader.retrieveClockTime();
                        
                        //  Define temp location for settings file 
                        final File testSettings = File.createTempFile(settingsTempFile, settingsExtension);
                        // deleteOnExit removes the file when the JVM exits. Each report creates
                        // new uniquely named temp files, so repeated reports do not overwrite each
                        // other's downloads.
                        testSettings.deleteOnExit();
                                                
                        //  Retrieve/refresh the settings file in the temp location
                        settingsLoader.downloadFile(testSettings.getAbsolutePath());
                        // Parsing reads the same temp path, so it must follow the download.
                        settingsLoader.parseFile(testSettings.getAbsolutePath());
                        
                        //  Retrieve data from the instrument not belonging to the settings file
                        settingsLoader.retrieveDeploymentCounter();
                        // The deployment counter and baud rate are fetched with separate calls
                        // because they are not part of the settings file.
                        settingsLoader.retrieveSerialPortBaudRate();
                        
                        // Create a tmp file for the sched
                        final File scheduleFile = File.createTempFile(scheduleTempFile, scheduleExtension);
                        scheduleFile.deleteOnExit();
                        
                        //  Download the associated sch file to the tmp file
                        manager.downloadScheduleFile(scheduleFile.getAbsolutePath());

                        //  Refresh the calibration file list and retrieve the meta data of the latest calibration file 
                        manager.retrieveCalibrationFileList();
                        // The calibration list is refreshed just before this call, so the latest
                        // file is picked from the instrument's current list.
                        FileInfo calFileInfo = manager.getFileManagerBean().getLatestCalibrationFile();
                     
                        //  Create report file and save
                        SummaryReport report = new SummaryReport((AncillaryBean)ancillaryBean,
                            settingsBean, calFileInfo, scheduleFile, reportPanel.getComments());
                        
	                	// The PDF is written to the file chosen in the panel. The ancillary bean
	                	// is cast to AncillaryBean when the report is constructed.
	                	report.saveAsPDF(reportPanel.getFile());

	                    // Viewing happens only after a successful save, using the view choice
	                    // captured before the work was queued.
	                    if (view) {
	                        viewReportFile(reportPanel.getFile());
	                    }

						//  Report summary was save
						EventLog.instance().info(LogMessage.M1103, "ISUSCom", reportPanel.getFile().getAbsolutePath());
	
                    } catch (LogMsgException ex) {
                        // Each catch reports the error and returns, which skips the success entry
                        // in the event log, while finally still restores the status text and
                        // cursor. A LogMsgException goes straight to the handler, and an
                        // IOException, such as a failed temp file creation, is wrapped as M6670.
                        handler.handleError(ex); 
                        return;
                        
                    } catch (IOException ex) {
                        
                        ISUSException exception = new ISUSException(LogMessage.M6670, ex);
                        handler.handleError(exception); 
                        return;
                        
                    } catch (InvalidParamException ex) {
                        
                        // An InvalidParamException is only written to the event log, so no error
                        // is shown to the user through the handler.
                        EventLog.instance().error(com.lorremex.isus.isuscom.util.LogMessage.M6671, "ISUSCom", ex);
                        return;
                        
                    } finally {

						//  Change the cursor to the original default cursor and 
						// remove the status message
						StatusDisplayer.getDefault().setStatusText(beforeStatus);
						// Restoring the default cursor and hiding the glass pane gives mouse input
						// back to the main window.
						mainWin.getGlassPane().setCursor(Cursor.getDefaultCursor());
						mainWin.getGlassPane().setVisible(false);
                    }
                }
            });
        }
    }
}
