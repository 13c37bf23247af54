/*
 * Keeps one shared current mode object and replaces it with a fresh mode instance on every
 * transition method, while queries for mode name, state, action permission and error handling are
 * all passed to whichever mode is current. Starting acquisition or processing saves the current
 * mode in _previousMode, and the matching stop method returns to disconnected if that saved mode
 * was disconnected, otherwise to connected. Only disconnect, executeAction and startTransition
 * refresh the UI controller afterwards, and only when one has been set.
 */
package com.lorremex.shared.ui.controller;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

public class StateController
{
    private static StateController instance = null;
    
    /**
     * Never null once getInstance has returned, because creation ends in disconnect.
     */
    private SharedMode _currentMode;
    /**
     * Written only by startAcquisition and startProcessing, which share it, so a second start call
     * overwrites the first saved mode; null until either runs.
     */
    private SharedMode _previousMode;
    
    /**
     * Stays null until setUIController is called, and while null mode changes update no UI.
     */
    private UIController uiController;
    
    private StateController()
    {

    }
    
    public static StateController getInstance()
    {
        if(instance == null)
        {
            instance = new StateController();
            // The controller always starts disconnected; uiController is still null here, so no UI
            // refresh happens.
            instance.disconnect();
        }
        return instance;
    }
    
    public ErrorHandler getErrorHandler()
    {
        // The current mode doubles as the error handler, so the handler changes with each
        // transition.
        return _currentMode;
    }
    
    public void setUIController(UIController uiController)
    {
        this.uiController = uiController;
    }
    
    public SharedMode getCurrentMode()
    {
        return _currentMode;
    }
    
    public String getMode()
    {
        return _currentMode.getMode();
    }
    
    public String getState()
    {
        return _currentMode.getState();
    }
    
    public void setActionState(SystemAction action)
    {
        // The action's enabled flag simply mirrors the current mode's permission.
        if (_currentMode.isActionAllowed(action))
        {
            action.setEnabled(true);
        }
        else
        {
            action.setEnabled(false);
        }
    }
    
    public boolean isSetupMode()
    {
        // Setup here means the connected mode.
        return _currentMode instanceof ConnectedMode;
    }
    
    public boolean isAcquisitionMode()
    {
    	return _currentMode instanceof AcquisitionMode;
    }
    
    public boolean isDisconnectedMode()
    {
    	return _currentMode instanceof DisconnectedMode;
    }
    
    public void connect ()
    {
    	_currentMode = new ConnectedMode();
    }
    
    public void disconnect ()
    {
    	_currentMode = new DisconnectedMode();
    	if(uiController != null)
    	{
    		uiController.safeUpdateUIforMode(false);
    	}
    }
    
    public void continuousOperation()
    {
    	_currentMode = new ContinuousOperationMode();
    }
    
    public void fixedTimeOperation()
    {
    	_currentMode = new FixedTimeOperationMode();
    }
    
    public void executeAction(Action action)
    {
    	// The mode carries out the action first, so the UI refresh below sees its result.
    	_currentMode.executeAction(action);
    	if(uiController != null)
    	{
    		uiController.safeUpdateUIforMode(false);
    	}
    }
    
    public void startAcquisition()
    {
    	// Saved so the stop method can tell whether to go back to disconnected.
    	_previousMode = _currentMode;
    	_currentMode = new AcquisitionMode();
    }

    public void stopAcquisition()
    {
    	// Example: starting acquisition while disconnected then stopping gives DisconnectedMode;
    	// starting from any other mode, or stopping with _previousMode still null, gives
    	// ConnectedMode.
    	if (_previousMode instanceof DisconnectedMode)
    	{
    	    _currentMode = new DisconnectedMode();
    	}else{
        	_currentMode = new ConnectedMode();
    	}
    }
    
    public void startProcessing()
    {
    	_previousMode = _currentMode;
    	_currentMode = new ProcessingMode();
    }

    public void stopProcessing()
    {
    	if (_previousMode instanceof DisconnectedMode)
    	{
    	    _currentMode = new DisconnectedMode();
    	}else{
        	_currentMode = new ConnectedMode();
    	}
    }
    
    public void startTransition(boolean isEnteringConnect)
    {
    	if(isEnteringConnect)
    	{
    		_currentMode = new ConnectTransitionMode();
    	}
    	else
    	{
    		_currentMode = new AcquisitionTransitionMode();
    	}
    	
    	if(uiController != null)
    	{
    		uiController.safeUpdateUIforMode(false);
    	}
    }
}
