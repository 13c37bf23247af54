package com.lorremex.isus.isuscom.command;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.FTDIUSBSource;
import com.lorremex.dacnet.source.USBCommInterface;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.command.Command;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.command.FileTransferCommand;
import com.lorremex.shared.command.USBCommandInvokerInterface;
import com.lorremex.shared.response.InstrumentPrompts;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;
import com.lorremex.shared.util.LogMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * USB command invoker for issuing commands.
 */
public class USBCommandInvoker extends CommandInvoker implements USBCommandInvokerInterface {

    private ControlSource usbComm;
    private InstrumentPrompts prompts;
    private ResponseParser parser;
    /**
     * Counts recursive resends of the current command. It is reset to 0 after each Config or Info
     * command.
     */
    private int currentRetries;

    /**
     * Constructs a new USBCommandInvoker with the given ControlSource, prompt values,
     * ResponseParser and timeout values.
     * 
     * @param usbComm The ControlSource to be used
     * @param prompts The prompt values to be used
     * @param parser The response parser to be used
     * @param waitTime The timeout to be used
     * @param maxRetries The maximum number of retries
     * @param fileWaitTime The file wait time
     */
    public USBCommandInvoker(ControlSource usbComm, InstrumentPrompts prompts, ResponseParser parser, 
            long waitTime, int maxRetries, long fileWaitTime) {
        super(waitTime, maxRetries, fileWaitTime);
        this.usbComm = usbComm;
        this.prompts = prompts;
        this.parser = parser;
        this.currentRetries = 0;
    }

    public ControlSource getSource() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Gets the USBCommInterface.
     * 
     * @return The USBCommInterface.
     */
    public USBCommInterface getUsbComm() {
        // The source must be an FTDIUSBSource, otherwise this cast throws ClassCastException.
        // deviceExists relies on the same cast.
        return ((FTDIUSBSource) usbComm).getUSBCommInterface();
    }

    /**
     * Checks whether the device exists and opens its port if it is not open yet.
     * 
     * @param attached If we are checking for attached devices or not.
     * 
     * @return True if the device exists, false otherwise.
     */
    public synchronized boolean deviceExists(boolean attached) {
        // The port is opened only when the device exists. An open failure is logged and swallowed,
        // so true can be returned even though the port is still closed.
        boolean exists = ((FTDIUSBSource) usbComm).deviceExists(attached);
        if (exists) {
            try {
                if (!((FTDIUSBSource) usbComm).portOpen()) {
                    usbComm.open();
                }
            }
            catch (CommInterfaceException ciEx) {
                EventLog.instance().error(LogMessage.M6650, "ISUSComLib", ciEx);
            }
        }
        return exists;
    }

    @Override
    public synchronized Response execute(Command command) throws CommInterfaceException {
        long waitTime = getWaitTime();
        Response response = execute(command, waitTime);
        return response;
    }

    /**
     * Receives a response for the given command sent to the instrument.
     * 
     * @param command The command to recv a response for.
     * @param waitTime The time (in milliseconds) to wait for the response.
     * 
     * @return The Response for the command.
     * 
     * @throws CommInterfaceException If some error occurs while getting the response.
     */
    private Response recvResponse(ActionCommand command, long waitTime) throws CommInterfaceException {
        String responseString = "";
        String commandString = command.getCommand();
        try {
            // Each action type waits for a different end marker. Exit waits for the exit message
            // and G for the acquire message. Any other type reads nothing and parses an empty
            // string.
            if (command.getType().equals(ActionCommand.Type.Enter)) {
                responseString = usbComm.recvCommandResponse(waitTime);
            }
            else if (command.getType().equals(ActionCommand.Type.Exit)) {
                EventLog.instance().info(LogMessage.M1510, "ISUSComLib", commandString.trim());
                responseString = usbComm.recvCommandResponse(waitTime, prompts.getExitMessage());
            }
            else if (command.getType().equals(ActionCommand.Type.G)) {
                responseString = usbComm.recvCommandResponse(waitTime, prompts.getAcquireMessage());
            }
        }
        catch (IOException ioEx) {
            throw new CommInterfaceException(LogMessage.M6690, ioEx);
        }

        Response response = parser.parse(responseString, command);
        return response;
    }

    /**
     * Receives a response for the given command sent to the instrument.
     * 
     * @param command The command to recv a response for.
     * @param waitTime The time (in milliseconds) to wait for the response.
     * 
     * @return The Response for the command.
     * 
     * @throws CommInterfaceException If some error occurs while getting the response.
     */
    private Response recvResponse(Command command, long waitTime) throws CommInterfaceException {
        String responseString = "";
        try {
            responseString = usbComm.recvCommandResponse(waitTime);
        }
        catch (IOException ioEx) {
            throw new CommInterfaceException(LogMessage.M6690, ioEx);
        }

        // An empty reply is treated as a failure, so the parser never receives an empty string on
        // this path.
        if (responseString.length() == 0) {
            throw new CommInterfaceException(LogMessage.M6691);
        }

        Response response = parser.parse(responseString, command);
        return response;
    }

