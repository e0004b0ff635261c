/*
 * Extends the generic input with a user name, fixing the operation type to the main-server
 * transmission enum. The operation type and input stay in the base class, and only the user name
 * is held here. Each field is final and set once in the constructor.
 */
package com.misaria.common.communication.command.interpreter.transmission.main.to;

import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterInput;
import com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType;

/**
 * Command sent to the main server's transmission endpoint
 */
public class MisaRiaMainServerTransmissionInput extends MisaRiaCommandInterpreterInput<MisaRiaMainServerTransmissionCommandInterpreterOperationType> {
    private static final long serialVersionUID = 1L;
    /**
     * User name
     */
    private final String userName;

    public MisaRiaMainServerTransmissionInput(MisaRiaMainServerTransmissionCommandInterpreterOperationType operationType, Object input, String userName) {
        super(operationType, input);
        // Stored only here; getOperationType and getInput still come from the base class.
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
