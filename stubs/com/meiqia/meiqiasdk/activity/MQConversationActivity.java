// Stand-in for the Meiqia SDK (com.meiqia), not served by any registry here: the chat screen; the chat service is not rebuilt, so it only says so.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Customer service chat is not available here.");
        setContentView(textView);
    }
}
