/*
 * Starts the program by handing the command-line arguments to the login frame's entry point.
 */
package com.brirador.main;

import com.aldavio.clientstartup.LoginFrameMediator;

public class NeuronApplication {
  public NeuronApplication() {
  }

  public static void main(String[] args) throws Throwable {
    LoginFrameMediator.main(args);
  }
}
