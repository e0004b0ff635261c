package com.misaria.impl.util.communication.factory.socket;

import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilSocketFactoryException;
import com.misaria.impl.util.net.MisaRiaNetUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Socket factory of the forwarders
 */
public class MisaRiaCommunicationProtocolUtilSocketFactory {

    /**
     * Produce socket connected with destination
     *
     * @param address           address
     * @param port              port
     * @param connectionTimeout connection timeout in milliseconds
     * @param readTimeout       read timeout in milliseconds
     * @return open socket
     * @throws MisaRiaCommunicationProtocolUtilSocketFactoryException if the socket cannot be opened
     */
    public Socket produceOpenSocket(String address, int port, int connectionTimeout, int readTimeout)
            throws MisaRiaCommunicationProtocolUtilSocketFactoryException {
        // The socket is created unconnected so that connect can take the connection timeout.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), connectionTimeout);
            // Set after connecting, so it covers reads only; a value of 0 makes reads wait
            // forever.
            socket.setSoTimeout(readTimeout);
            return socket;
        } catch (IOException e) {
            // Nothing has been sent yet, so the socket is closed without shutting down its output
            // first.
            MisaRiaNetUtil.closeResourceOnSocketAndSocket(socket, false);
            throw new MisaRiaCommunicationProtocolUtilSocketFactoryException
                    ("an error occurred during opening socket to " + address + ":" + port + " caused by:", e);
        }
    }
}
