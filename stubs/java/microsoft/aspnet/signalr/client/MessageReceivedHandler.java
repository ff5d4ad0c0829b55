// Stand-in for the SignalR Java client: gets every message the server sends to the connection, as raw JSON.
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

public interface MessageReceivedHandler {

	void onMessageReceived(JsonElement json);
}