    @Override
    public synchronized Response execute(Command command, long waitTime) throws CommInterfaceException {
        String commandString = command.getCommand();

        EventLog.instance().info(LogMessage.M1510, "ISUSComLib", commandString.trim());

        try {
            // The command must be sent before any receive; the receive calls only read the reply.
            usbComm.sendCommand(commandString);
        }
        catch (IOException ioEx) {
            throw new CommInterfaceException(LogMessage.M6690, ioEx);
        }
        Response response;
        // Runtime dispatch. An ActionCommand held as a plain Command still reaches the
        // action-specific receiver here.
        if (command instanceof ActionCommand) {
            ActionCommand actionCommand = (ActionCommand) command;
            response = recvResponse(actionCommand, waitTime);
        }
        else {
            response = recvResponse(command, waitTime);
            if (command instanceof ConfigCommand || command instanceof InfoCommand) {
                // Only a null parse result is retried, and only for Config and Info commands. Each
                // retry resends through this method, so there are at most 1 + getMaxRetries()
                // sends in total.
                if (response == null && currentRetries < getMaxRetries()) {
                    ++currentRetries;
                    response = execute(command, waitTime);
                }
                // The deepest call resets the counter first and each outer call resets it again,
                // so the next command starts from 0.
                currentRetries = 0; // reset for future commands
            }
        }
        return response;
    }

    @Override
    public synchronized Response execute(FileTransferListener listener, FileTransferCommand command, File filePath) 
        throws CommInterfaceException {
        Response response = null;
        if (command instanceof FileSndCommand) {
            response = execute(listener, (FileSndCommand) command, filePath);
        }
        else if (command instanceof FileRcvCommand) {
            response = execute(listener, (FileRcvCommand) command, filePath);
        }
        return response;
    }

    /**
     * Sends the given FileSndCommand to the instrument and receives the file it sends back.
     * 
     * @param command The FileSndCommand to be sent to the instrument.
     * @param file The file to store the received data in.
     * 
     * @return The response from the instrument.
     * 
     * @throws CommInterfaceException If some error occurs while sending the command or receiving the file.
     */
    private Response execute(FileTransferListener listener, FileSndCommand command, File file) throws 
        CommInterfaceException {
        String responseString;
        String commandString = command.getCommand();
        EventLog.instance().info(LogMessage.M1510, "ISUSComLib", commandString.trim());
        try {
            usbComm.sendCommand(commandString);
            // The file transfer starts only if the reply ends with the ack. Otherwise, that reply
            // itself is what gets parsed.
            responseString = usbComm.recvCommandResponse(getWaitTime(), prompts.getAckResponse());
            if (responseString.endsWith(prompts.getAckResponse())) {
                // An existing target is removed so that the received data does not mix with old
                // content.
                if (file.exists()) { // File exists so delete it before copy
                    file.delete();
                }
                usbComm.recvFile(listener, file);
                // The final status uses the normal wait time, while the receive direction uses
                // getFileWaitTime().
                responseString = usbComm.recvCommandResponse(getWaitTime());
            }
        }
        catch (IOException ioEx) {
            throw new CommInterfaceException(LogMessage.M6692, ioEx);
        }

        Response response = parser.parse(responseString, command);
        return response;
    }

    /**
     * Sends the given FileRcvCommand along with a file from the file system to the instrument.
     * 
     * @param command The FileRcvCommand to be sent to the instrument.
     * @param file The file to be sent to the instrument.
     * 
     * @return The response from the instrument.
     * 
     * @throws CommInterfaceException If some error occurs while sending the command or file.
     */
    private Response execute(FileTransferListener listener, FileRcvCommand command, File file) throws 
        CommInterfaceException {
        String responseString = "";
        String commandString = command.getCommand();
        EventLog.instance().info(LogMessage.M1510, "ISUSComLib", commandString.trim());
        try {
            usbComm.sendCommand(commandString);
            responseString = usbComm.recvCommandResponse(getWaitTime(), prompts.getAckResponse());
            if (responseString.endsWith(prompts.getAckResponse())) {
                usbComm.sendFile(listener, file);
                // Waits with the file wait time, not the command wait time, for the status after
                // the whole file has been sent.
                responseString = usbComm.recvCommandResponse(getFileWaitTime());
            }
        }
        catch (IOException ioEx) {
            throw new CommInterfaceException(LogMessage.M6693, ioEx);
        }
        Response response = parser.parse(responseString, command);
        return response;
    }

    public void close() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public List<Class> getCommands() {
        // A new list is built on every call, so callers may modify it.
        List<Class> commands = new ArrayList<Class>();
        commands.add(DACCommand.class);
        commands.add(ClockCommand.class);
        commands.add(ConfigCommand.class);
        commands.add(InfoCommand.class);
        return commands;
    }
}
