/*
 * Runs a console host against the comm proxy mux through its public calls. It makes a temporary
 * root and registers itself as the listener for connections, class sessions, device requests and
 * responses. It adds one dummy proxy with two simulated devices, then starts a class session and
 * the sync service, and prints each event it is called back with. The nested authenticator decides
 * logins for that session. Each "end" line on standard input ends the session of every connected
 * device, and any other line shuts the mux down and exits.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.ICommClassSessionListener;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeRequestListener;
import com.ti.et.education.commproxy.IResponseChangeListener;
import com.ti.et.education.commproxy.dummy.DummyPhoenixDevice;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.events.ProcessQueueEvent;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;

/**
 * Plays the host's part with the public API only: two dummy devices, a class session, and every
 * event printed. "end" on standard input ends the students' sessions; Enter shuts down.
 */
public class ExampleHost implements INodeConnectionListener, ICommClassSessionListener, INodeRequestListener, IResponseChangeListener {
	private final CommProxyMux mux = CommProxyMux.getInstance();

	public static void main(String[] args) throws Exception {
		File tmpRoot = Files.createTempDirectory("commproxy").toFile();
		System.out.println("Temp root: " + tmpRoot);
		ExampleHost host = new ExampleHost();
		CommProxyMux mux = host.mux;
		mux.setTmpRootLocation(tmpRoot.getAbsolutePath());
		mux.addNodeConnectionListener(host);
		mux.addClassSessionListener(host);
		mux.addNodeRequestListener(host);
		mux.addReponseChangeListener(host);
		mux.addCommProxy(new DummyPhoenixDevice(2));
		// Three seats, so a fourth login gets NO_LOGIN_LICENSES_AVAILABLE until someone logs out.
		mux.startClassSession(new ExampleAuthenticator("Algebra 1", "secret", 3));
		mux.startSyncService();
		System.out.println("Class \"Algebra 1\", password \"secret\". Type end to end the students' sessions, Enter to shut down.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The loop runs only while lines read "end". Any other line, including the empty one Enter
		// gives, or the end of input, falls through to shutdown.
		while ((line = in.readLine()) != null && line.equals("end")) {
			// The connected nodes are read fresh for each "end" line, so only devices connected at
			// that moment get the message.
			for (INodeID node : mux.getConnectedNodes()) {
				mux.sendSessionEndMessage(node);
			}
		}
		mux.shutdown();
		System.exit(0);
	}

	public void nodeConnected(INodeID node) {
		System.out.println("Node connected: " + node.getIDDisplayString());
	}

	public void nodeDisconnected(INodeID node) {
		System.out.println("Node disconnected: " + node.getIDDisplayString());
	}

	public void classSessionFound(String className, String classDisplayName, INodeID node) {
		System.out.println("Class session found: " + className + " on " + node.getIDDisplayString());
	}

	public void classSessionLost(String className, String classDisplayName, INodeID node) {
		System.out.println("Class session lost: " + className + " on " + node.getIDDisplayString());
	}

	public void requestFromDevice(NodeRequestEvent event) {
		INodeID node = event.getNodeID();
		// The node can be null for events not tied to one device, and the "from" part is left out
		// then.
		System.out.println("Request: " + event.getClass().getSimpleName() + (node == null ? "" : " from " + node.getIDDisplayString()));
		if (event instanceof UnpromptedSendEvent) {
			UnpromptedSendEvent send = (UnpromptedSendEvent) event;
			// getOriginalFullPath joins the sender's folder and file name with one separator, so
			// "/a" and "b.tns" give "/a/b.tns".
			System.out.println("  sent " + send.getOriginalFullPath(mux) + ", arrived at " + send.getActualFilepath());
		} else if (event instanceof ProcessQueueEvent) {
			try {
				// Answers a device's queue request by telling it the queue is empty; on a dummy
				// device this only writes "Queue empty" into its status field. A failure, such as
				// a node that has gone, is printed rather than rethrown.
				mux.sendQueueEmptyNotification(node);
			} catch (Exception e) {
				System.out.println("  queue notice failed: " + e);
			}
		}
	}

	public void responseChanged(INodeID node, String question, String response) {
		System.out.println("Response changed: " + question + " = " + response);
	}

	public void responseSubmitted(INodeID node, String question, String response) {
		System.out.println("Response submitted: " + question + " = " + response);
	}

	/**
	 * A class with one password and a few seats; session ids count up from 1.
	 */
	static class ExampleAuthenticator implements IAuthenticator {
		private final String name;
		private final String password;
		private final int seats;
		/**
		 * The next id login hands out; ids start at 1 and are not reused after logout.
		 */
		private int nextSessionID = 1;
		/**
		 * users and nodes are keyed by the same session id and are filled and emptied together, so
		 * users.size() is the number of seats taken.
		 */
		private final Map<Integer, String> users = new HashMap<Integer, String>();
		private final Map<Integer, INodeID> nodes = new HashMap<Integer, INodeID>();

		ExampleAuthenticator(String name, String password, int seats) {
			this.name = name;
			this.password = password;
			this.seats = seats;
		}

		public synchronized int getSeatsAvailable() {
			return seats - users.size();
		}

		public String getName() {
			return name;
		}

		public boolean authenticate(String username, String classPassword) {
			// Accepts any non-empty user name with the exact class password; the name is not
			// checked against logged-in users.
			return username.length() > 0 && password.equals(classPassword);
		}

		public synchronized int login(String username, INodeID nodeID) {
			// The seat check and the puts run under the same lock, so two logins cannot both take
			// the last seat.
			if (getSeatsAvailable() <= 0) {
				return NO_LOGIN_LICENSES_AVAILABLE;
			}
			users.put(nextSessionID, username);
			nodes.put(nextSessionID, nodeID);
			// Returns the id and then advances it: the first login gets 1, the second 2.
			return nextSessionID++;
		}

		public synchronized void logout(String sessionID, INodeID nodeID) {
			// The id arrives as text and is parsed to match the Integer keys login stored; an
			// unknown id removes nothing.
			users.remove(Integer.valueOf(sessionID));
			nodes.remove(Integer.valueOf(sessionID));
		}

		public synchronized boolean validateSession(String username, int sessionID, INodeID nodeID) {
			// An unknown id fails because get returns null and equals(null) is false. The node is
			// compared by identity, so only the same id object that logged in passes.
			return username.equals(users.get(sessionID)) && nodeID == nodes.get(sessionID);
		}

		public boolean isTeacher(String sessionID) {
			return false;
		}

		public boolean isSessionActive() {
			return true;
		}

		public synchronized boolean isNodeInSession(INodeID nodeID) {
			return nodes.containsValue(nodeID);
		}
	}
}
