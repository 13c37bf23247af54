package com.lorremex.shared.ui.actions.state;

/**
 * <code>Action</code> marker interface. Defines actions that are available
 * only in ACTIVE STATION STATES.
 *
 */
public interface AcquisitionStateAction {
	
}
