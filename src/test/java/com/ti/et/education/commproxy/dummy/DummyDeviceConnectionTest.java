/*
 * Checks the dummy proxy's connection life through the mux: connecting and disconnecting a dialog,
 * the device type choice, class sessions reaching every proxy, stopping and shutting down, and
 * fallbacks for a node that is gone. The shared base supplies the mux, the dialog and the device,
 * plus the heard and requests lists the assertions read listener calls from. connect gives the
 * node of a dialog it connects.
 */
package com.ti.et.education.commproxy.dummy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.StopServiceEvent;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

public class DummyDeviceConnectionTest extends DummyDeviceTestBase {

	@Test
	public void classSessionReachesEveryProxyAndOneAddedDuringIt() {
		INodeID first = connect(dialog);
		mux.startClassSession(new TestAuthenticator());
		DummyPhoenixDevice added = startedDevice();
		INodeID second = connect(added.dialogs[0]);
		mux.endClassSession();
		assertEquals(Arrays.asList(
				"connected " + first.getIDDisplayString(),
				"found Algebra " + first.getIDDisplayString(),
				"connected " + second.getIDDisplayString(),
				"found Algebra " + second.getIDDisplayString(),
				"lost Algebra " + first.getIDDisplayString(),
				"lost Algebra " + second.getIDDisplayString()), heard);
	}

	@Test
	public void hostHearsConnectAndDisconnect() {
		INodeID node = connect(dialog);
		assertArrayEquals(new INodeID[] {node}, mux.getConnectedNodes());
		assertTrue(mux.isConnected(node));
		// The connect button toggles, so a second click disconnects.
		dialog.connectBtn.doClick(0);
		assertEquals(0, mux.getConnectedNodes().length);
		assertFalse(mux.isConnected(node));
		assertEquals(Arrays.asList("connected " + node.getIDDisplayString(), "disconnected " + node.getIDDisplayString()), heard);
	}

	@Test
	public void dialogConnectsAsChosenTypeAndMakesItsFolder() {
		// The radio choice made before connecting decides the type code of the next connection.
		dialog.nonCASChoice.doClick(0);
		INodeID node = connect(dialog);
		assertEquals(INodeID.UNIT_NSPIRE, node.getNodeTypeCode());
		assertTrue(dialog.getDocumentFolder().isDirectory());
		assertEquals("Disconnect", dialog.connectBtn.getText());
		dialog.connectBtn.doClick(0);
		assertEquals("Connect", dialog.connectBtn.getText());
		dialog.casChoice.doClick(0);
		assertEquals(INodeID.UNIT_NSPIRE_CAS, connect(dialog).getNodeTypeCode());
	}

	@Test
	public void stopDisconnectsAndHidesThenShutdownDisposes() {
		assertTrue(dialog.isVisible());
		INodeID node = connect(dialog);
		mux.stopSyncService();
		assertFalse(mux.isConnected(node));
		assertFalse(dialog.isVisible());
		// The stop event is the first request the host hears.
		assertTrue(requests.get(0) instanceof StopServiceEvent);
		mux.startSyncService();
		assertTrue(dialog.isVisible());
		mux.shutdown();
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void unknownNodeThrowsOrFallsBack() throws Exception {
		INodeID node = connect(dialog);
		dialog.connectBtn.doClick(0);
		try {
			mux.listChildren(node, "/");
			fail();
		} catch (NodeCommException expected) {
			// For a node that is gone the mux answers: listing fails with UNKNOWN_ERROR, logout
			// with NodeNotResponsiveException, and the root falls back to "" while the separator
			// stays "/", even for null.
			assertEquals(NodeCommException.UNKNOWN_ERROR, expected.getResult());
		}
		try {
			mux.logout(node);
			fail();
		} catch (NodeNotResponsiveException expected) {
		}
		assertEquals("", mux.getRoot(node));
		assertEquals("/", mux.getFileSeparator(node));
		assertEquals("/", mux.getFileSeparator(null));
		assertNull(mux.getNodeInfoCached(node));
		assertFalse(mux.isConnected(node));
	}

	@Test
	public void maxFileSizeDefaultsAndTempRootIsCopied() {
		mux.setMaxFileSize(10);
		assertEquals(10, mux.getMaxFileSize());
		mux.setMaxFileSize(0);
		// 0 brings back the default of 50 × 1024 × 1024 = 52,428,800 bytes.
		assertEquals(50 * 1024 * 1024, mux.getMaxFileSize());
		assertEquals(tmpRoot.getAbsolutePath(), device.getTmpRootLocation());
	}
}
