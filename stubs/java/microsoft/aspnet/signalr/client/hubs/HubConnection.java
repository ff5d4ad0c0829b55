// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client): a small working hub client over plain HTTP.
//
// Wire protocol (all bodies are UTF-8 JSON; requests carry Content-Type: application/json; charset=utf-8).
// BASE is the URL given to new HubConnection(url), used as it is, with a '/' added only if it does not end in one
// (e.g. "http://127.0.0.1:8080/" -> "http://127.0.0.1:8080/connect").
//
//   POST BASE + "connect"
//     request:  {"hubs":["SentientITChat"]}                 names of the hubs proxied (createHubProxy), as given
//     answer:   200 {"connectionId":"<id>"}                 any other status, or no connectionId: start() fails
//
//   POST BASE + "invoke"
//     request:  {"connectionId":"<id>","hub":"SentientITChat","method":"Connect","args":[<arg>,...]}
//               each argument as Gson writes it: a Java String is a JSON string (the app passes JSON text as strings)
//     answer:   200 with any body (e.g. {}); a body {"error":"<text>"} or any other status is an error
//     Invocations of one connection are sent one at a time, in the order they were made; an invocation made
//     while the connection is still connecting waits for it.
//
//   GET BASE + "poll?connectionId=<id>"                     (id URL-encoded)
//     answer:   200 [ {"hub":"SentientITChat","method":"onReceivedNewMessage","args":[<arg>,...]}, ... ]
//               the messages queued for this connection since the last poll, oldest first, each sent once
//               (an empty array if none; the server may hold the request up to 30 s waiting for one).
//               404 or 410: the server does not know the connection; it ends (state Disconnected).
//     The client polls again at once after messages, 250 ms after an empty array, 2 s after an error.
//
//   POST BASE + "disconnect"                                 sent by stop(), best effort (answer ignored)
//     request:  {"connectionId":"<id>"}
//
// Delivery of each polled message, on the polling thread: first every received(...) handler gets the whole
// message object as a JsonElement; then the proxy whose hub name equals "hub" (ignoring case; all proxies if
// "hub" is missing) runs each handler registered for "method" (ignoring case): proxy.on(name, handler, Class)
// gets args[0], and each public method of an object given to proxy.subscribe(object) with that name gets
// args[0..n-1]. An argument for a parameter of type Object is a String when it is a JSON string and the
// JsonElement itself otherwise (so its toString() is JSON text); for String a JSON string's text (else the JSON);
// for other types Gson's conversion. Exceptions thrown by handlers go to the error(...) callbacks.
//
// States: start() goes Disconnected -> Connecting -> Connected (then connected(...) runnables, then the start
// future's done actions) or Connecting -> Disconnected on failure (error callbacks told). stop() -> Disconnected.
// Calling start() while connecting or connected returns the same future and does nothing else.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;

public class HubConnection {

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 60000;
	private static final long POLL_IDLE_MS = 250;
	private static final long RETRY_MS = 2000;
	private static final long CONNECT_WAIT_MS = 30000;

	private final String baseUrl;
	private final Map<String, HubProxy> proxies = new LinkedHashMap<String, HubProxy>();
	private final List<ErrorCallback> errorCallbacks = new CopyOnWriteArrayList<ErrorCallback>();
	private final List<Runnable> connectedCallbacks = new CopyOnWriteArrayList<Runnable>();
	private final List<StateChangedCallback> stateCallbacks = new CopyOnWriteArrayList<StateChangedCallback>();
	private final List<MessageReceivedHandler> receivedHandlers = new CopyOnWriteArrayList<MessageReceivedHandler>();
	private final ThreadPoolExecutor invoker;
	private final ErrorCallback errorForwarder = new ErrorCallback() {
		@Override
		public void onError(Throwable error) {
			reportError(error);
		}
	};

	private ConnectionState state = ConnectionState.Disconnected;
	private String connectionId;
	private SignalRFuture<Void> startFuture;
	private Thread pollThread;
	private int generation;

