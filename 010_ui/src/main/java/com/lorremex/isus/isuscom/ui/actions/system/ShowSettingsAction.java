/*
 * Reads the instrument's user settings and shows them in a modal editing dialog. performAction
 * downloads the settings file into a temporary file, parses it, deletes the file, fetches the
 * deployment counter and serial baud rate, and takes the resulting SettingsBean from the Settings
 * loader. Device errors go to the error handler and InvalidParamException is logged; in both cases
 * the dialog still opens. An IOException is wrapped, reported and ends the run with no dialog.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.Settings;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.panels.SettingsPanel;
import com.lorremex.isus.isuscom.util.LogMessage;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Update ISUS User Settings
 * 
 */
public final class ShowSettingsAction extends CallableSystemAction implements SharedAction, ConnectedStateAction
{
	/** Serial Version UID */
	private static final long serialVersionUID = -9145908568804999843L;
	/**
	 * No default here; performAction fills it from the StateController when it is still null.
	 */
	private ErrorHandler handler;
	/**
	 * Prefix and suffix for the temporary settings file, read from the message bundle when the
	 * instance is created.
	 */
	String tempSettingsFileName = ActionMessages.getString( "ShowSettingsAction.0" );
	String settingsExtension = ActionMessages.getString( "ShowSettingsAction.1" );
	String settingsIcon = ActionMessages.getString( "ShowSettingsAction.3" );
	String title = ActionMessages.getString( "ShowSettingsAction.2" );

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorremex.shared.ui.actions.SharedAction#setErrorHandler(com.lorremex
	 * .shared.ui.controller.ErrorHandler)
	 */
	public void setErrorHandler( ErrorHandler handler )
	{
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	@SuppressWarnings( "synthetic-access" )
	public void performAction()
	{
		ISUSComUIController uiController = ISUSComUIController.getInstance();

		// Run from its menu item or dashboard button, not through the StateController, the
		// action has no handler of its own: it reports through the current mode's.
		if( handler == null )
			setErrorHandler( StateController.getInstance().getErrorHandler() );

		FileTransferListener listener = null;
		// Starts as a new bean so the dialog still has one to show if loading fails before
		// getSettings is reached.
		SettingsBean settings = new SettingsBean();
		try
		{
			Settings settingsLoader = new Settings( uiController.getCommandInvoker(), listener );

			File testSettings = File.createTempFile( tempSettingsFileName, settingsExtension );
			// deleteOnExit is a backup; the finally block below deletes the file as soon as
			// parsing is done.
			testSettings.deleteOnExit();
			try
			{
				settingsLoader.downloadFile( testSettings.getAbsolutePath() );
				// Parses the same path the download just wrote to, so it must run after the
				// download.
				settingsLoader.parseFile( testSettings.getAbsolutePath() );
			}
			finally
			{
				// Runs whether the download or parse succeeded or threw, so the temporary file
				// does not outlive this call.
				testSettings.delete();
			}
			// Reached only after the file was downloaded and parsed without an exception.
			settingsLoader.retrieveDeploymentCounter();
			settingsLoader.retrieveSerialPortBaudRate();
			// The new bean is taken only when every step above succeeded; after any failure the
			// dialog shows the bean created earlier.
			settings = settingsLoader.getSettings();
		}
		catch( LogMsgException isusEx )
		{
			// There is no return here, so the dialog still opens with the bean created earlier.
			handler.handleError( isusEx );
		}
		catch( InvalidParamException invalidparamEx )
		{
			// Written to the event log as an error only; the user is not told through the handler
			// and the dialog still opens.
			EventLog.instance().error( LogMessage.M6671, "ISUSCom", invalidparamEx );
		}
		catch( IOException ioEx )
		{
			// M6670 here comes from the shared LogMessage class, not the isuscom one imported
			// above; the return skips the dialog.
			ISUSException exception = new ISUSException( com.lorremex.shared.util.LogMessage.M6670, ioEx );
			handler.handleError( exception );
			return;
		}

		JButton defaultButton = new JButton( ActionUtil.DEFAULT_BUTTON );
		JButton uploadButton = new JButton( ActionUtil.UPLOAD_BUTTON );
		JButton cancelButton = new JButton( ActionUtil.CANCEL_BUTTON );

		Object buttons[] = { defaultButton, uploadButton, cancelButton };
		// Default is not a closing option, so it leaves the dialog open; Upload and Cancel close
		// it.
		Object closingButtons[] = { uploadButton, cancelButton };

		// The panel gets the Upload button it acts on.
		SettingsPanel settingsPanel = new SettingsPanel( settings, uploadButton );

		// Modal, so setVisible blocks until Upload or Cancel closes the dialog; the settings panel
		// is the button listener.
		DialogDescriptor dd = new DialogDescriptor( settingsPanel, title, true, buttons, cancelButton, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, settingsPanel );

		dd.setHelpCtx( new HelpCtx( "ISUSCom_Update_Settings" ) );
		dd.setClosingOptions( closingButtons );

		Dialog dialog = DialogDisplayer.getDefault().createDialog( dd );

		dialog.setResizable( false );

		dialog.setVisible( true );
		dialog.toFront();

	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getName()
	 */
	public String getName()
	{
		return NbBundle.getMessage( ShowSettingsAction.class, "CTL_SettingsAction" );
	}

	@Override
	protected String iconResource()
	{
		return settingsIcon;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getHelpCtx()
	 */
	@Override
	public HelpCtx getHelpCtx()
	{
		return HelpCtx.DEFAULT_HELP;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#asynchronous()
	 */
	@Override
	protected boolean asynchronous()
	{
		return false;
	}
}
