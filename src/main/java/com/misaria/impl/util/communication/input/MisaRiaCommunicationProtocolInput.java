package com.misaria.impl.util.communication.input;

/**
 * One frame of the communication protocol: a control tag and its input bytes
 */
public class MisaRiaCommunicationProtocolInput {
    /**
     * Control tag
     */
    private byte controlTag;
    /**
     * Input bytes (may be null)
     */
    private byte[] input;

    public byte getControlTag() {
        return controlTag;
    }

    public void setControlTag(byte controlTag) {
        this.controlTag = controlTag;
    }

    public byte[] getInput() {
        return input;
    }

    /**
     * Stored as given; send writes a null input as a frame of length 0.
     */
    public void setInput(byte[] input) {
        this.input = input;
    }
}
