/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.model.SobotCacheFile;

/** The page that plays a message's video; the stand-in shows nothing on it. */
public class SobotVideoActivity extends Activity {
    public static Intent newIntent(Context context, SobotCacheFile file) {
        Intent intent = new Intent(context, SobotVideoActivity.class);
        intent.putExtra("sobot_intent_data_selected_file", file);
        return intent;
    }
}
