/*
 * Opens the file manager dialog or reloads a single file list in it. tabbedPanel is built on the
 * first run with four file types and with delete, upload and download actions that point back to
 * it, and later runs reuse it. setType decides the next run: with no type, all four lists are
 * fetched and a modal dialog is shown, after which the dashboard's free disk space is refreshed;
 * with a type, only that list is fetched and the panel updated. The work is queued with
 * SwingUtilities.invokeLater and shows a wait cursor, and type is cleared after each update or
 * error so the next plain run opens the dialog.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ui.ISUSComDashboardTopComponent;
import com.lorremex.isus.isuscom.ui.actions.simple.DeleteFilesAction;
import com.lorremex.isus.isuscom.ui.actions.simple.DownloadFilesAction;
import com.lorremex.isus.isuscom.ui.actions.simple.UploadFilesAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.ancillary.AncillaryBeanInterface;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.panels.TabbedPanel;
import com.lorremex.shared.util.FileType;

import java.awt.Cursor;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

/**
 * Action which opens the file manager, or refreshes one of its file lists
 */
public final class ShowManageFilesAction extends CallableSystemAction implements SharedAction, ConnectedStateAction
{
	/** Serial Version UID */
	private static final long serialVersionUID = 5987331940115793352L;

	/**
	 * Kept across runs; setType can swap in a different panel.
	 */
	private TabbedPanel tabbedPanel;
	/**
	 * Null means a full load with the dialog; any other value means refresh that single list only.
	 */
	private FileType type;
	private ErrorHandler handler;

	/**
	 * Read once, when the action instance is created.
	 */
	String fileManagerTitle = ActionMessages.getString( "ShowManageFilesAction.0" );
	String fileManagerIcon = ActionMessages.getString( "ShowManageFilesAction.1" );

	/**
	 * @param tabbedPanel the panel to update
	 * @param type the file type whose list is reloaded on the next run
	 */
	public void setType( TabbedPanel tabbedPanel, FileType type )
	{
		// Both values are read by the next performAction; the panel given here replaces any panel
		// built earlier.
		this.tabbedPanel = tabbedPanel;
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorremex.shared.ui.actions.SharedAction#setErrorHandler()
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
		final FileTransferListener listener = null;
		final ISUSComUIController controller = ISUSComUIController.getInstance();

		// Falls back to the StateController's current handler only when none was set, so one
		// passed to setErrorHandler wins.
		if( handler == null )
			setErrorHandler( StateController.getInstance().getErrorHandler() );

		// Built once; later runs reuse the same panel, so the tabs and their actions persist
		// between dialogs.
		if( tabbedPanel == null )
		{
			ISUSComPreferences preferences = ISUSComPreferences.getInstance();

			DeleteFilesAction deleteAction = new DeleteFilesAction();
			UploadFilesAction uploadAction = new UploadFilesAction();
			DownloadFilesAction downloadAction = new DownloadFilesAction();

			// The panel is built with exactly these four types, the same ones the refresh branch
			// below recognises.
			Collection< FileType > types = new ArrayList< FileType >();
			types.add( FileType.DATA );
			types.add( FileType.CAL );
			types.add( FileType.LOG );
			types.add( FileType.SCHEDULE );

			tabbedPanel = new TabbedPanel( controller, preferences, types, deleteAction, uploadAction, downloadAction );

			// The panel takes the actions in its constructor and the actions need the panel, so
			// the link back is set only once the panel exists.
			deleteAction.setTabbedPanel( tabbedPanel );
			uploadAction.setTabbedPanel( tabbedPanel );
			downloadAction.setTabbedPanel( tabbedPanel );
		}

		// Queued for later on the Swing event thread, so performAction returns before any list is
		// fetched; type and tabbedPanel are read when the task runs, not when it is queued.
		SwingUtilities.invokeLater( new Runnable()
		{
			@SuppressWarnings( "boxing" )
			public void run()
			{
				// Stays true for a single-list refresh and is set false only on the full load,
				// which is what opens the dialog.
				boolean isRefresh = true;

				JFrame mainWin = ( JFrame ) WindowManager.getDefault().getMainWindow();
				// Making the glass pane visible with a wait cursor blocks mouse input on the main
				// window while the lists are fetched.
				mainWin.getGlassPane().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
				mainWin.getGlassPane().setVisible( true );

				FileManager fileManager = new FileManager( controller.getCommandInvoker(), listener );
				try
				{
					if( type == null )
					{
						isRefresh = false;
						fileManager.retrieveCalibrationFileList();
						fileManager.retrieveScheduleFileList();
						fileManager.retrieveDataFileList();
						fileManager.retrieveLogFileList();
					}
					else
					{
						// A type other than the four gets no fetch, but the panel update below
						// still runs.
						if( type.equals( FileType.CAL ) )
							fileManager.retrieveCalibrationFileList();
						else if( type.equals( FileType.DATA ) )
							fileManager.retrieveDataFileList();
						else if( type.equals( FileType.LOG ) )
							fileManager.retrieveLogFileList();
						else if( type.equals( FileType.SCHEDULE ) )
							fileManager.retrieveScheduleFileList();
					}

					// On a full load the type passed here is null.
					tabbedPanel.update( fileManager.getFileManagerBean(), type );
					// Cleared after the update, and also when the device reports an error, so the
					// next run without a request opens the dialog.
					type = null;

				}
				catch( LogMsgException ex )
				{
					// Cleared on error too, and the return skips the dialog, so a failed first
					// load shows only the error; the finally block still restores the cursor.
					type = null;
					handler.handleError( ex );
					return;
				}
				finally
				{
					// Runs on success and on the early return, so the main window always gets its
					// cursor and input back.
					mainWin.getGlassPane().setCursor( Cursor.getDefaultCursor() );
					mainWin.getGlassPane().setVisible( false );
				}

				if( !isRefresh )
				{
					JButton closeBn = new JButton( ActionUtil.CLOSE_BUTTON );

					Object buttons[] = { closeBn };

					// Modal, so setVisible below blocks until the dialog is closed and the
					// disk-space refresh runs only afterwards.
					DialogDescriptor dd = new DialogDescriptor( tabbedPanel, fileManagerTitle, true, buttons, ActionUtil.CANCEL_BUTTON, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, null );

					// The Close button is the only closing option, so pressing it dismisses the
					// dialog.
					dd.setClosingOptions( buttons );
					dd.setHelpCtx( new HelpCtx( "ISUSCom_File_Manager" ) );

					Dialog fileManDialog = DialogDisplayer.getDefault().createDialog( dd );

					fileManDialog.setResizable( false );

					fileManDialog.setVisible( true );
					fileManDialog.toFront();

					// Run after the dialog closes, so the dashboard's free disk space reflects any
					// changes made in the file manager.
					AncillaryInterface ancillaryLoader = AncillaryController.getInstance();
					try
					{
						ancillaryLoader.retrieveFreeDiskSpace();
						AncillaryBeanInterface beanInterface = AncillaryController.getInstance().getAncillaryBean();
						ISUSComDashboardTopComponent dashBoard = ISUSComDashboardTopComponent.findInstance();
						dashBoard.updateAvailableDiskSpace( beanInterface );
					}
					catch( LogMsgException isusEx )
					{
						handler.handleError( isusEx );
					}
				}
			}
		} );
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getName()
	 */
	public String getName()
	{
		return NbBundle.getMessage( ShowManageFilesAction.class, "CTL_ManageFilesAction" );
	}

	@Override
	protected String iconResource()
	{
		return fileManagerIcon;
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
		// Synchronous at the action level; the real work still runs later through invokeLater.
		return false;
	}
}
