/*
 * Drives the chat screens under Robolectric against one backend started for the whole class, which
 * holds one registered business and two customers, Cara and Dan. The helpers build activities,
 * press buttons, pick dialog entries and read list rows. With them the tests follow the path from
 * adding a message category, through private and group rooms, to messages that pass through the
 * hub. The backend and its store are shared by every test, so each test works in a category name
 * of its own. The hub test polls the store until both sides are connected before it sends.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import crm.software.backend.Backend;
import crm.software.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	static final String OWNER = "chat@shop.test";
	static Backend backend;
	/**
	 * Hub member ids in the same form as the memberId column of the hubconnections table, which
	 * waitOnline compares against.
	 */
	static String owner, cara;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		TestSupport.register(backend, OWNER, "secret1", "Chat Shop");
		// Venue id, owner staff id and a fixed suffix joined with '|'.
		owner = backend.account(OWNER).venid + "|" + backend.account(OWNER).ownerStaffId + "|00";
		// Cara's id is the value addCustomer returns, placed after a fixed prefix; Dan is added
		// too but only ever appears by name.
		cara = "00|00|" + backend.addCustomer(OWNER, "Cara", "Bell", "cara@chat.test", "pw1");
		backend.addCustomer(OWNER, "Dan", "Ross", "dan@chat.test", "pw2");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * Reads adapter items rather than child views, so rows that are not laid out still count; a
	 * ChatMessage gives its message text and any other item its String.valueOf, and a list with no
	 * adapter yields an empty list.
	 */
	static List<String> rows(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		List<String> l = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			l.add(item instanceof ChatMessage ? ((ChatMessage) item).getMessage() : String.valueOf(item));
		}
		return l;
	}

	static void pickRow(Activity screen, String row) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		int i = rows(screen, R.id.listview).indexOf(row);
		// The label's index serves as both position and id; settling afterwards lets the click
		// handler and any background load finish before the caller reads the next screen.
		list.performItemClick(list.getChildAt(i), i, i);
		TestSupport.settle();
	}

	/**
	 * Each call opens a fresh category screen, presses Add, types the name and confirms; a
	 * rejected name shows up as an alert that TestSupport.alertMessage reads.
	 */
	static message addCategory(String name) {
		message screen = Robolectric.buildActivity(message.class).setup().get();
		TestSupport.settle();
		clickText(screen, "Add");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		return screen;
	}

	static message_categories openCategory(String name) {
		message screen = Robolectric.buildActivity(message.class).setup().get();
		TestSupport.settle();
		pickRow(screen, name);
		// Opening a category starts the room list screen, which follow picks up.
		return TestSupport.follow(message_categories.class);
	}

	/** Picks Send Private Message (0) or Send Group Message (1) on the room list. */
	static groupinfo newRoom(message_categories rooms, int kind) {
		clickText(rooms, "Add");
		View dialogView = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((ListView) dialogView.findViewById(R.id.listview)).performItemClick(null, kind, kind);
		return TestSupport.follow(groupinfo.class);
	}

	/**
	 * Ticks the row whose label equals name; on the new room screen customers are labelled by
	 * first name only, as the tests pass "Cara" and "Dan".
	 */
	static void checkRow(groupinfo screen, String name) {
		((ListView) screen.findViewById(R.id.listview)).setItemChecked(rows(screen, R.id.listview).indexOf(name), true);
	}

	static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The deadline is 20 seconds after the first check; each failed check settles the looper
		// before polling again, and the assertion message names what was awaited.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			TestSupport.settle();
		}
	}

	static void waitOnline(final String memberId) throws Exception {
		// Online means at least one hubconnections row carries this member id.
		waitFor(memberId + " on the hub", () -> !backend.store().table("hubconnections", "connectionId")
				.where("memberId", memberId).isEmpty());
	}

	@Test
	public void addedCategoryIsListed() {
		TestSupport.home(OWNER, "secret1", false);
		addCategory("Support");
		assertEquals("Category has been added successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		message screen = Robolectric.buildActivity(message.class).setup().get();
		TestSupport.settle();
		assertTrue(rows(screen, R.id.listview).contains("Support"));
	}

	@Test
	public void categoryNeedsANewName() {
		TestSupport.home(OWNER, "secret1", false);
		addCategory("Billing");
		addCategory("billing");
		assertEquals("Category already exist", TestSupport.alertMessage());
		addCategory("");
		assertEquals("Please enter Category name", TestSupport.alertMessage());
		assertEquals(1, backend.store().table("msgcategories", "categoryid").where("categories", "Billing").size());
	}

	/** Makes a group room with the named customers on the screens; gives its group info screen. */
	static groupinfo1 groupInfo(String category, String group, String... members) {
		addCategory(category);
		message_categories rooms = openCategory(category);
		// A category just added has no rooms, so the empty view shows.
		assertEquals(View.VISIBLE, rooms.findViewById(R.id.nodata).getVisibility());
		groupinfo create = newRoom(rooms, 1);
		((EditText) create.findViewById(R.id.group)).setText(group);
		for (String m : members) {
			checkRow(create, m);
		}
		// Next creates the room and opens its chat titled with the group name; the chat's delete
		// button leads to the group info screen.
		TestSupport.click(create, R.id.next);
		Chats chat = TestSupport.follow(Chats.class);
		assertEquals(group, ((TextView) chat.findViewById(R.id.username)).getText().toString());
		TestSupport.click(chat, R.id.delete);
		return TestSupport.follow(groupinfo1.class);
	}

	/** Picks an action (0 Message To, 1 Remove) for a member row of the group info screen. */
	static void memberAction(groupinfo1 info, String member, int action) {
		pickRow(info, member);
		View dialogView = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((ListView) dialogView.findViewById(R.id.listview)).performItemClick(null, action, action);
		TestSupport.settle();
	}

	@Test
	public void groupRoomMembersAddAndList() {
		TestSupport.home(OWNER, "secret1", false);
		groupinfo1 info = groupInfo("Team", "Launch Crew", "Cara");
		assertEquals("Launch Crew", ((TextView) info.findViewById(R.id.gname)).getText().toString());
		assertEquals(Arrays.asList("Ann Lee", "Cara Bell"), rows(info, R.id.listview));
		TestSupport.click(info, R.id.addmembers);
		groupinfo add = TestSupport.follow(groupinfo.class);
		assertEquals(Arrays.asList("Dan"), rows(add, R.id.listview));
		checkRow(add, "Dan");
		TestSupport.click(add, R.id.next);
		info = TestSupport.follow(groupinfo1.class);
		assertEquals(Arrays.asList("Ann Lee", "Cara Bell", "Dan Ross"), rows(info, R.id.listview));
		// a room whose date is malformed is left out; the rooms after it are still listed
		Store.Table rooms = backend.store().table("chatrooms", "roomId");
		// A copy of the stored room with only its name and date changed puts a second room in the
		// same category.
		Map<String, Object> bad = new HashMap<String, Object>(rooms.where("groupName", "Launch Crew").get(0));
		bad.put("groupName", "Bad Date");
		bad.put("updatedate", "soon");
		rooms.insert(bad);
		// Only the well-formed room is expected, so the category screen drops the bad row without
		// stopping the listing.
		assertEquals(Arrays.asList("Launch Crew"), rows(openCategory("Team"), R.id.listview));
	}

	@Test
	public void removedMemberLosesTheRoomAndMemberGetsAPrivateChat() {
		TestSupport.home(OWNER, "secret1", false);
		groupinfo1 info = groupInfo("Crew", "Night Shift", "Cara", "Dan");
		memberAction(info, "Dan Ross", 1);
		assertEquals(Arrays.asList("Ann Lee", "Cara Bell"), rows(info, R.id.listview));
		memberAction(info, "Cara Bell", 0);
		Chats chat = TestSupport.follow(Chats.class);
		assertEquals("Cara Bell", ((TextView) chat.findViewById(R.id.username)).getText().toString());
		assertEquals(Arrays.asList("Night Shift", "Cara Bell"), rows(openCategory("Crew"), R.id.listview));
		TestSupport.home("dan@chat.test", "pw2", true);
		message_categories danRooms = openCategory("Crew");
		assertEquals(View.VISIBLE, danRooms.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void groupNeedsAName() {
		TestSupport.home(OWNER, "secret1", false);
		addCategory("Unnamed");
		groupinfo create = newRoom(openCategory("Unnamed"), 1);
		checkRow(create, "Cara");
		TestSupport.click(create, R.id.next);
		assertEquals("Please enter group name", TestSupport.alertMessage());
		assertFalse(create.isFinishing());
	}

	@Test
	public void customerStartsAPrivateChatWithTheBusiness() {
		TestSupport.home(OWNER, "secret1", false);
		addCategory("Orders");
		TestSupport.home("dan@chat.test", "pw2", true);
		groupinfo people = newRoom(openCategory("Orders"), 0);
		assertEquals(Arrays.asList("Ann"), rows(people, R.id.listview));
		pickRow(people, "Ann");
		Chats chat = TestSupport.follow(Chats.class);
		assertEquals("Ann Lee", ((TextView) chat.findViewById(R.id.username)).getText().toString());
		TestSupport.home(OWNER, "secret1", false);
		assertEquals(Arrays.asList("Dan Ross"), rows(openCategory("Orders"), R.id.listview));
	}

	@Test
	public void ownerAndCustomerChatThroughTheHub() throws Exception {
		TestSupport.home(OWNER, "secret1", false);
		addCategory("Sales");
		groupinfo people = newRoom(openCategory("Sales"), 0);
		pickRow(people, "Cara");
		final Chats ownerChat = TestSupport.follow(Chats.class);
		assertEquals("Cara Bell", ((TextView) ownerChat.findViewById(R.id.username)).getText().toString());
		// The owner's chat has to reach the hub before the customer signs in on the same app.
		waitOnline(owner);

		TestSupport.home("cara@chat.test", "pw1", true);
		message_categories caraRooms = openCategory("Sales");
		assertEquals(Arrays.asList("Ann Lee"), rows(caraRooms, R.id.listview));
		pickRow(caraRooms, "Ann Lee");
		// The intent is peeked before follow consumes it, so Cara's chat can be rebuilt later from
		// the same intent.
		Intent caraIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		final Chats caraChat = TestSupport.follow(Chats.class);
		waitOnline(cara);

		((EditText) ownerChat.findViewById(R.id.messageEdit)).setText("Hello Cara");
		ownerChat.findViewById(R.id.chatSendButton).performClick();
		// Both sides must eventually show the message: as incoming at Cara's and as outgoing at
		// the owner's.
		waitFor("the message at Cara's", () -> rows(caraChat, R.id.messagesContainer).contains("Hello Cara"));
		waitFor("the message at the owner's", () -> rows(ownerChat, R.id.messagesContainer).contains("Hello Cara"));
		assertTrue(((ChatMessage) ((ListView) caraChat.findViewById(R.id.messagesContainer)).getItemAtPosition(0)).isIncoming());
		assertFalse(((ChatMessage) ((ListView) ownerChat.findViewById(R.id.messagesContainer)).getItemAtPosition(0)).isIncoming());

		// A chat rebuilt from the same intent loads the stored history; the first row's info text
		// starts with the sender's first name.
		Chats history = Robolectric.buildActivity(Chats.class, caraIntent).setup().get();
		TestSupport.settle();
		assertEquals(Arrays.asList("Hello Cara"), rows(history, R.id.messagesContainer));
		View row = ((ListView) history.findViewById(R.id.messagesContainer)).getAdapter().getView(0, null,
				(ListView) history.findViewById(R.id.messagesContainer));
		assertTrue(((TextView) row.findViewById(R.id.txtInfo)).getText().toString().startsWith("Ann "));

		((ListView) history.findViewById(R.id.messagesContainer)).performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.settle();
		assertEquals(Arrays.asList(), rows(history, R.id.messagesContainer));
		Chats reopened = Robolectric.buildActivity(Chats.class, caraIntent).setup().get();
		TestSupport.settle();
		assertEquals(Arrays.asList(), rows(reopened, R.id.messagesContainer));
		TestSupport.home(OWNER, "secret1", false);
		Chats ownerHistory = Robolectric.buildActivity(Chats.class, ownerChat.getIntent()).setup().get();
		TestSupport.settle();
		assertEquals(Arrays.asList("Hello Cara"), rows(ownerHistory, R.id.messagesContainer));
	}
}
