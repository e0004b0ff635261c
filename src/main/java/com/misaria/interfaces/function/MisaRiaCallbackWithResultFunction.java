package com.misaria.interfaces.function;

/**
 * Callback returning a result
 */
public interface MisaRiaCallbackWithResultFunction {

    /**
     * Call
     *
     * @param <T> type
     * @return result
     * @throws Throwable if the callback fails
     */
    <T> T call() throws Throwable;
}
