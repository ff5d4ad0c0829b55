/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "message" controller: chat categories, rooms and their history, all with a bearer token.
 * A member is known by its memberId "venid|staffid|00" (the owner's staffid is its staffsid) or
 * "00|00|clientid" for a customer. Tables: "msgcategories" (categoryid), "chatrooms" (roomId),
 * "chatmessages" (messageID, written by the hub, ChatHub). Dates are "MM/dd/yyyy hh:mm:ss a" in
 * UTC: the app turns them into local time.
 *  /message/getcategories      {venid, ...}: the business's categories [{categoryid, categories}],
 *                              or {"status": "no data"}.
 *  /message/addcategories      {venid, memberId, categories}: "success", "already exist" (same name
 *                              in the business), "data missing" or "limit exceeded" (package expired).
 *  /message/getchatroom        {memberId, categoryid}: the category's rooms the member sees (in
 *                              visibleMember), or {"status": "no data"}.
 *  /message/createroom         {memberId, membersId, count, nameOfMember, groupName, categoryid}
 *  (and /message.svc/createroom): stores a room, answers [room]; "data missing" without members.
 *  /message/getroommemberlist  {roomId}: [room], or {"status": "no data"}.
 *  /message/addgroupmember     {roomId, membersId, visibleMember, count, nameOfMember}: changes the
 *                              room's members, "success" or "no data" (no such room).
 *  /message/getalluserdetails  {venid, staffid, clientid}: {"status", "Staffs": [{venid, staffid,
 *                              firstname, lastname}], "Customers": [{clientid, firstname, lastname}]},
 *                              without the one asking.
 *  /message/getalluserdetailsclient {clientid}: {"status", "people_category": [business names], and
 *                              per business name its staff (the owner first)}.
 *  /message/getAllMessages     {roomId, paging}: the room's messages, PAGE a page, page 1 the newest,
 *                              each oldest first; [] past the first message; "no data" (no room).
 *  /message/deletemessage      {roomId, messageID, visibletoID}: the message stays, visible only to
 *                              the members visibletoID names; "success" or "no data".
 */
