/*
 * Exercises the news feed against a backend shared by the class: posting with a service and an
 * optional picture, editing, liking, commenting and replying. Each feed() call registers a new
 * business under a numbered email and gives it one service, so one test's posts never show in
 * another's feed. Rows of the RecyclerView screens are laid out at a fixed size and found by their
 * message text, and the tests also check the store's tables. A small ContentProvider serves one
 * picture file as the gallery pick.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;
import crm.software.backend.Json;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {
	static Backend backend;
	/**
	 * Counts feed() calls; a test reuses the current value to rebuild its own business email.
	 */
	static int n;

	@BeforeClass
	public static void startBackend() {
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The gallery a user picks a picture from: one image file behind content://newsfeed.test.images. */
	public static class Gallery extends ContentProvider {
		/**
		 * Absolute path of the picture file, set before the provider is registered and returned by
		 * every query in the _data column.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri and every argument, so any query gives exactly one row.
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes change nothing: insert gives null, delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A new business with a service "Haircut", signed in; the news feed opened as the home tile does. */
	static Newsfeed feed() throws Exception {
		// ++n makes each email unique, for example owner1, then owner2.
		String email = "owner" + (++n) + "@feed.test";
		TestSupport.register(backend, email, "secret1", "Feed Shop " + n);
		// The service row goes straight into the store with the new venid, so the post screen has
		// exactly one service to pick.
		backend.store().table("services", "serviceid")
				.insert(Json.obj("venid", backend.account(email).venid, "servicename", "Haircut"));
		TestSupport.home(email, "secret1", false);
		Newsfeed f = Robolectric.buildActivity(Newsfeed.class).setup().get();
		TestSupport.settle();
		return f;
	}

	/** The rows a list screen shows, laid out. */
	static List<View> rows(Activity a) {
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerview);
		// RecyclerView only creates child views for rows that fit, so a 1080 by 20000 exact size
		// lays out every row these tests make.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			l.add(rv.getChildAt(i));
		}
		return l;
	}

	/** The row whose message is that text. */
	static View row(Activity a, String message) {
		for (View r : rows(a)) {
			if (message.equals(text(r, R.id.message))) {
				return r;
			}
		}
		// Failing here names the missing message rather than giving a null later.
		throw new AssertionError("no row " + message);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void click(View row, int id) {
		row.findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Writes a message on the post screen, picks the first service and posts; gives the feed it returns to. */
	static Newsfeed post(Newsfeed_post p, String message) {
		TestSupport.click(p, R.id.ser_txt);
		ListView lv = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		// The item view comes from the adapter for position 0, the first service.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		((EditText) p.findViewById(R.id.message)).setText(message);
		clickText(p, "Post");
		return TestSupport.follow(Newsfeed.class);
	}

	/**
	 * The write screen returns to different screens depending on where it was opened, so the
	 * caller names the class to follow.
	 */
	static <T extends Activity> T write(Activity a, Class<T> back, String message) {
		((EditText) a.findViewById(R.id.message)).setText(message);
		clickText(a, "Post");
		return TestSupport.follow(back);
	}

	@Test
	public void postsWithTextAndImageHeadTheFeedAndCanBeEdited() throws Exception {
		Newsfeed f = feed();
		// A new business has no posts, so the empty view shows.
		assertEquals(View.VISIBLE, f.findViewById(R.id.nodata).getVisibility());
		clickText(f, "Post");
		f = post(TestSupport.follow(Newsfeed_post.class), "Open on Sunday");

		File png = File.createTempFile("pick", ".png");
		// A 4 by 4 RGB PNG, small enough to load quickly and checked for its width later.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		Gallery.path = png.getAbsolutePath();
		// The authority matches the content uri the picked result carries.
		Robolectric.setupContentProvider(Gallery.class, "newsfeed.test.images");
		// With storage permission granted, the photo button goes straight to the picker.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		clickText(f, "Post");
		Newsfeed_post p = TestSupport.follow(Newsfeed_post.class);
		p.findViewById(R.id.photo).performClick();
		// Delivers the picker's result as if the user chose the provider's picture.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://newsfeed.test.images/1")));
		f = post(p, "New colours in");

		// The newest post sits at index 0 of the loaded array.
		assertEquals("New colours in", f.jsonArray.getJSONObject(0).getString("content"));
		View img = row(f, "New colours in");
		assertEquals("Ann Lee in Haircut", text(img, R.id.name));
		// The picture post shows one image view; the text-only post shows none.
		assertEquals(1, ((LinearLayout) img.findViewById(R.id.imagelayout)).getChildCount());
		// The business's only image row points at the new post and holds a non-empty file name.
		Map<String, Object> stored = backend.store().table("postimages", "imageid").all().get(0);
		assertEquals(f.jsonArray.getJSONObject(0).getString("postid"), stored.get("postid"));
		assertTrue(Json.str(stored.get("img")).length() > 0);
		// the feed loads the image it shows from its file name
		assertEquals(4, ImageIO.read(new java.net.URL(globalclass.CrmAppURL + "/profile"
				+ f.jsonArray.getJSONObject(0).getString("photo"))).getWidth());
		assertEquals(0, ((LinearLayout) row(f, "Open on Sunday").findViewById(R.id.imagelayout)).getChildCount());

		// Editing opens the post screen with the service filled in; saving updates the post in
		// place, so the feed still has two rows.
		click(row(f, "Open on Sunday"), R.id.edit);
		Newsfeed_post edit = TestSupport.follow(Newsfeed_post.class);
		assertEquals("Haircut", ((TextView) edit.findViewById(R.id.servicename)).getText().toString());
		f = write(edit, Newsfeed.class, "Open on Sunday and Monday");
		assertEquals(2, rows(f).size());
		assertEquals("Ann Lee in Haircut", text(row(f, "Open on Sunday and Monday"), R.id.name));
	}

	@Test
	public void postNeedsAMessageAndAService() throws Exception {
		clickText(feed(), "Post");
		Newsfeed_post p = TestSupport.follow(Newsfeed_post.class);
		clickText(p, "Post");
		assertEquals("Enter the Message ", TestSupport.alertMessage());
		((EditText) p.findViewById(R.id.message)).setText("Hello");
		clickText(p, "Post");
		assertEquals("Select Service ", TestSupport.alertMessage());
		assertEquals(0, backend.store().table("posts", "postid").where("content", "Hello").size());
	}

	@Test
	public void likeAndUnlikeAPost() throws Exception {
		clickText(feed(), "Post");
		Newsfeed f = post(TestSupport.follow(Newsfeed_post.class), "Like me");
		click(row(f, "Like me"), R.id.like);
		View r = row(f, "Like me");
		assertEquals("Unlike", text(r, R.id.like));
		assertEquals("1", text(r, R.id.liketxt));
		click(r, R.id.like);
		r = row(f, "Like me");
		assertEquals("Like", text(r, R.id.like));
		assertEquals(View.INVISIBLE, r.findViewById(R.id.liketxt).getVisibility());
	}

	@Test
	public void commentOnAPostAndReplyToAComment() throws Exception {
		clickText(feed(), "Post");
		Newsfeed f = post(TestSupport.follow(Newsfeed_post.class), "Any questions?");
		// The feed row shows the comment count and the latest comment's text.
		click(row(f, "Any questions?"), R.id.comment);
		f = write(TestSupport.follow(Newsfeed_comment.class), Newsfeed.class, "Price?");
		View r = row(f, "Any questions?");
		assertEquals("1", text(r, R.id.commenttxt));
		assertEquals("Price?", text(r, R.id.message_comment));

		click(r, R.id.layoutcommend);
		Newsfeed_comment_list list = TestSupport.follow(Newsfeed_comment_list.class);
		clickText(list, "Post");
		list = write(TestSupport.follow(Newsfeed_comment.class), Newsfeed_comment_list.class, "Hours?");
		// The list holds both comments made on the post.
		assertEquals(2, rows(list).size());

		click(row(list, "Price?"), R.id.layoutcommend);
		Newsfeed_Reply_list replies = TestSupport.follow(Newsfeed_Reply_list.class);
		// A comment without replies shows the empty view.
		assertEquals(View.VISIBLE, replies.findViewById(R.id.nodata).getVisibility());
		clickText(replies, "Post");
		replies = write(TestSupport.follow(Newsfeed_comment.class), Newsfeed_Reply_list.class, "Ten dollars");
		assertEquals("Ann Lee", text(row(replies, "Ten dollars"), R.id.name));

		// Reopening the comment list by postid alone shows the reply count and latest reply under
		// the comment.
		Intent open = new Intent().putExtra("postid", f.jsonArray.getJSONObject(0).getString("postid"));
		list = Robolectric.buildActivity(Newsfeed_comment_list.class, open).setup().get();
		TestSupport.settle();
		assertEquals("1", text(row(list, "Price?"), R.id.commenttxt));
		assertEquals("Ten dollars", text(row(list, "Price?"), R.id.message_comment));

		// a customer of the business reads the same comments and replies
		backend.addCustomer("owner" + n + "@feed.test", "fan" + n + "@feed.test", "cpass1");
		TestSupport.home("fan" + n + "@feed.test", "cpass1", true);
		list = Robolectric.buildActivity(Newsfeed_comment_list.class, open).setup().get();
		TestSupport.settle();
		click(row(list, "Price?"), R.id.layoutcommend);
		assertEquals("Ann Lee", text(row(TestSupport.follow(Newsfeed_Reply_list.class), "Ten dollars"), R.id.name));
	}

	@Test
	public void commentNeedsAMessage() throws Exception {
		clickText(feed(), "Post");
		Newsfeed f = post(TestSupport.follow(Newsfeed_post.class), "Quiet post");
		click(row(f, "Quiet post"), R.id.comment);
		Newsfeed_comment c = TestSupport.follow(Newsfeed_comment.class);
		clickText(c, "Post");
		assertEquals("Enter the Message ", TestSupport.alertMessage());
		assertEquals(0, backend.store().table("postcomments", "commentid")
				.where("postid", f.jsonArray.getJSONObject(0).getString("postid")).size());
	}
}
