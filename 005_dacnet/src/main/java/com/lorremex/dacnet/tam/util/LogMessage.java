/*
 * Defines the Telemetry Manager's fixed set of numbered log and error messages, each pairing a
 * numeric code with a text template that may hold {n} placeholders. getCodeString turns a
 * constant's code into a zero-padded "TAM-" label. format then builds a full log line from a node
 * name, an entity, that label, the template and optional extra information. The enum implements
 * Message, so its constants can be handed to the exception types in this package that take a
 * Message.
 */
package com.lorremex.dacnet.tam.util;

import com.lorremex.dacnet.util.Message;

/**
 * Contains Telemetry Manager log and error messages.
 */

public enum LogMessage implements Message {
    /**
     * Each constant's name repeats its own code, and no two constants here share a code. The label
     * a reader sees comes from the code field through getCodeString, not from the constant's name.
     */
    M1(1, "Telemetry Manager Version: {0}"),
    M2(2, "Build: {0}"),
    M8(8, "Configured DataConsumer created."),
    M99(99, "Telemetry Manager shutdown."),
    M220(220, "TCP source socket opened."),
    M221(221, "TCP source port {0} enabled."),
    M222(222, "TCP source port disabled."),
    M223(223, "TCP source socket {0} closed."),
    M224(224, "TCP source serial server settings updated."),
    M225(225, "UDP source multicast socket {0} joined."),
    M226(226, "UDP source multicast socket {0} left."),
    M400(400, "Frame acquisition started for frame {0}, sync = {1}."),
    M401(401, "Frame {0} acquisition stopped."),
    /**
     * The template is split across two string literals joined with +, which the compiler folds
     * into one constant text.
     */
    M405(405, "Skipping {0} telemetry bytes processing header for telemetry " +
            "source {2}."),
    M500(500, "Instrument script command succeeded."),
    M4252(4252, "Error creating DataSender."),
    M4300(4300, "Dropped frame detected for frame: {0}. Expected counter: {2}."),
    M4310(4310, "Invalid Frame Encountered, Frame Data: {0}."),
    M4400(4400, "Appended time-stamp not within valid range for frame: {0}. " +
            "Time-stamp: {1}."),
    M4401(4401, "Prepended time-stamp not within valid range for frame: {0}. " +
            "Time-stamp: {1}."),
    M4402(4402, "Prepended time-stamp could not be parsed for frame: {0}."),
    M6015(6015, "DataConsumer initialization error."),
    M6113(6113, "Telemetry Manager native core error. {0}"),
    M6114(6114, "Serial telemetry source attachment to core failure."),
    M6200(6200, "Telemetry source {0} initialization error."),
    M6201(6201, "File Transfer Protocol not specified."),
    M6202(6202, "File transfer received packet with invalid size: {0}"),
    M6203(6203, "File transfer rxdone response timeout."),
    M6247(6247, "Pipe source open error."),
    M6248(6248, "Pipe source close error."),
    M6249(6249, "Pipe source {0} read error."),
    M6250(6250, "File source open error."),
    M6251(6251, "File source close error."),
    M6252(6252, "File source {0} read error."),
    M6253(6253, "TCP source open socket error. Host {0}. Port {1}."),
    M6254(6254, "TCP source {0} read error."),
    M6255(6255, "TCP source write error."),
    M6256(6256, "TCP source socket close error."),
    M6257(6257, "UDP source {0} multicast socket join group error."),
    M6258(6258, "UDP source {0} read error."),
    M6259(6259, "UDP source {0} multicast socket leave group error."),
    M6260(6260, "UDP source TCP socket open error."),
    M6261(6261, "UDP source TCP socket close error."),
    M6262(6262, "FTDIUSB  source {0} open error."),
    M6263(6263, "FTDIUSB  source {0} read error."),
    M6264(6264, "FTDIUSB  source {0} close error."),
    M6265(6265, "FTDIUSB  source {0} error: Unable to determine if a device is attached."),
    M6350(6350, "File destination ({0}) creation error."),
    M6351(6351, "File destination ({0}) lock error."),
    M6352(6352, "File destination header error."),
    M6353(6353, "File destination ({0}) open error."),
    M6354(6354, "File destination ({0}) close error."),
    M6355(6355, "File destination ({0}) unlock error."),
    M6356(6356, "File destination ({0}) rollover error."),
    M6357(6357, "File destination ({0}) read error."),
    M6358(6358, "File destination ({0}) write error."),
    M6359(6359, "TCP destination open ({0}) error."),
    M6360(6360, "TCP destination ({0}) close error."),
    M6361(6361, "TCP destination ({0}) socket write error."),
    M6362(6362, "Pipe destination open error."),
    M6363(6363, "Pipe destination close error."),
    M6364(6364, "Pipe destination write error."),
    M6365(6365, "Stream destination write error."),
    M6400(6400, "Lost {0} telemetry bytes processing {2}, first occurrence " +
            "at frame {1}, set logging to debug level for more instances."),
    M6401(6401, "Telemetry buffer overflow. Lost {0} bytes."),
    M6403(6403, "Frame parser data type conversion error: " +
            "[{0}][{1}] data={2}, expected {3}."),
    M6404(6404, "Frame parser sensor data calibration error: " +
            "[{0}][{1}] data={2}, expected {3}."),
    M6405(6405, "VarBinary frame definiton error for sensor {0}."),
    M6406(6406, "VarBinary frame parser creation error."),
    M6408(6408, "Calculate Check Sum Error in Frame {0}, check sum value index {1}, " +
            "check sum value size {2}."),
    M6409(6409, "Error in Frame {0}"),
    M6410(6410, "Check Sum Error in Frame {0}, frame index {1}, source {2}."),
    M6411(6411, "InValid Data Error in Frame {0}."),
    M6420(6420, "No raw data, cannot parse sensor group."),
    M6421(6421, "Frame {0} Parse Error: Unable to get integration time from " +
            "sensor {1}."),
    M6422(6422, "Frame {0} Parse Error: Problem determining if sensor {1} " +
            "value is valid for fit type {2}"),
    M6423(6423, "Frame {0} Parse Error: Unable to push virtual sensor {1}"),
    M6430(6430, "No Frame consumers registered."),
    M6800(6800, "Open serial port error."),
    M6803(6803, "Receive response timeout."),
    M6811(6811, "Serial port: {0} is being used by another program error.");


