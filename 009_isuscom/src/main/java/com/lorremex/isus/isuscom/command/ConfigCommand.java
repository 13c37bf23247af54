package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

import java.util.ArrayList;

public class ConfigCommand extends Command
{
    //Base command.
    private static final String BaseCommand = "$Conf";
    
    /** The gettable config types. */
    public static enum GetType
    {
        GetBaud,
        GetDCnt,
        GetSNum,
        GetISUSType,
        GetISUSVersion
    }
    
    // Class GetType.
    private GetType getType;
    
    /** The settable config types. */
    public static enum SetType
    {
        SetBaud,
        SetDCnt
    }
    
    // Class SetType.
    private SetType setType;
    
    // Config set value.
    private String value;
    
    /**
     * Constructor
     * @param Type type The get type.
     */
    public ConfigCommand(GetType type)
    {
        super();
        this.getType = type;
        // Builds e.g. "$Conf GetBaud\n". setType and value stay null for this form.
        setCommand(BaseCommand + " " + type + "\n");
    }
    
    /**
     * Constructor
     * @param Type type The config type.
     */
    public ConfigCommand(SetType type, String value)
    {
        super();
        this.setType = type;
        this.value = value;
        // Builds e.g. "$Conf SetBaud <value>\n". getType stays null for this form.
        setCommand(BaseCommand + " " + type + " " + value + "\n");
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
     * Gets all config types.
     * @return ArrayList The get types.
     */
    public static ArrayList<String> getTypes()
    {
        // Built from the enums in declaration order, so a new constant is listed automatically.
        // Set entries carry a "[value]" placeholder and no newline.
        ArrayList<String> cmds = new ArrayList<String>();
        for(GetType type: GetType.values())
        {
            cmds.add(BaseCommand + " " + type.toString());
        }
        for(SetType type: SetType.values())
        {
            cmds.add(BaseCommand + " " + type.toString() + " [value]");
        }
        return cmds;
    }
}
