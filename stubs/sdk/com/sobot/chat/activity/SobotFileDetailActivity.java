/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.activity;

import android.app.Activity;

/** The page of a message's file; the stand-in shows nothing on it. */
public class SobotFileDetailActivity extends Activity {
}
