package com.lorremex.shared;

/**
 * Implementations read console input between a startReadingConsole call and the matching
 * stopReadingConsole call.
 */
public interface ConsoleReader
{
    /**
     * Starts reading from the console.
     */
    public void startReadingConsole();
    
    /**
     * Stops reading from the console.
     */
    public void stopReadingConsole();
}
