package com.misaria.impl.util.net;

import java.io.IOException;
import java.net.Socket;

/**
 * Net util
 */
public final class MisaRiaNetUtil {

    private MisaRiaNetUtil() {
    }

    /**
     * Close socket quietly
     *
     * @param socket                socket (may be null, e.g. after a failed connect)
     * @param closeResourceOnSocket if true, the output of the socket is shut down first, so the peer reads its end
     */
    public static void closeResourceOnSocketAndSocket(Socket socket, boolean closeResourceOnSocket) {
        // The socket is null when the exchange failed before the factory returned one.
        if (socket == null) {
            return;
        }
        try {
            // The closed check avoids shutdownOutput throwing on a socket that is already closed.
            if (closeResourceOnSocket && !socket.isClosed()) {
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            // the socket is closed below anyway
        }
        // Runs even if the shutdown failed, so the socket is always closed.
        try {
            socket.close();
        } catch (IOException e) {
            // nothing more can be done with this socket
        }
    }
}