    public static final String DACNET_DATA_ACQ_NODE = "DataAcquisition";
    /**
     * Template text fixed per constant at construction. It is returned as-is by getText, with any
     * {n} placeholders still in place.
     */
    private final String text;
    /**
     * Numeric identifier fixed per constant and rendered by getCodeString.
     */
    private final int code;

    /**
     * Enum constructors can only run during class initialization, once per constant, with the code
     * passed first and the text second.
     */
    private LogMessage(int c, String t) {
        code = c;
        text = t;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Used to retrieve text code for message such as "TAM-0001".
     * @return String code representation of error message.
     */
    public String getCodeString() {
        // %04d pads to at least four digits, so code 8 gives TAM-0008, 500 gives TAM-0500 and 6811
        // stays TAM-6811. A code above 9999 would simply print more digits.
        String codeStr = "TAM-" + String.format("%04d", getCode());
        return codeStr;
    }

    /**
     * Formats the contents of this message.
     * @param extraInfo Extra information to display.
     * @param node Name of system to associate this message with.
     * @param entity The class, object or other entity that generated the message.
     * @return The formatted message.
     */
    public String format(String extraInfo, String node, String entity) {
        // Starts from the raw template. Placeholders such as {0} are not substituted in this
        // method, so they remain in the returned string.
        String msgText = getText();
        // A null extraInfo adds nothing. A non-null value, even an empty one, is appended after a
        // single space.
        if (extraInfo != null) {
            msgText += " " + extraInfo;
        }
        // A null node becomes the literal Internal. entity gets no such default, so a null entity
        // is concatenated as the text null.
        if (node == null) {
            node = "Internal";
        }
        // The entity string is placed directly before the code label. Example: M1 with node Core,
        // entity Src and extraInfo 1.2 yields "Core SrcTAM-0001 ~ Telemetry Manager Version: {0}
        // 1.2".
        return node + " " + entity + getCodeString() + " ~ " + msgText;
    }
}
