/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.ti.et.education.commproxy;

class CommProxyMux$1{
}
