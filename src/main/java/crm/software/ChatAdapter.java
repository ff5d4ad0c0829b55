/*
 * Holds the messages Chats shows in its list. Chats makes it empty, adds each message, and drops
 * a deleted message (Deletemsg) or the whole room (Deleteroom, from position 0).
 * For now each row is a plain TextView with the message's text: the chat issue writes it whole.
 */
package crm.software;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChatMessage> chatMessages;

	public ChatAdapter(Context context, List<ChatMessage> chatMessages) {
		this.context = context;
		this.chatMessages = chatMessages;
	}

	@Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setText(getItem(position).getMessage());
		return text;
	}

	public void add(ChatMessage message) {
		chatMessages.add(message);
	}

	// removes the message at position
	public void Deletemsg(int position) {
		chatMessages.remove(position);
		notifyDataSetChanged();
	}

	// removes the messages from position on
	public void Deleteroom(int position) {
		while (chatMessages.size() > position) {
			chatMessages.remove(chatMessages.size() - 1);
		}
		notifyDataSetChanged();
	}
}
