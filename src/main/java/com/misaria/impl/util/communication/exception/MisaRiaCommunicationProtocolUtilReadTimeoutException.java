/*
 * Thrown by receive on SocketTimeoutException, so callers can catch it apart from other read
 * errors.
 */
package com.misaria.impl.util.communication.exception;

public class MisaRiaCommunicationProtocolUtilReadTimeoutException extends MisaRiaCommunicationProtocolUtilException {

    public MisaRiaCommunicationProtocolUtilReadTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
