package com.ti.et.education.commproxy;

/**
 * This is the interface in your blackbox that forces you to deal with nullability and comparison of version
 * numbers in objects maintained by other parts of the system. If another part of the system gets info about
 * device SW and SW on desktop, it needs to pass those to this blackbox. If the other part of the system contains
 * null it could fail. This interface tries to protect you from logic misuse.<p>
 * 
 * Implementers should also limit the number of bits, particularly if using integral types to represent fields. 
 * Clients who will be using the interface will typically receive 32-bit integers to hold each field, thus
 * at least 32 bits per field.
*/
public interface ISoftwareVersion {
    /**
     * Get the major version number, aka the most significant level toward doing a compare.
     * @return Returns the leading or most-significant value, aka the major version number.
     */
    public int getMajor();

    /**
     * Get the minor version number
     * @return Returns the 2nd most-significant value, aka the minor version number.
     */
    public int getMinor();

    /**
     * Get the patch number
     * @return Returns the 3rd most-significant value, aka the patch version number.
     */
    public int getPatch();

    /**
     * Get the build number, or trailing version
     * @return returns the trailing version number.
     */
    public int getBuild();

    /**
     * Determine if this version is greater than, less than or equal to the specified other version.
     * @param other the version to compare against
     * @return If this object is less than the specified object, returns -1. If they are equal, returns 0. Finally if this version is greater than the specified version, returns 1. 
     */
    public int compareTo(ISoftwareVersion other);
}
