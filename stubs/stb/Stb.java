/*
 * Stand-in for the set-top box (a device, not rebuilt here). One program, run with
 *   java stubs/stb/Stb.java [--broadcast 127.0.0.255] [--ip 127.0.0.1] [--name STB]
 *                           [--channels stubs/stb/channels.json] [--segment-ms 10000]
 * - answers the app's search on UDP 9789 (bound with reuse to the phone network's broadcast
 *   address) with its own address and name;
 * - prints each key or pointer datagram that reaches UDP 5705;
 * - serves the TCP session (port 5706) that the native client stand-in opens: the channel list
 *   from the data file, channel change, re-streaming of a channel (a ready path after
 *   --segment-ms), volume, stop, and errors as RTMError codes.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Stb {
	static final int SEARCH_PORT = 9789;
	static final int KEY_PORT = 5705;
	static final int SESSION_PORT = 5706;
	static final int FAIL_SEGMENT = 3;
	static final int MYTV_UNABLE = 12;

	final Map<String, String> opts = new HashMap<>(Map.of("broadcast", "127.0.0.255", "ip", "127.0.0.1",
			"name", "STB", "channels", "stubs/stb/channels.json", "segment-ms", "10000"));
	String channelJson;
	/** Each channel: sourceId, serviceNumber, serviceName, HLS. */
	final Map<String, String[]> bySource = new HashMap<>();
	final Map<String, String[]> byNumber = new HashMap<>();
	String[] current;
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	public static void main(String[] args) throws Exception {
		Stb stb = new Stb();
		for (int i = 0; i + 1 < args.length; i += 2) {
			stb.opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		stb.loadChannels();
		stb.start();
	}

	void loadChannels() throws IOException {
		channelJson = Files.readString(Path.of(opts.get("channels"))).replaceAll("\\s*\\n\\s*", " ").trim();
		Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(channelJson);
		while (m.find()) {
			String[] ch = { field(m.group(), "sourceId"), field(m.group(), "serviceNumber"),
					field(m.group(), "serviceName"), field(m.group(), "HLS") };
			bySource.put(ch[0], ch);
			byNumber.put(ch[1], ch);
			if (current == null) current = ch;
		}
	}

	static String field(String object, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(object);
		return m.find() ? m.group(1) : "";
	}

	void start() throws Exception {
		DatagramSocket search = new DatagramSocket(null);
		search.setReuseAddress(true);
		search.bind(new InetSocketAddress(InetAddress.getByName(opts.get("broadcast")), SEARCH_PORT));
		InetAddress own = InetAddress.getByName(opts.get("ip"));
		DatagramSocket keys = new DatagramSocket(new InetSocketAddress(own, KEY_PORT));
		ServerSocket session = new ServerSocket();
		session.setReuseAddress(true);
		session.bind(new InetSocketAddress(own, SESSION_PORT));
		loop(() -> answerSearch(search));
		loop(() -> printKey(keys));
		loop(() -> {
			Socket phone = session.accept();
			new Thread(() -> serve(phone)).start();
		});
		say("STB " + opts.get("name") + " at " + opts.get("ip") + " listening: search " + opts.get("broadcast")
				+ ":" + SEARCH_PORT + ", keys :" + KEY_PORT + ", session :" + SESSION_PORT
				+ " (segmenting takes " + opts.get("segment-ms") + " ms)");
	}

	interface Step {
		void run() throws Exception;
	}

	static void loop(Step step) {
		new Thread(() -> {
			while (true) {
				try {
					step.run();
				} catch (Exception e) {
					say("error: " + e);
				}
			}
		}).start();
	}

	static synchronized void say(String line) {
		System.out.println(line);
		System.out.flush();
	}

	static byte xor(byte[] b) {
		byte x = 0;
		for (int i = 0; i < 22; i++) x ^= b[i];
		return x;
	}

	void answerSearch(DatagramSocket sock) throws IOException {
		byte[] req = new byte[23];
		DatagramPacket p = new DatagramPacket(req, req.length);
		sock.receive(p);
		if (p.getLength() != 23 || req[0] != 0 || req[22] != xor(req)) return;
		InetAddress phone = InetAddress.getByAddress(new byte[] { req[1], req[2], req[3], req[4] });
		byte[] name = opts.get("name").getBytes(StandardCharsets.US_ASCII);
		int len = Math.min(Math.max(name.length, 1), 15);
		byte[] res = new byte[23];
		res[0] = 1;
		System.arraycopy(InetAddress.getByName(opts.get("ip")).getAddress(), 0, res, 1, 4);
		res[5] = (byte) len;
		System.arraycopy(name, 0, res, 6, Math.min(name.length, len));
		res[22] = xor(res);
		try (DatagramSocket out = new DatagramSocket()) {
			out.send(new DatagramPacket(res, res.length, phone, SEARCH_PORT));
		}
		say("search from " + phone.getHostAddress() + " answered");
	}

	void printKey(DatagramSocket sock) throws IOException {
		byte[] buf = new byte[64];
		DatagramPacket p = new DatagramPacket(buf, buf.length);
		sock.receive(p);
		if (p.getLength() != 12) {
			say("datagram of " + p.getLength() + " bytes ignored");
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(buf, 0, 12);
		short dev = b.getShort(), drag = b.getShort(), type = b.getShort(), code = b.getShort();
		int value = b.getInt();
		say(String.format("key device=%d drag=%d type=%d code=%d value=%d", dev, drag, type, code, value));
	}

	void serve(Socket phone) {
		try (phone; BufferedReader in = new BufferedReader(
				new InputStreamReader(phone.getInputStream(), StandardCharsets.UTF_8))) {
			OutputStream out = phone.getOutputStream();
			ScheduledFuture<?>[] pending = { null };
			String[] hello = String.valueOf(in.readLine()).split(" ");
			if (hello.length != 3 || !hello[0].equals("HELLO")) return;
			say("session from " + hello[1] + ", service type " + hello[2]);
			send(out, "OK");
			if (hello[2].equals("3")) {
				say("My TV: channel " + current[1]);
				pending[0] = segment(out, current, MYTV_UNABLE);
			} else {
				send(out, "EPG " + channelJson);
			}
			for (String line; (line = in.readLine()) != null;) {
				String[] cmd = line.split(" ");
				if (cmd[0].equals("STOP")) {
					say("stop segmenting");
					if (pending[0] != null) pending[0].cancel(false);
				} else if (cmd[0].equals("RTM") && cmd.length == 3) {
					ScheduledFuture<?> f = request(out, cmd[1], cmd[2]);
					if (f != null) pending[0] = f;
				}
			}
			if (pending[0] != null) pending[0].cancel(false);
			say("session closed");
		} catch (IOException e) {
			say("session ended: " + e.getMessage());
		}
	}

	/** Returns the pending ready message of a re-stream request, or null. */
	ScheduledFuture<?> request(OutputStream out, String value, String type) throws IOException {
		switch (type) {
		case "0":
			String[] ch = byNumber.get(value);
			if (ch == null) {
				say("no channel " + value);
			} else {
				current = ch;
				say("channel changed to " + ch[1] + " : " + ch[2]);
			}
			break;
		case "1":
			return segment(out, bySource.get(value), FAIL_SEGMENT);
		case "2":
			say("volume " + value);
			break;
		default:
			say("unknown request type " + type);
		}
		return null;
	}

	/** Sends the ready path after segment-ms, or the error code at once when ch can't be re-streamed. */
	ScheduledFuture<?> segment(OutputStream out, String[] ch, int error) throws IOException {
		if (ch == null || !ch[3].equals("1")) {
			say("can't re-stream " + (ch == null ? "an unknown service" : ch[2]));
			send(out, "ERROR " + error);
			return null;
		}
		say("segmenting " + ch[2]);
		return timer.schedule(() -> {
			try {
				send(out, "READY /hls/" + ch[0] + "/index.m3u8");
				say("ready: " + ch[2]);
			} catch (IOException e) {
				say("ready not sent: " + e.getMessage());
			}
			return null;
		}, Long.parseLong(opts.get("segment-ms")), TimeUnit.MILLISECONDS);
	}

	static synchronized void send(OutputStream out, String line) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
