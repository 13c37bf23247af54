package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

public class FileDispCommand extends Command
{
    //Base command.
    private static final String BaseCommand = "$Disp";

    /** The file display types. */
    public static enum Type
    {
        Schd
    }

    /**
     * Constructor
     * @param Type type The file display command type.
     */
    public FileDispCommand(Type type)
    {
        super();
        // Builds "$Disp Schd\n". The type is not kept, so nothing can be read back from it.
        setCommand(BaseCommand + " "
                  + type
                  + "\n");
    }

}
