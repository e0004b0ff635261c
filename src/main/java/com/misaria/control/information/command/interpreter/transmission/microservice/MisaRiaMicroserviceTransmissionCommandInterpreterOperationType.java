package com.misaria.control.information.command.interpreter.transmission.microservice;

/**
 * Operation types of the microservice transmission command interpreter
 */
public enum MisaRiaMicroserviceTransmissionCommandInterpreterOperationType {
    /**
     * The only constant, so every command here uses EXECUTE.
     */
    EXECUTE
}
