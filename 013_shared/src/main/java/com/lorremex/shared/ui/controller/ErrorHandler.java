/*
 * Callback that modes hand to shared actions to receive their LogMsgException failures.
 */
package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.LogMsgException;

public interface ErrorHandler {

    public void handleError(LogMsgException logEx);

}
