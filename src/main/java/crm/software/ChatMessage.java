/*
 * One chat message as Chats builds it from the hub and the history: its id, its text, the sender's
 * first name ("You" for the user's own), the date, and whether it is incoming, which Chats sets
 * for a message from another member (ChatAdapter shows those on the left, the user's own on the right).
 */
package crm.software;

public class ChatMessage {

	private long id;
	private String message;
	private String sender;
	private String date;
	private boolean incoming;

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

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}
}
