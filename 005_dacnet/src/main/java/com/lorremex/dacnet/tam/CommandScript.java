package com.lorremex.dacnet.tam;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents a command script used to send predefined command
 * sequences to the instrument. The command script is read from the script file
 * for which it was designed and parsed on a line-by-line basis. It contains an
 * abstraction mechanism for escaped parameters so that the script file doesn't
 * need to be rewritten every time important information (such as date and time)
 * must be changed. Escaped parameters must be surrounded by a certain string,
 * and will be expanded into their calculated values when extracted.
 */
public class CommandScript
{
    private static final String ESCAPED_ZPS_DATE = "/Z[";
    private static final String ESCAPED_DATE = "/D[";
    private static final String ESCAPED_TIME = "/T[";
    private static final String ESCAPE_END = "]";
    private RandomAccessFile scriptFile;

    public CommandScript(String filePath) throws FileNotFoundException
    {
        // Opened read-only and held open until close(); getCommand reads from the current file
        // position.
        scriptFile = new RandomAccessFile(filePath, "r");
    }

    public void rewind() throws IOException
    {
        // Moves back to the first line so the script can be replayed on the same open file.
        scriptFile.seek(0);
    }

    public void close()
    {
        try
        {
            // An IOException on close is swallowed, so close() never throws.
            scriptFile.close();
        }
        catch (IOException ioEx)
        {

        }
    }

    /**
     * Finds and expands any escaped values in the command.
     *
     * example escaped values inserted between the '-' characters :
     *   "-/Z[yyyyMMdd]-"
     *   "-/Z[ddMMyyyy]-"
     *   "-/D[yyyyMMdd]-"
     *   "-/T[HH:mm:ss:SS]-"
     * @param command the command from the script to have its parameters expanded
     *
     * @throws IllegalArgumentException if an escaped parameter has an illegal
     * format, or if the operation of retrieving the date/time has failed.
     * 
     * @return the expanded command
     */
    public static String convertEscapedParams(String command)
            throws IllegalArgumentException
    {
        // One instant is used for all three expansions, so date and time markers in one command
        // agree.
        Date curTime = Calendar.getInstance().getTime();

        // check for ZPS formatted date in the passed command
        int begin = command.indexOf(ESCAPED_ZPS_DATE);
        // Only the first marker of each kind is expanded per call. Markers are handled Z, then D,
        // then T; each substitution removes its "]", so the next search finds the end of the
        // following marker. The end is the first "]" anywhere in the command, so no "]" may come
        // before a marker.
        if (begin >= 0)
        {
            int end = command.indexOf(ESCAPE_END);
            // begin + 3 skips the three-character marker; the pattern is the text up to the "]".
            String pattern = command.substring(begin + 3, end);
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pattern);

            // the offset to YYYY in the pattern
            int yearIndex = pattern.indexOf("yyyy");

            // extract the formatted datetime string
            String dateTime = dateTimeFormat.format(curTime);
            // The pattern must contain "yyyy", otherwise yearIndex is -1 and the substring call throws.
            // The four-digit year is replaced by year minus 1900, e.g. 2000 becomes 100, so this
            // field is three digits wide for years 2000 through 2899.
            int year = Integer.parseInt(dateTime.substring(yearIndex, yearIndex + 4));

            // adjust for years relative to 1900 only
            year -= 1900;

            // substitute the adjusted year
            dateTime = dateTime.substring(0, yearIndex) + year +
                    dateTime.substring(yearIndex + 4);

            // append the command fragment before the escaped date
            command = command.substring(0, begin) +
                    dateTime +
                    // append the remainder of the command
                    command.substring(end + 1);
        }

        // check for straight system formatted date
        begin = command.indexOf(ESCAPED_DATE);
        if (begin >= 0)
        {
            int end = command.indexOf(ESCAPE_END);
            String pattern = command.substring(begin + 3, end);
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pattern);

            // extract the explicitly formatted date
            String dateTime = dateTimeFormat.format(curTime);

            // substitute the date into this command fragment
            command = command.substring(0, begin) +
                    dateTime + command.substring(end + 1);
        }

        // check for straight system formatted time
        begin = command.indexOf(ESCAPED_TIME);
        if (begin >= 0)
        {
            int end = command.indexOf(ESCAPE_END);
            // extract the format string
            String pattern = command.substring(begin + 3, end);
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pattern);

            // extract the explicitly formatted time
            String dateTime = dateTimeFormat.format(curTime);

            // substitute the time into this command fragment
            command = command.substring(0, begin) +
                    dateTime + command.substring(end + 1);
        }

        return command;
    }

    public String getCommand() throws IOException
    {
        String command;
        // don't return empty lines, only null at EOF 
        do
        {
            // RandomAccessFile.readLine turns each byte into one char, with no charset decoding.
            command = scriptFile.readLine();
            if (command == null)
            {
                return command;
            }
            // Lines that are blank after trimming are skipped, so the caller gets null only at end
            // of file and never an empty command.
            command = command.trim();
        }
        while (command.equals(""));
        return command;
    }
}
