/*
 * Checked exception raised when the transmission helper times out reading a reply; it wraps the
 * helper's read-timeout exception as its cause.
 */
package com.misaria.entrypoint.command.forwarder.exception;

public class MisaRiaEntryPointCommandForwarderReadTimeoutException extends Exception {

    public MisaRiaEntryPointCommandForwarderReadTimeoutException(String message) {
        super(message);
    }

    public MisaRiaEntryPointCommandForwarderReadTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
