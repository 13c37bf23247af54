package com.lorremex.isus.isuscom.util;

import com.lorremex.dacnet.util.ServicesBuild;

import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Contains the software version and build information for the ISUS Command Library.
 */
public class ISUSComBuild extends ServicesBuild {
    /**
     * Default constructor
     */
    public ISUSComBuild() {
        // Manage the bundle
        ResourceBundle resourceBundle = null;

        // Attempt to obtain a dynamic resource bundle
        try {
            // The dynamic bundle takes precedence, and the build bundle is read only when it is
            // absent. If neither exists, the second getBundle throws MissingResourceException out
            // of the constructor.
            resourceBundle = ResourceBundle.getBundle("com.lorremex.isus.isuscom.productVersionDynamic");
        }
        // Attempt to obtain a build resource bundle
        catch (MissingResourceException ex) {
            resourceBundle = ResourceBundle.getBundle("com.lorremex.isus.isuscom.productVersion");
        }

        // Set the build information
        String company = resourceBundle.getString("company");
        // The year comes from the clock at construction, not from the bundle, so the notice
        // follows the current year.
        copyRight = "(c) " + Calendar.getInstance().get(Calendar.YEAR) + ", " + company;
        name = resourceBundle.getString("name");
        majorVersion = resourceBundle.getString("major.version.number");
        minorVersion = resourceBundle.getString("minor.version.number");
        buildNumber = resourceBundle.getString("build.version.number");
        buildDate = resourceBundle.getString("build.date");
    }
}
