package hosts;

/**
 * Stand-in back ends and devices for runs and tests: one entry point starts them all on
 * 127.0.0.1 (stubs/hosts.txt maps the host names the code calls to it).
 */
public final class Hosts {

	private static boolean started;

	private Hosts() {
	}

	public static synchronized void startAll() {
		if (started) {
			return;
		}
		CardBackEnd.start();
		CardReader.start();
		UpdateServer.start();
		PayBackEnd.start();
		BusBackEnd.start();
		VehicleTracker.start();
		SurveyApi.start();
		started = true;
	}
}
