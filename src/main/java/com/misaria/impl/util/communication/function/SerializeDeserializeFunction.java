package com.misaria.impl.util.communication.function;

import com.misaria.impl.util.communication.function.exception.SerializeDeserializeFunctionException;

/**
 * Serializes the input and deserializes the output of an exchange
 */
public interface SerializeDeserializeFunction {

    /**
     * Serialize input
     *
     * @param input input
     * @return input as byte array
     * @throws SerializeDeserializeFunctionException if the input cannot be serialized
     */
    byte[] serialize(Object input) throws SerializeDeserializeFunctionException;

    /**
     * Deserialize output
     *
     * @param outputAsByteArray output as byte array
     * @return output
     * @throws SerializeDeserializeFunctionException if the output cannot be deserialized
     */
    Object deserialize(byte[] outputAsByteArray) throws SerializeDeserializeFunctionException;
}
