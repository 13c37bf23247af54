package com.lorremex.isus.isuscom.response;

import com.lorremex.isus.isuscom.command.ActionCommand;
import com.lorremex.isus.isuscom.command.FileListCommand;
import com.lorremex.shared.command.Command;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;
import com.lorremex.shared.util.FileType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Class containing all the parse routines for the ISUS instrument.
 */

public class ISUSResponseParser implements ResponseParser {

    private static final String OK_RESPONSE = "$Ok";
    private static final String ERROR_RESPONSE = "$Error:";
    private static final String DIR_RESPONSE = "Directory";
    private static final String YES_RESPONSE = "Y";
    private static final String NO_RESPONSE = "N";
    private static final String FOUND_RESPONSE = "Found";
    private static final String MISSING_RESPONSE = "Missing";

    /**
     * Creates the generic portion of an OK response
     * with a single-element value string.
     *
     * @param responseString The response returned by the ISUS instrument.
     * @return The response for an "OK" command for a single-element value string.
     */

    private Response createOkValueResponse(String responseString) {
        Response response = null;
        int okIndex = responseString.indexOf(OK_RESPONSE);
        if (okIndex != -1) {
            // Skips "$Ok" plus one separator character and reads up to the next carriage return,
            // e.g. "$Ok 12\r\n" gives "12". Without a following '\r', indexOf returns -1 and
            // substring throws.
            int beginIndex = okIndex + OK_RESPONSE.length() + 1;
            int endIndex = responseString.indexOf('\r', beginIndex);
            String value = responseString.substring(beginIndex, endIndex);
            response = new Response(value);
        }
        return response;
    }

    /**
     * Creates a the generic portion of an OK response for a list of values.
     *
     * @param responseString    The response returned from ISUS.
     * @return The response for an "OK" command.
     */

    private Response createOkListResponse(String responseString) {
        Response response = null;
        int okIndex = responseString.indexOf(OK_RESPONSE);
        if (okIndex != -1) {
            String dirList = "";
            // The list runs from "Directory" up to, but not including, the character just before
            // "$Ok". Without "Directory" the value is an empty string, and the response is still
            // non-null.
            int beginIndex = responseString.indexOf(DIR_RESPONSE);
            if (beginIndex > -1) {
                int endIndex = okIndex - 1;
                dirList = responseString.substring(beginIndex, endIndex);
            }
            response = new Response(dirList);
        }
        return response;
    }

    /**
    * Creates the generic portion of an ERROR response.
    *
    * @param responseString The response returned by the ISUS instrument.
    * @return The response for an "Error" command
    */
    private Response createErrorResponse(String responseString) {
        Response response = null;
        int errorIndex = responseString.indexOf(ERROR_RESPONSE);
        if (errorIndex != -1) {
            // Skips "$Error:" plus one separator character, e.g. "$Error: 1001\r" gives 1001. Text
            // that is not a plain integer throws NumberFormatException.
            int beginIndex = errorIndex + ERROR_RESPONSE.length() + 1;
            int endIndex = responseString.indexOf('\r', beginIndex);
            String code = responseString.substring(beginIndex, endIndex);
            response = new Response(Integer.parseInt(code));
        }
        return response;
    }

    /**
     * Parses the textual data returned by ISUS in response to the command executed.
     *
     * @param textData     The buffer containing the textual data from the instrument.
     * @param command      The command to determine the type of parsing required.
     * @return The response from the command executed.
     */
    public Response parse(String textData, Command command) {
        Response response = null;
        // Action commands only check the reply's ending for the expected prompt or message. Any
        // other reply, including an error, returns null.
        if (command instanceof ActionCommand) {
            ActionCommand action = (ActionCommand) command;
            if (action.getType().equals(ActionCommand.Type.Enter)) {
                if (textData.endsWith("ISUS> [H] ? ")) {
                    response = new Response("ISUS> [H] ? ");
                }
            } else if (action.getType().equals(ActionCommand.Type.Exit)) {
                if (textData.endsWith("Exiting Root Menu.")) {
                    response = new Response("Exiting Root Menu.");
                }
            } else if (action.getType().equals(ActionCommand.Type.G)) {
                if (textData.endsWith("loop, press S to exit.")) {
                    response = new Response("loop, press S to exit.");
                }
            }
        } else if (command instanceof FileListCommand) {
            // The "$Ok" form is tried before "$Error:", so a reply containing both counts as
            // success. The result is null when neither is present.
            response = createOkListResponse(textData);
            if (response == null) {
                response = createErrorResponse(textData);
            }
        } else {
            response = createOkValueResponse(textData);
            if (response == null) {
                response = createErrorResponse(textData);
            }
        }
        return response;
    }

