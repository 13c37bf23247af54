/*
 * Writes a Schedule to a local file path when invoked, in either the connected or the disconnected
 * state. The write runs on the calling thread, and an ISUSComException goes to the ErrorHandler
 * supplied through setErrorHandler.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.isus.isuscom.Schedule;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

public class WriteScheduleAction extends AbstractAction
        implements SharedAction, DisconnectedStateAction, ConnectedStateAction {

    private static final long serialVersionUID = -708700843326870206L;
    private ErrorHandler handler;
    private String path;
    private Schedule schedule;

    /**
     * The target path and schedule are fixed at construction; each invocation writes the same
     * schedule to the same path.
     */
    public WriteScheduleAction(String path, Schedule schedule) {
        super(NbBundle.getMessage(WriteScheduleAction.class, "CTL_Write_Schedule_Action"));
        this.path = path;
        this.schedule = schedule;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            // Runs synchronously on the caller's thread, so the caller waits until the write ends.
            schedule.writeFile(path, false);
        } catch (ISUSComException ex) {
            handler.handleError(ex);
        }

    }
}
