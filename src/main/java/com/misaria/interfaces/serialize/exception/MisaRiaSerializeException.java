/*
 * Checked exception that carries a message and the cause of a serialization failure.
 */
package com.misaria.interfaces.serialize.exception;

public class MisaRiaSerializeException extends Exception {

    public MisaRiaSerializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
