/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.zebra.LTK.org.apache.mina.core.polling;

public final class BackportForwarding {
}
