package com.misaria.interfaces.function;

/**
 * Callback receiving arguments
 */
public interface MisaRiaCallbackWithArgsFunction {

    /**
     * Call
     *
     * @param args arguments
     * @throws Throwable if the callback fails
     */
    void call(Object... args) throws Throwable;
}
