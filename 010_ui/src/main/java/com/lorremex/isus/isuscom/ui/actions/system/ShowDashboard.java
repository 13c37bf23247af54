/*
 * Refreshes the dashboard. In setup mode, performAction first asks the shared AncillaryController
 * to fetch eight instrument values one after another, then always calls safeUpdateUIforMode so the
 * UI is redrawn after those fetches. Each fetch has its own try block, so one failed fetch does
 * not stop the ones after it, and every failure is passed to the error handler set through
 * setErrorHandler.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action which displays the dashboard page
 */
public final class ShowDashboard extends CallableSystemAction implements SharedAction, DisconnectedStateAction, ConnectedStateAction
{
	/** Serial Version UID */
	private static final long serialVersionUID = -8349735055874014423L;

	/**
	 * No default is assigned here; it stays null until setErrorHandler is called.
	 */
	private ErrorHandler handler;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorremex.shared.ui.actions.SharedAction#setErrorHandler(com.lorremex
	 * .shared.ui.controller.ErrorHandler)
	 */
	@Override
	public void setErrorHandler( ErrorHandler handler )
	{
		this.handler = handler;
	}

	/**
	 * Retrieve the latest values of some basic data.
	 */
	private void retrieveAncillaryInfo()
	{
		// Outside setup mode nothing is fetched and the action only redraws the UI.
		if( StateController.getInstance().isSetupMode() )
		{
			AncillaryInterface ancillaryLoader = AncillaryController.getInstance();

			try
			{
				// Every fetch has its own try block, so if retrieveVersion fails, serial number,
				// disk space, lamp time, firmware and clock are still fetched; one run can call
				// the handler up to eight times.
				ancillaryLoader.retrieveType();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveVersion();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveSerialNumber();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveTotalDiskSpace();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveFreeDiskSpace();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveLampTime();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveFirmwareRev();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}

			try
			{
				ancillaryLoader.retrieveClockTime();
			}
			catch( LogMsgException ciEx )
			{
				handler.handleError( ciEx );
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	public void performAction()
	{

		retrieveAncillaryInfo();

		// Runs after the fetches, so the redraw sees values retrieved above.
		ISUSComUIController.getInstance().safeUpdateUIforMode( false );

	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getName()
	 */
	public String getName()
	{
		return NbBundle.getMessage( ShowDashboard.class, "CTL_ShowDashboard" );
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
		// Synchronous: the eight fetches and the redraw block the calling thread.
		return false;
	}
}
