/*
 * Opens a non-modal dialog for editing a new schedule, starting from Schedule.getDefaults(). The
 * Upload button is shown only in setup mode, and only Cancel closes the dialog. The other buttons
 * are handled by the ISUSSchedulePanel, which is both the dialog's content and its button listener
 * and also gets a reference to the dialog once it exists.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.isus.isuscom.Schedule;
import com.lorremex.isus.isuscom.ui.panels.ISUSSchedulePanel;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.StateController;

import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Show a new Schedule
 */
public final class ShowNewScheduleAction extends CallableSystemAction implements DisconnectedStateAction, ConnectedStateAction
{

	/** Serial Version UID */
	private static final long serialVersionUID = -5548357800107962900L;
	/**
	 * Shown as the dialog heading and, through getName, as the action's name.
	 */
	private String title = ActionMessages.getString( "ShowNewScheduleAction.0" );
	private String newScheduleIcon = ActionMessages.getString( "ShowNewScheduleAction.1" );

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	@SuppressWarnings( "synthetic-access" )
	public void performAction()
	{
		JButton defaultBn = new JButton( ActionUtil.DEFAULT_BUTTON );
		JButton saveAsBn = new JButton( ActionUtil.SAVE_AS_BUTTON );
		JButton uploadBn = new JButton( ActionUtil.UPLOAD_BUTTON );
		JButton cancelBn = new JButton( ActionUtil.CANCEL_BUTTON );

		Object buttons[];

		// Setup mode is checked each time the action runs, so the button set follows the current
		// mode.
		if( StateController.getInstance().isSetupMode() )
		{
			Object temp[] = { defaultBn, saveAsBn, uploadBn, cancelBn };
			buttons = temp;
		}
		else
		{
			Object temp[] = { defaultBn, saveAsBn, cancelBn };
			buttons = temp;
		}

		// Only Cancel closes the dialog itself; Default, Save As and Upload leave it open for the
		// panel to act on.
		Object closingButtons[] = { cancelBn };

		// Both buttons reach the panel even when Upload is not in the dialog.
		ISUSSchedulePanel schedulePanel = new ISUSSchedulePanel( Schedule.getDefaults(), saveAsBn, uploadBn );

		// Modal is false, so performAction returns as soon as the dialog is shown; the last
		// argument makes the panel the listener for button presses.
		DialogDescriptor dd = new DialogDescriptor( schedulePanel, title, false, buttons, ActionUtil.CANCEL_BUTTON, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, schedulePanel );

		dd.setClosingOptions( closingButtons );
		dd.setHelpCtx( new HelpCtx( "ISUSCom_New_Schedule_Action" ) );

		Dialog dialog = DialogDisplayer.getDefault().createDialog( dd );
		// Handed over after createDialog, since the dialog does not exist before that call.
		schedulePanel.setDialog( dialog );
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
		// The action name and the dialog title come from the same string.
		return title;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#iconResource()
	 */
	@Override
	public String iconResource()
	{
		return newScheduleIcon;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getHelpCtx()
	 */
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
