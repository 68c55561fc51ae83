// Stand-in for the Miaodou door SDK (com.dalretec.miaodou.sdk), which no registry serves: the
// callbacks of a scan and a door opening.
package com.dalretec.miaodou.sdk.core.bluetooth;

import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public interface MDActionListener {
    void scaningDevices();

    void findAvaliableKey(MDVirtualKey key);

    void onComplete(int action, MDVirtualKey key);

    void onError(int action, int errorCode);

    void onError(int action, int errorCode, MDVirtualKey key);

    void onOpendoorGetSurpirsed(List<BigSurprise> list);

    void onDisconnect();
}
