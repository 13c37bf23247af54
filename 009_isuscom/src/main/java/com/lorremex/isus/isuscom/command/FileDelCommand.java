package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

public class FileDelCommand extends Command
{
    // Base command.
    private static final String BaseCommand = "$Del";

    /** The file delete types. */
    public static enum Type
    {
        Cal,
        Log,
        Data
    }

    // Class Type.
    private Type type;

    // File key.
    private String key;

    /**
     * Constructor
     * @param Type type The file delete command type.
     * @param String key The file key.
     */
    public FileDelCommand(Type type, String key)
    {
        super();
        this.type = type;
        this.key = key;
        // The key is appended straight after the type with no space. Log with key "3" gives "$Del
        // Log3\n", and a null key gives "Lognull".
        setCommand(BaseCommand + " "
                  + type
                  + key
                  + "\n");
    }

    /**
     * Get the type.
     * @return Type
     */
    public Type getType()
    {
        return type;
    }

    /**
     * Gets the file key.
     * @return String
     */
    public String getValue()
    {
        return key;
    }
}
