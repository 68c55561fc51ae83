// Stand-in for the Miaodou door SDK (com.dalretec.miaodou.sdk), which no registry serves: a virtual
// door key made from the user's key data. invalid is set when a part the door needs is missing.
package com.dalretec.miaodou.sdk.core.model;

public class MDVirtualKey {
    public String userMobile;
    public String pid;
    public String departId;
    public String lockId;
    public boolean invalid;
}
