/*
 * Holds the messages Chats shows in its list, one row (list_item_chat_message) each: the sender
 * and date above the text. A message from another member (me set) sits on the left on the incoming
 * colour, the user's own on the right on the outgoing colour. Chats makes it empty, adds each
 * message, and drops a deleted message (Deletemsg) or the whole room (Deleteroom, from position 0).
 */
package crm.software;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.list_item_chat_message, parent, false);
		}
		ChatMessage chatMessage = getItem(position);
		LinearLayout content = (LinearLayout) v.findViewById(R.id.content);
		LinearLayout contentWithBackground = (LinearLayout) v.findViewById(R.id.contentWithBackground);
		TextView txtInfo = (TextView) v.findViewById(R.id.txtInfo);
		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);

		String sender = chatMessage.getSender() == null ? "" : chatMessage.getSender() + "  ";
		txtInfo.setText(sender + chatMessage.getDate());
		txtMessage.setText(chatMessage.getMessage());
		if (chatMessage.isIncoming()) {
			contentWithBackground.setBackgroundResource(R.drawable.in_message_bg);
			content.setGravity(Gravity.LEFT);
		} else {
			contentWithBackground.setBackgroundResource(R.drawable.out_message_bg);
			content.setGravity(Gravity.RIGHT);
		}
		return v;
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
