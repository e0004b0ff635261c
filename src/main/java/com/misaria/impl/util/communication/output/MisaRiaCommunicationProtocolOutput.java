package com.misaria.impl.util.communication.output;

/**
 * One frame of the communication protocol: a control tag and its output bytes
 */
public class MisaRiaCommunicationProtocolOutput {
    /**
     * Control tag
     */
    private byte controlTag;
    /**
     * Output bytes (may be null)
     */
    private byte[] output;

    public byte getControlTag() {
        return controlTag;
    }

    public void setControlTag(byte controlTag) {
        this.controlTag = controlTag;
    }

    public byte[] getOutput() {
        return output;
    }

    /**
     * Frames built by receive always hold an array, which is empty for length 0 and never null.
     */
    public void setOutput(byte[] output) {
        this.output = output;
    }
}
