package com.misaria.control.information.command.interpreter.transmission.main;

/**
 * Operation types of the main server transmission command interpreter
 */
public enum MisaRiaMainServerTransmissionCommandInterpreterOperationType {
    /**
     * The only constant, so every command here uses EXECUTE.
     */
    EXECUTE
}
