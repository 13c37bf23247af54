package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

public class ConfigPortCommand extends Command
{
    //Base command.
    private static final String BaseCommand = "$ConfPort";
    
    /** The gettable config port types. */
    public static enum GetType
    {
        GetState,
        GetBaud,
        GetDBits,
        GetParity,
        GetFrmSync,
        GetFrmLen,
        GetTermLF,
        GetSampling,
        GetHeader,
        GetAddTS,
        GetTerminator,
        GetStartup,
        GetShutdown,
        /**
         * Sent as the text "GetType", the same as the enum's own name.
         */
        GetType
    }
    
    // Class GetType.
    private GetType getType;
    
    /** The settable config port types. */
    public static enum SetType
    {
        SetState,
        SetBaud,
        SetDBits,
        SetParity,
        SetFrmSync,
        SetFrmLen,
        SetTermLF,
        SetSampling,
        SetHeader,
        SetAddTS,
        SetTerminator,
        SetStartup,
        SetShutdown
    }
    
    // Class SetType.
    private ConfigPortCommand.SetType setType;
    
    // The config port value.
    private String value;
    
    /** Port states. */
    public static enum State {ENABLED, DISABLED, REMOVED};
    
    /**
     * Constructor
     * @param int portNum The port number.
     * @param SetType type The set type.
     * @param String value The set value.
     */
    public ConfigPortCommand(int portNum, SetType type, String value)
    {
        super();
        this.setType = type;
        this.value = value;
        // The port number is joined to the base with no space. Port 2 gives "$ConfPort2 SetBaud
        // <value>\n".
        setCommand(BaseCommand + portNum + " " + type + " " + value + "\n" );
    }
    
    /**
     * Constructor
     * @param int portNum The port number.
     * @param GetType type The get type.
     */
    public ConfigPortCommand(int portNum, GetType type)
    {
        super();
        this.getType = type;
        // For example, port 2 gives "$ConfPort2 GetState\n". setType and value stay null here.
        setCommand(BaseCommand + portNum + " " + type + "\n");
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
}
