package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.FileTransferCommand;

/**
 * ISUS file send command.
 */
public class FileSndCommand extends FileTransferCommand
{
    //Base command.
    private static final String BaseCommand = "$Snd";
    
    /** The file transfer types. */
    public static enum Type
    {
        Pkg,
        Cal,
        Sett,
        Schd,
        Log,
        Data
    }
    
    /** Member variable for type. */
    private Type type;
    
    /** File key.*/
    private String key;
    
    /**
     * Constructor
     * @param Type type The send command type.
     *
     */
    public FileSndCommand(Type type)
    {
        super();
        this.type = type;
        // Builds e.g. "$Snd Log\n". The key stays null here, so getKey returns null.
        setCommand(BaseCommand + " " + type + "\n");
    }
    
    /**
     * Constructor
     * @param Type type The send command type.
     * @param String key The file key.
     */
    public FileSndCommand(Type type, String key)
    {
        super();
        this.type = type;
        this.key = key;
        // The key follows the type with no space, so Data with key "5" gives "$Snd Data5\n".
        setCommand(BaseCommand + " " + type + key + "\n");
    }
    
    /**
     * Get the type.
     * @return The Type
     */
    public Type getType()
    {
        return type;
    }
    
    /**
     * Get the file key.
     * @return String
     */
    public String getKey()
    {
       return key;
    }
}
