/*
 * Stand-in for the timer controller device (not the real device and not its firmware): it answers
 * the app's 64-byte UDP frames on port 5000 and keeps what it is told, printing each change as one
 * line. Written from the frames that com.jaltadex.MyProtocol builds and checks.
 *
 * Run alone:   java stubs/TimerControllerStub.java [address, default 127.0.0.2] [MAC, 12 characters]
 * In the tests' JVM: new TimerControllerStub(address, mac).start(), then close().
 */
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class TimerControllerStub implements Runnable {

	public static final int Port = 5000;

	/** One mode stored on the device: its name and 48 rows of five channel values. */
	public static class Mode {
		public final String name;
		public final int[][] rows = new int[48][];

		public Mode(String name) {
			this.name = name;
		}
	}

	public final String mac;
	private final DatagramSocket socket;

	/** What the device has been told. */
	public volatile String clock;
	public final Map<Integer, Mode> modes = new ConcurrentSkipListMap<Integer, Mode>();
	public volatile String ssid, password;
	public volatile int encryption, authentication;
	public volatile boolean wifiOpen;
	public volatile String previewName;
	public volatile int[] previewValues;
	public volatile boolean previewing;
	/** Frames taken (right checksum and MAC), answered or not. */
	public volatile int frames;

	private Mode loading;

	public TimerControllerStub(String address, String mac) throws SocketException {
		this.mac = mac;
		socket = new DatagramSocket(null);
		// the app binds the wildcard address on the same port
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, Port));
	}

	public TimerControllerStub start() {
		Thread t = new Thread(this, "TimerControllerStub");
		t.setDaemon(true);
		t.start();
		say("device " + mac + " listening on " + socket.getLocalSocketAddress());
		return this;
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[64];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		while (!socket.isClosed()) {
			try {
				socket.receive(packet);
				byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
				byte[] answer = handle(frame);
				if (answer != null)
					socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Takes one frame and returns the answer, or null for none. */
	synchronized byte[] handle(byte[] d) {
		if (d.length != 64 || d[0] != (byte) 0x55 || d[1] != (byte) 0xAA)
			return null;
		byte sum = 0;
		for (int i = 0; i <= 48; i++)
			sum += d[i];
		if (d[61] != sum)
			return null;
		int command = d[2];
		if (command == 0x17) {
			frames++;
			say("search from the app");
			byte[] answer = answer(0x17, 0);
			System.arraycopy(mac.getBytes(StandardCharsets.US_ASCII), 0, answer, 4, 12);
			return answer;
		}
		if (!new String(d, 49, 12, StandardCharsets.US_ASCII).equals(mac))
			return null;
		frames++;
		int len = d[5] & 0xFF;
		switch (command) {
		case 0x02:
			clock = String.format("%04d-%02d-%02d %02d:%02d:%02d", (d[6] & 0xFF) << 8 | (d[7] & 0xFF),
					d[8], d[9], d[10], d[11], d[12]);
			say("clock set to " + clock);
			return answer(command, 0x85);
		case 0x05:
			modes.clear();
			say("modes cleared");
			return answer(command, 0x82);
		case 0x01:
			if (d[3] == 0x01) {
				loading = new Mode(text(d, 7, len));
				modes.put((int) d[6], loading);
				say("mode " + d[6] + " '" + loading.name + "' download started");
				return answer(command, 0x80);
			}
			int row = d[6];
			int[] values = values(d, 9);
			if (loading != null)
				loading.rows[row] = values;
			say(String.format("row %d at %02d:%02d = %s", row, d[7], d[8], Arrays.toString(values)));
			return answer(command, 0x81);
		case 0x03:
			if (previewing) {
				previewing = false;
				say("preview ended");
			} else if (loading != null) {
				say("mode '" + loading.name + "' stored");
				loading = null;
			}
			return answer(command, 0x83);
		case 0x04:
			loading = null;
			say("download over, " + modes.size() + " modes stored");
			return answer(command, 0x91);
		case 0x18:
			String value = text(d, 7, len);
			if (d[6] == 1) {
				ssid = value;
				encryption = d[39];
				authentication = d[40];
				wifiOpen = false;
				say("Wi-Fi SSID '" + ssid + "', encryption " + encryption + ", authentication " + authentication);
				return answer(command, 0x70);
			} else if (d[6] == 2) {
				password = value;
				say("Wi-Fi password '" + password + "'");
				return answer(command, 0x72);
			}
			ssid = value;
			wifiOpen = true;
			say("Wi-Fi open network '" + ssid + "'");
			return answer(command, 0x74);
		case 0x06:
			if (d[3] == 0x01) {
				previewName = text(d, 6, len);
				previewing = true;
				say("preview of '" + previewName + "'");
			} else {
				previewValues = values(d, 6);
				say("preview values " + Arrays.toString(previewValues));
			}
			return null;
		default:
			say("unknown command " + command);
			return null;
		}
	}

	private byte[] answer(int command, int code) {
		byte[] a = new byte[64];
		a[0] = (byte) 0x88;
		a[1] = 0x00;
		a[2] = (byte) command;
		a[4] = (byte) code;
		System.arraycopy(mac.getBytes(StandardCharsets.US_ASCII), 0, a, 49, 12);
		return a;
	}

	private static String text(byte[] d, int from, int len) {
		return new String(d, from, len);
	}

	private static int[] values(byte[] d, int from) {
		int[] v = new int[5];
		for (int i = 0; i < 5; i++)
			v[i] = d[from + i] & 0xFF;
		return v;
	}

	private void say(String line) {
		System.out.println("[device " + mac + "] " + line);
	}

	public static void main(String[] args) throws Exception {
		new TimerControllerStub(args.length > 0 ? args[0] : "127.0.0.2",
				args.length > 1 ? args[1] : "A0B1C2D3E4F5").start();
		Thread.currentThread().join();
	}
}
