package com.misaria.interfaces.serialize;

import com.misaria.interfaces.serialize.exception.MisaRiaSerializeException;

/**
 * Serializer of the objects sent between the forwarders and the servers
 */
public interface MisaRiaSerializer {

    /**
     * Serialize object
     *
     * @param object object
     * @param args   additional arguments of the implementation (may be null or empty)
     * @return object as byte array
     * @throws MisaRiaSerializeException if the object cannot be serialized
     */
    byte[] serialize(Object object, Object... args) throws MisaRiaSerializeException;

    /**
     * Deserialize object
     *
     * @param objectAsByteArray object as byte array
     * @param args              additional arguments of the implementation (may be null or empty)
     * @return object
     * @throws MisaRiaSerializeException if the byte array cannot be deserialized
     */
    Object deserialize(byte[] objectAsByteArray, Object... args) throws MisaRiaSerializeException;
}
