package stubs;

import java.io.File;

/**
 * Starts the portal and FTP stand-ins on this machine: "main" for runs, "start" once per JVM for
 * the tests. The app's host names reach them through -Djdk.net.hosts.file=stubs/hosts.
 */
public class StandIns {

	public static Portal portal;
	public static File ftpRoot;

	public static synchronized void start() throws Exception {
		if (portal != null) {
			return;
		}
		String dir = System.getProperty("stubs.dir", "target/stubs");
		ftpRoot = new File(dir, "ftp");
		Ftp.start(ftpRoot, 21);
		Portal p = new Portal(new File("stubs/portal.sql").getAbsolutePath().replace('\\', '/'));
		p.listen(System.getProperty("stubs.keystore", dir + "/portal.jks"), 443, 80);
		portal = p;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-ins running: portal on 443/80, FTP on 21 (" + ftpRoot.getAbsolutePath() + "). Ctrl-C stops them.");
		Thread.currentThread().join();
	}
}
