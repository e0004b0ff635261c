/*
 * Checked exception raised when the transmission helper cannot connect to the destination; it
 * wraps the helper's not-connected exception as its cause.
 */
package com.misaria.entrypoint.command.forwarder.exception;

public class MisaRiaEntryPointCommandForwarderNotConnectedException extends Exception {

    public MisaRiaEntryPointCommandForwarderNotConnectedException(String message) {
        super(message);
    }

    public MisaRiaEntryPointCommandForwarderNotConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
