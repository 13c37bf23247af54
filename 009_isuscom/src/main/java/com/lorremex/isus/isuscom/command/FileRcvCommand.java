package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.FileTransferCommand;

/**
 * ISUS file receive command.
 */
public class FileRcvCommand extends FileTransferCommand
{
    // Base command.
    private static final String BaseCommand = "$Rcv";
    
    /** The file transfer types. */
    public static enum Type
    {
        Prog,
        Pkg,
        Cal,
        Sett,
        Schd
    }
    
    /**
     * Constructor
     * @param Type type The file transfer command type.
     *
     */
    public FileRcvCommand(Type type)
    {
        super();
        // Builds e.g. "$Rcv Cal\n". Neither type nor key is kept on this class.
        setCommand(BaseCommand + " " + type + "\n");
    }
    
    /**
     * Constructor
     * @param Type type The file transfer command type.
     * @param String key The file key.
     */
    public FileRcvCommand(Type type, String key)
    {
        super();
        // The key joins the type with no space, so Cal with key "1" gives "$Rcv Cal1\n".
        setCommand(BaseCommand + " " + type + key + "\n");
    }
}
