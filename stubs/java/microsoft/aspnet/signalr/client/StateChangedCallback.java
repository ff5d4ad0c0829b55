// Stand-in for the SignalR Java client: told of each change of a connection's state.
package microsoft.aspnet.signalr.client;

public interface StateChangedCallback {

	void stateChanged(ConnectionState oldState, ConnectionState newState);
}
