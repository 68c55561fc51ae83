// Stand-in for the Miaodou door SDK (com.dalretec.miaodou.sdk), which no registry serves: a promotion
// the door may hand out after opening. The stand-in door hands out none.
package com.dalretec.miaodou.sdk.core.model;

public class BigSurprise {
}
