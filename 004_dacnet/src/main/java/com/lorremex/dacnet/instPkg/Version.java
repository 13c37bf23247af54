package com.lorremex.dacnet.instPkg;

/**
 * A version number of the form "major.minor.patch_build". Subclasses parse the parts from text;
 * parts that were not given stay null.
 */
public class Version {

    protected Integer majorVersion;
    protected Integer minorVersion;
    protected Integer patchVersion;
    protected Integer buildNumber;

    /**
     * Gives the version in the form the parser reads, e.g. "1.2.3_4", "1.2.3" without a build
     * number and "1.2" without a patch version.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(majorVersion);
        sb.append('.');
        sb.append(minorVersion);
        if (patchVersion != null) {
            sb.append('.');
            sb.append(patchVersion);
            if (buildNumber != null) {
                sb.append('_');
                sb.append(buildNumber);
            }
        }
        return sb.toString();
    }
}
