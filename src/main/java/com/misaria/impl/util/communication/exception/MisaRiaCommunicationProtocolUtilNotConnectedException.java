/*
 * Thrown by sendAndReceiveObjectWithPrintStreamingAndSocketManaging when the socket factory fails,
 * wrapping that factory exception.
 */
package com.misaria.impl.util.communication.exception;

public class MisaRiaCommunicationProtocolUtilNotConnectedException extends MisaRiaCommunicationProtocolUtilException {

    public MisaRiaCommunicationProtocolUtilNotConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
