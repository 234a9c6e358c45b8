/*
 * Empty class with no fields, methods or declared supertype.
 */
package com.ixvatra.robot;

public class XYIMBroadcastReceiver {
}
