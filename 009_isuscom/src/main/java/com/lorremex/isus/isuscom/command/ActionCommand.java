package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

public class ActionCommand extends Command
{
    //Base command.
    private static final String BaseCommand = "$";
    
    /** The action type. */
    public static enum Type
    {
        Enter,
        Exit,
        Reboot,
        G
    }
    
    /** Member variable for type. */
    private Type type;
    
    /**
     * Constructor
     * @param Type type The action type.
     *
     */
    public ActionCommand(Type type)
    {
        super();
        this.type = type;
        // Enter sends only "$\n". Exit and Reboot send "$Exit\n" and "$Reboot\n".
        if(type == Type.Enter)
            setCommand(BaseCommand + "\n");
        else if(type == Type.G)
            setCommand(type + "");
        else
            setCommand(BaseCommand + type + "\n");
    }
    
    /**
     * Get the type.
     * @return Type
     */
    public Type getType()
    {
        return type;
    }
}
