package com.lorremex.shared.ui.actions.state;

/**
 * <code>Action</code> marker interface. Defines actions that are available
 * only in the context of continuous operation such as data acquisition.
 */
public interface ContinuousOperationStateAction {

}
