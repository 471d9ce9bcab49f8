// Stand-in for the Meiqia SDK (com.meiqia), not served by any registry here: the chat service is not rebuilt, so there are never unread messages.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;

public class MQManager {

    private static final MQManager INSTANCE = new MQManager();

    private MQManager() {
    }

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        // Answers at once with no messages in this stub; Meiqia asks its server.
        callback.onSuccess(new ArrayList<MQMessage>());
    }
}
