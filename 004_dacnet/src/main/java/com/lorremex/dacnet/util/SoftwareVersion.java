/*
 * Parses a "Name major.minor.patch_build" string into the inherited numeric version fields plus a
 * software name, and prints the name back in front of the inherited version text.
 */
package com.lorremex.dacnet.util;

import com.lorremex.dacnet.instPkg.Version;

/**
 * Extends the Version class by adding the software name field
 * The full String must be in the format "Software Name #.#.#_#";
 */
public class SoftwareVersion extends Version
{
    private String softwareName = "Unknown";
    public final static String SPACE = " ";

    public SoftwareVersion(String generatedByVersion){
       super();
       // The last space splits name from version, so names may contain spaces. With no space, the
       // name stays "Unknown" and the whole string is parsed as the version.
       int versionNumberStart = generatedByVersion.lastIndexOf(' ');
       String softwareVersion = generatedByVersion;
       if (versionNumberStart != -1) {
          softwareName = generatedByVersion.substring(0,versionNumberStart);
          softwareVersion = generatedByVersion.substring(versionNumberStart);
       }
       // Parsing works left to right on the dots and then the underscore. The version part keeps
       // its leading space, so each piece is trimmed before conversion. For example, "Tool A
       // 3.4.5_12" gives major 3, minor 4, patch 5 and build 12, while "Tool A 3.4" sets only
       // major and minor.
       int firstPeriodIdx      = softwareVersion.indexOf('.');
       String majorVersionStr  = softwareVersion.substring(0,firstPeriodIdx);
       majorVersion = new Integer(majorVersionStr.trim());
       String       firstChunk = softwareVersion.substring(firstPeriodIdx + 1);
       int          secondPeriodIdx = firstChunk.indexOf('.');
       if (secondPeriodIdx != -1 ) {
          String       minorVersionStr = firstChunk.substring(0,secondPeriodIdx);
          minorVersion                 = new Integer(minorVersionStr.trim());
          String       secondChunk     = firstChunk.substring(secondPeriodIdx + 1);
          int          underscoreIdx   = secondChunk.indexOf('_');
          // Without an underscore, the rest after the second dot is all patch number, and
          // buildNumber is not assigned here.
          if (underscoreIdx != -1) {
             String       patchVersionStr = secondChunk.substring(0, underscoreIdx);
             patchVersion = new Integer(patchVersionStr.trim());
             String       buildNumberStr = secondChunk.substring(underscoreIdx + 1);
             buildNumber = new Integer(buildNumberStr.trim());
          }
          else {
             String patchVersionStr = secondChunk;
             patchVersion = new Integer(patchVersionStr.trim());
          }
       }
       else {
          String minorVersionStr = firstChunk;
          minorVersion = new Integer(minorVersionStr.trim());
       }
    }

    /**
     * @return the softwareName
     */
    public String getSoftwareName()
    {
        return softwareName;
    }

    /**
     * @param softwareName the softwareName to set
     */
    public void setSoftwareName(String softwareName)
    {
        this.softwareName = softwareName;
    }

    @Override
    public String toString()
    {
        String verion =  super.toString();
        StringBuilder sb = new StringBuilder();
        // softwareName can be set to null through the setter. In that case only the inherited
        // version text is returned, with no leading space.
        if (softwareName != null) {
           sb.append(softwareName);
           sb.append(SPACE);
        }
        sb.append(verion);

        return sb.toString() ;

    }

}
