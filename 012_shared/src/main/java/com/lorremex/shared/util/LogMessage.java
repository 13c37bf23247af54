package com.lorremex.shared.util;

import com.lorremex.dacnet.util.Message;

/**
 * Enumerations for all LogMessages shared across multiple projects
 */
public enum LogMessage implements Message {

    /** M1000 used when opening and closing the application */
    M1000(1000, Messages.getString("LogMessage.1000")), //$NON-NLS-1$

    /** M1001 used during unexpected shutdown */
    M1001(1001, Messages.getString("LogMessage.1001")), //$NON-NLS-1$

    /** M1100 used when opening and closing the application */
    M1100(1100, Messages.getString("LogMessage.1100")), //$NON-NLS-1$

    /** M1101 when instrument not found */
    M1101(1101, Messages.getString("LogMessage.1101")), //$NON-NLS-1$

    /** M1102 when instrument not selected */
    M1102(1102, Messages.getString("LogMessage.1102")), //$NON-NLS-1$

    /** M1103 when instrument not connected */
    M1103(1103, Messages.getString("LogMessage.1103")), //$NON-NLS-1$

    /** M1106 General Instrument Error*/
    M1106(1106, Messages.getString("LogMessage.1106")), //$NON-NLS-1$

    /** M1107 General Instrument No Response */
    M1107(1107, Messages.getString("LogMessage.1107")), //$NON-NLS-1$

    /** M1108 General Instrument Operational Error */
    M1108(1108, Messages.getString("LogMessage.1108")), //$NON-NLS-1$

    /** M1120 used when saving an instrument definition */
    M1120(1120, Messages.getString("LogMessage.1120")), //$NON-NLS-1$

    /** M1500 UI Error Message */
    M1500(1500, Messages.getString("LogMessage.1500")), //$NON-NLS-1$

    /** M1503 Error writing scheduling message to instrument */
    M1503(1503, Messages.getString("LogMessage.1503")), //$NON-NLS-1$

    /** M1504 UI Confirm Instrument Installation */
    M1504(1504, Messages.getString("LogMessage.1504")), //$NON-NLS-1$

    /** M1510 UI Success/Error File Convert Message */
    M1510(1510, Messages.getString("LogMessage.1510")), //$NON-NLS-1$

    /** M1515 Save Package Message */
    M1515(1515, Messages.getString("LogMessage.1515")), //$NON-NLS-1$

    /** M1516 Save Package Error Message */
    M1516(1516, Messages.getString("LogMessage.1516")), //$NON-NLS-1$

    /** M1530 UI Instrument Connect Confirmation Messages */
    M1530(1530, Messages.getString("LogMessage.1530")), //$NON-NLS-1$

    /** M1532 UI Instrument Disconnect Confirmation Message */
    M1532(1532, Messages.getString("LogMessage.1532")), //$NON-NLS-1$

    /** M1534 Instrument Calibration Activation Error Massages */
    M1534(1534, Messages.getString("LogMessage.1534")), //$NON-NLS-1$

    /** M1536 Instrument Configuration Saving Error Massages */
    M1536(1536, Messages.getString("LogMessage.1536")), //$NON-NLS-1$

    /** M4600 Found unacceptable fields in the instrument config schema */
    M4600(4600, Messages.getString("LogMessage.4600")), //$NON-NLS-1$

    /** M4601 The instrument config structure could not be read */
    M4601(4601, Messages.getString("LogMessage.4601")), //$NON-NLS-1$

    /** M4602 Error encountered writing the instrument configuration file */
    M4602(4602, Messages.getString("LogMessage.4602")), //$NON-NLS-1$

    /** M4603 Status response required - instrument not responding */
    M4603(4603, Messages.getString("LogMessage.4603")), //$NON-NLS-1$

    /** M4604 Status Error Response from Instrument */
    M4604(4604, Messages.getString("LogMessage.4604")), //$NON-NLS-1$

    /** M4605 Instrument Error, Not Responding */
    M4605(4605, Messages.getString("LogMessage.4605")), //$NON-NLS-1$

    /** M4606 Data Polling and Command synchronization failure */
    M4606(4606, Messages.getString("LogMessage.4606")), //$NON-NLS-1$

