/*
 * Contract for the authority behind a class session: available seats, a name, class credential
 * checks, per-node login and logout, and session and membership queries. The four constants are
 * zero or negative integers named for failure cases.
 */
package com.ti.et.education.commproxy;

public interface IAuthenticator {
    public static final int UNKNOWN_ERR = 0;
    public static final int NO_LOGIN_LICENSES_AVAILABLE = -1;
    public static final int WRONG_USER_CREDENTIALS = -2;
    public static final int CLASS_NOT_AVAILABLE = -3;

    public int getSeatsAvailable();

    public String getName();

    public boolean authenticate(String className, String classPassword);

    public int login(String username, INodeID nodeID);

    public void logout(String sessionID, INodeID nodeID);

    public boolean validateSession(String username, int sessionID, INodeID nodeID);

    public boolean isTeacher(String sessionID);

    public boolean isSessionActive();

    public boolean isNodeInSession(INodeID nodeID);
}
