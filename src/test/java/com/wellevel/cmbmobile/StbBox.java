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
		String line = next(text, 15000);
		if (line == null) {
			fail("the STB never printed \"" + text + "\"");
		}
		return line;
	}

	/** The next key or pointer datagram the box printed, or null when none comes within ms. */
	static String nextKey(long ms) throws InterruptedException {
		String line = next("key ", ms);
		return line == null ? null : line.substring(4);
	}

	/** The next printed line that holds text; the app's main looper runs meanwhile. */
	private static String next(String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			AppTestBase.idle();
			String line = lines.poll(20, TimeUnit.MILLISECONDS);
			if (line != null && line.contains(text)) {
				return line;
			}
		}
		return null;
	}

	static void clear() {
		lines.clear();
	}
}
