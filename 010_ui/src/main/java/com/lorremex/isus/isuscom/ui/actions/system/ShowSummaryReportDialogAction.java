/*
 * Opens a non-modal dialog for creating a summary report. A SummaryReportPanel built on the
 * ISUSCom preferences is the content, a ReportAction wrapping that panel receives the button
 * presses, and Save and Cancel both close the dialog. initialize stores TRUE under a key read from
 * the message bundle.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.panels.SummaryReportPanel;

import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action which opens a dialog to create a summary report
 * 
 */
public final class ShowSummaryReportDialogAction extends CallableSystemAction implements ConnectedStateAction
{

	/** Serial Version UID */
	private static final long serialVersionUID = -963124878114324959L;
	/**
	 * Read from the message bundle when the instance is created.
	 */
	private String title = ActionMessages.getString( "ShowReportAction.0" );

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	@SuppressWarnings( "synthetic-access" )
	public void performAction()
	{
		JButton saveBn = new JButton( ActionUtil.SAVE_REPORT );
		JButton cancelBn = new JButton( ActionUtil.CANCEL_BUTTON );

		ISUSComPreferences preferences = ISUSComPreferences.getInstance();
		// The same Save button goes to the panel and into the dialog's button row.
		SummaryReportPanel reportPanel = new SummaryReportPanel( preferences, saveBn );

		Object buttons[] = { saveBn, cancelBn };

		// Modal is false; the ReportAction is the dialog's button listener, so Save presses reach
		// it together with the panel.
		DialogDescriptor dd = new DialogDescriptor( reportPanel, title, false, buttons, cancelBn, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, new ReportAction( reportPanel ) );

		// Both Save and Cancel close the dialog.
		dd.setClosingOptions( buttons );
		dd.setHelpCtx( new HelpCtx( "ISUSCom_Create_Report" ) );

		Dialog dialog = DialogDisplayer.getDefault().createDialog( dd );

		// Not modal, so this returns at once and the dialog stays open on its own.
		dialog.setVisible( true );
		dialog.toFront();

	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getName()
	 */
	public String getName()
	{
		return NbBundle.getMessage( ShowSummaryReportDialogAction.class, "CTL_ReportAction" );
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#initialize()
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		// The property key comes from the message bundle and the value is always Boolean.TRUE.
		this.putValue( ActionMessages.getString( "ShowReportAction.2" ), Boolean.TRUE );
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
		// Synchronous: the dialog is built and shown on the calling thread.
		return false;
	}
}
