/*
 * Sends one protocol command through the manager's sendToDevice on its own thread, so the caller
 * does not wait for the send.
 */
package com.lf.api;

import com.lf.api.controller.usb.ProtocolCommand;

class CommandThread extends Thread {
   private final ProtocolCommand command;
   final EquipmentManager manager;

   CommandThread(EquipmentManager em, ProtocolCommand pc) {
      super();
      this.manager = em;
      this.command = pc;
   }

   @Override
   public void run() {
      this.manager.sendToDevice(this.command);
   }
}
