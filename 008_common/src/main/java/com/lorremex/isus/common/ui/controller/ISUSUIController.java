package com.lorremex.isus.common.ui.controller;

import com.lorremex.shared.ui.controller.UIController;

import java.io.File;

/**
 * Interface defining methods required by the ISUS UI controller object.
 */
public interface ISUSUIController extends UIController {
    
    /**
     * Gets the calibration file currently loaded.
     * @return the calibration file
     */
    public File getCalFile();
}
