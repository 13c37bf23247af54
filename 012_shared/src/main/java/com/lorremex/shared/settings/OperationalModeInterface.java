package com.lorremex.shared.settings;

/**
 * The common interface for all operational modes.
 */
public interface OperationalModeInterface {

}
