/*
 * Stand-in for the push SDK helper (OneSignal-like; no push service here) that
 * AppUtils.getHelper() creates once and keeps; no member of it is called.
 */
package app.util;

public class k3 {
}
