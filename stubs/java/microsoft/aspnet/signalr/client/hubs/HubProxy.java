// Stand-in for the SignalR Java client: the client side of one hub (wire protocol in HubConnection.java).
// invoke(...) calls a hub method on the server; on(...) and subscribe(...) register handlers for the hub's messages.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {

	private static final Gson GSON = new Gson();

	private interface Subscription {
		void deliver(JsonArray args) throws Exception;
	}

	private final HubConnection connection;
	private final String hubName;
	private final Map<String, List<Subscription>> subscriptions = new HashMap<String, List<Subscription>>();

	HubProxy(HubConnection connection, String hubName) {
		this.connection = connection;
		this.hubName = hubName;
	}

	String getHubName() {
		return hubName;
	}

	// Every public method declared by the handler's class handles the hub messages of the same name.
	public void subscribe(final Object handler) {
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			int mod = method.getModifiers();
			if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || method.isSynthetic() || method.isBridge()) {
				continue;
			}
			method.setAccessible(true);
			add(method.getName(), new Subscription() {
				@Override
				public void deliver(JsonArray args) throws Exception {
					Class<?>[] types = method.getParameterTypes();
					Object[] values = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						values[i] = convert(i < args.size() ? args.get(i) : null, types[i]);
					}
					try {
						method.invoke(handler, values);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						throw cause instanceof Exception ? (Exception) cause : e;
					}
				}
			});
		}
	}

	// The handler gets the message's first argument, as parameterType.
	public <E> void on(String eventName, final SubscriptionHandler1<E> handler, final Class<E> parameterType) {
		add(eventName, new Subscription() {
			@Override
			@SuppressWarnings("unchecked")
			public void deliver(JsonArray args) {
				handler.run((E) convert(args.size() > 0 ? args.get(0) : null, parameterType));
			}
		});
	}

	public SignalRFuture<Void> invoke(String method, Object... args) {
		JsonArray json = new JsonArray();
		if (args != null) {
			for (Object arg : args) {
				json.add(arg == null ? JsonNull.INSTANCE : GSON.toJsonTree(arg));
			}
		}
		return connection.invoke(hubName, method, json);
	}

	private void add(String name, Subscription subscription) {
		String key = name.toLowerCase(Locale.ROOT);
		synchronized (subscriptions) {
			List<Subscription> list = subscriptions.get(key);
			if (list == null) {
				list = new ArrayList<Subscription>();
				subscriptions.put(key, list);
			}
			list.add(subscription);
		}
	}

	// Called by HubConnection for each polled message of this hub.
	void deliver(String method, JsonArray args) {
		List<Subscription> list;
		synchronized (subscriptions) {
			List<Subscription> found = subscriptions.get(method.toLowerCase(Locale.ROOT));
			if (found == null) {
				return;
			}
			list = new ArrayList<Subscription>(found);
		}
		for (Subscription subscription : list) {
			try {
				subscription.deliver(args);
			} catch (Exception e) {
				connection.reportError(e);
			}
		}
	}

	// Object: a JSON string's text, else the JsonElement; String: a JSON string's text, else the JSON text;
	// JsonElement: as it is; anything else: Gson's conversion.
	private static Object convert(JsonElement value, Class<?> type) {
		if (value == null || value.isJsonNull()) {
			return null;
		}
		boolean isString = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
		if (type == Object.class) {
			return isString ? value.getAsString() : value;
		}
		if (type == String.class) {
			return isString ? value.getAsString() : value.toString();
		}
		if (JsonElement.class.isAssignableFrom(type)) {
			return value;
		}
		return GSON.fromJson(value, type);
	}
}