    /** M4607 Parameter Reading not synchronized */
    M4607(4607, Messages.getString("LogMessage.4607")), //$NON-NLS-1$

    /** M4608 Unable to read data through serial interface */
    M4608(4608, Messages.getString("LogMessage.4608")), //$NON-NLS-1$

    /** M4609 Unable to write data to log file */
    M4609(4609, Messages.getString("LogMessage.4609")), //$NON-NLS-1$

    /** M4610 Unable to generate processed ASCII file */
    M4610(4610, Messages.getString("LogMessage.4610")), //$NON-NLS-1$

    /** M4611 No Node Found for Instrument */
    M4611(4611, Messages.getString("LogMessage.4611")), //$NON-NLS-1$

    /** M4612 Instrument Type Identifier Does Not Match */
    M4612(4612, Messages.getString("LogMessage.4612")), //$NON-NLS-1$

    /** M4620 Preferences Folder not found */
    M4620(4620, Messages.getString("LogMessage.4620")), //$NON-NLS-1$

    /** M4630 ISUS Sample Data */
    M4630(4630, Messages.getString("LogMessage.4630")), //$NON-NLS-1$

    /** M4631 ISUS Dark Data */
    M4631(4631, Messages.getString("LogMessage.4631")), //$NON-NLS-1$

    /** M4640 ISUS Calibration */
    M4640(4640, Messages.getString("LogMessage.4640")), //$NON-NLS-1$

    /** M4650 ISUS Frame Data */
    M4650(4650, Messages.getString("LogMessage.4650")), //$NON-NLS-1$

    /** M6600 Failed to configure business objects */
    M6600(6600, Messages.getString("LogMessage.6600")), //$NON-NLS-1$

    /** M6601 Failed to read the package configuration file */
    M6601(6601, Messages.getString("LogMessage.6601")), //$NON-NLS-1$

    /** M6602 Instrument already configured */
    M6602(6602, Messages.getString("LogMessage.6602")), //$NON-NLS-1$

    /** M6603 Failed to write log message */
    M6603(6603, Messages.getString("LogMessage.6603")), //$NON-NLS-1$

    /** M6604 The instrument package is not configured */
    M6604(6604, Messages.getString("LogMessage.6604")), //$NON-NLS-1$

    /** M6605 The process could not start */
    M6605(6605, Messages.getString("LogMessage.6605")), //$NON-NLS-1$

    /** M6606 The process could not be stopped */
    M6606(6606, Messages.getString("LogMessage.6606")), //$NON-NLS-1$

    /** M6607 Log File Feedback Message */
    M6607(6607, Messages.getString("LogMessage.6607")), //$NON-NLS-1$

    /** M6608 Log File Save Error Message */
    M6608(6608, Messages.getString("LogMessage.6608")), //$NON-NLS-1$

    /** M6609 Failed to read the package configuration file */
    M6609(6609, Messages.getString("LogMessage.6609")), //$NON-NLS-1$

    /** M6610 The configuration file is not valid */
    M6610(6610, Messages.getString("LogMessage.6610")), //$NON-NLS-1$

    /** M6611 Wrong instrument type/model pair */
    M6611(6611, Messages.getString("LogMessage.6611")), //$NON-NLS-1$

    /** M6612 The operational mode is not configured */
    M6612(6612, Messages.getString("LogMessage.6612")), //$NON-NLS-1$

    /** M6613 The requested parameters are not loaded */
    M6613(6613, Messages.getString("LogMessage.6613")), //$NON-NLS-1$

    /** M6614 The instrument is not connected. Check */
    M6614(6614, Messages.getString("LogMessage.6614")), //$NON-NLS-1$

    /** M6615 The status of the instrument is not available */
    M6615(6615, Messages.getString("LogMessage.6615")), //$NON-NLS-1$

    /** M6616 The instrument is not in quiet state */
    M6616(6616, Messages.getString("LogMessage.6616")), //$NON-NLS-1$

    /** M6617 The connection is already open */
    M6617(6617, Messages.getString("LogMessage.6617")), //$NON-NLS-1$

    /** M6618 The connection could not be opened */
    M6618(6618, Messages.getString("LogMessage.6618")), //$NON-NLS-1$

    /** M6619 The connection could not be closed */
    M6619(6619, Messages.getString("LogMessage.6619")), //$NON-NLS-1$

