// Stand-in for the SignalR Java client: the states a hub connection goes through.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
	Connecting,
	Connected,
	Disconnected
}
