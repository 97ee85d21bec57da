package com.wellevel.cmbmobile;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the STB stand-in (stubs/stb/Stb.java) once for the whole test run, as the README starts
 * it, and reads what it prints.
 */
final class StbBox {
	private static Process process;
	private static final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	static synchronized void start() throws Exception {
		if (process != null) {
			return;
		}
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/stb/Stb.java",
				"--segment-ms", "1500").redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				lines.add("reader: " + e);
			}
		});
		reader.setDaemon(true);
		reader.start();
		expect("listening");
	}

	/** Skips printed lines until one contains text, and returns it. */
	static String expect(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (line.contains(text)) {
				return line;
			}
		}
		fail("the STB never printed \"" + text + "\"");
		return null;
	}

	/** The next key or pointer datagram the box printed, or null when none comes within ms. */
	static String nextKey(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (line.startsWith("key ")) {
				return line.substring(4);
			}
		}
		return null;
	}

	static void clear() {
		lines.clear();
	}
}