    /** M6620 Could not stop the instrument */
    M6620(6620, Messages.getString("LogMessage.6620")), //$NON-NLS-1$

    /** M6621 No thread found to stop */
    M6621(6621, Messages.getString("LogMessage.6621")), //$NON-NLS-1$

    /** M6622 The parameter list could not be retrieved */
    M6622(6622, Messages.getString("LogMessage.6622")), //$NON-NLS-1$

    /** M6623 Logging to file already in progress */
    M6623(6623, Messages.getString("LogMessage.6623")), //$NON-NLS-1$

    /** M6624 The instrument is connected; cannot write package */
    M6624(6624, Messages.getString("LogMessage.6624")), //$NON-NLS-1$

    /** M6625 The package has changed; instrument is now Unknown */
    M6625(6625, Messages.getString("LogMessage.6625")), //$NON-NLS-1$

    /** M6628 Could not reset the instrument */
    M6628(6628, Messages.getString("LogMessage.6628")), //$NON-NLS-1$

    /** M6629 Could not set the instrument time */
    M6629(6629, Messages.getString("LogMessage.6629")), //$NON-NLS-1$

    /** M6630 Could not resume the instrument */
    M6630(6630, Messages.getString("LogMessage.6630")), //$NON-NLS-1$

    /** M6631 The Data Filename could not be found */
    M6631(6631, Messages.getString("LogMessage.6631")), //$NON-NLS-1$

    /** M6632 User MAC Address is bad */
    M6632(6632, Messages.getString("LogMessage.6632")), //$NON-NLS-1$

    /** M6633 Could not create a default instrument */
    M6633(6633, Messages.getString("LogMessage.6633")), //$NON-NLS-1$

    /** M6634 Entity Name not found */
    M6634(6634, Messages.getString("LogMessage.6634")), //$NON-NLS-1$

    /** M6635 Node Location not found */
    M6635(6635, Messages.getString("LogMessage.6635")), //$NON-NLS-1$

    /** M6636 User Agency not found */
    M6636(6636, Messages.getString("LogMessage.6636")), //$NON-NLS-1$

    /** M6637 User Region not found */
    M6637(6637, Messages.getString("LogMessage.6637")), //$NON-NLS-1$

    /** M6646 User MAC Address not found */
    M6646(6646, Messages.getString("LogMessage.6646")), //$NON-NLS-1$

    /** M6647 Instrument Package does not contain such instrument */
    M6647(6647, Messages.getString("LogMessage.6647")), //$NON-NLS-1$

    /** M6648 Error modifying Power options */
    M6648(6648, Messages.getString("LogMessage.6648")), //$NON-NLS-1$

    /** M6649 Error modifying Power options */
    M6649(6649, Messages.getString("LogMessage.6649")), //$NON-NLS-1$

    /** M6650 Error modifying Power options */
    M6650(6650, Messages.getString("LogMessage.6650")), //$NON-NLS-1$

    /** M6651 Error retrieving Package_Data File Type */
    M6651(6651, Messages.getString("LogMessage.6651")), //$NON-NLS-1$

    /** M6652 Error creating Status Thread after modifying options */
    M6652(6652, Messages.getString("LogMessage.6652")), //$NON-NLS-1$

    /** M6653 Error get the NafionPumpEnable attribute */
    M6653(6653, Messages.getString("LogMessage.6653")), //$NON-NLS-1$

    /** M6654 Cannot put SUNA into UNCONNECTED state; Stop logging & try again */
    M6654(6654, Messages.getString("LogMessage.6654")), //$NON-NLS-1$

    /** M6655 Bad internationalization locale file */
    M6655(6655, Messages.getString("LogMessage.6655")), //$NON-NLS-1$

    /** M6656 Error processing Hyperspectral image data */
    M6656(6656, Messages.getString("LogMessage.6656")), //$NON-NLS-1$

    /** M6657 Error adding instrument to the package */
    M6657(6657, Messages.getString("LogMessage.6657")), //$NON-NLS-1$

    /** M6658 Error removing instrument from the package */
    M6658(6658, Messages.getString("LogMessage.6658")), //$NON-NLS-1$

    /** M6659 Generic Instrument Type not found */
    M6659(6659, Messages.getString("LogMessage.6659")), //$NON-NLS-1$

