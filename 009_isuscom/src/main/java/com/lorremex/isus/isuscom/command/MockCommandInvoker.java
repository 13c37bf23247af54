/*
 * Stands in for a device link by answering commands with fixed responses built in memory. Each
 * `execute` picks a branch by the command's runtime class, then by the string form of its get type
 * or set type. Get requests return constant strings, and set requests echo back the value the
 * command carries. File send commands copy a fixture file from `fileHomeDir` to the requested
 * destination and parse its text with `ISUSResponseParser`. Commands matching no branch produce
 * null, and several inherited members throw `UnsupportedOperationException`.
 */
package com.lorremex.isus.isuscom.command;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.shared.command.Command;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.command.FileTransferCommand;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Apart from the four listing strings, `fileHomeDir` is the only state, so every call builds a new
 * `Response` and calls do not depend on each other's order.
 */
public class MockCommandInvoker extends CommandInvoker {
    
    /**
     * Directory prefix joined directly to fixture names such as SETTINGS.TXT, so it must end with
     * a path separator: "/tmp/fx" would give "/tmp/fxSETTINGS.TXT".
     */
    private String fileHomeDir;

    public MockCommandInvoker() {
        // Relative path, resolved against the process working directory when a fixture is opened.
        fileHomeDir = "./test/data/";
    }

    public MockCommandInvoker(String homeDir) {
        // Stored without checks; a null here makes string concatenation produce paths beginning
        // with "null".
        fileHomeDir = homeDir;
    }

    @Override
    public Response execute(Command command) throws CommInterfaceException {
        // 5 * 1000 gives 5000 ms, but the two-argument overload never reads `waitTime`, so the
        // value has no effect on the result.
        long waitTime = 5 * 1000; // 5 seconds
        return execute(command, waitTime);
    }

