package com.lorremex.shared.ui.actions.state;

/**
 * <code>Action</code> marker interface. Defines actions that are calculated
 * on collected data in post-acquisition mode.
 * 
 *
 */
public interface ProcessingStateAction {

}
