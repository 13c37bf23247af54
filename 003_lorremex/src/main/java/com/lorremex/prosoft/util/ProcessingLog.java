/*
 * Defines the fixed catalogue of processing messages, each with a numeric code, a severity and a
 * text that may hold a {0} placeholder. format turns one message, optional extra text, a node and
 * a service name into a single log line, and getCodeString supplies the code tag inside it. The
 * two static strings are node names for callers; ProfileUtils, for example, passes ISUSX_NODE to
 * the event log.
 */
package com.lorremex.prosoft.util;

import com.lorremex.dacnet.util.Message;

public enum ProcessingLog implements Message {

    /**
     * Codes follow severity: 501 to 509 are informational, 553 to 555 are warnings, and 1000 and
     * above are errors, so new entries should keep to these ranges.
     */
    PR_INFO_501(501, MsgType.INF, "ISUSProfile Processsing Core Version: {0}"),
    PR_INFO_502(502, MsgType.INF, "Build: {0}"),
    PR_INFO_503(503, MsgType.INF, "Processing started for file: {0}."),
    PR_INFO_504(504, MsgType.INF, "Calibration file {0} selected."),
    PR_INFO_505(505, MsgType.INF, "Instrument Package file {0} selected."),
    PR_INFO_506(506, MsgType.INF, "Data Files selected."),
    PR_INFO_507(507, MsgType.INF, "Cannot load preferences file, creating new default file."),
    PR_INFO_508(508, MsgType.INF, "Processing single file selected, deselect file for batch processing."),
    PR_INFO_509(509, MsgType.INF, "Proceeing Complete, output file = {0}."),
    PR_WARN_553(553, MsgType.WRN, "XML package file must contain all manidatory sensors, missing {0}."),
    PR_WARN_554(554, MsgType.WRN, "Loading of settings failed, using system defaults."),
    PR_WARN_555(555, MsgType.WRN, "Failed to create paramters file {0}, using system defaults."),
    PR_ERROR_1000(1000, MsgType.ERR, "Unable to open processing parameters file"),
    PR_ERROR_1001(1001, MsgType.ERR, "Processing parameters file is not a plain text file."),
    PR_ERROR_1002(1002, MsgType.ERR, "Processing parameters error. No entry for {0}."),
    PR_ERROR_1003(1003, MsgType.ERR, "Processing parameters error. Error in entry for {0}"),
    PR_ERROR_1050(1050, MsgType.ERR, "Unable to instantiate ProcessingModule object."),
    PR_ERROR_1051(1051, MsgType.ERR, "ISUS-XPro initialization error."),
    PR_ERROR_1052(1052, MsgType.ERR, "ISUS calibration file open error."),
    PR_ERROR_1053(1053, MsgType.ERR, "Frame spectrum type mismatch, Value {0} is illegal."),
    PR_ERROR_1100(1100, MsgType.ERR, "No depth sensor present, No sensorID matching {0} found."),
    PR_ERROR_1101(1101, MsgType.ERR, "Depth variation too small."),
    PR_ERROR_1102(1102, MsgType.ERR, "No depth data present."),
    PR_ERROR_1103(1103, MsgType.ERR, "Not enough depth data to continue."),
    PR_ERROR_1200(1200, MsgType.ERR, "No dark data present."),
    PR_ERROR_1201(1201, MsgType.ERR, "No light data present."),
    PR_ERROR_1300(1300, MsgType.ERR, "Error interpolating depth time."),
    PR_ERROR_1301(1301, MsgType.ERR, "Sensor times outside interpolation times."),
    PR_ERROR_1302(1302, MsgType.ERR, "Some data skipped due to corrupted frames in raw data file."),
    PR_ERROR_1305(1305, MsgType.ERR, "Processing Error occured processing file {0}."),
    PR_ERROR_1306(1306, MsgType.ERR, "Processing Error."),
    PR_ERROR_3000(3000, MsgType.ERR, "File open (write) error: ,{0}"),
    PR_ERROR_3001(3001, MsgType.ERR, "File open (read) error: ,{0}");

    public static String ISUSX_NODE = "ISUSXProLib";
    public static String ISUS_PROFILE_GUI_NODE = "ISUSXPro";

    private final int code;
    private final MsgType type;
    private final String text;

    private enum MsgType {

        INF, WRN, ERR;
    }

    ProcessingLog(int code, MsgType type, String text) {
        this.code = code;
        this.type = type;
        this.text = text;
    }

    /**
     * Returns the severity constant name, INF, WRN or ERR, which becomes the suffix of the code
     * string.
     */
    public String getType() {
        return type.toString();
    }

    @Override
    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    /**
     * Builds node, a space, service, the code string, " ~ " and the text. Example: PR_ERROR_1102
     * with null extraInfo, null node and service "Proc" gives "Internal Proc IPC-1102-ERR ~ No
     * depth data present." A null service is joined as the word null.
     */
    public String format(String extraInfo, String node, String service) {

        String msgText = getText();
        // Extra text goes after one space; {0} placeholders in the text are not filled here.
        if (extraInfo != null) {
            msgText = msgText + " " + extraInfo;
        }

        if (node == null) {
            node = "Internal";
        }

        return node + " " + service + getCodeString() + " ~ " + msgText;
    }

    /**
     * Zero-pads the code to at least four digits and keeps a leading space that separates it from
     * the service name in format; for example 501 becomes " IPC-0501-INF".
     */
    public String getCodeString() {
        String code = " IPC-"
                + String.format("%04d", getCode()) + "-"
                + getType();
        return code;
    }
}
