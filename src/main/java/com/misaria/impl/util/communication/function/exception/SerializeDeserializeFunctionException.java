/*
 * Checked failure of a SerializeDeserializeFunction, rewrapped by the transmission util as a
 * protocol util exception.
 */
package com.misaria.impl.util.communication.function.exception;

public class SerializeDeserializeFunctionException extends Exception {

    public SerializeDeserializeFunctionException(String message, Throwable cause) {
        super(message, cause);
    }
}
