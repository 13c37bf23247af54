package com.lorremex.examples;

import com.lorremex.dacnet.tam.CommandScript;

/**
 * E6: a command script read with CommandScript, each command printed as written and with its
 * date and time escapes (/D[...], /T[...], /Z[...]) expanded to the present time.
 *
 * Argument: script-file
 */
public class CommandScriptExample {

    public static void main(String[] args) throws Exception {
        CommandScript script = new CommandScript(args[0]);
        for (String command = script.getCommand(); command != null; command = script.getCommand()) {
            System.out.println(command + "  ->  " + CommandScript.convertEscapedParams(command));
        }
        script.close();
    }
}
