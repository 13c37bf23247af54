package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

import java.util.ArrayList;

public class DACCommand extends Command
{
    //Base command.
    private static final String BaseCommand = "$DAC";
    
    /** The dac command type. */
    public static enum Type
    {
        Low,
        High,
        Stop
    }
    
    // Class dac value.
    private Type type;
    
    /**
     * Constructor
     * @param Type type The dac command type.
     */
    public DACCommand(Type type)
    {
        super();
        this.type = type;
        // Builds e.g. "$DAC Stop\n".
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
     * Gets all dac command types.
     * @return ArrayList The command types.
     */
    public static ArrayList<String> getTypes()
    {
        // Listed from Type.values() in declaration order, without the trailing newline that real
        // commands carry.
        ArrayList<String> cmds = new ArrayList<String>();
        for(Type type: Type.values())
        {
            cmds.add(BaseCommand + " " + type.toString());
        }
        return cmds;
    }
}
