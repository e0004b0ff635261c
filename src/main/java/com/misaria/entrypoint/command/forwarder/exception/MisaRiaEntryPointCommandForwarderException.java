/*
 * Checked exception for forwarder failures that are neither a lost connection nor a read timeout,
 * including remote errors reported in a reply.
 */
package com.misaria.entrypoint.command.forwarder.exception;

public class MisaRiaEntryPointCommandForwarderException extends Exception {

    public MisaRiaEntryPointCommandForwarderException(String message) {
        super(message);
    }

    public MisaRiaEntryPointCommandForwarderException(String message, Throwable cause) {
        super(message, cause);
    }
}
