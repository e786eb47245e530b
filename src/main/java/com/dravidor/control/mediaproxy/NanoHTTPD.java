package com.dravidor.control.mediaproxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.dravidor.StaticApplicationContext;
import com.telmetor.baseframework.utils.Utils;

/**
 * The core of the local media proxy: a small HTTP server on the loopback address. start() picks a
 * free port and returns it; each connection runs on its own thread, answers one GET through
 * serve(IHTTPSession) and is closed. A Response streams its body (counted in
 * StaticApplicationContext.receivedDataSize) and, with a listener set, reports its progress and holds
 * back while the listener asks the proxy to wait.
 */
public class NanoHTTPD {

	private static final int BUFFER_SIZE = 16 * 1024;
	private static final long WAIT_STEP_MS = 100;

	public enum Status {
		OK(200, "OK"), PARTIAL_CONTENT(206, "Partial Content"), NOT_FOUND(404, "Not Found"),
		RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"), INTERNAL_ERROR(500, "Internal Server Error");

		private final int code;
		private final String description;

		Status(int code, String description) {
			this.code = code;
			this.description = description;
		}

		String statusLine() {
			return "HTTP/1.1 " + code + " " + description;
		}
	}

	public interface IHTTPSession {
		String getUri();

		String getRemoteHostName();

		/** Request headers, names in lower case. */
		Map<String, String> getHeaders();
	}

	public interface OnBufferingUpdateListener {
		/**
		 * @param cachedData percent (0-100) of the whole stream sent so far
		 * @param downloadedData bytes this response has sent
		 */
		void onBufferingUpdate(float cachedData, float downloadedData);

		/** Bytes sent since the last call; waiting is true while the proxy holds the stream back. */
		void updateSpeed(float delta, boolean waiting);

		/** true asks the proxy to hold the stream back. */
		boolean getProxyState();
	}

	private ServerSocket serverSocket;
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

	public NanoHTTPD() {
	}

	/** Listens on a free loopback port and returns it. */
	public int start() throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		serverSocket = server;
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						clients.add(socket);
						Thread worker = new Thread(new Runnable() {
							@Override
							public void run() {
								handle(socket);
							}
						}, "NanoHTTPD:" + server.getLocalPort());
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "NanoHTTPD:accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	/** Closes the listening socket and every open connection. */
	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			clients.clear();
		}
	}

	/** The default answer: nothing is served here. */
	public Response serve(IHTTPSession session) {
		return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not Found");
	}

	public Response newFixedLengthResponse(Status status, String mimeType, String txt) {
		byte[] bytes = txt == null ? new byte[0] : txt.getBytes(StandardCharsets.UTF_8);
		return new Response(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
	}

	private void handle(Socket socket) {
		Response response = null;
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.isEmpty()) {
				return;
			}
			String[] parts = requestLine.split(" ");
			if (parts.length < 2) {
				return;
			}
			final String uri = parts[1];
			final Map<String, String> headers = new LinkedHashMap<String, String>();
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			final String host = socket.getInetAddress().getHostAddress();
			response = serve(new IHTTPSession() {
				@Override
				public String getUri() {
					return uri;
				}

				@Override
				public String getRemoteHostName() {
					return host;
				}

				@Override
				public Map<String, String> getHeaders() {
					return headers;
				}
			});
			if (response == null) {
				response = newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", "No response");
			}
			response.send(socket.getOutputStream());
		} catch (IOException e) {
			// the client went away or stop() closed the socket
		} finally {
			if (response != null) {
				response.close();
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			clients.remove(socket);
		}
	}

	/** Reads one CRLF- or LF-ended header line (ISO-8859-1); null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				int len = sb.length();
				if (len > 0 && sb.charAt(len - 1) == '\r') {
					sb.setLength(len - 1);
				}
				return sb.toString();
			}
			sb.append((char) c);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	public class Response {
		private final Status status;
		private final String mimeType;
		private final InputStream data;
		private final long length;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private String statusLine;
		private String tag;
		private long rangeStart;
		private OnBufferingUpdateListener listener;

		/** length is the body length in bytes; 0 or less when unknown (the body then ends at the close). */
		public Response(Status status, String mimeType, InputStream data, long length) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
			this.length = length;
		}

		public void addHeader(String name, String value) {
			headers.put(name, value);
		}

		/** Names the stream in the logs. */
		public Response setTag(String tag) {
			this.tag = tag;
			return this;
		}

		/** Byte offset in the whole stream at which this body starts. */
		public Response setRange(long start) {
			this.rangeStart = start;
			return this;
		}

		public Response setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
			this.listener = listener;
			return this;
		}

		/** A full status line (e.g. the upstream's "HTTP/1.1 206 Partial Content") used instead of the Status. */
		public void setResponseStatus(String statusLine) {
			this.statusLine = statusLine;
		}

		private String header(String name) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
			return null;
		}

		/** Size of the whole stream: from Content-Range ".../total" when present, else offset + length. */
		private long totalSize(long bodyLength) {
			String range = header("Content-Range");
			if (range != null) {
				int slash = range.lastIndexOf('/');
				try {
					return Long.parseLong(range.substring(slash + 1).trim());
				} catch (NumberFormatException ignored) {
				}
			}
			return bodyLength > 0 ? rangeStart + bodyLength : -1;
		}

		void send(OutputStream out) throws IOException {
			long bodyLength = length;
			String contentLength = header("Content-Length");
			if (contentLength != null) {
				try {
					bodyLength = Long.parseLong(contentLength.trim());
				} catch (NumberFormatException ignored) {
				}
			} else if (length > 0 || data == null) {
				addHeader("Content-Length", String.valueOf(Math.max(length, 0)));
			}
			StringBuilder head = new StringBuilder();
			head.append(statusLine != null && statusLine.startsWith("HTTP/") ? statusLine : status.statusLine()).append("\r\n");
			if (mimeType != null && header("Content-Type") == null) {
				head.append("Content-Type: ").append(mimeType).append("\r\n");
			}
			for (Map.Entry<String, String> e : headers.entrySet()) {
				head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			}
			head.append("Accept-Ranges: bytes\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			if (data == null) {
				return;
			}
			long total = totalSize(bodyLength);
			long remaining = bodyLength > 0 ? bodyLength : Long.MAX_VALUE;
			long sent = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			while (remaining > 0) {
				if (listener != null && listener.getProxyState()) {
					listener.updateSpeed(0, true);
					try {
						Thread.sleep(WAIT_STEP_MS);
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				int n = data.read(buf, 0, (int) Math.min(buf.length, remaining));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				sent += n;
				remaining -= n;
				StaticApplicationContext.receivedDataSize += n;
				if (listener != null) {
					listener.updateSpeed(n, false);
					listener.onBufferingUpdate(total > 0 ? (rangeStart + sent) * 100f / total : 0, sent);
				}
			}
			out.flush();
			Utils.Log(tag != null ? tag : "NanoHTTPD", "sent " + sent + " bytes from " + rangeStart);
		}

		void close() {
			try {
				if (data != null) {
					data.close();
				}
			} catch (IOException ignored) {
			}
		}
	}
}
