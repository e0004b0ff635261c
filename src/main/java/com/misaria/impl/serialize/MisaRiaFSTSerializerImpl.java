/*
 * Implements MisaRiaSerializer with a single instance that wraps one default FST configuration.
 * serialize turns an object into bytes with asByteArray, and deserialize reverses this with
 * asObject. The extra args of both methods are ignored. A RuntimeException thrown by FST is
 * rewrapped as the checked MisaRiaSerializeException, with the original kept as its cause.
 */
package com.misaria.impl.serialize;

import com.misaria.interfaces.serialize.MisaRiaSerializer;
import com.misaria.interfaces.serialize.exception.MisaRiaSerializeException;
import org.nustaq.serialization.FSTConfiguration;

/**
 * Serializer based on FST, one shared instance safe for use from many threads
 */
public class MisaRiaFSTSerializerImpl implements MisaRiaSerializer {
    /**
     * Shared instance
     */
    private static final MisaRiaFSTSerializerImpl INSTANCE = new MisaRiaFSTSerializerImpl();
    /**
     * FST configuration (it keeps its streams per thread)
     */
    private final FSTConfiguration fstConfiguration = FSTConfiguration.createDefaultConfiguration();

    /**
     * Being private, it leaves INSTANCE as the only object of this class.
     */
    private MisaRiaFSTSerializerImpl() {
    }

    /**
     * Get shared instance
     *
     * @return shared instance
     */
    public static MisaRiaFSTSerializerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] serialize(Object object, Object... args) throws MisaRiaSerializeException {
        try {
            return fstConfiguration.asByteArray(object);
        } catch (RuntimeException e) {
            // String concatenation calls the object's toString, so that call runs while the
            // failure message is built.
            throw new MisaRiaSerializeException("an error occurred during serializing object:" + object + " caused by:", e);
        }
    }

    @Override
    public Object deserialize(byte[] objectAsByteArray, Object... args) throws MisaRiaSerializeException {
        try {
            return fstConfiguration.asObject(objectAsByteArray);
        } catch (RuntimeException e) {
            // The message leaves out the bytes, unlike serialize, which names the object it failed
            // on.
            throw new MisaRiaSerializeException("an error occurred during deserializing object caused by:", e);
        }
    }
}
