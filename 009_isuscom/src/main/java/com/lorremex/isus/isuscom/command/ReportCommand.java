package com.lorremex.isus.isuscom.command;

import com.lorremex.shared.command.Command;

/**
 * An instrument command to read or set the report ID. Exactly one of getType() or setType() is
 * non-null, and invokers branch on which one it is.
 */
public class ReportCommand extends Command {
   
    /**
     * Enum for the command types.
     */
    public enum GetType {
        Get
    }

    /**
     * Enum for the command types.
     */
    public enum SetType {
        Set
    }

    private static final String BaseCommand = "$ReportID";
    private GetType getType;
    private SetType setType;
    private String value;

    /**
     * Constructs a ReportCommand with the passed in SetType and value.
     * @param control The SetType.
     * @param value The value.
     */
    public ReportCommand(SetType control, String value) {
        setType = control;
        this.value = value;
        // Builds a command such as "$ReportID Set 42\n"; the enum prints its constant name. A null
        // value is sent as the text "null".
        setCommand(BaseCommand + " " + control + " " + value + '\n');
    }

    /**
     * Constructs a ReportCommand with the passed in GetType.
     * @param control The GetType.
     */
    public ReportCommand(GetType control) {
        getType = control;
        // Builds the get form, "$ReportID Get\n".
        setCommand(BaseCommand + " " + control + '\n');
    }

    /**
     * Gets the GetType of the command.
     * @return GetType of the command.
     */
    public GetType getType() {
        return getType;
    }

    /**
     * Gets the SetType of the command.
     * @return SetType of the command.
     */
    public SetType setType() {
        return setType;
    }

    /**
     * Gets the value of the set command.
     * @return The value.
     */
    public String getSetValue() {
        return value;
    }
}