    /**
     * Converts text string to date format.
     *
     * @param value The textual representation of the date.
     * @return A date object representing the textual representation of the date.
     */

    public Date convertToDate(String value) {
        Date date = null;
        // Fixed positions expect the layout yyyy-MM-dd HH:mm:ss with one separator character
        // between fields. The separator characters themselves are not checked.
        int year = Integer.parseInt(value.substring(0, 4));
        int month = Integer.parseInt(value.substring(5, 7));
        int day = Integer.parseInt(value.substring(8, 10));
        int hour = Integer.parseInt(value.substring(11, 13));
        int min = Integer.parseInt(value.substring(14, 16));
        int sec = Integer.parseInt(value.substring(17, 19));

        // Fields are read as UTC. Milliseconds are not reset by set, so they are cleared
        // separately.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar months are zero-based.
        calendar.set(year, month - 1, day, hour, min, sec);
        calendar.set(Calendar.MILLISECOND, 0);
        date = calendar.getTime();

        return date;
    }

    /**
     * Converts text string to long format.
     *
     * @param value The textual representation of the number.
     * @return A long representing the textual representation of the number.
     */

    public long convertToLong(String value) {
        return Long.parseLong(value);
    }

    /**
     * Converts text string to integer format.
     *
     * @param value The textual representation of the number.
     * @return An integer representing the textual representation of the number.
     */

    public int convertToInteger(String value) {
        return Integer.parseInt(value);
    }

    /**
     * Converts text string to boolean format.
     *
     * @param value The textual representation of the boolean value.
     * @return Boolean representative of the textual value.
     */

    public boolean convertToBoolean(String value) {
        // Only "Y" or "Found", in any case, give true. "N", "Missing" and any other text give
        // false.
        if (value.equalsIgnoreCase(YES_RESPONSE)
                || value.equalsIgnoreCase(FOUND_RESPONSE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts a text representation of a list of files into a list of fileInfo.
     *
     * @param value    The text representing the list of files.
     * @param fileType The file type of the file.
     * @return A array list of file information.
     */

    public ArrayList<FileInfo> convertToFileList(String value, FileType fileType) {
        ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        // The file lines sit between two blank lines (CRLF CRLF). If no closing blank line
        // follows, the returned list is empty.
        int beginIndex = value.indexOf("\r\n\r\n") + 4;
        int endIndex = value.indexOf("\r\n\r\n", beginIndex);
        if (beginIndex > 0 && endIndex > 0) {
            String fileList = value.substring(beginIndex, endIndex);
            StringTokenizer listTokenizer = new StringTokenizer(fileList, "\r\n");
            while (listTokenizer.hasMoreTokens()) {
                String fileLine = listTokenizer.nextToken();
                StringTokenizer fileTokenizer = new StringTokenizer(fileLine, " ");
                String fileName = fileTokenizer.nextToken();
                String fileSize = fileTokenizer.nextToken();
                String fileDate = fileTokenizer.nextToken();
                // Name, size and date are the first three space-separated tokens, and a line with
                // fewer throws NoSuchElementException. The time is everything from column 38 on,
                // so the listing must stay column-aligned.
                String fileTime = fileLine.substring(38);
                FileInfo fileInfo = new FileInfo(fileName, fileSize, fileDate, fileTime, fileType);
                files.add(fileInfo);
            }
        }
        return files;
    }
}
