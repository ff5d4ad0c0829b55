// Stand-in for the SignalR Java client: the action a SignalRFuture runs with its result when it completes.
package microsoft.aspnet.signalr.client;

public interface Action<E> {

	void run(E obj) throws Exception;
}
