package com.misaria.impl.util.communication.function;

/**
 * Receives each text the server prints during executing a command
 */
public interface PrintStreamFunction {

    /**
     * Print
     *
     * @param text text printed by the server
     */
    void print(String text);
}
