package com.lorremex.shared.ui.controller;

import com.lorremex.shared.ancillary.AncillaryInterface;

/**
 * 
 * This class is used for storing a single instance of AncillaryInterface that
 * Actions might need to access for ancillary commands to the device associated
 * with those Actions.
 * 
 * Clients using this class must call the init() method before accessing the
 * AncillaryInterface with the getInstance() method, because no instance is
 * initialized by default.
 * 
 */
public class AncillaryController {

    /** AncillaryInterface instance to be stored */
    private static AncillaryInterface ancilInstance;

    /* constructor */
    private AncillaryController() {
    }

    /**
     * The AncillaryInterface instance to be stored.
     * 
     * @param instance
     *            The AncillaryInterface instance to be stored.
     */
    public static void init(AncillaryInterface instance) {
        // Replaces any earlier instance; every later getInstance call returns this one.
        ancilInstance = instance;
    }

    /**
     * The stored AncillaryInterface instance.
     * 
     * @return The stored AncillaryInterface instance.
     */
    public static AncillaryInterface getInstance() {
        // Without init this only prints a reminder and returns null, so init must run before any
        // caller uses the result.
        if (ancilInstance == null) {
            System.out.println("Please call init() before calling getInstance");
        }

        return ancilInstance;
    }
}
