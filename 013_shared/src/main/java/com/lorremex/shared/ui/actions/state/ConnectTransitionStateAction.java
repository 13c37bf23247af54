package com.lorremex.shared.ui.actions.state;

/**
 * <code>Action</code> marker interface. Defines actions that are enabled
 * if an only if an attempt is being made to connect to a device.
 */
public interface ConnectTransitionStateAction {

}
