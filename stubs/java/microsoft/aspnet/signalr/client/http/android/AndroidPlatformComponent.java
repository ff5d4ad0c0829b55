// Stand-in for the SignalR Java client's Android platform component: a marker; HTTP goes through HttpURLConnection.
package microsoft.aspnet.signalr.client.http.android;

public class AndroidPlatformComponent {

	public AndroidPlatformComponent() {
	}
}
