/*
 * Fills the inherited version fields from a resource bundle when constructed. A missing bundle or
 * key makes the constructor throw MissingResourceException.
 */
package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.util.ServicesBuild;

import java.util.Calendar;
import java.util.ResourceBundle;

public class TAMBuild
extends ServicesBuild
{
    public TAMBuild()
    {
        // Initialize the class member settings from the version number file.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(getVersionFileName());
        name = resourceBundle.getString("name");
        majorVersion = resourceBundle.getString("major.version.number");
        minorVersion = resourceBundle.getString("minor.version.number");
        buildDate = resourceBundle.getString("build.date");
        String company = resourceBundle.getString("company");
        // The year comes from the current clock at construction, not from the build date read
        // above.
        copyRight = "(c) " + Calendar.getInstance().get(Calendar.YEAR) + ", " + company;
    }
    
    private String getVersionFileName() {
		return "com.lorremex.dacnet.tam.util.DACNetVersion";
	}
}
