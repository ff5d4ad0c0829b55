/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "post" controller, the news feed (all with a token, JSON bodies), and the feed's image upload:
 *  /post/getpost       {venid, staffid, clientid, paging} from Newsfeed (a customer sends its clientid
 *                      and an empty venid): a JSON array of the posts of the business (a customer:
 *                      of its businesses), newest first, one row a post, with every field Newsfeed
 *                      binds (see postRow); {"status": "no data"} when there are none.
 *  /post/addpost       Newsfeed_post's {venid, content, visible, visibleUIText, title, mastertype,
 *                      staffid, clientid}: {"status": "success", "postid": ...}; "data missing".
 *  /post/updatepost    the same with postid: changes the post; "failed" for a post of no such
 *                      business; "data missing".
 *  /post/postlike      {postid, commentid, replyid, liked YES|NO, ...} from the three feed lists: the
 *                      first id that is not "0" or empty names what is liked; the signed-in user
 *                      (the token's holder) likes it or takes the like back. "success"; "failed".
 *  /post/getcomment    {venid, staffid, clientid, postid} from Newsfeed_comment_list: the post's
 *                      comments, newest first (see commentRow); {"status": "no data"}.
 *  /post/addcomment    Newsfeed_comment's {postid, comment, venid, staffid, clientid, ...}:
 *                      {"status": "success", "commentid": ...}; "failed" (no such post); "data missing".
 *  /post/getreply      {venid, staffid, clientid, commentid} from Newsfeed_Reply_list: the
 *                      comment's replies, newest first (see replyRow); {"status": "no data"}.
 *  /post/postreply     Newsfeed_comment's {commentid, comment, ...} in reply mode:
 *                      {"status": "success", "replyid": ...}; "failed"; "data missing".
 *  /contract/postimage {venid, img (base64), postid, commentid, replyid, staffid, thumpimg} from
 *                      Newsfeed_post and Newsfeed_comment: stores the image for the post, comment or
 *                      reply (the id that is not empty) under a file name "/newsfeed/ID.png", which
 *                      the lists' photo fields carry; "success"; "failed"; "data missing".
 *  GET /profile/newsfeed/ID.png (no token, beside the API as on the vendor's host): that image.
 * The author's name is the token holder's (owner's or customer's first and last name). Store tables:
 * posts, postcomments, postreplies, postimages, postlikes (the services' names come from "services").
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Post extends Controller {

	public Post(Backend backend) {
		super(backend);
		post("/post/getpost", this::getpost);
		post("/post/addpost", this::addpost);
		post("/post/updatepost", this::updatepost);
		post("/post/postlike", this::postlike);
		post("/post/getcomment", this::getcomment);
		post("/post/addcomment", this::addcomment);
		post("/post/getreply", this::getreply);
		post("/post/postreply", this::postreply);
		post("/contract/postimage", this::postimage);
		// the feed lists load an image from globalclass.CrmAppURL + "/profile" + its file name
		backend.routePrefix("/profile/newsfeed/", false, true, this::image);
	}

	private Store.Table posts() {
		return store.table("posts", "postid");
	}

	private Store.Table comments() {
		return store.table("postcomments", "commentid");
	}

	private Store.Table replies() {
		return store.table("postreplies", "replyid");
	}

	private Store.Table images() {
		return store.table("postimages", "imageid");
	}

	private Store.Table likes() {
		return store.table("postlikes", "likeid");
	}

	// ---------------------------------------------------------------- posts

	private Response getpost(Request req) {
		Set<String> venids = new LinkedHashSet<String>();
		if (!req.str("venid").isEmpty()) {
			venids.add(req.str("venid"));
		} else {
			Store.Client c = store.clientById(req.str("clientid"));
			if (c != null) {
				venids.addAll(c.venids);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> p : newestFirst(posts().all())) {
			if (venids.contains(Json.str(p.get("venid")))) {
				rows.add(postRow(p, req));
			}
		}
		return listOrNoData(rows);
	}

	/** A post as Newsfeed binds it, with its newest comment and the caller's like. */
	private Map<String, Object> postRow(Map<String, Object> p, Request req) {
		String postid = Json.str(p.get("postid"));
		List<Map<String, Object>> cs = newestFirst(comments().where("postid", postid));
		Map<String, Object> last = cs.isEmpty() ? null : cs.get(0);
		String lastId = last == null ? "" : Json.str(last.get("commentid"));
		return obj("postid", postid, "venid", p.get("venid"), "staffid", p.get("staffid"), "clientid",
				p.get("clientid"), "name", p.get("name"), "content", p.get("content"), "title", p.get("title"),
				"mastertype", p.get("mastertype"), "visible", p.get("visible"), "serviceid", p.get("visible"),
				"servicename", serviceNames(Json.str(p.get("visible"))), "createdate", p.get("createdate"),
				"liked", liked("post:" + postid, req), "likecount", likeCount("post:" + postid),
				"photo", photos("postid", postid), "commentcount", cs.isEmpty() ? "" : Integer.toString(cs.size()),
				"commentid", lastId, "commentname", last == null ? "" : last.get("name"),
				"commentedate", last == null ? "" : last.get("createdate"),
				"comment", last == null ? "" : last.get("comment"),
				"commentphoto", lastId.isEmpty() ? "" : photos("commentid", lastId));
	}

	private String serviceNames(String ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids.split(",")) {
			Map<String, Object> s = store.table("services", "serviceid").get(id.trim());
			if (s != null) {
				names.add(Json.str(s.get("servicename")));
			}
		}
		return String.join(",", names);
	}

	private Response addpost(Request req) {
		if (req.str("content").isEmpty() || store.accountByVenid(req.str("venid")) == null) {
			return status("data missing");
		}
		Map<String, Object> p = postFields(req);
		p.put("venid", req.str("venid"));
		p.put("staffid", req.str("staffid"));
		p.put("clientid", req.str("clientid"));
		p.put("name", authorName(req));
		p.put("createdate", Store.formatDate(new Date()));
		return json(obj("status", "success", "postid", posts().insert(p)));
	}

	private Response updatepost(Request req) {
		Map<String, Object> p = posts().get(req.str("postid"));
		if (req.str("content").isEmpty()) {
			return status("data missing");
		}
		if (p == null || !Json.str(p.get("venid")).equals(req.str("venid"))) {
			return status("failed");
		}
		posts().update(req.str("postid"), postFields(req));
		return status("success");
	}

	private static Map<String, Object> postFields(Request req) {
		return Json.obj("content", req.str("content"), "visible", req.str("visible"), "visibleUIText",
				req.str("visibleUIText"), "title", req.str("title"), "mastertype", req.str("mastertype"));
	}

	// ---------------------------------------------------------------- likes

	private Response postlike(Request req) {
		String target = null;
		if (set(req.str("postid"))) {
			target = posts().get(req.str("postid")) == null ? null : "post:" + req.str("postid");
		} else if (set(req.str("commentid"))) {
			target = comments().get(req.str("commentid")) == null ? null : "comment:" + req.str("commentid");
		} else if (set(req.str("replyid"))) {
			target = replies().get(req.str("replyid")) == null ? null : "reply:" + req.str("replyid");
		}
		if (target == null) {
			return status("failed");
		}
		String liker = liker(req);
		Map<String, Object> like = null;
		for (Map<String, Object> l : likes().where("target", target)) {
			if (liker.equals(l.get("liker"))) {
				like = l;
			}
		}
		if (req.str("liked").equalsIgnoreCase("YES") && like == null) {
			likes().insert(obj("target", target, "liker", liker, "likedate", Store.formatDate(new Date())));
		} else if (!req.str("liked").equalsIgnoreCase("YES") && like != null) {
			likes().delete(Json.str(like.get("likeid")));
		}
		return status("success");
	}

	private static boolean set(String id) {
		return !id.isEmpty() && !id.equals("0");
	}

	private static String liker(Request req) {
		return req.principal.type + ":" + req.principal.id;
	}

	private String liked(String target, Request req) {
		for (Map<String, Object> l : likes().where("target", target)) {
			if (liker(req).equals(l.get("liker"))) {
				return "YES";
			}
		}
		return "NO";
	}

	private String likeCount(String target) {
		return Integer.toString(likes().where("target", target).size());
	}

	// ---------------------------------------------------------------- comments and replies

	private Response getcomment(Request req) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> c : newestFirst(comments().where("postid", req.str("postid")))) {
			rows.add(commentRow(c, req));
		}
		return listOrNoData(rows);
	}

	/** A comment as Newsfeed_comment_list binds it, with its newest reply. */
	private Map<String, Object> commentRow(Map<String, Object> c, Request req) {
		String commentid = Json.str(c.get("commentid"));
		List<Map<String, Object>> rs = newestFirst(replies().where("commentid", commentid));
		Map<String, Object> last = rs.isEmpty() ? null : rs.get(0);
		String lastId = last == null ? "" : Json.str(last.get("replyid"));
		return obj("commentid", commentid, "postid", c.get("postid"), "venid", c.get("venid"), "staffid",
				c.get("staffid"), "clientid", c.get("clientid"), "commentname", c.get("name"), "commentedate",
				c.get("createdate"), "comment", c.get("comment"), "liked", liked("comment:" + commentid, req),
				"likecount", likeCount("comment:" + commentid), "photo", photos("commentid", commentid),
				"replycount", rs.isEmpty() ? "" : Integer.toString(rs.size()), "replyid", lastId,
				"repliedname", last == null ? "" : last.get("name"),
				"replieddate", last == null ? "" : last.get("createdate"),
				"replycontent", last == null ? "" : last.get("comment"),
				"replyphoto", lastId.isEmpty() ? "" : photos("replyid", lastId));
	}

	private Response addcomment(Request req) {
		if (req.str("comment").isEmpty()) {
			return status("data missing");
		}
		if (posts().get(req.str("postid")) == null) {
			return status("failed");
		}
		Map<String, Object> c = authored(req);
		c.put("postid", req.str("postid"));
		return json(obj("status", "success", "commentid", comments().insert(c)));
	}

	private Response getreply(Request req) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> r : newestFirst(replies().where("commentid", req.str("commentid")))) {
			String replyid = Json.str(r.get("replyid"));
			rows.add(obj("replyid", replyid, "commentid", r.get("commentid"), "venid", r.get("venid"), "staffid",
					r.get("staffid"), "clientid", r.get("clientid"), "repliedname", r.get("name"), "replieddate",
					r.get("createdate"), "comment", r.get("comment"), "liked", liked("reply:" + replyid, req),
					"likecount", likeCount("reply:" + replyid), "photo", photos("replyid", replyid)));
		}
		return listOrNoData(rows);
	}

	private Response postreply(Request req) {
		if (req.str("comment").isEmpty()) {
			return status("data missing");
		}
		if (comments().get(req.str("commentid")) == null) {
			return status("failed");
		}
		Map<String, Object> r = authored(req);
		r.put("commentid", req.str("commentid"));
		return json(obj("status", "success", "replyid", replies().insert(r)));
	}

	/** A comment's or reply's text, who wrote it and when. */
	private Map<String, Object> authored(Request req) {
		return obj("venid", req.str("venid"), "staffid", req.str("staffid"), "clientid", req.str("clientid"),
				"comment", req.str("comment"), "name", authorName(req), "createdate", Store.formatDate(new Date()));
	}

	/** The name of the token's holder: the owner's or the customer's first and last name. */
	private String authorName(Request req) {
		String name = "";
		if (req.principal.isCustomer()) {
			Store.Client c = store.clientById(req.principal.id);
			if (c != null) {
				name = nz(c.firstname) + " " + nz(c.lastname);
			}
		} else {
			Store.Account a = store.accountByVenid(req.principal.id);
			if (a != null) {
				name = nz(a.firstname) + " " + nz(a.lastname);
				if (name.trim().isEmpty()) {
					name = nz(a.businessname);
				}
			}
		}
		return name.trim().isEmpty() ? req.principal.email : name.trim();
	}

	// ---------------------------------------------------------------- images

	private Response postimage(Request req) {
		String field = set(req.str("postid")) ? "postid" : set(req.str("commentid")) ? "commentid"
				: set(req.str("replyid")) ? "replyid" : null;
		if (req.str("img").isEmpty() || field == null) {
			return status("data missing");
		}
		Store.Table owner = field.equals("postid") ? posts() : field.equals("commentid") ? comments() : replies();
		if (owner.get(req.str(field)) == null) {
			return status("failed");
		}
		String id = images().insert(obj("venid", req.str("venid"), "staffid", req.str("staffid"), field,
				req.str(field), "img", req.str("img"), "thumpimg", req.str("thumpimg")));
		images().update(id, obj("filename", "/newsfeed/" + id + ".png"));
		return status("success");
	}

	/** GET /profile/newsfeed/ID.png: the image stored under that file name, or 404. */
	private Response image(Request req) {
		Map<String, Object> i = images().get(req.rest.replaceFirst("\\.png$", ""));
		try {
			return i == null ? Response.notFound()
					: Response.bytes("image/png", Base64.getMimeDecoder().decode(Json.str(i.get("img"))));
		} catch (IllegalArgumentException e) {
			return Response.notFound();
		}
	}

	/** The file names of the images of a post, comment or reply, comma-separated. */
	private String photos(String field, String id) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> i : images().where(field, id)) {
			names.add(Json.str(i.get("filename")));
		}
		return String.join(",", names);
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(l);
		return l;
	}
}
