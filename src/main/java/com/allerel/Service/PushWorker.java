package com.allerel.Service;

/**
 * Keeps the push connection up while the service runs: every 30 s, when the network is
 * available, it makes sure the connection object exists and connects it if it is not connected.
 */
final class PushWorker extends Thread {

	private SuspendService service;

	PushWorker(SuspendService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		while (service.serviceRunning) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
			}
			if (service.serviceRunning && service.networkAvailable) {
				service.ensurePushConnection();
				service.connectPush();
			}
		}
	}
}
