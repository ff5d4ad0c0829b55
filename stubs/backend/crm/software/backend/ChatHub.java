/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The chat hub "SentientITChat", answering the SignalR stand-in's wire protocol (see
 * stubs/java/microsoft/aspnet/signalr/client/hubs/HubConnection.java) under PREFIX, no token:
 *  connect     gives a connection id (kept in the store's "hubconnections" table).
 *  invoke      Connect(json {memberId, userName}): the connection is that member; every connection
 *                then gets Onlineuser([{MemberId}, ...]), the members connected.
 *              SendPrivateMessage(json {roomId, sendBy, message, visibletoID, lastMessage, count}):
 *                stores the message (table "chatmessages", via Message), sets the room's lastMessage,
 *                updatedate and count; the sender's connection gets sendMessageSuccess([message]),
 *                every other connection of a room member onReceivedNewMessage([message]).
 *              Updatereadmessage(json {roomId, count}): sets the room's unread counts.
 *  poll        the messages queued for the connection (held up to HOLD_MS while there are none);
 *              404 for an unknown connection.
 *  disconnect  forgets the connection.
 * Both hub addresses the app names (globalclass.ChatHubURL and ChatServerURL) point here.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatHub extends Controller {

	public static final String PREFIX = "/signalr/";
	static final String HUB = "SentientITChat";
	static final long HOLD_MS = 25000;

	/** Connection id to the hub messages not yet polled; guarded by this. */
	private final Map<String, List<Object>> queues = new HashMap<String, List<Object>>();

	public ChatHub(Backend backend) {
		super(backend);
		backend.routePrefix(PREFIX, false, false, this::handle);
	}

	private Store.Table connections() {
		return store.table("hubconnections", "connectionId");
	}

	private Response handle(Request req) throws Exception {
		if (req.rest.equals("connect")) {
			String id = connections().insert(obj("memberId", "", "userName", ""));
			synchronized (this) {
				queues.put(id, new ArrayList<Object>());
			}
			return json(obj("connectionId", id));
		} else if (req.rest.equals("poll")) {
			return poll(req.queryParams().get("connectionId"));
		} else if (req.rest.equals("invoke")) {
			return invoke(req);
		} else if (req.rest.equals("disconnect")) {
			connections().delete(req.str("connectionId"));
			synchronized (this) {
				queues.remove(req.str("connectionId"));
			}
			return json(obj());
		}
		return Response.notFound();
	}

	/** The connection's queued messages; 410 when the stand-in stops while it waits. */
	private Response poll(String id) {
		List<Object> out;
		synchronized (this) {
			long end = System.currentTimeMillis() + HOLD_MS;
			while (queues.containsKey(id) && queues.get(id).isEmpty() && System.currentTimeMillis() < end) {
				try {
					wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					return Response.status(410, "stopped");
				}
			}
			if (!queues.containsKey(id)) {
				return Response.notFound();
			}
			out = new ArrayList<Object>(queues.get(id));
			queues.get(id).clear();
		}
		return json(out);
	}

	private synchronized void send(Iterable<String> connectionIds, String method, Object arg) {
		for (String id : connectionIds) {
			if (queues.containsKey(id)) {
				queues.get(id).add(obj("hub", HUB, "method", method, "args", Json.arr(arg)));
			}
		}
		notifyAll();
	}

	private Response invoke(Request req) {
		String id = req.str("connectionId");
		List<Object> args = Json.parseArray(Json.write(req.jsonObject().get("args")));
		Map<String, Object> arg = Json.parseObject(args.isEmpty() ? "{}" : Json.str(args.get(0)));
		String method = req.str("method");
		synchronized (store) {
			if (connections().get(id) == null) {
				return Response.status(404, "unknown connection");
			}
			if (method.equalsIgnoreCase("Connect")) {
				connections().update(id, obj("memberId", Json.str(arg.get("memberId")), "userName",
						Json.str(arg.get("userName"))));
				Set<String> members = new LinkedHashSet<String>();
				for (Map<String, Object> c : connections().all()) {
					if (!Json.str(c.get("memberId")).isEmpty()) {
						members.add(Json.str(c.get("memberId")));
					}
				}
				List<Object> online = new ArrayList<Object>();
				for (String m : members) {
					online.add(obj("MemberId", m));
				}
				send(queues.keySet(), "Onlineuser", online);
			} else if (method.equalsIgnoreCase("SendPrivateMessage")) {
				return sendMessage(id, arg);
			} else if (method.equalsIgnoreCase("Updatereadmessage")) {
				if (!Message.rooms(store).update(Json.str(arg.get("roomId")), obj("count", Json.str(arg.get("count"))))) {
					return json(obj("error", "no such room"));
				}
			} else {
				return json(obj("error", "no such method: " + method));
			}
		}
		return json(obj());
	}

	/** Stores a message of a room and hands it to the room's members connected. Holds the store. */
	private Response sendMessage(String senderConnection, Map<String, Object> m) {
		String roomId = Json.str(m.get("roomId"));
		Map<String, Object> room = Message.rooms(store).get(roomId);
		if (room == null || Json.str(m.get("message")).isEmpty()) {
			return json(obj("error", "no such room or no message"));
		}
		String now = Message.now();
		String messageId = Message.messages(store).insert(obj("roomId", roomId, "sendBy", Json.str(m.get("sendBy")),
				"message", Json.str(m.get("message")), "visibletoID", Json.str(m.get("visibletoID")), "createdate", now));
		Message.rooms(store).update(roomId, obj("lastMessage", Json.str(m.get("lastMessage")), "updatedate", now,
				"count", Json.str(m.get("count"))));
		List<Object> sent = Json.arr(Message.messages(store).get(messageId));
		List<String> others = new ArrayList<String>();
		for (Map<String, Object> c : connections().all()) {
			String cid = Json.str(c.get("connectionId"));
			if (!cid.equals(senderConnection) && Message.listed(room.get("visibleMember"), Json.str(c.get("memberId")))) {
				others.add(cid);
			}
		}
		send(Collections.singletonList(senderConnection), "sendMessageSuccess", sent);
		send(others, "onReceivedNewMessage", sent);
		return json(obj());
	}
}
