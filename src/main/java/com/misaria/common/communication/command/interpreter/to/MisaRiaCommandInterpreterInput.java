package com.misaria.common.communication.command.interpreter.to;

import java.io.Serializable;

/**
 * Command sent to a command interpreter
 *
 * @param <O> operation type of the command interpreter
 */
public class MisaRiaCommandInterpreterInput<O extends Enum<O>> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Operation type
     */
    private final O operationType;
    /**
     * Input of the operation
     */
    private final Object input;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    public MisaRiaCommandInterpreterInput(O operationType, Object input) {
        this.operationType = operationType;
        this.input = input;
    }

    public O getOperationType() {
        return operationType;
    }

    public Object getInput() {
        return input;
    }
}