package crm.software.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class Message extends Controller {

	static final int PAGE = 20;
	static final String[] ROOM_FIELDS = { "membersId", "visibleMember", "count", "nameOfMember" };

	public Message(Backend backend) {
		super(backend);
		post("/message/getcategories", this::categories);
		post("/message/addcategories", this::addCategory);
		post("/message/getchatroom", this::rooms);
		post("/message/createroom", this::createRoom);
		post("/message.svc/createroom", this::createRoom);
		post("/message/getroommemberlist", this::room);
		post("/message/addgroupmember", this::changeMembers);
		post("/message/getalluserdetails", this::users);
		post("/message/getalluserdetailsclient", this::usersForClient);
		post("/message/getAllMessages", this::messages);
		post("/message/deletemessage", this::deleteMessage);
		new ChatHub(backend);
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat(Store.EXPIRY_FORMAT, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static Store.Table rooms(Store store) {
		return store.table("chatrooms", "roomId");
	}

	static Store.Table messages(Store store) {
		return store.table("chatmessages", "messageID");
	}

	private Store.Table categoriesTable() {
		return store.table("msgcategories", "categoryid");
	}

	private Response categories(Request req) {
		List<Map<String, Object>> l = categoriesTable().where("venid", req.str("venid"));
		return listOrNoData(l);
	}

	private Response addCategory(Request req) {
		String name = req.str("categories");
		if (empty(req.str("venid")) || name.isEmpty()) {
			return status("data missing");
		}
		if (expired(req.str("venid"))) {
			return status("limit exceeded");
		}
		for (Map<String, Object> c : categoriesTable().where("venid", req.str("venid"))) {
			if (Json.str(c.get("categories")).equalsIgnoreCase(name)) {
				return status("already exist");
			}
		}
		categoriesTable().insert(obj("venid", req.str("venid"), "categories", name, "memberId", req.str("memberId"),
				"createdate", now()));
		return status("success");
	}

	static boolean listed(Object commaList, String id) {
		for (String m : Json.str(commaList).split(",")) {
			if (m.equals(id)) {
				return true;
			}
		}
		return false;
	}

	private Response rooms(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rooms(store).where("categoryid", req.str("categoryid"))) {
			if (listed(r.get("visibleMember"), req.str("memberId"))) {
				l.add(r);
			}
		}
		return listOrNoData(l);
	}

	private Response createRoom(Request req) {
		if (empty(req.str("membersId")) || empty(req.str("categoryid"))) {
			return status("data missing");
		}
		Map<String, Object> row = obj("categoryid", req.str("categoryid"), "groupName", req.str("groupName"),
				"membersId", req.str("membersId"), "visibleMember", req.str("membersId"), "count", req.str("count"),
				"nameOfMember", req.str("nameOfMember"), "createdby", req.str("memberId"), "lastMessage", "",
				"createdate", now(), "updatedate", now());
		return json(Json.arr(rooms(store).get(rooms(store).insert(row))));
	}

	private Response room(Request req) {
		Map<String, Object> r = rooms(store).get(req.str("roomId"));
		return r == null ? status("no data") : json(Json.arr(r));
	}

	private Response changeMembers(Request req) {
		Map<String, Object> changes = new LinkedHashMap<String, Object>();
		for (String f : ROOM_FIELDS) {
			if (!empty(req.str(f))) {
				changes.put(f, req.str(f));
			}
		}
		return rooms(store).update(req.str("roomId"), changes) ? status("success") : status("no data");
	}

	private static Map<String, Object> staff(String venid, String staffid, String firstname, String lastname) {
		return obj("venid", venid, "staffid", staffid, "firstname", nz(firstname), "lastname", nz(lastname));
	}

	/** The business's people who chat as staff: the owner first, then its staff. */
	private List<Map<String, Object>> staffOf(Store.Account a) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		l.add(staff(a.venid, a.ownerStaffId, a.firstname, a.lastname));
		for (Map<String, Object> s : store.table("staff", "staffid").where("venid", a.venid)) {
			l.add(staff(a.venid, Json.str(s.get("staffid")), Json.str(s.get("firstname")),
					Json.str(s.get("lastname"))));
		}
		return l;
	}

	private Response users(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		if (a == null) {
			return status("no data");
		}
		String me = "0".equals(req.str("staffid")) ? a.ownerStaffId : req.str("staffid");
		List<Map<String, Object>> staffs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : staffOf(a)) {
			if (!Json.str(s.get("staffid")).equals(me)) {
				staffs.add(s);
			}
		}
		List<Map<String, Object>> customers = new ArrayList<Map<String, Object>>();
		for (Store.Client c : store.clientsOf(a.venid)) {
			customers.add(obj("clientid", c.clientid, "firstname", c.firstname, "lastname", c.lastname));
		}
		return json(obj("status", "success", "Staffs", staffs, "Customers", customers));
	}

	private Response usersForClient(Request req) {
		Store.Client c = store.clientById(req.str("clientid"));
		if (c == null) {
			return status("no data");
		}
		Map<String, Object> answer = obj("status", "success");
		List<Object> names = new ArrayList<Object>();
		for (String v : c.venids) {
			Store.Account a = store.accountByVenid(v);
			names.add(a.businessname);
			answer.put(a.businessname, staffOf(a));
		}
		answer.put("people_category", names);
		return json(answer);
	}

	private Response messages(Request req) {
		if (rooms(store).get(req.str("roomId")) == null) {
			return status("no data");
		}
		List<Map<String, Object>> all = messages(store).where("roomId", req.str("roomId"));
		int page = empty(req.str("paging")) ? 1 : Integer.parseInt(req.str("paging"));
		int to = Math.max(0, all.size() - (page - 1) * PAGE);
		return json(all.subList(Math.max(0, to - PAGE), to));
	}

	private Response deleteMessage(Request req) {
		Map<String, Object> m = messages(store).get(req.str("messageID"));
		if (m == null || !Json.str(m.get("roomId")).equals(req.str("roomId"))) {
			return status("no data");
		}
		// kept, shown only to the members the visibletoID sent names (Chats shows a message to those alone)
		messages(store).update(req.str("messageID"), obj("visibletoID", req.str("visibletoID")));
		return status("success");
	}
}
