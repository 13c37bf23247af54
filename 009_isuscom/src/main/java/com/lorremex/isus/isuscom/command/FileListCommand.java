package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

public class FileListCommand extends Command
{
    // Base command.
    private static final String BaseCommand = "$List";

    /** The file list types. */
    public static enum Type
    {
        Cal,
        Logs,
        Data,
        Schd
    }

    /** Member variable for type. */
    private Type type;

    /**
     * Constructor
     * @param Type type The file list command type.
     *
     */
    public FileListCommand(Type type)
    {
        super();
        this.type = type;
        // Builds e.g. "$List Logs\n".
        setCommand(BaseCommand + " "
                  + type
                  + "\n");
    }

    /**
     * Get the type.
     * @return The Type
     */
    public Type getType()
    {
        return type;
    }
}
