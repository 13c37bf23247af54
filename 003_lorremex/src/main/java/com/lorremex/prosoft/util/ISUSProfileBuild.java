/*
 * Fills the inherited build-information fields from a bundled properties resource when
 * constructed, so product name, version numbers and build date come from that file rather than
 * from code.
 */
package com.lorremex.prosoft.util;

import com.lorremex.dacnet.util.ServicesBuild;

import java.util.Calendar;
import java.util.ResourceBundle;

public class ISUSProfileBuild extends ServicesBuild {

    public ISUSProfileBuild() {
        ResourceBundle res = ResourceBundle.getBundle("com.lorremex.isus.isuspro.productVersion");
        name = res.getString("name");
        majorVersion = res.getString("major.version.number");
        minorVersion = res.getString("minor.version.number");
        buildDate = res.getString("build.date");
        String company = res.getString("company");
        copyRight = "(c) " + Calendar.getInstance().get(Calendar.YEAR) + ", " + company;
    }
    
}
