/*
 * Checks the dummy proxy's file and info calls through the mux against a real document folder.
 * Before each test one dialog is connected and its folder kept, and a three-byte local file a.tns
 * holding "abc" is written in the temporary folder. Each test then sends, lists, reads back or
 * deletes through the mux and confirms the effect by looking at the folder directly.
 */
package com.ti.et.education.commproxy.dummy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;
import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.utils.FileUtils;

public class DummyDeviceFilesTest extends DummyDeviceTestBase {
	private INodeID node;
	private File folder;
	private File local;

	@Before
	public void connectDevice() throws Exception {
		node = connect(dialog);
		folder = dialog.getDocumentFolder();
		local = tmp.newFile("a.tns");
		// Three bytes, so a max file size of 2 rejects it.
		Files.write(local.toPath(), "abc".getBytes());
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	private void assertResult(int result, NodeCommException e) {
		assertEquals(result, e.getResult());
	}

	@Test
	public void fileCallsWorkOnTheDeviceFolder() throws Exception {
		mux.mkDir(node, "/docs");
		mux.mkDirs(node, "/docs/x/y");
		// "/docs" already exists, so the file lands as docs/a.tns; "/new/b.tns" does not exist, so
		// it names the file and new is made.
		mux.sendFileToNode(node, local.getAbsolutePath(), "/docs");
		mux.sendFileToNode(node, local.getAbsolutePath(), "/new/b.tns");
		assertEquals("abc", read(new File(folder, "docs/a.tns")));
		assertEquals("abc", read(new File(folder, "new/b.tns")));
		assertTrue(mux.isFolder(node, "/docs/x/y"));
		assertTrue(mux.isFile(node, "/docs/a.tns"));
		assertFalse(mux.isFolder(node, "/docs/a.tns"));
		List<String> children = Arrays.asList(mux.listChildren(node, "/docs"));
		Collections.sort(children);
		assertEquals(Arrays.asList("a.tns", "x"), children);
		File back = new File(tmp.getRoot(), "back.tns");
		mux.receiveFileFromNode(node, "/docs/a.tns", back.getAbsolutePath());
		assertEquals("abc", read(back));
		mux.deleteFileFromNode(node, "/docs/a.tns");
		assertFalse(mux.doesPathExist(node, "/docs/a.tns"));
		// Deleting the file leaves its folder in place.
		assertTrue(mux.doesPathExist(node, "/docs"));
	}

	@Test
	public void progressListenerHearsStartAndEndAndCanStop() throws Exception {
		final List<Integer> progress = new ArrayList<Integer>();
		final boolean[] goOn = {true};
		IProgressListener listener = new IProgressListener() {
			public boolean progressUpdate(int currValue, int maxValue) {
				progress.add(currValue);
				return goOn[0];
			}
		};
		// "/" is the root folder, so the file lands there as a.tns, and the listener hears 0 and
		// then MAX_PROGRESS.
		mux.sendFileToNode(node, local.getAbsolutePath(), "/", listener);
		assertEquals(Arrays.asList(0, IProgressListener.MAX_PROGRESS), progress);
		goOn[0] = false;
		// Refusing at 0 ends the send with no copy and no exception.
		mux.sendFileToNode(node, local.getAbsolutePath(), "/stopped.tns", listener);
		assertFalse(new File(folder, "stopped.tns").exists());
	}

	@Test
	public void failedFileCallsThrowTheirResultCode() throws Exception {
		// 2 bytes is below the file's 3, so the send fails as a host error and nothing appears in
		// the folder.
		device.setMaxFileSize(2);
		try {
			mux.sendFileToNode(node, local.getAbsolutePath(), "/");
			fail();
		} catch (NodeCommException e) {
			assertResult(NodeCommException.HOST_FILE_ERROR, e);
		}
		assertFalse(new File(folder, "a.tns").exists());
		// 0 brings back the default limit for the sends that follow.
		device.setMaxFileSize(0);
		try {
			mux.sendFileToNode(node, new File(tmp.getRoot(), "none.tns").getAbsolutePath(), "/");
			fail();
		} catch (NodeCommException e) {
			assertResult(NodeCommException.HOST_FILE_ERROR, e);
		}
		try {
			mux.receiveFileFromNode(node, "/none.tns", new File(tmp.getRoot(), "x").getAbsolutePath());
			fail();
		} catch (NodeCommException e) {
			assertResult(NodeCommException.DEVICE_FILE_ERROR, e);
		}
		try {
			mux.deleteFileFromNode(node, "/none.tns");
			fail();
		} catch (NodeCommException e) {
			assertResult(NodeCommException.DEVICE_FILE_ERROR, e);
		}
		try {
			mux.listChildren(node, "/none");
			fail();
		} catch (NodeCommException e) {
			assertResult(NodeCommException.DEVICE_FILE_ERROR, e);
		}
	}

	@Test
	public void deleteAllKeepsExemptPathsAndTheRoot() throws Exception {
		mux.sendFileToNode(node, local.getAbsolutePath(), "/a.tns");
		mux.sendFileToNode(node, local.getAbsolutePath(), "/keep/k.tns");
		mux.sendFileToNode(node, local.getAbsolutePath(), "/sub/deeper/s.tns");
		// The exempt path "/KEEP" must protect the folder keep, so the match expected ignores
		// case; sub and its nested folder go, and the root itself stays.
		mux.deleteAllFilesFromNode(node, Arrays.asList("/KEEP"));
		assertArrayEquals(new String[] {"keep"}, folder.list());
		assertTrue(new File(folder, "keep/k.tns").isFile());
		// Without exemptions everything under the root goes, leaving it empty.
		mux.deleteAllFilesFromNode(node);
		assertArrayEquals(new String[0], folder.list());
	}

	@Test
	public void pathRulesAndFolderStructureValidation() throws Exception {
		assertEquals("/", mux.getRoot(node));
		assertEquals("/", mux.getFileSeparator(node));
		assertEquals(255, mux.getMaxPathLength(node));
		assertEquals(128, mux.getFolderMaxPathLength(node));
		// A node of type NONE gets 200 from the mux, not the dummy's 255.
		assertEquals(200, mux.getMaxPathLength(new DummyNodeID(dialog, INodeID.NONE)));
		mux.addCommProxy(new DummyPhoenixDevice(0) {
			public int getMaxPathLength(INodeID node) {
				return 100;
			}
		});
		// With a proxy reporting 100 added, the mux answers 100 for a null node, while the folder
		// limit stays 128.
		assertEquals(100, mux.getMaxPathLength(null));
		assertEquals(128, mux.getFolderMaxPathLength(null));

		String name = String.join("", Collections.nCopies(100, "f"));
		// "/" plus 100 characters is 101, within the folder limit of 128, so the first validation
		// passes.
		mux.mkDirs(node, "/" + name);
		mux.validateFolderStructureOnNode(node, "/");
		// The file path has 1 + 100 + 1 + 100 + 60 + 4 = 266 characters, over 255.
		mux.sendFileToNode(node, local.getAbsolutePath(), "/" + name + "/" + name + name.substring(40) + ".tns");
		try {
			mux.validateFolderStructureOnNode(node, "/");
			fail();
		} catch (FolderStructureNotSupportedException expected) {
		}
		mux.deleteAllFilesFromNode(node);
		// 1 + 100 + 1 + 30 = 132 characters, over the folder limit of 128.
		mux.mkDirs(node, "/" + name + "/" + name.substring(70));
		try {
			mux.validateFolderStructureOnNode(node, "/");
			fail();
		} catch (FolderStructureNotSupportedException expected) {
		}
	}

	@Test
	public void nodeInfoIsCachedAndScreenShowsTheDialog() throws Exception {
		assertNull(mux.getNodeInfoCached(node));
		INodeInfo info = mux.getNodeInfo(node);
		// getNodeInfo stores its result, so the cached call returns the very same object.
		assertSame(info, mux.getNodeInfoCached(node));
		assertEquals(INodeID.UNIT_NSPIRE_CAS, info.getNodeTypeCode());
		assertEquals(dialog.getTitle(), info.getName());
		assertEquals("/", info.getFileSeparator());
		assertTrue(info.getStorageAvailable() > 0 && info.getStorageAvailable() <= info.getStorage());
		assertEquals(1, info.getVersion().compareTo(info.getBoot1Version()));
		assertEquals(-1, info.getBoot1Version().compareTo(info.getVersion()));
		assertEquals(0, info.getVersion().compareTo(new DummySoftwareVersion(1, 0, 0, 1)));
		BufferedImage screen = (BufferedImage) mux.getScreen(node, false);
		assertEquals(dialog.getContentPane().getWidth(), screen.getWidth());
		assertEquals(dialog.getContentPane().getHeight(), screen.getHeight());
	}

	@Test
	public void sharedPartsKeepTheirRules() throws Exception {
		UnpromptedSendEvent send = new UnpromptedSendEvent(node, "/a", "b.tns", "x");
		// A separator is added only when the folder lacks one, so "/a" and "/a/" give the same
		// path.
		assertEquals("/a/b.tns", send.getOriginalFullPath(mux));
		assertEquals("/a/b.tns", new UnpromptedSendEvent(node, "/a/", "b.tns", "x").getOriginalFullPath(mux));
		assertEquals(".tns", FileUtils.getExtension("a/b.tns"));
		// A name that is only an extension, and a name with none, both give an empty extension.
		assertEquals("", FileUtils.getExtension(".tns"));
		assertEquals("", FileUtils.getExtension("a/b"));
		File copy = new File(tmp.getRoot(), "copy.tns");
		FileUtils.filecopy(local, copy);
		assertEquals("abc", read(copy));
		try {
			FileUtils.filecopy(new File(tmp.getRoot(), "none"), copy);
			fail();
		} catch (FileNotFoundException expected) {
		}
		// Both exception types default to UNKNOWN_ERROR when built without a result code.
		assertEquals(NodeCommException.UNKNOWN_ERROR, new NodeCommException().getResult());
		assertEquals(NodeCommException.BUSY_ERROR, new NodeCommException("busy", NodeCommException.BUSY_ERROR).getResult());
		assertEquals(NodeCommException.UNKNOWN_ERROR, new FolderStructureNotSupportedException().getResult());
	}
}
