package com.lorremex.shared.util;

import com.lorremex.dacnet.config.xmlBind.instrument.InstrumentCfg;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;
import com.lorremex.dacnet.util.DacnetException;

import java.io.File;

/**
 * The Instrument Package Configuration class.
 */
public class InstrumentPkgConfig {

    private InstrumentPkgConfigurationLoader loader;
    private File packageFile;

    /**
     * Created lazily on first use; if the constructor throws, the field stays null and the next
     * call tries again.
     */
    private static InstrumentPkgConfig instance;

    /**
     * Constructor
     * Initialize the underlying class.
     * @throws SharedCoreException
     */
    private InstrumentPkgConfig() throws SharedCoreException {
        try {
            loader = new InstrumentPkgConfigurationLoader();
        } catch (DacnetException dacEx) {
            // Any loader construction failure surfaces as M6600, with the original exception kept
            // as the cause.
            throw new SharedCoreException(LogMessage.M6600, dacEx);
        }
    }

    /**
     * Singleton access for the InstrumentPkgConfig object.
     * @return InstrumentPkgConfig
     * @throws SharedCoreException
     */
    public static InstrumentPkgConfig getInstance() throws SharedCoreException {
        if (instance == null) {
            // The check and the assignment are not synchronized, so the first call is expected to
            // come from a single thread.
            instance = new InstrumentPkgConfig();
        }
        return instance;
    }

    /**
     * Sets the Package File
     */
    private void setPackageFile(final File packageFile) {
        // Private so the recorded file changes only after a package has been read successfully.
        this.packageFile = packageFile;
    }

    /**
     * Returns the Package File
     * @return FIle
     */
    public File getPackageFile() {
        // Null until readPackageFile succeeds; after a failed read it still names the last file
        // that loaded successfully.
        return this.packageFile;
    }

    /**
     * @param packageFile
     * @throws SharedCoreException if problems occur with the package file
     */
    public void validatePackageFile(final File packageFile) throws SharedCoreException {
        try {
            loader.validatePackageFile(packageFile);
        } catch (DacnetException dacEx) {
            // The absolute path is passed as the message argument, so the log shows which file
            // failed validation.
            Object[] args = new Object[] {packageFile.getAbsolutePath()};
            throw new SharedCoreException(LogMessage.M6699, args, dacEx);
        }
    }

    /**
     * Read the package file into a data configuration object.
     * @param packageFile   XML file with package configuration in JAXB format
     * @return the configuration data structure for this file
     * @throws SharedCoreException if problems occur with the package file
     */
    public InstrumentPackage readPackageFile(final File packageFile) throws SharedCoreException {
        // Reads without adding the default timestamp fields.
        return readPackageFile(packageFile, false);
    }

    /**
     * Read the package file into a data configuration object.
     * @param instrPkgFile   XML file with package configuration in JAXB format
     * @param addTimeStamps   adds the default timestamp fields before creating the package
     * @return the configuration data structure for this file
     * @throws SharedCoreException if problems occur with the package file
     */
    public InstrumentPackage readPackageFile(final File instrPkgFile, final boolean addTimeStamps) throws SharedCoreException {

        // Must come first: the file reaches the loader only through this call, and a failure
        // throws M6699 before any state here changes.
        validatePackageFile(instrPkgFile);

        try {
            // Timestamp fields are added before the package is built, so they appear in the
            // returned package.
            if (addTimeStamps) {
                loader.addDefaultTimeStampFields();
            }

            InstrumentPackage instrumentPackage = loader.createInstrumentPkg();
            // Recorded only after createInstrumentPkg succeeds, so a failed read leaves
            // getPackageFile unchanged.
            setPackageFile(instrPkgFile);

            return instrumentPackage;
        } catch (DacnetException dacEx) {
            Object[] args = new Object[1];
            args[0] = instrPkgFile.getAbsolutePath();
            throw new SharedCoreException(LogMessage.M6601, args, dacEx);
        }
    }

    /**
     * @param instrumentCfg
     * @throws SharedCoreException
     */
    public void addInstrumentToPackage(final InstrumentCfg instrumentCfg) throws SharedCoreException {
        try {
            loader.addInstrument(instrumentCfg);
        } catch (DacnetException dacEx) {
            throw new SharedCoreException(LogMessage.M6657, dacEx);
        }
    }

    /**
     * @param instrumentCfg
     * @throws SharedCoreException
     */
    public void removeInstrumentFromPackage(final InstrumentCfg instrumentCfg) throws SharedCoreException {
        try {
            // Removal goes by identifier only; no other field of instrumentCfg is used.
            loader.removeInstrument(instrumentCfg.getIdentifier());
        } catch (DacnetException dacEx) {
            throw new SharedCoreException(LogMessage.M6658, dacEx);
        }
    }

    /**
     * Write the instrument package configuration to the specified package file.
     * @param pkgFile
     * @throws SharedCoreException
     */
    public void writePackageFile(final File pkgFile) throws SharedCoreException {
        try {
            // Writes whatever package the loader currently holds; every loader failure becomes
            // M6608 and the target path is not passed on.
            loader.writeConfiguration(pkgFile.getAbsolutePath());
        } catch (DacnetException dacEx) {
            throw new SharedCoreException(LogMessage.M6608, dacEx);
        }
    }

    /**
     * Write the instrument package configuration to the specified package file.
     * @param instrPkg
     * @param pkgFile
     * @throws SharedCoreException
     */
    public void writePackageFile(final InstrumentPackage instrPkg, final File pkgFile) throws SharedCoreException {
        // Replaces the loader's package before writing; it stays the current package for all later
        // calls on this shared instance.
        loader.setInstrumentPackage(instrPkg);
        writePackageFile(pkgFile);
    }
}
