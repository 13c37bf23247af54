package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

import java.util.ArrayList;

public class ClockCommand extends Command
{
    // Base command
    private static final String BaseCommand = "$Clock";
    
    /** The clock get types. */
    public static enum GetType
    {
        Get,
    }
    
    // Class GetType.
    private GetType getType;
    
    // Class SetType.
    private SetType setType;
    
    // ISUS time value.
    private String value;
    
    /** The clock set types. */
    public static enum SetType
    {
        Set
    }
    
    /**
     * Constructor
     * @param SetType type The clock set type.
     * @param String value The time value.
     */
    public ClockCommand(SetType type, String value)
    {
        // Builds "$Clock Set <value>\n". A null value is sent as the text "null".
        super();
        // Only one of setType and getType is assigned per instance; the other stays null.
        this.setType = type;
        this.value = value;
        setCommand(BaseCommand + " " + type + " " + value + "\n");
    }
    
    /**
     * Constructor
     * @param GetType type The clock get type.
     */
    public ClockCommand(GetType type)
    {
        super();
        this.getType = type;
        // Builds "$Clock Get\n".
        setCommand(BaseCommand + " " + type + "\n");
    }
    
    /**
     * Get the get type.
     * @return Type
     */
    public GetType getType()
    {
        return getType;
    }
    
    /**
     * Get the set type.
     * @return Type
     */
    public SetType setType()
    {
        return setType;
    }
    
    /**
     * Gets the string that is the value of set type.
     * @return String
     */
    public String getSetValue(){return value;}
    
    /**
     * Gets all clock command types.
     * @return ArrayList The command types.
     */
    public static ArrayList<String> getTypes()
    {
        // Strings for display. They have no newline, and "[value]" is a placeholder, not a real
        // argument.
        ArrayList<String> cmds = new ArrayList<String>();
        cmds.add(BaseCommand + " " + GetType.Get.toString());
        cmds.add(BaseCommand + " " + SetType.Set.toString() + " [value]");
        return cmds;
    }
}
