package com.lorremex.shared.ui.actions;

import com.lorremex.shared.ui.controller.ErrorHandler;

/**
 * Interface to set error handler for actions that need to display errors in dialogs.
 */
public interface SharedAction {
    /**
     * Implementations call this from their constructors with the StateController handler, and
     * callers may replace it later.
     */
    public void setErrorHandler(ErrorHandler handler);
}
