/*
 * Holds one build's descriptive metadata in public string fields that callers assign directly, and
 * composes them into display text. Any field left unset reads as "UNKNOWN", so partial data still
 * formats without null checks. The version is always major and minor joined by a dot, and the
 * build number is appended after an underscore: for example, name "Svc", major "2", minor "1" and
 * build "7" give "Svc 2.1_7" from getVersionAndBuild.
 */
package com.lorremex.dacnet.util;

public class ServicesBuild {
	private static final String UNKNOWN_STR = "UNKNOWN";
	public String name = UNKNOWN_STR;
	public String majorVersion = UNKNOWN_STR;
	public String minorVersion = UNKNOWN_STR;
	public String buildNumber = UNKNOWN_STR;
	public String buildDate = UNKNOWN_STR;
	public String copyRight = UNKNOWN_STR;

	public String returnFormattedString() {
		return name + " Version " + getVersion() + "_" + getBuildNumber()
				+ " (" + buildDate + ") Copyright " + copyRight;
	}
	
	
	public String getVersionAndBuild(){
		return name + " " + getVersion() + "_" + getBuildNumber();
	}
	
	public String getBuildTime(){
		return buildDate;
	}
	
	public String getCopyright(){
		return copyRight;
	}
	
	public String getMajorVersion()
    {
        return majorVersion;
    }


    /**
     * @return the buildNumber
     */
    public String getBuildNumber()
	{
		return buildNumber;
	}

	public String getVersion() {
		return majorVersion + "." + minorVersion;
	}
	
	public String getName() {
		return name;
	}

}
