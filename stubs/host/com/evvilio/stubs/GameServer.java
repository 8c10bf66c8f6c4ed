// Stand-in for the game's server: daily sign-in and redeem codes over HTTP on this machine's loopback, port 8088.
package com.evvilio.stubs;

import com.melvinor.exchange.VelsalorEncryption;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sends the headers first and the body a moment later, as a busy server may. */
public class GameServer {
	private static GameServer running;
	private final ServerSocket socket;
	private final Map<String, Integer> codes = new HashMap<String, Integer>();
	private final Set<String> used = new HashSet<String>();

	private GameServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs", "redeem_codes.txt"))) {
			String[] row = line.trim().split("\\s+");
			if (row.length == 2) {
				codes.put(row[0], Integer.valueOf(row[1]));
			}
		}
		socket = new ServerSocket(8088, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "GameServer");
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized GameServer start() throws IOException {
		if (running == null) {
			running = new GameServer();
		}
		return running;
	}

	public static synchronized void stop() throws IOException {
		if (running != null) {
			running.socket.close();
			running = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
				String path = in.readLine().split(" ")[1];
				int length = 0;
				// Only a body announced by Content-Length is read. A standard HTTP/1.1 server also
				// accepts a chunked body, but here that body is left unread and the request counts
				// as empty.
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
					if (header.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(header.substring(15).trim());
					}
				}
				byte[] body = new byte[length];
				in.readFully(body);
				String answer = path.endsWith("/gameactivity/klkd_signin.php") ? new SimpleDateFormat("yyyyMMdd").format(new Date())
						: path.endsWith("/gameactivity/klkd_redeemcode.php") ? redeem(body) : "";
				byte[] data = answer.getBytes(StandardCharsets.UTF_8);
				client.getOutputStream().write(("HTTP/1.1 " + (answer.isEmpty() ? "404 Not Found" : "200 OK") + "\r\nContent-Length: "
						+ data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				client.getOutputStream().flush();
				Thread.sleep(100);
				client.getOutputStream().write(data);
			} catch (IOException | InterruptedException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized String redeem(byte[] body) {
		Matcher m = Pattern.compile("<Code>(.*?)</Code>").matcher(VelsalorEncryption.velsalorDecrypt(body));
		String code = m.find() ? m.group(1).trim() : "";
		Integer gold = codes.get(code);
		String error = gold == null ? "兑换码无效" : used.add(code) ? "" : "兑换码已使用";
		if (gold == null) {
			gold = 0;
		}
		String answer = "<Response><Status>" + (error.isEmpty() ? "yes" : "no") + "</Status><Value>" + gold
				+ "</Value><ErrorMsg>" + error + "</ErrorMsg></Response>";
		return VelsalorEncryption.velsalorEncryption(answer.getBytes(StandardCharsets.UTF_8));
	}
}
