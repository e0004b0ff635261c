/*
 * Holds the error flag, remote stack text and output of a microservice transmission reply, all in
 * the base class, with nothing added here.
 */
package com.misaria.common.communication.command.interpreter.transmission.microservice.to;

import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterOutput;

/**
 * Reply of the transmission endpoint of a microservice
 */
public class MisaRiaMicroserviceTransmissionOutput extends MisaRiaCommandInterpreterOutput {
    private static final long serialVersionUID = 1L;

    public MisaRiaMicroserviceTransmissionOutput(boolean globalError, String throwableStackAsString, Object output) {
        super(globalError, throwableStackAsString, output);
    }
}
