/* Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): the base service that the
 * app extends and the message classes it reads; no Getui connection delivers anything here. */
package com.igexin.sdk.message;

/** The receipt of a command. */
public class GTCmdMessage {
}
