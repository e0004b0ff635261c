package com.misaria.control.information.command.interpreter.information.main;

/**
 * Operation types of the main server information command interpreter
 */
public enum MisaRiaMainServerInformationCommandInterpreterOperationType {
    /**
     * The only constant, so every command here uses EXECUTE.
     */
    EXECUTE
}
