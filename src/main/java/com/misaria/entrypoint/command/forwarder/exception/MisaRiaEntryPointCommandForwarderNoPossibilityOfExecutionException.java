/*
 * Checked exception raised when a reply is marked empty, with the reply's empty reason as its
 * message; it extends Exception directly, not the forwarder exception.
 */
package com.misaria.entrypoint.command.forwarder.exception;

public class MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException extends Exception{

    public MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException(String message) {
        super(message);
    }

    public MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
