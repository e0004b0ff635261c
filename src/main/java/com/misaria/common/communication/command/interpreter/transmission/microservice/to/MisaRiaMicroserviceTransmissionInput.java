/*
 * Pairs a microservice transmission operation type with an input object. The base class holds both
 * values and fixes its type parameter to that enum, and this class adds no fields.
 */
package com.misaria.common.communication.command.interpreter.transmission.microservice.to;

import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterInput;
import com.misaria.control.information.command.interpreter.transmission.microservice.MisaRiaMicroserviceTransmissionCommandInterpreterOperationType;

/**
 * Command sent to the transmission endpoint of a microservice
 */
public class MisaRiaMicroserviceTransmissionInput extends MisaRiaCommandInterpreterInput<MisaRiaMicroserviceTransmissionCommandInterpreterOperationType> {
    private static final long serialVersionUID = 1L;

    /**
     * Accepts any Object as input; the example passes an Integer.
     */
    public MisaRiaMicroserviceTransmissionInput(MisaRiaMicroserviceTransmissionCommandInterpreterOperationType operationType, Object input) {
        super(operationType, input);
    }
}
