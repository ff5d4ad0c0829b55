/*
 * One chat message as Chats builds it from the hub and the history: its id, its text, the sender's
 * first name ("You" for the user's own), the date, and me, which Chats sets true for a message
 * from another member. Only the accessors Chats uses, for now: the chat issue writes it whole.
 */
package crm.software;

public class ChatMessage {

	private long id;
	private String message;
	private String message1;
	private String date;
	private boolean me;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMe(boolean me) {
		this.me = me;
	}
}
