// Stand-in for the Meiqia SDK (com.meiqia), not served by any registry here: a chat message (the app only counts them).
package com.meiqia.core.bean;

public class MQMessage {
}
