/*
 * Sends one command to a microservice and returns its payload as the caller's type. The operation
 * type and payload are packed into a transmission input and forwarded, with address, port,
 * timeouts and print function, to the base forwarder. A reply flagged as a global error becomes a
 * forwarder exception carrying the remote stack text. Every failure reaches the caller as that
 * single exception type.
 */
package com.misaria.entrypoint.command.forwarder.transmission.microservice;

import com.misaria.common.communication.command.interpreter.transmission.microservice.to.MisaRiaMicroserviceTransmissionInput;
import com.misaria.common.communication.command.interpreter.transmission.microservice.to.MisaRiaMicroserviceTransmissionOutput;
import com.misaria.control.information.command.interpreter.transmission.microservice.MisaRiaMicroserviceTransmissionCommandInterpreterOperationType;
import com.misaria.entrypoint.command.forwarder.base.microservice.MisaRiaBaseMicroserviceTransmissionEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;

public class MisaRiaMicroserviceTransmissionEntryPointCommandForwarder extends MisaRiaBaseMicroserviceTransmissionEntryPointCommandForwarder {

    public MisaRiaMicroserviceTransmissionEntryPointCommandForwarder(MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory) {
        super(misaRiaCommunicationProtocolUtilSocketFactory);
    }

   /**
    * No user name is sent, and only one exception type is declared, because the catch below
    * converts every failure into it.
    */
   public <T> T forwardCommand(
                                   MisaRiaMicroserviceTransmissionCommandInterpreterOperationType
                                           misaRiaMicroserviceTransmissionCommandInterpreterOperationType,
                                   Object input,
                                   String address, Integer transmissionPort,
                                   Integer connectionTimeout, Integer readTimeout
                               , PrintStreamFunction printStreamFunction) throws MisaRiaEntryPointCommandForwarderException {

       try {
           MisaRiaMicroserviceTransmissionInput misaRiaMicroserviceTransmissionInput = new
                   MisaRiaMicroserviceTransmissionInput(misaRiaMicroserviceTransmissionCommandInterpreterOperationType, input);

           // The assignment assumes the base forwarder returns a microservice transmission output for
           // this input. A mismatch surfaces as a wrapped ClassCastException.
           MisaRiaMicroserviceTransmissionOutput misaRiaMicroserviceTransmissionOutput =
                   super.forwardCommand(misaRiaMicroserviceTransmissionInput, address, transmissionPort, connectionTimeout, readTimeout
                           , printStreamFunction);

           // Unlike the main-server forwarder, no empty-reply check follows this one, so the
           // payload of any reply not flagged as an error is returned.
           if (misaRiaMicroserviceTransmissionOutput.isGlobalError() == true) {
               throw new MisaRiaEntryPointCommandForwarderException("an error occurred during executing command:"
                       + misaRiaMicroserviceTransmissionCommandInterpreterOperationType + " - remote exception details:" +
                       misaRiaMicroserviceTransmissionOutput.getThrowableStackAsString());
           }

           // The cast is unchecked because of erasure, so a wrong T fails at the caller's
           // assignment rather than inside this try.
           return (T) misaRiaMicroserviceTransmissionOutput.getOutput();
       } catch (Throwable throwable) {
           // This catches everything, including the remote-error exception thrown above. That
           // exception therefore reaches the caller wrapped in a second forwarder exception, and
           // the remote details are in its cause.
           throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred " +
                   "during executing command:" + misaRiaMicroserviceTransmissionCommandInterpreterOperationType + " caused by:", throwable);
       }
   }

}