    /** M6660 Generic Instrument Model not found */
    M6660(6660, Messages.getString("LogMessage.6660")), //$NON-NLS-1$

    /** M6661 Instrument Identifier not found */
    M6661(6661, Messages.getString("LogMessage.6661")), //$NON-NLS-1$

    /** M6662 User ID not found */
    M6662(6662, Messages.getString("LogMessage.6662")), //$NON-NLS-1$

    /** M6665 TransferMode for SUNA not set */
    M6665(6665, Messages.getString("LogMessage.6665")), //$NON-NLS-1$

    /** M6666 Error loading Status from XML Log */
    M6666(6666, Messages.getString("LogMessage.6666")), //$NON-NLS-1$

    /** M6667 XML Parcing Error */
    M6667(6667, Messages.getString("LogMessage.6667")), //$NON-NLS-1$

    /** M6668 File not found */
    M6668(6668, Messages.getString("LogMessage.6668")), //$NON-NLS-1$

    /** M6669 Unable to get contents of file */
    M6669(6669, Messages.getString("LogMessage.6669")), //$NON-NLS-1$

    /** M6670 Calibration Record Date not configured */
    M6670(6670, Messages.getString("LogMessage.6670")), //$NON-NLS-1$

    /** M6672 UOM Wavelengths Not Found */
    M6672(6672, Messages.getString("LogMessage.6672")), //$NON-NLS-1$

    /** M6673 Missing Millennia Calibration Spectrums */
    M6673(6673, Messages.getString("LogMessage.6673")), //$NON-NLS-1$

    /** M6674 Missing VLTL Calibration Spectrums */
    M6674(6674, Messages.getString("LogMessage.6674")), //$NON-NLS-1$

    /** M6675 Missing Temperature Calibration Spectrums */
    M6675(6675, Messages.getString("LogMessage.6675")), //$NON-NLS-1$

    /** M6676 Missing Temperature Calibration Coeffs */
    M6676(6676, Messages.getString("LogMessage.6676")), //$NON-NLS-1$

    /** M6677 Unsupported Firmware Version */
    M6677(6677, Messages.getString("LogMessage.6677")), //$NON-NLS-1$

    /** M6678 Missing Temperature Calibration Record Date */
    M6678(6678, Messages.getString("LogMessage.6678")), //$NON-NLS-1$

    /** M6679 Missing wavelength configuration from UOMWavelengths */
    M6679(6679, Messages.getString("LogMessage.6679")), //$NON-NLS-1$

    /** M6680 Bloated  from UOMWavelengths */
    M6680(6680, Messages.getString("LogMessage.6680")), //$NON-NLS-1$

    /** M6681 No Trap Temperature SettingPoint */
    M6681(6681, Messages.getString("LogMessage.6681")), //$NON-NLS-1$

    /** M6682 No Fuse Voltage this Instrument */
    M6682(6682, Messages.getString("LogMessage.6682")), //$NON-NLS-1$

    /** M6683 Error Reading Calibration File */
    M6683(6683, Messages.getString("LogMessage.6683")), //$NON-NLS-1$

    /** M6684 Coeffs for 1st Wave Set Don't Match This Instrument  */
    M6684(6684, Messages.getString("LogMessage.6684")), //$NON-NLS-1$

    /** M6685 Coeffs for 2nd Wave Set Don't Match This Instrument  */
    M6685(6685, Messages.getString("LogMessage.6685")), //$NON-NLS-1$

    /** M6686 Error loading Coeffs from the given Instrument Calibration File  */
    M6686(6686, Messages.getString("LogMessage.6686")), //$NON-NLS-1$

    /** M6687 Uncertainties for 1st Wave Set Don't Match This Instrument  */
    M6687(6687, Messages.getString("LogMessage.6687")), //$NON-NLS-1$

    /** M6688 Uncertainties for 2nd Wave Set Don't Match This Instrument  */
    M6688(6688, Messages.getString("LogMessage.6688")), //$NON-NLS-1$

    /** M6689 Error loading Uncertainties from New Upgrade XLM Instrument Calibration File  */
    M6689(6689, Messages.getString("LogMessage.6689")), //$NON-NLS-1$

    /** M6690 Instrument already configured  */
    M6690(6690, Messages.getString("LogMessage.6690")), //$NON-NLS-1$

