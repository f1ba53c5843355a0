/*
 * A Swing dialog that acts as one simulated calculator for a DummyPhoenixDevice. The user picks a
 * local folder to stand for the device's documents, connects as a CAS or non-CAS unit, logs in
 * through the device's authenticator, and sends files. Connecting builds a DummyNodeID, reports it
 * through deviceConnected and then rechecks the session. A successful login keeps the positive
 * handle, enables Send and asks the device to process its queue. Sending copies the file into the
 * device's temp root and raises an UnpromptedSendEvent, and disconnecting logs out any held
 * session before reporting deviceDisconnected.
 */
package com.ti.et.education.commproxy.dummy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.ProcessQueueEvent;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;
import com.ti.et.education.commproxy.utils.FileUtils;

class DummyDeviceDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private static final int MAX_PATH_TEXT = 25;

	protected JTextField usernameField = new JTextField();
	protected JTextField passwordField = new JTextField();
	protected JTextField docRootPathField = new JTextField(MAX_PATH_TEXT);
	protected JButton browseButton = new JButton("Choose Location");
	protected JButton loginButton = new JButton("Login");
	protected JButton sendBtn = new JButton("Send");
	protected JRadioButton casChoice = new JRadioButton ("CAS");
	protected JRadioButton nonCASChoice = new JRadioButton ("non-CAS");
	protected JButton connectBtn = new JButton("Connect");
	protected ButtonGroup choiceBtnGroup = new ButtonGroup();

	protected DummyNodeID deviceID = null;
	/**
	 * Shared by every dialog: each constructor takes the current value and then increments it, so
	 * the first dialog is device 1, the next device 2, and so on; being a byte, the 128th dialog
	 * gets -128.
	 */
	protected static byte currentDeviceNumber = 1;
	protected byte deviceNumber = 0;
	/**
	 * -1 means no session. login stores the positive handle here, and disconnect or a failed
	 * revalidateLogin sets it back to -1.
	 */
	protected int sessionHandle = -1;
	protected DummyPhoenixDevice device;
	protected JLabel statusLabel = new JLabel("Recent Comm:");
	protected JTextField statusField = new JTextField(20);	
	/**
	 * Folder of the last approved Send choice, shared by every dialog so the next Send opens
	 * there; while null, the chooser starts in its default directory.
	 */
	protected static File defaultSendDirectory = null;
	
	
	/**
	 * Takes the device number before bumping the counter, so the title, the default folder path
	 * and deviceNumber all agree; the four panels are stacked vertically with 10-pixel gaps.
	 */
	DummyDeviceDialog(DummyPhoenixDevice device) {
		this.device = device;
		deviceNumber = currentDeviceNumber;
		setTitle("Device #: " + deviceNumber);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(createTopPanel());
		getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
		getContentPane().add(createLoginPanel());
		getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
		getContentPane().add(createDevTypePanel());
		getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
		getContentPane().add(createStatusPanel());
		this.pack();
		currentDeviceNumber ++;
	}

	private JPanel createTopPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Path to Document Folder Location"));
		panel.add(createComponentPairPanel(docRootPathField, browseButton));
		// Must run after deviceNumber is set; device 3, for example, gets C:\dummydevices\device3.
		// The field is read-only, so the Choose Location button is the only way to change it.
		docRootPathField.setText("C:\\dummydevices\\device" + deviceNumber);

		fixHeightProblem(docRootPathField);
		docRootPathField.setEditable(false);
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choosePath();
			}
		});

		return panel;
	}

	private JPanel createLoginPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Login"));
		panel.add(createComponentPairPanel(new JLabel("Username"), usernameField));

		fixHeightProblem(usernameField);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(createComponentPairPanel(new JLabel("Password"), passwordField));
		fixHeightProblem(passwordField);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(createComponentPairPanel(loginButton, null));
		// Stays disabled until revalidateLogin, run by connect, finds no valid session and calls
		// sessionHasEnded.
		loginButton.setEnabled(false);
		loginButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				login();
			}
		});

		return panel;
	}

	private JPanel createDevTypePanel () {
	    JPanel panel = new JPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("Options"));
        panel.add(createComponentTuplePanel(new JComponent[] {sendBtn, casChoice, nonCASChoice, connectBtn}));

        choiceBtnGroup.add(casChoice);
        choiceBtnGroup.add(nonCASChoice);
        choiceBtnGroup.setSelected(casChoice.getModel(), true);

		connectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
            {
			    // The button's own label holds the connection state: "Connect" means not
			    // connected, so each click toggles the label and the action.
			    if (connectBtn.getText().equals("Connect"))
                {
                    connectBtn.setText("Disconnect");
                    connect();
                }
			    else
                {
                    connectBtn.setText("Connect");
                    disconnect();
                }
			}
		});

		sendBtn.setEnabled(false);
		sendBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setCurrentDirectory(defaultSendDirectory);
				int returnVal = fc.showSaveDialog (DummyDeviceDialog.this);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = fc.getSelectedFile();
					defaultSendDirectory = fc.getCurrentDirectory();
					sendFile (file);
				}
			}
		});
		return panel;
	}

	private JPanel createStatusPanel () {
	    JPanel panel = new JPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createComponentPairPanel(statusLabel, statusField));
        statusField.setEditable(false);
	    return panel;
	}
	protected void connect() {
		// CAS maps to UNIT_NSPIRE_CAS (14) and non-CAS to UNIT_NSPIRE (30). The document folder is
		// created before listeners hear of the node. For a fresh connect sessionHandle is -1, so
		// unless the authenticator validates that handle, login is enabled.
		deviceID = new DummyNodeID(this, casChoice.isSelected() ? INodeID.UNIT_NSPIRE_CAS : INodeID.UNIT_NSPIRE);
		getDocumentFolder().mkdirs();
		statusField.setText("Connected");
		device.deviceConnected(deviceID);
		revalidateLogin();
    }

	protected void disconnect() {
		IAuthenticator authenticator = device.authenticator;
		// Logs out only when a positive handle is held, passing it as a string. The node is
		// detached from deviceID before deviceDisconnected, so the dialog holds no node while
		// listeners run.
		if (sessionHandle > 0 && authenticator != null) {
			authenticator.logout(String.valueOf(sessionHandle), deviceID);
		}
		sessionHandle = -1;
		loginButton.setEnabled(false);
		sendBtn.setEnabled(false);
		DummyNodeID node = deviceID;
		deviceID = null;
		statusField.setText("Disconnected");
		device.deviceDisconnected(node);
    }

	File getDocumentFolder() {
		return new File(docRootPathField.getText());
	}

	protected void sendFile(File file) {
		// The copy goes into the device's temp root under the same name. On an IOException the
		// status shows the failure, and no event is raised.
		File copy = new File(device.getTmpRootLocation(), file.getName());
		try {
			FileUtils.filecopy(file, copy);
		} catch (IOException e) {
			statusField.setText("Send failed: " + file.getName());
			showMessageDialog("Send failed: " + e.getMessage());
			return;
		}
		// the file's folder on this device; a file from elsewhere is taken as one in the root
		Path folder = getDocumentFolder().getAbsoluteFile().toPath();
		Path parent = file.getAbsoluteFile().getParentFile().toPath();
		// A file under the document folder keeps its relative parent path, with '/' separators,
		// appended to the device root. For folder C:\dummydevices\device1 and file
		// C:\dummydevices\device1\Notes\a.tns, the relative part is "Notes".
		String remoteFolder = parent.startsWith(folder) ? folder.relativize(parent).toString().replace(File.separatorChar, '/') : "";
		statusField.setText("Sent " + file.getName());
		device.deviceRequest(new UnpromptedSendEvent(deviceID, device.getRoot(deviceID) + remoteFolder, file.getName(), copy.getAbsolutePath()));
	}

	/**
	 * Reached from revalidateLogin when no valid session remains: login is allowed again and
	 * sending is blocked until it succeeds.
	 */
	protected void sessionHasEnded () {
	    loginButton.setEnabled (true);
	    sendBtn.setEnabled (false);
	}

    private void choosePath() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setSelectedFile(new File(docRootPathField.getText()));
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			docRootPathField.setText(fc.getSelectedFile().getAbsolutePath());
		}
	}

	protected void login() {
		IAuthenticator authenticator = device.authenticator;
		// With no authenticator the result stays CLASS_NOT_AVAILABLE. Failed credentials give
		// WRONG_USER_CREDENTIALS, and only passed credentials reach authenticator.login, whose
		// value is used as is.
		int status = IAuthenticator.CLASS_NOT_AVAILABLE;
		if (authenticator != null) {
			status = IAuthenticator.WRONG_USER_CREDENTIALS;
			if (authenticator.authenticate(usernameField.getText(), passwordField.getText())) {
				status = authenticator.login(usernameField.getText(), deviceID);
			}
		}
		statusField.setText(statusToString(status));
		// error codes are zero or negative, anything else is the session handle
		if (status > 0) {
			sessionHandle = status;
			loginButton.setEnabled(false);
			sendBtn.setEnabled(true);
			processQueue();
		} else {
			showMessageDialog(statusToString(status));
		}
	}

	private String statusToString (int status)
	{
	    // A positive status is a session handle, so 7 reads "Logged in, session 7". The three
	    // known error constants get their own text, and any other value is reported as unknown.
	    if (status > 0)
	    {
	        return "Logged in, session " + status;
	    }
	    switch (status)
	    {
	    case IAuthenticator.NO_LOGIN_LICENSES_AVAILABLE:
	        return "No login licenses available";
	    case IAuthenticator.WRONG_USER_CREDENTIALS:
	        return "Wrong username or password";
	    case IAuthenticator.CLASS_NOT_AVAILABLE:
	        return "Class not available";
	    default:
	        return "Unknown login error";
	    }
	}
    protected void revalidateLogin()
    {
        IAuthenticator authenticator = device.authenticator;
        // The session is kept only when an authenticator exists and accepts the username, handle
        // and node together; otherwise the handle is cleared and the UI returns to the logged-out
        // state.
        if (authenticator == null || !authenticator.validateSession(usernameField.getText(), sessionHandle, deviceID))
        {
            sessionHandle = -1;
            sessionHasEnded();
        }
    }

    protected void showMessageDialog (String text)
    {
        // noPrompts suppresses only the modal box; callers have already written the message to the
        // status field.
        if (!device.noPrompts)
        {
            JOptionPane.showMessageDialog(this, text);
        }
    }

	/**
	 * Called only after a successful login, so the device sees the queue request for a node that
	 * holds a session.
	 */
	protected void processQueue() {
		device.deviceRequest(new ProcessQueueEvent(deviceID));
    }
     
    /**
     * Leading horizontal glue pushes the components to the right. The 10-pixel gap is always
     * added, even when one component is null, as with the lone login button.
     */
    private JPanel createComponentPairPanel(JComponent comp1, JComponent comp2) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        if (comp1 != null)
        {
            panel.add(comp1);
        }

        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        if (comp2 != null)
        {
            panel.add(comp2);
        }
        return panel;
    }

    /**
     * Uses the same right-aligned layout as the pair panel for any number of components; four
     * components get three gaps.
     */
    private JPanel createComponentTuplePanel(JComponent[] comp) 
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        // spacer between components, none after the last
        for (int i = 0; i < comp.length;)
        {
            panel.add(comp[i]);
            if (++ i < comp.length ) panel.add(Box.createRigidArea(new Dimension(10, 0)));
        }
        return panel;
    }

    // keeps BoxLayout from stretching the text field vertically
    private void fixHeightProblem(JTextField field) {
		field.setMaximumSize(new Dimension(field.getMaximumSize().width, field
				.getPreferredSize().height));
	}

}
