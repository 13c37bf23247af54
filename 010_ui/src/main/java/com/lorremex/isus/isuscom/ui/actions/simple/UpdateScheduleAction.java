/*
 * Uploads the current schedule to the instrument. actionPerformed writes the Schedule held since
 * construction to a temporary file and sends that file through FileManager, all on the calling
 * thread. Upload failures arrive as LogMsgException and go straight to the error handler, while an
 * IOException is wrapped in an ISUSException first.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.Schedule;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

public class UpdateScheduleAction extends AbstractAction implements SharedAction, ConnectedStateAction {

    private static final long serialVersionUID = 6685940176641063067L;
    private ErrorHandler handler;
    private Schedule schedule;
    /**
     * The temporary file's prefix and suffix come from localized messages; File.createTempFile
     * rejects a prefix shorter than three characters.
     */
    private String tempScheduleFile = ActionMessages.getString("UpdateScheduleAction.0");
    private String scheduleExtension = ActionMessages.getString("UpdateScheduleAction.1");

    public UpdateScheduleAction(Schedule schedule) {
        super(NbBundle.getMessage(UpdateScheduleAction.class, "CTL_Update_Schedule_Action"));
        this.schedule = schedule;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        //no transfer listener is passed for the schedule upload
        FileTransferListener listener = null;

        // A null listener means no transfer progress is reported for this upload.
        final FileManager fm = new FileManager(ISUSComUIController.getInstance().getCommandInvoker(), listener);

        try {
            //this call will write out the current Schedule to a file
            File schFile = File.createTempFile(tempScheduleFile, scheduleExtension);
            // deleteOnExit removes the temporary copy only when the JVM exits, so it stays on disk
            // until then.
            schFile.deleteOnExit();
            schedule.writeFile(schFile.getAbsolutePath(), false);
            fm.uploadScheduleFile(schFile.getAbsolutePath());
        }
        catch (LogMsgException ex) {
            handler.handleError(ex);
        }
        catch (IOException ex) {
            // An IOException is wrapped with message M6670 before it reaches the handler.
            ISUSException exception = new ISUSException(LogMessage.M6670, ex);
            handler.handleError(exception);
        }
    }
}