    /** M6691 Failed to update the plot  */
    M6691(6691, Messages.getString("LogMessage.6691")), //$NON-NLS-1$

    /** M6692 Failed to stop the thread  */
    M6692(6692, Messages.getString("LogMessage.6692")), //$NON-NLS-1$

    /** M6693 Failed to start the thread  */
    M6693(6693, Messages.getString("LogMessage.6693")), //$NON-NLS-1$

    /** M6694 Client already open  */
    M6694(6694, Messages.getString("LogMessage.6694")), //$NON-NLS-1$

    /** M6695 Failed to handle sample data  */
    M6695(6695, Messages.getString("LogMessage.6695")), //$NON-NLS-1$

    /** M6696 FileTransfer Failed  */
    M6696(6696, Messages.getString("LogMessage.6696")), //$NON-NLS-1$

    /** M6697 FileTransfer In Progress  */
    M6697(6697, Messages.getString("LogMessage.6697")), //$NON-NLS-1$

    /** M6698 FileTransfer Success  */
    M6698(6698, Messages.getString("LogMessage.6698")), //$NON-NLS-1$

    /** M6699 cannot validate the given package file   */
    M6699(6699, Messages.getString("LogMessage.6699")), //$NON-NLS-1$

    /** M6700 Schedule File Not Found  */
    M6700(6700, Messages.getString("LogMessage.6700")), //$NON-NLS-1$

    /** M6701 No Schedule File Selected  */
    M6701(6701, Messages.getString("LogMessage.6701")), //$NON-NLS-1$

    /** M6702 Schedule File Not Found  */
    M6702(6702, Messages.getString("LogMessage.6702")), //$NON-NLS-1$

    /** M6703 Schedule File Not Found  */
    M6703(6703, Messages.getString("LogMessage.6703")), //$NON-NLS-1$

    /** M6704 Schedule File Not Found  */
    M6704(6704, Messages.getString("LogMessage.6704")), //$NON-NLS-1$

    /** M6705 Failed to update XML schema  */
    M6705(6705, Messages.getString("LogMessage.6705")), //$NON-NLS-1$

    /** M6706 Failed to Process Data  */
    M6706(6706, Messages.getString("LogMessage.6706")), //$NON-NLS-1$

    /** M6707 Patch Instrument Failed  */
    M6707(6707, Messages.getString("LogMessage.6707")), //$NON-NLS-1$

    /** M6708 Patch Instrument Success  */
    M6708(6708, Messages.getString("LogMessage.6708")), //$NON-NLS-1$

    /** M6709 Firmware Patch Info  */
    M6709(6709, Messages.getString("LogMessage.6709")), //$NON-NLS-1$

    /** M6710 Firmware Patch Failure Info  */
    M6710(6710, Messages.getString("LogMessage.6710")), //$NON-NLS-1$

    /** M6711 Firmware Patch Status  */
    M6711(6711, Messages.getString("LogMessage.6711")), //$NON-NLS-1$

    /** M6712 Firmware Patch Set Instrument Type Error */
    M6712(6712, Messages.getString("LogMessage.6712")), //$NON-NLS-1$

    /** M6713 Firmware Patching on This Instrument Not Allowed */
    M6713(6713, Messages.getString("LogMessage.6713")), //$NON-NLS-1$

    /** M6714 Firmware Patch Interrupted */
    M6714(6714, Messages.getString("LogMessage.6714")), //$NON-NLS-1$

    /** M6715 Firmware Patch Success */
    M6715(6715, Messages.getString("LogMessage.6715")), //$NON-NLS-1$

    /** M6716 Firmware Patch Invalid Firmware File */
    M6716(6716, Messages.getString("LogMessage.6716")), //$NON-NLS-1$

    /** M6800 Unable to Train Clipped Data Frames */
    M6800(6800, Messages.getString("LogMessage.6800")), //$NON-NLS-1$

    /** M6801 Unable to Train Clipped Data Frames */
    M6801(6801, Messages.getString("LogMessage.6801")), //$NON-NLS-1$

    /** M6802 Avg Trak Data Frames for RECO Training */
    M6802(6802, Messages.getString("LogMessage.6802")), //$NON-NLS-1$

