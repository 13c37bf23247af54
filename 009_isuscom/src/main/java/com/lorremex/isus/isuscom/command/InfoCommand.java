package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

import java.util.ArrayList;

public class InfoCommand extends Command
{
    //Base command.
    private static final String BaseCommand = "$Info";
    
    /** The info types. */
    public static enum Type
    {
        FirmwareVersion,
        FlashTotal,
        FlashFree,
        LampTime,
        Powered,
        Pkg
    }
    
    // Class Type.
    private Type type;
    
    /**
     * Constructor
     * @param Type type The info type.
     */
    public InfoCommand(Type type)
    {
        super();
        this.type = type;
        // Builds e.g. "$Info LampTime\n".
        setCommand(BaseCommand + " " + type + "\n");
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
     * Gets all info types.
     * @return ArrayList The info types.
     */
    public static ArrayList<String> getTypes()
    {
        // Listed in declaration order, without the newline the sent commands end with.
        ArrayList<String> cmds = new ArrayList<String>();
        for(Type type: Type.values())
        {
            cmds.add(BaseCommand + " " + type.toString());
        }
        return cmds;
    }
}
