/*
 * Pairs a main-server information operation type with an input object, stored through the generic
 * base, which fixes the type parameter to that enum; it adds no fields of its own.
 */
package com.misaria.common.communication.command.interpreter.information.main.to;

import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterInput;
import com.misaria.control.information.command.interpreter.information.main.MisaRiaMainServerInformationCommandInterpreterOperationType;

/**
 * Command sent to the main server's information endpoint
 */
public class MisaRiaMainServerInformationInput extends MisaRiaCommandInterpreterInput<MisaRiaMainServerInformationCommandInterpreterOperationType> {
    /**
     * A fixed serialVersionUID keeps the Java serialization class id stable across recompiles of
     * this class.
     */
    private static final long serialVersionUID = 1L;

    public MisaRiaMainServerInformationInput(MisaRiaMainServerInformationCommandInterpreterOperationType operationType, Object input) {
        super(operationType, input);
    }
}