    /** M6803 FShow Server Beginning Up */
    M6803(6803, Messages.getString("LogMessage.6803")), //$NON-NLS-1$

    /** M6804 Calibration Coefficients not Found */
    M6804(6804, Messages.getString("LogMessage.6804")), //$NON-NLS-1$

    /** M6805 Timed Out for Acquiring Data */
    M6805(6805, Messages.getString("LogMessage.6805")), //$NON-NLS-1$

    /** M6806 Time Delta for SUNA Dark Samples */
    M6806(6806, Messages.getString("LogMessage.6806")), //$NON-NLS-1$

    /** M6807 Process Training Complete */
    M6807(6807, Messages.getString("LogMessage.6807")), //$NON-NLS-1$

    /** M6811 Instrument Id and  Type are the same */
    M6811(6811, Messages.getString("LogMessage.6811")), //$NON-NLS-1$

    /** M6820 Hex Bytes of DataFrame */
    M6820(6820, Messages.getString("LogMessage.6820")), //$NON-NLS-1$

    /** M6900 Error writing to PrintStream */
    M6900(6900, Messages.getString("LogMessage.6900")), //$NON-NLS-1$

    /** M6910 Parse Error from Non-Standard Stacker */
    M6910(6910, Messages.getString("LogMessage.6910")), //$NON-NLS-1$

    /** M6905 Number of Invalid SEA Frames */
    M6905(6905, Messages.getString("LogMessage.6905")), //$NON-NLS-1$

    /** M6911 Get Data Error, Check Stacker Is in a Proper Orientation */
    M6911(6911, Messages.getString("LogMessage.6911")); //$NON-NLS-1$

    /**
     * Header String - indicated which part of the UI produced the log message.
     */
    public static String SHARED_COMMON_GUI_NODE = "SharedCommon"; //$NON-NLS-1$

    /**
     * Header String - indicated which part of the Core produced the log message.
     */
    public static final String SHARED_CORE_NODE = "SharedLib"; //$NON-NLS-1$

    /**
     * The text comes from Messages once, when the enum class is initialized; later changes to the
     * message source do not reach existing constants.
     */
    private final String text;
    /**
     * Numeric identifier kept apart from the constant name; nothing checks that codes are unique
     * or that they match the name, so both must be kept in step by hand.
     */
    private final int code;

    /**
     * private constructor
     */
    private LogMessage(final int code, final String text) {
        // Called only by the constant declarations above, each of which supplies its own code and
        // localized text.
        this.code = code;
        this.text = text;
    }

    /**
     * @return the text description of the message
     */
    @Override
    public String getText() {
        // Returns the text fixed at class initialization, without the code prefix or node header
        // that format adds.
        return text;
    }

    /**
     * @return the message enumeration ID
     */
    @Override
    public int getCode() {
        // The raw number, e.g. 6600 for M6600; getCodeString builds the display form from this
        // value.
        return code;
    }

    /**
     * @return the four digit code from the enumerated value in a standard format for the system.
     */
    @Override
    public String getCodeString() {
        // "%04d" pads to at least four digits: 6600 gives "ISC-6600" and 42 would give "ISC-0042";
        // a five-digit code is not cut short.
        String codeStr = "ISC-" + String.format("%04d", getCode()); //$NON-NLS-1$ //$NON-NLS-2$
        return codeStr;
    }

    /**
     * Format the enum log message with standard system formatting.
     *
     * @param extraInfo
     * @param node
     * @param entity
     * @return the formatted log message.
     */
    @Override
    public String format(final String extraInfo, String node, final String entity) {
        // Start from the fixed text so that any extra information follows it instead of replacing
        // it.
        String msgText = getText();
        // extraInfo is optional; when it is null, nothing is appended, not even the separating
        // space.
        if (extraInfo != null) {
            msgText = msgText + " " + extraInfo; //$NON-NLS-1$
        }
        // A null node becomes "Internal" so the line always starts with a header word.
        if (node == null) {
            node = "Internal"; //$NON-NLS-1$
        }
        // entity is not checked, and a null value prints as "null". Example: M6600.format("x",
        // null, "Pkg") gives "Internal Pkg ISC-6600 ~ " plus the M6600 text, a space and "x".
        return node + " " + entity + " " + getCodeString() + " ~ " + msgText; //$NON-NLS-1$
    }
}
