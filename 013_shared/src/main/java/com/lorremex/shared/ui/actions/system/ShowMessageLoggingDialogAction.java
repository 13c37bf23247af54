/*
 * Shows a modal dialog for the message logging settings, with the panel seeded from the event
 * log's current file appender. After the dialog closes, the pressed button is checked. On OK, each
 * setting read from the panel is written to the shared preferences, and the logging setup is then
 * refreshed from those preferences. Any other result stores nothing.
 */
package com.lorremex.shared.ui.actions.system;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.panels.MessageLoggingPanel;
import com.lorremex.shared.util.SharedPreferences;
import com.lorremex.shared.util.SharedUiUtil;

import java.awt.Dialog;

import javax.swing.JButton;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.RollingFileAppender;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Shows the message logging settings dialog.
 * 
 * 
 *
 */
public class ShowMessageLoggingDialogAction extends CallableSystemAction 
		implements DisconnectedStateAction, ConnectedStateAction {

	private String title = ActionMessages.getString("ShowMessageLoggingDialogAction.0");;
	private ErrorHandler handler;
	/**
	 * Cached at construction; performAction asks it for the file appender on every call, so the
	 * panel starts from the live log setup.
	 */
	private EventLog eventLog;
	
	/**
	 * Creates a new <code>ShowMessageLoggingDialogAction</code> object.
	 */
	public ShowMessageLoggingDialogAction() {
		this.eventLog = EventLog.instance();
	 
		ErrorHandler eh = StateController.getInstance().getErrorHandler();
		setErrorHandler(eh);
	}
	
	public void setErrorHandler(ErrorHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Performs the Logging handling dialog.
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	public void performAction() {	
		// Get the current file appender objects 
		FileAppender fileAppender = eventLog.getFileAppender();
		// New button objects are made on every call; the result check compares dd.getValue() with
		// okBn, so the same instance must be passed in the options array.
		JButton okBn = new JButton(ActionUtil.OK_BUTTON);
		JButton cancelBn = new JButton(ActionUtil.CANCEL_BUTTON);
		Object[] buttons = {okBn, cancelBn};
		// Both buttons close the dialog, so dd.getValue() holds whichever one was pressed.
		Object[] closeButtons = {okBn, cancelBn};
		MessageLoggingPanel loggingPanel = new MessageLoggingPanel(fileAppender);
		DialogDescriptor dd = null;
				
		// Modal descriptor with OK as the initial value; setVisible below blocks until the dialog
		// is dismissed, which is why its value can be read straight afterwards.
		dd = new DialogDescriptor(loggingPanel, title, true, buttons, okBn, 0, HelpCtx.DEFAULT_HELP, null);
		dd.setHelpCtx(new HelpCtx("Message_Logging"));
		dd.setClosingOptions(closeButtons);
		Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
		dialog.setResizable(false);
		dialog.setVisible(true);
		dialog.toFront();
		
		// Any result other than okBn, such as Cancel, leaves every preference untouched.
		if (dd.getValue().equals(okBn)) {
			// Get the selected logging level
			Level logLevel = loggingPanel.getLoggingLevel();
			SharedPreferences.storeMessageLogLevel(logLevel);
			
			// Save the error message dialog flag setting
			boolean showDialog = loggingPanel.getErrorMsgDialog();
			SharedPreferences.storeMessageErrorDialog(showDialog);
			
			// Update the max log file size
			int maxSize = loggingPanel.getMaxFileSize();
			SharedPreferences.storeMaximumLogFileSize(maxSize);
			
			// Update the max number of backup files - only applies to rolling log files.
			int maxBkup = loggingPanel.getMaxFileBkup();
			SharedPreferences.storeMaximumLogFileBackup(maxBkup);
			
			// Save the rolling file appender setting
			FileAppender appender = null;
			// The later check wins. If both the daily and the rolling options report true, a
			// RollingFileAppender is stored. If neither does, null is passed to
			// storeMessageLogFileType.
			if (loggingPanel.isDailyLogFile()) {
				appender = new DailyRollingFileAppender();
			}
			if (loggingPanel.isRollingLogFiles()) {
				appender = new RollingFileAppender();
			}
			
			SharedPreferences.storeMessageLogFileType(appender);
			// Runs after all the store calls, so the refresh reads the values just saved.
			SharedUiUtil.updateLoggingParamsFromPreferences();
		}
	}
	
	protected void initialize() {
		super.initialize();
		// This property keeps the action's icon out of menus.
		putValue("noIconInMenu", Boolean.TRUE); //NOI18N
	}
	
	public String getName() {
		return NbBundle.getMessage(ShowMessageLoggingDialogAction.class, "CTL_ShowMessageLoggingDialogAction");
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	/**
	 * Returning false makes the action run synchronously on the thread that invokes it.
	 */
	protected boolean asynchronous() {
		return false;
	}			
}