    @Override
    public Response execute(Command command, long waitTime) throws CommInterfaceException {
        if(command instanceof InfoCommand) { // InfoCommands
            // Comparisons below use `toString()` of this object, so a type whose string is
            // "FlashFree" yields "300000"; any string not listed falls through to the null at the
            // end.
            Object getType = ((InfoCommand)command).getType();
            if(getType != null) {
                if(getType.toString().equals("FirmwareVersion")) {
                    return new Response("3.0.0");
                } else if(getType.toString().equals("FlashTotal")) {
                    return new Response("1000000");
                } else if(getType.toString().equals("FlashFree")) {
                    return new Response("300000");
                } else if(getType.toString().equals("LampTime")) {
                    return new Response("200");
                } else if(getType.toString().equals("Powered")) {
                    return new Response("Y");
                }
            }
        } else if(command instanceof ClockCommand) { // ClockCommands
            Object getType = ((ClockCommand)command).getType();
            // When the get type is set, the set type is never examined and the reply is one fixed
            // clock string.
            if(getType != null) {
                return new Response("2006/11/23 15:30:30");
            } // else get type was null
            // Reached only when the get type is null; the reply is whatever value the command was
            // built with.
            Object setType = ((ClockCommand)command).setType();
            if(setType != null) {
                String setValue = ((ClockCommand)command).getSetValue();
                return new Response(setValue);
            }
        } else if(command instanceof FileDispCommand) { // FileCommands
            // Same text for every display command, whatever file it names.
            return new Response("THIS IS A SCHEDULE FILE");
        } else if(command instanceof ReportCommand) { // ReportCommands
            Object getType = ((ReportCommand)command).getType();
            if(getType != null) {
                return new Response("ID-15:30:30");
            } // else get type was null
            Object setType = ((ReportCommand)command).setType();
            if(setType != null) {
                String setValue = ((ReportCommand)command).getSetValue();
                return new Response(setValue);
            }
        } else if(command instanceof ConfigCommand) { // Config Commands
            // Unlike the clock branch, a get type whose string matches none of these names does
            // not return; control continues to the set-type check below.
            Object getType = ((ConfigCommand)command).getType();
            if(getType != null) {
                if(getType.toString().equals("GetBaud")) {
                    return new Response("9600");
                } else if(getType.toString().equals("GetDCnt")) {
                    return new Response("2");
                } else if(getType.toString().equals("GetSNum")) {
                    return new Response("12345");
                } else if(getType.toString().equals("GetISUSType")) {
                    return new Response("MOCK-ISUS");
                } else if(getType.toString().equals("GetISUSVersion")) {
                    return new Response("V3");
                }
            }
            Object setType = ((ConfigCommand)command).setType();
            if(setType != null) {
                String setValue = ((ConfigCommand)command).getSetValue();
                // Only these two set names echo their value; any other config set type ends in
                // null.
                if(setType.toString().equals("SetBaud")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetDCnt")) {
                    return new Response(setValue);
                }
            }
        } else if(command instanceof ConfigPortCommand) { // Port config commands
            Object getType = ((ConfigPortCommand)command).getType();
            if(getType != null) {
                if(getType.toString().equals("GetState")) {
                    return new Response("enabled");
                } else if(getType.toString().equals("GetBaud")) {
                    return new Response("9600");
                } else if(getType.toString().equals("GetDBits")) {
                    return new Response("8");
                } else if(getType.toString().equals("GetParity")) {
                    return new Response("N");
                } else if(getType.toString().equals("GetFrmSync")) {
                    // Frame sync and terminator replies are the two characters carriage return and
                    // line feed, not a printable string.
                    return new Response("\r\n");
                } else if(getType.toString().equals("GetFrmLen")) {
                    return new Response("60");
                } else if(getType.toString().equals("GetTermLF")) {
                    return new Response("N");
                } else if(getType.toString().equals("GetSampling")) {
                    return new Response("10");
                } else if(getType.toString().equals("GetHeader")) {
                    return new Response("SATBBF0001");
                } else if(getType.toString().equals("GetAddTS")) {
                    return new Response("Y");
                } else if(getType.toString().equals("GetTerminator")) {
                    return new Response("\r\n");
                } else if(getType.toString().equals("GetStartup")) {
                    return new Response("start");
                } else if(getType.toString().equals("GetShutdown")) {
                    return new Response("stop");
                }
            }
            // Reached when the get type is null or matched no name above; each recognised set name
            // echoes the command's value unchanged.
            Object setType = ((ConfigPortCommand)command).setType();
            if(setType != null) {
                String setValue = ((ConfigPortCommand)command).getSetValue();
                if(setType.toString().equals("SetState")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetBaud")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetDBits")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetParity")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetFrmSync")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetFrmLen")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetTermLF")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetSampling")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetHeader")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetAddTS")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetTerminator")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetStartup")) {
                    return new Response(setValue);
                } else if(setType.toString().equals("SetShutdown")) {
                    return new Response(setValue);
                }
            }
        } else if(command instanceof FileListCommand) {
            // Replies with one of the directory-listing fields declared further down, which
            // instance initialisers fill before the constructor body runs; "Schd" maps to
            // `schResponse`.
            Object getType = ((FileListCommand)command).getType();
            if(getType != null) {
                if(getType.toString().equals("Cal")) {
                    return new Response(calResponse);
                } else if(getType.toString().equals("Logs")) {
                    return new Response(logResponse);
                } else if(getType.toString().equals("Data")) {
                    return new Response(dataResponse);
                } else if(getType.toString().equals("Schd")) {
                    return new Response(schResponse);
                } 
            }
        } else if(command instanceof FileDelCommand) {
            Object getType = ((FileDelCommand)command).getType();
            // Read before the null check and appended as given, so a value "ERROR.LOG" with type
            // "Logs" gives "deleted log file ERROR.LOG"; the type "Schd" has no delete branch and
            // yields null.
            String getValue = ((FileDelCommand)command).getValue();
            if(getType != null) {
                if(getType.toString().equals("Cal")) {
                    return new Response("deleted cal file " + getValue);
                } else if(getType.toString().equals("Logs")) {
                    return new Response("deleted log file " + getValue);
                } else if(getType.toString().equals("Data")) {
                    return new Response("deleted Data file " + getValue);
                } 
            }
        }            
        // Shared fallback for any unmatched class, null type or unrecognised name.
        return null;
    }

    /**
     * An overload, not an override: Java picks it only when the argument's static type is
     * `ActionCommand`. A call through a `Command` reference goes to the method above, which has no
     * branch for it and returns null.
     */
    public Response execute(ActionCommand command, long waitTime) throws CommInterfaceException {
        Response response = null;
        Object type = command.getType();
        if(type != null) {
            // Three separate tests rather than else-if; at most one can match a given string, and
            // any other type, such as G, leaves the response null.
            if(type.toString().equals("Enter")) {
                response = new Response("?"); // Start command successful
            }
            if(type.toString().equals("Exit")) {
                response = new Response("Exit command accepted"); // Exit command accepted
            }
            if(type.toString().equals("Reboot")) {
                response = new Response("RE-BOOT command accepted"); // Reboot command accepted
            }
        }
        return response;
    }

    @Override
    public Response execute(FileTransferListener listener, FileTransferCommand command, File filePath) throws CommInterfaceException {
        Response response = null;
        // Dispatch by runtime class to the private overloads below; any other
        // `FileTransferCommand` subtype gets null.
        if(command instanceof FileSndCommand) {
            response = execute(listener, (FileSndCommand) command, filePath);
        } else if(command instanceof FileRcvCommand) {
            response = execute(listener, (FileRcvCommand) command, filePath);
        }
        return response;
    }

    private Response execute(FileTransferListener listener, FileSndCommand command, File file) 
        throws CommInterfaceException {
        ResponseParser parser = new ISUSResponseParser();
        // Calls `toString()` on the type directly, so the command must carry a non-null type here.
        if(command.getType().toString().equals("Sett")) {
            // `getFileContents` rewrites line endings, so the file written next is the fixture
            // with every line ending in "\n", not a byte copy.
            String responseString = getFileContents(new File(fileHomeDir + "SETTINGS.TXT"));
            // Creates or overwrites the destination, so callers see the file appear just as after
            // a real transfer.
            writeFile(file.getAbsolutePath(), responseString);
            // Wraps the text as "$Ok " plus contents plus a carriage return before parsing, so the
            // parser receives the same command object and a reply in that shape.
            return parser.parse("$Ok " + responseString + '\r', command);
        } else if(command.getType().toString().equals("Cal")) {
            String responseString = getFileContents(new File(fileHomeDir + "ISUS101D.CAL"));
            writeFile(file.getAbsolutePath(), responseString);
            return parser.parse("$Ok " + responseString + '\r', command);
        }
        
        // Other send types write no file and skip the parser.
        return new Response("File Snd Command Sent");
    }

    private Response execute(FileTransferListener listener, FileRcvCommand command, File file) 
        throws CommInterfaceException {
        // Neither reads nor sends the file; the reply only echoes its absolute path.
        Response rsp = new Response("File " + file.getAbsolutePath() + " Rcv successful");
        return rsp;
    }

    @Override
    public int getMaxRetries() {
        // Fixed at 2; the setter below discards its argument, so this value never changes.
        return 2;
    }

    @Override
    public void setMaxRetries(int maxRetries) {
    }

    /**
     * Reads with `readLine()`, which splits on "\n", "\r" or "\r\n", and appends "\n" after each
     * line, so "A\r\nB" becomes "A\nB\n".
     */
    private String getFileContents(File f) {
        BufferedReader inData = null;
        try {
            FileInputStream inFile = new FileInputStream(f);
            inData = new BufferedReader(new InputStreamReader(inFile));
        } catch (FileNotFoundException e1) {
            // A missing fixture stops the call with an unchecked exception naming the path,
            // instead of returning empty text.
            throw new IllegalStateException("Fixture file not found: " + f.getPath(), e1);
        }
        String line;
        StringBuffer sb = new StringBuffer();
        try {
            // An `IOException` during reading is caught and ignored, so the method then returns
            // whatever lines were read before it.
            while ((line = inData.readLine()) != null) {
                sb.append(line).append("\n");
            }
            inData.close();
        } catch (IOException e) {
        } finally { // just to make sure
            try {
                // Runs after the close inside the try as well; closing a `BufferedReader` that is
                // already closed has no effect.
                inData.close();
            } catch (IOException e) {
            }
            inData = null;
        }
        return sb.toString();
    }

    private void writeFile(String filePath, String responseString) {
        File f = new File(filePath);
        BufferedWriter settingsWriter = null;
        try {
            // `FileWriter` truncates or creates the file and encodes with the platform default
            // charset.
            settingsWriter = new BufferedWriter(new FileWriter(f));
            settingsWriter.write(responseString);
            settingsWriter.close();
        } catch (IOException e) {
            // Write failures are only printed, so the caller goes on to parse the response as if
            // the copy had succeeded.
            e.printStackTrace();
        }
    }

    /**
     * Canned listing for the "Logs" file-list request; every line ends with "\r\n", and blank
     * lines set off the header and the totals.
     */
    String logResponse =    "Volume in drive C is NONAME\r\n"
                        +   "Volume Serial Number is 43F7-61CB\r\n"
                        +   "Directory of C:\\LOG \r\n\r\n"
                        +   ".              <DIR>         04-25-00  6:43p\r\n"
                        +   "..             <DIR>         04-25-00  6:43p\r\n"
                        +   "MESSAGES.LOG        382,673  07-31-06 11:15a\r\n"
                        +   "ERROR.LOG            26,356  07-31-06 11:14a\r\n"
                        +   "DUMP.LOG              4,434  06-12-05 10:28p\r\n"
                        +   "MSGOLD.LOG           45,066  01-24-06 10:10a\r\n"
                        +   "LAMPUSE.LOG           5,054  07-28-06  4:15p\r\n\r\n"
                        +   "5 file(s)         463,583 bytes\r\n"
                        +   "2 dir(s)      105,201,664 bytes free\r\n";

    /**
     * Canned listing returned for the "Data" file-list request.
     */
    String dataResponse =   "Volume in drive C is NONAME\r\n"
                        +   "Volume Serial Number is 43F7-61CB\r\n"
                        +   "Directory of C:\\DATA \r\n\r\n"
                        +   ".              <DIR>         04-25-00  6:43p\r\n"
                        +   "..             <DIR>         04-25-00  6:43p\r\n"
                        +   "DIVE001.dat         382,673  07-31-06 11:15a\r\n"
                        +   "DIVE004.dat          26,356  07-31-06 11:14a\r\n"
                        +   "DIVE999.dat           4,434  06-12-05 10:28p\r\n"
                        +   "SCH07001.dat         45,066  01-24-06 10:10a\r\n"
                        +   "SCH06350.dat          5,054  07-28-06  4:15p\r\n\r\n"
                        +   "5 file(s)         463,583 bytes\r\n"
                        +   "2 dir(s)      105,201,664 bytes free\r\n";
    /**
     * Canned listing returned for the "Schd" file-list request; it holds one file entry.
     */
    String schResponse =    "Volume in drive C is NONAME\r\n"
                        +   "Volume Serial Number is 43F7-61CB\r\n"
                        +   "Directory of C:\\SCH \r\n\r\n"
                        +   ".              <DIR>         04-25-00  6:43p\r\n"
                        +   "..             <DIR>         04-25-00  6:43p\r\n"
                        +   "SCHEDULE.txt          5,054  07-28-06  4:15p\r\n\r\n"
                        +   "1 file(s)           5,054 bytes\r\n"
                        +   "2 dir(s)      105,201,664 bytes free\r\n";

    /**
     * Canned listing returned for the "Cal" file-list request; its entries differ from the
     * ISUS101D.CAL name that the send branch reads.
     */
    String calResponse =    "Volume in drive C is NONAME\r\n"
                        +   "Volume Serial Number is 43F7-61CB\r\n"
                        +   "Directory of C:\\CAL \r\n\r\n"
                        +   ".              <DIR>         04-25-00  6:43p\r\n"
                        +   "..             <DIR>         04-25-00  6:43p\r\n"
                        +   "ISUS101A.CAL         26,673  07-31-06 11:15a\r\n"
                        +   "ISUS101B.CAL         25,054  07-28-06  4:15p\r\n\r\n"
                        +   "5 file(s)         463,583 bytes\r\n"
                        +   "2 dir(s)      105,201,664 bytes free\r\n";

    public void close() {
        // Callers must not close this invoker, since the call always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public ControlSource getSource() {
        // No `ControlSource` backs this invoker; asking for one always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Class> getCommands() {
        // Always throws, so code that lists supported command classes cannot be run against this
        // invoker.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
