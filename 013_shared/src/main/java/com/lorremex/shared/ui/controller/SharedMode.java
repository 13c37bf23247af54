/*
 * Contract for an application mode: report its state and mode names, and decide which actions it
 * allows or runs.
 */
package com.lorremex.shared.ui.controller;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

public interface SharedMode extends ErrorHandler {

    /**
     * Mode passes this to the two-argument form with an internally created event.
     */
    public void executeAction(Action action);

    public void executeAction(Action action, ActionEvent evt);

    public String getState();

    public String getMode();

    public boolean isActionAllowed(SystemAction action);

}
