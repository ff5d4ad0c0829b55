// Stand-in for the SignalR Java client: the result of an asynchronous operation (connecting, invoking).
// done(action) runs the action with the result once it succeeds (at once if it already has).
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

public class SignalRFuture<V> {

	private final List<Action<V>> doneActions = new ArrayList<Action<V>>();
	private final ErrorCallback actionErrors;
	private boolean finished;
	private boolean failed;
	private V result;

	// actionErrors (may be null) is told of any exception a done action throws
	public SignalRFuture(ErrorCallback actionErrors) {
		this.actionErrors = actionErrors;
	}

	public SignalRFuture<V> done(Action<V> action) {
		boolean runNow;
		synchronized (this) {
			runNow = finished && !failed;
			if (!finished) {
				doneActions.add(action);
			}
		}
		if (runNow) {
			runAction(action, result);
		}
		return this;
	}

	// Completes the future: the done actions run, on the calling thread.
	public void setResult(V value) {
		List<Action<V>> actions;
		synchronized (this) {
			if (finished) {
				return;
			}
			finished = true;
			result = value;
			actions = new ArrayList<Action<V>>(doneActions);
			doneActions.clear();
		}
		for (Action<V> action : actions) {
			runAction(action, value);
		}
	}

	// Fails the future: its done actions never run.
	public void triggerError(Throwable error) {
		synchronized (this) {
			if (finished) {
				return;
			}
			finished = true;
			failed = true;
			doneActions.clear();
		}
	}

	private void runAction(Action<V> action, V value) {
		try {
			action.run(value);
		} catch (Exception e) {
			if (actionErrors != null) {
				actionErrors.onError(e);
			}
		}
	}
}
