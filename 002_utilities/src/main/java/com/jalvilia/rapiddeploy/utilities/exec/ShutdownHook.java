/*
 * Thread that prints a start and a done message around an empty cleanup step.
 */
package com.jalvilia.rapiddeploy.utilities.exec;

public class ShutdownHook extends Thread {
	@Override
	public void run() {
		System.out.println("Shutting down JVM, running cleanup actions.");

		System.out.println("Shutting down JVM, running cleanup actions. Done.");
	}
}
