/*
 * Drives one dummy device's dialog and the mux from both sides, then checks the dialog's status
 * text and button states along with what the base class recorded in requests and heard. Before
 * each test the device is connected and the username is filled in. Each button press uses doClick,
 * which runs the button's listeners on the calling thread, so assertions can read the outcome
 * straight away. Login only succeeds once a class session has been started on the mux with a
 * TestAuthenticator.
 */
package com.ti.et.education.commproxy.dummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.IEvent;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.ProcessQueueEvent;
import com.ti.et.education.commproxy.events.StopServiceEvent;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;

public class DummyDeviceLoginTest extends DummyDeviceTestBase {
	/**
	 * One authenticator per test. sessionEndTurnsLoginBackOn reassigns it so that its final check
	 * reads the instance that was actually logged into.
	 */
	private TestAuthenticator authenticator = new TestAuthenticator();
	private INodeID node;

	@Before
	public void connectDevice() {
		// JUnit runs the superclass @Before first, so dialog and the started device already exist
		// here.
		node = connect(dialog);
		dialog.usernameField.setText("ann");
	}

	private void login(String password) {
		dialog.passwordField.setText(password);
		dialog.loginButton.doClick(0);
	}

	@Test
	public void loginIsCheckedByTheClassSessionsAuthenticator() {
		// No class session exists yet, so the first attempt fails even with the right password.
		login("pw");
		assertEquals("Class not available", dialog.statusField.getText());
		mux.startClassSession(authenticator);
		// TestAuthenticator accepts only "pw", so this attempt is rejected and the login button
		// stays enabled.
		login("wrong");
		assertEquals("Wrong username or password", dialog.statusField.getText());
		assertTrue(dialog.loginButton.isEnabled());
		assertFalse(dialog.sendBtn.isEnabled());
		// A successful login returns session 7 from TestAuthenticator.login. The test expects the
		// device to have sent a ProcessQueueEvent by then.
		login("pw");
		assertEquals("Logged in, session 7", dialog.statusField.getText());
		assertFalse(dialog.loginButton.isEnabled());
		assertTrue(dialog.sendBtn.isEnabled());
		assertTrue(requests.get(0) instanceof ProcessQueueEvent);
	}

	@Test
	public void sessionEndTurnsLoginBackOn() throws Exception {
		mux.startClassSession(authenticator);
		login("pw");
		mux.sendSessionEndMessage(node);
		assertTrue(dialog.loginButton.isEnabled());
		assertFalse(dialog.sendBtn.isEnabled());
		// A new TestAuthenticator starts with session 0, and so one free seat, whatever the
		// earlier one still holds.
		mux.startClassSession(new TestAuthenticator());
		login("pw");
		mux.endClassSession();
		assertTrue(dialog.loginButton.isEnabled());
		mux.startClassSession(authenticator = new TestAuthenticator());
		login("pw");
		// A second click on connect is expected to log the node out of the authenticator, so its
		// session is back to 0, and to leave login disabled.
		dialog.connectBtn.doClick(0);
		assertEquals(0, authenticator.session);
		assertFalse(dialog.loginButton.isEnabled());
	}

	@Test
	public void sendCopiesIntoTheTempRootAndTellsTheHost() throws Exception {
		// The file sits in the document folder under unit/. The host is expected to see the path
		// relative to that folder and to get a flat copy in tmpRoot with the same bytes.
		File document = new File(dialog.getDocumentFolder(), "unit/a.tns");
		document.getParentFile().mkdirs();
		Files.write(document.toPath(), "abc".getBytes());
		device.tellNodeToSendFile(node, document.getAbsolutePath());
		UnpromptedSendEvent sent = (UnpromptedSendEvent) requests.get(0);
		assertSame(node, sent.getNodeID());
		assertEquals("/unit/a.tns", sent.getOriginalFullPath(mux));
		assertEquals(new File(tmpRoot, "a.tns").getAbsolutePath(), sent.getActualFilepath());
		assertEquals("abc", new String(Files.readAllBytes(new File(sent.getActualFilepath()).toPath())));
	}

	@Test
	public void nodeRequestsAndResponsesReachTheMuxListeners() throws Exception {
		// The expected "connected" entry comes from the connect in @Before. The boolean passed to
		// reportResponseChange picks between "changed" and "submitted", and stopSyncService yields
		// a StopServiceEvent plus a disconnect.
		mux.sendPendingQueuedItemsNotification(node);
		mux.reportResponseChange(node, "q1", "4", false);
		mux.reportResponseChange(node, "q1", "5", true);
		mux.stopSyncService();
		assertTrue(requests.get(0) instanceof ProcessQueueEvent);
		assertSame(node, requests.get(0).getNodeID());
		assertTrue(requests.get(1) instanceof StopServiceEvent);
		assertEquals(Arrays.asList("connected " + node.getIDDisplayString(), "changed q1=4", "submitted q1=5",
				"disconnected " + node.getIDDisplayString()), heard);
	}

	@Test
	public void commandsShowInTheStatusField() throws Exception {
		// Each host command is expected to be echoed in the status field. For the transfer state,
		// the field shows the constant's numeric value, 2.
		assertEquals(0, mux.login(node, "teacher", "x"));
		assertEquals("Host login: teacher", dialog.statusField.getText());
		mux.identifyNode(node, true);
		assertEquals("Identify on", dialog.statusField.getText());
		mux.sendEventToNode(node, new IEvent() {
			public String toString() {
				return "ping";
			}
		});
		assertEquals("Event: ping", dialog.statusField.getText());
		mux.updateTransferState(node, ICommProxy.TRANSFER_FINISHED_STATE);
		assertEquals("Transfer state: 2", dialog.statusField.getText());
		mux.startQuickPoll(node, true, false, 1);
		assertEquals("Quick poll started", dialog.statusField.getText());
		mux.stopMonitoring(node);
		assertEquals("Monitoring stopped", dialog.statusField.getText());
		mux.pauseNodes(node);
		assertEquals("Paused", dialog.statusField.getText());
		mux.sendQueueEmptyNotification(node);
		assertEquals("Queue empty", dialog.statusField.getText());
		mux.releaseConnection(node);
		assertEquals("Connection released", dialog.statusField.getText());
		mux.logout(node);
		assertEquals("Host logout", dialog.statusField.getText());
	}
}
