package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.ui.ISUSComDashboardTopComponent;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.panels.SyncTimePanel;
import com.lorremex.shared.util.LocalClock;
import com.lorremex.shared.util.LogMessage;

import java.awt.Dialog;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Shows a Sync Isus Time Panel for a Connected Instrument. This sync's the
 * instrument to UTC Time.
 *
 */
public final class SyncIsusTimeAction extends CallableSystemAction implements SharedAction, ConnectedStateAction {

    private static final long serialVersionUID = 6463126054306179043L;
    /**
     * Set through setErrorHandler and used only when uploading the clock time fails.
     */
    private ErrorHandler handler;
    private String title = ActionMessages.getString("SyncIsusTimeAction.0");

    /**
     * {@inheritDoc }
     */
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * Shows the sync time dialog window. If the sync button is pressed, the
     * instrument clock is set to the current UTC time.
     */
    @Override
    public void performAction() {

        //buttons for the panel dialogs        
        Object buttons[] = {ActionUtil.SYNC_BUTTON, ActionUtil.CANCEL_BUTTON};

        //create the instance of the local clock tied to the clock on the UI
        LocalClock clock = ISUSComDashboardTopComponent.findInstance().getClock();
        // The panel shows the dashboard's own LocalClock instance.
        SyncTimePanel syncPanel = new SyncTimePanel(clock);
        // The panel is also the button listener (last argument), so it receives the Sync and
        // Cancel presses.
        DialogDescriptor dd = new DialogDescriptor(syncPanel, title,
                true, buttons,
                ActionUtil.CANCEL_BUTTON,
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.DEFAULT_HELP, syncPanel);
        dd.setClosingOptions(buttons);
        dd.setHelpCtx(new HelpCtx("ISUSCom_Sync_ISUS_Time"));

        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        //display the dialog
        dialog.setVisible(true);
        dialog.toFront();

        // The options are the ActionUtil constants themselves, so the result matches only when
        // that same Sync object was chosen.
        if (dd.getValue().equals(ActionUtil.SYNC_BUTTON)) {
            //get the current instance of the ancillary controller
            AncillaryInterface ancillaryLoader = AncillaryController.getInstance();

            //get the current UTC time
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // A Date is a count of milliseconds since the epoch with no zone, so the UTC calendar
            // gives the same instant as the local clock would.
            Calendar calendar = Calendar.getInstance(timeZone);
            Date utcTime = calendar.getTime();

            // The UI is unlocked only if the upload succeeds. A failure skips it.
            try {
                //uploads the current UTC time
                ancillaryLoader.updateClockTime(utcTime);
                //update the UI so all applicable actions are unlocked
                ISUSComUIController.getInstance().safeUpdateUIforMode(true);
            } catch (LogMsgException ex) {
                // The failure is logged under M6616 before the registered handler gets the same
                // exception.
                EventLog.instance().error(LogMessage.M6616, "ISUSCom", ex);
                //Also the error handler for the sync action
                handler.handleError(ex);
            }
        }
    }

    public String getName() {
        return org.openide.util.NbBundle.getMessage(SyncIsusTimeAction.class, "CTL_SyncIsusTimeAction");
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The property key comes from the message bundle, not a literal.
        putValue(ActionMessages.getString("SyncIsusTimeAction.2"), Boolean.TRUE);
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        // Synchronous, so the dialog and the clock upload run on the calling thread.
        return false;
    }
}
