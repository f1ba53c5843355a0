/*
 * Sets up the host side for each test and tears it down afterwards. Before a test it points the
 * mux's temp root at a fresh folder, registers itself as a listener of all four kinds, and adds
 * and starts one DummyPhoenixDevice with its own document root. After a test it ends any class
 * session, shuts the mux down, clears its interface list and unregisters. The mux comes from
 * getInstance, so anything left registered would carry into the next test.
 */
package com.ti.et.education.commproxy.dummy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.ICommClassSessionListener;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeRequestListener;
import com.ti.et.education.commproxy.IResponseChangeListener;
import com.ti.et.education.commproxy.events.NodeRequestEvent;

/**
 * The host's side for the tests: the shared mux with one dummy device added and started, and a
 * listener on the mux that writes down what it hears.
 */
public abstract class DummyDeviceTestBase implements INodeConnectionListener, ICommClassSessionListener, INodeRequestListener, IResponseChangeListener {
	/**
	 * The folder is deleted after every test, so tmpRoot and each device's document root start
	 * empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected final CommProxyMux mux = CommProxyMux.getInstance();
	/**
	 * Callbacks append short strings in arrival order, so tests can compare the whole sequence
	 * with one equals.
	 */
	protected final List<String> heard = new ArrayList<String>();
	protected final List<NodeRequestEvent> requests = new ArrayList<NodeRequestEvent>();
	protected DummyPhoenixDevice device;
	protected DummyDeviceDialog dialog;
	protected File tmpRoot;

	@Before
	public void startDevice() throws Exception {
		// The temp root is set before the device is added, so files the host receives are copied
		// under it.
		tmpRoot = tmp.newFolder("tmproot");
		mux.setTmpRootLocation(tmpRoot.getAbsolutePath());
		mux.addNodeConnectionListener(this);
		mux.addClassSessionListener(this);
		mux.addNodeRequestListener(this);
		mux.addReponseChangeListener(this);
		device = startedDevice();
		// The device is built with 1, so index 0 is its only dialog.
		dialog = device.dialogs[0];
	}

	protected DummyPhoenixDevice startedDevice() {
		DummyPhoenixDevice added = new DummyPhoenixDevice(1);
		added.noPrompts = true;
		mux.addCommProxy(added);
		added.startSyncService();
		// The document root is named after the device number inside the temporary folder, which
		// keeps each device's files apart.
		added.dialogs[0].docRootPathField.setText(new File(tmp.getRoot(), "device" + added.dialogs[0].deviceNumber).getAbsolutePath());
		return added;
	}

	protected INodeID connect(DummyDeviceDialog deviceDialog) {
		deviceDialog.connectBtn.doClick(0);
		return deviceDialog.deviceID;
	}

	@After
	public void stopDevices() {
		// The class session is ended before shutdown, so a logged-in test leaves no session for
		// the next one.
		mux.endClassSession();
		mux.shutdown();
		mux.getNspireNetworkInterfacesAvailable().clear();
		mux.removeNodeConnectionListener(this);
		mux.removeClassSessionListener(this);
		mux.removeNodeRequestListener(this);
		mux.removeReponseChangeListener(this);
	}

	public void nodeConnected(INodeID node) {
		heard.add("connected " + node.getIDDisplayString());
	}

	public void nodeDisconnected(INodeID node) {
		heard.add("disconnected " + node.getIDDisplayString());
	}

	public void classSessionFound(String className, String classDisplayName, INodeID node) {
		heard.add("found " + className + " " + node.getIDDisplayString());
	}

	public void classSessionLost(String className, String classDisplayName, INodeID node) {
		heard.add("lost " + className + " " + node.getIDDisplayString());
	}

	public void requestFromDevice(NodeRequestEvent event) {
		requests.add(event);
	}

	public void responseChanged(INodeID node, String question, String response) {
		heard.add("changed " + question + "=" + response);
	}

	public void responseSubmitted(INodeID node, String question, String response) {
		heard.add("submitted " + question + "=" + response);
	}

	/**
	 * Class "Algebra", password "pw", one seat; the one session it gives out is 7.
	 */
	protected static class TestAuthenticator implements IAuthenticator {
		/**
		 * 0 means nobody is logged in; any other value is the single session handed out.
		 */
		int session = 0;

		public int getSeatsAvailable() {
			// There is one seat while no one is logged in and none after a login.
			return session == 0 ? 1 : 0;
		}

		public String getName() {
			return "Algebra";
		}

		public boolean authenticate(String username, String classPassword) {
			// Only the class password is checked; the username is ignored.
			return "pw".equals(classPassword);
		}

		public int login(String username, INodeID nodeID) {
			if (session != 0) {
				// A second login while the seat is taken is refused with
				// NO_LOGIN_LICENSES_AVAILABLE rather than replacing session 7.
				return NO_LOGIN_LICENSES_AVAILABLE;
			}
			session = 7;
			return session;
		}

		public void logout(String sessionID, INodeID nodeID) {
			// The sessionID argument is ignored; any logout frees the seat.
			session = 0;
		}

		public boolean validateSession(String username, int sessionID, INodeID nodeID) {
			// Only 7 validates, and only while that session is still held.
			return session != 0 && sessionID == session;
		}

		public boolean isTeacher(String sessionID) {
			return false;
		}

		public boolean isSessionActive() {
			return true;
		}

		public boolean isNodeInSession(INodeID nodeID) {
			return session != 0;
		}
	}
}
