// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client): a small hub client over plain HTTP
// (wire protocol in hubs/HubConnection.java). Platform: takes the platform component; nothing else is needed.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

public class Platform {

	private static AndroidPlatformComponent component;

	private Platform() {
	}

	public static synchronized void loadPlatformComponent(AndroidPlatformComponent platformComponent) {
		component = platformComponent;
	}
}
