package com.dortador.sdk.utils;

import org.linphone.core.LinphoneChatMessage;
import org.linphone.mediastream.Log;

/**
 * Logs the delivery state of a SIP MESSAGE sent to a door (ToolsUtil.sendMessage).
 */
final class MessageStateListener implements LinphoneChatMessage.StateListener {

	@Override
	public void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, LinphoneChatMessage.State state) {
		Log.i("message " + msg.getText() + ": " + state);
	}
}
