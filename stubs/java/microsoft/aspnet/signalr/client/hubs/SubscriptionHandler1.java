// Stand-in for the SignalR Java client: a handler for a hub message with one argument (see HubProxy.on).
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {

	void run(E1 p1);
}
