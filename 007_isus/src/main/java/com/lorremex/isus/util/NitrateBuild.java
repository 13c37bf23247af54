package com.lorremex.isus.util;

import com.lorremex.dacnet.util.ServicesBuild;

import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides information on the current build.
 * The class properties are set in the properties file.
 */

public class NitrateBuild extends ServicesBuild {
 
    
    public NitrateBuild() {

    	// Load build properties file from classpath
        ResourceBundle resourceBundle = null;
        try {
        	// The dynamic bundle is preferred. If the fallback bundle is missing too, the
        	// MissingResourceException leaves the constructor.
        	resourceBundle = ResourceBundle.getBundle("com.lorremex.isus.productVersionDynamic");
        } catch (MissingResourceException ex) {
        	resourceBundle = ResourceBundle.getBundle("com.lorremex.isus.productVersion");
        }	
		// Look in the product version properties file for this information:
                name = resourceBundle.getString("name");
                // Each key must be present, or getString throws MissingResourceException.
                majorVersion = resourceBundle.getString("major.version.number");
                minorVersion = resourceBundle.getString("minor.version.number");
                buildDate = resourceBundle.getString("build.date");
                buildNumber = resourceBundle.getString("build.version.number");

                String company = resourceBundle.getString("company");
                // The year comes from the clock when the object is built, not from the build date.
                copyRight = "(c) " + Calendar.getInstance().get(Calendar.YEAR) + ", " + company;
	}
}
