package com.lorremex.shared.ui.actions.state;

/**
 * <code>Action</code> marker interface. Defines actions that are performed
 * on a fixed time schedule.
 *
 */
public interface FixedTimeOperationStateAction {

}