	public HubConnection(String url) {
		String u = url == null ? "" : url;
		baseUrl = u.endsWith("/") ? u : u + "/";
		invoker = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				daemonThreads("signalr-invoke"));
		invoker.allowCoreThreadTimeOut(true);
	}

	public HubProxy createHubProxy(String hubName) {
		synchronized (proxies) {
			String key = hubName.toLowerCase(Locale.ROOT);
			HubProxy proxy = proxies.get(key);
			if (proxy == null) {
				proxy = new HubProxy(this, hubName);
				proxies.put(key, proxy);
			}
			return proxy;
		}
	}

	public void error(ErrorCallback callback) {
		errorCallbacks.add(callback);
	}

	public void connected(Runnable callback) {
		connectedCallbacks.add(callback);
	}

	public void stateChanged(StateChangedCallback callback) {
		stateCallbacks.add(callback);
	}

	public void received(MessageReceivedHandler handler) {
		receivedHandlers.add(handler);
	}

	public SignalRFuture<Void> start() {
		final SignalRFuture<Void> future;
		final int gen;
		ConnectionState old;
		synchronized (this) {
			if (state != ConnectionState.Disconnected && startFuture != null) {
				return startFuture;
			}
			future = new SignalRFuture<Void>(errorForwarder);
			startFuture = future;
			gen = ++generation;
			old = state;
			state = ConnectionState.Connecting;
		}
		fireStateChanged(old, ConnectionState.Connecting);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				connect(gen, future);
			}
		}, "signalr-connect");
		t.setDaemon(true);
		t.start();
		return future;
	}

	public void stop() {
		final String id;
		ConnectionState old;
		Thread poller;
		synchronized (this) {
			old = state;
			id = connectionId;
			poller = pollThread;
			generation++;
			state = ConnectionState.Disconnected;
			connectionId = null;
			startFuture = null;
			pollThread = null;
			notifyAll();
		}
		if (poller != null) {
			poller.interrupt();
		}
		if (old != ConnectionState.Disconnected) {
			fireStateChanged(old, ConnectionState.Disconnected);
		}
		if (id != null) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					JsonObject body = new JsonObject();
					body.addProperty("connectionId", id);
					try {
						request("POST", baseUrl + "disconnect", body.toString());
					} catch (IOException e) {
						// best effort
					}
				}
			}, "signalr-disconnect");
			t.setDaemon(true);
			t.start();
		}
	}

	private void connect(int gen, SignalRFuture<Void> future) {
		String id;
		try {
			JsonObject body = new JsonObject();
			JsonArray hubs = new JsonArray();
			synchronized (proxies) {
				for (HubProxy proxy : proxies.values()) {
					hubs.add(proxy.getHubName());
				}
			}
			body.add("hubs", hubs);
			Response r = request("POST", baseUrl + "connect", body.toString());
			if (r.status != HttpURLConnection.HTTP_OK) {
				throw new IOException("connect failed, HTTP status: " + r.status);
			}
			JsonElement answer = JsonParser.parseString(r.body);
			if (!answer.isJsonObject() || !answer.getAsJsonObject().has("connectionId")
					|| answer.getAsJsonObject().get("connectionId").isJsonNull()) {
				throw new IOException("connect answer has no connectionId: " + r.body);
			}
			id = answer.getAsJsonObject().get("connectionId").getAsString();
		} catch (Exception e) {
			boolean current;
			synchronized (this) {
				current = gen == generation;
				if (current) {
					state = ConnectionState.Disconnected;
					startFuture = null;
					notifyAll();
				}
			}
			if (current) {
				fireStateChanged(ConnectionState.Connecting, ConnectionState.Disconnected);
				reportError(e);
			}
			future.triggerError(e);
			return;
		}
		Thread poller;
		synchronized (this) {
			if (gen != generation) {
				future.triggerError(new IOException("connection stopped"));
				return;
			}
			connectionId = id;
			state = ConnectionState.Connected;
			poller = new Thread(new Runnable() {
				@Override
				public void run() {
					poll(gen);
				}
			}, "signalr-poll");
			poller.setDaemon(true);
			pollThread = poller;
			notifyAll();
		}
		fireStateChanged(ConnectionState.Connecting, ConnectionState.Connected);
		for (Runnable callback : connectedCallbacks) {
			try {
				callback.run();
			} catch (RuntimeException e) {
				reportError(e);
			}
		}
		poller.start();
		future.setResult(null);
	}

	private void poll(int gen) {
		while (true) {
			String id;
			synchronized (this) {
				if (gen != generation || state != ConnectionState.Connected) {
					return;
				}
				id = connectionId;
			}
			try {
				Response r = request("GET", baseUrl + "poll?connectionId=" + URLEncoder.encode(id, "UTF-8"), null);
				if (r.status == HttpURLConnection.HTTP_NOT_FOUND || r.status == HttpURLConnection.HTTP_GONE) {
					ConnectionState old;
					synchronized (this) {
						if (gen != generation) {
							return;
						}
						old = state;
						generation++;
						state = ConnectionState.Disconnected;
						connectionId = null;
						startFuture = null;
						pollThread = null;
						notifyAll();
					}
					fireStateChanged(old, ConnectionState.Disconnected);
					reportError(new IOException("the server ended the connection, HTTP status: " + r.status));
					return;
				}
				if (r.status != HttpURLConnection.HTTP_OK) {
					throw new IOException("poll failed, HTTP status: " + r.status);
				}
				JsonArray messages = JsonParser.parseString(r.body).getAsJsonArray();
				for (JsonElement message : messages) {
					synchronized (this) {
						if (gen != generation) {
							return;
						}
					}
					dispatch(message);
				}
				if (messages.size() == 0) {
					Thread.sleep(POLL_IDLE_MS);
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				synchronized (this) {
					if (gen != generation) {
						return;
					}
				}
				reportError(e);
				try {
					Thread.sleep(RETRY_MS);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	private void dispatch(JsonElement message) {
		for (MessageReceivedHandler handler : receivedHandlers) {
			try {
				handler.onMessageReceived(message);
			} catch (RuntimeException e) {
				reportError(e);
			}
		}
		if (!message.isJsonObject()) {
			return;
		}
		JsonObject msg = message.getAsJsonObject();
		String hub = stringOrNull(msg.get("hub"));
		String method = stringOrNull(msg.get("method"));
		if (method == null) {
			return;
		}
		JsonElement argsElement = msg.get("args");
		JsonArray args = argsElement != null && argsElement.isJsonArray() ? argsElement.getAsJsonArray() : new JsonArray();
		List<HubProxy> targets = new ArrayList<HubProxy>();
		synchronized (proxies) {
			if (hub == null) {
				targets.addAll(proxies.values());
			} else {
				HubProxy proxy = proxies.get(hub.toLowerCase(Locale.ROOT));
				if (proxy != null) {
					targets.add(proxy);
				}
			}
		}
		for (HubProxy proxy : targets) {
			proxy.deliver(method, args);
		}
	}

	private static String stringOrNull(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	// Called by HubProxy.invoke: sends the invocation on the invoke thread, in order.
	SignalRFuture<Void> invoke(final String hub, final String method, final JsonArray args) {
		final SignalRFuture<Void> future = new SignalRFuture<Void>(errorForwarder);
		invoker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String id = awaitConnectionId();
					JsonObject body = new JsonObject();
					body.addProperty("connectionId", id);
					body.addProperty("hub", hub);
					body.addProperty("method", method);
					body.add("args", args);
					Response r = request("POST", baseUrl + "invoke", body.toString());
					if (r.status != HttpURLConnection.HTTP_OK) {
						throw new IOException("invoke " + method + " failed, HTTP status: " + r.status);
					}
					String error = null;
					try {
						JsonElement answer = JsonParser.parseString(r.body);
						if (answer.isJsonObject() && answer.getAsJsonObject().has("error")) {
							error = stringOrNull(answer.getAsJsonObject().get("error"));
						}
					} catch (RuntimeException notJson) {
						// any 200 answer counts as done
					}
					if (error != null) {
						throw new IOException("invoke " + method + " failed: " + error);
					}
				} catch (Exception e) {
					reportError(e);
					future.triggerError(e);
					return;
				}
				future.setResult(null);
			}
		});
		return future;
	}

	private synchronized String awaitConnectionId() throws IOException, InterruptedException {
		long deadline = System.currentTimeMillis() + CONNECT_WAIT_MS;
		while (state == ConnectionState.Connecting) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			wait(left);
		}
		if (state != ConnectionState.Connected || connectionId == null) {
			throw new IOException("the hub connection is not connected");
		}
		return connectionId;
	}

	void reportError(Throwable error) {
		for (ErrorCallback callback : errorCallbacks) {
			try {
				callback.onError(error);
			} catch (RuntimeException e) {
				// an error callback's own failure is not reported again
			}
		}
	}

	private void fireStateChanged(ConnectionState oldState, ConnectionState newState) {
		for (StateChangedCallback callback : stateCallbacks) {
			try {
				callback.stateChanged(oldState, newState);
			} catch (RuntimeException e) {
				reportError(e);
			}
		}
	}

	private static final class Response {
		final int status;
		final String body;

		Response(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private static Response request(String method, String url, String jsonBody) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(CONNECT_TIMEOUT_MS);
			c.setReadTimeout(READ_TIMEOUT_MS);
			c.setUseCaches(false);
			c.setRequestMethod(method);
			c.setRequestProperty("Accept", "application/json");
			if (jsonBody != null) {
				byte[] bytes = jsonBody.getBytes("UTF-8");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				c.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = c.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			String body = "";
			if (in != null) {
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						bytes.write(buf, 0, n);
					}
					body = new String(bytes.toByteArray(), "UTF-8");
				} finally {
					in.close();
				}
			}
			return new Response(status, body);
		} finally {
			c.disconnect();
		}
	}

	private static ThreadFactory daemonThreads(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
