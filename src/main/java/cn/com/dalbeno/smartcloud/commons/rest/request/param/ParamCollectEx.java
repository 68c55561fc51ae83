/*
 * Carries a collect request: user, target id, target type and action, with three string constants
 * for the action field.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 收藏 取消收藏 批量取消 参数
 */
public class ParamCollectEx {
    public String userid;
    /**
     * productid 产品ID
     * modeid 楼盘ID
     */
    public String mainid;

    public static final String ADD = "add";
    public static final String DEL = "del";
    public static final String BATDEL = "batdel";
    /**
     * Expected to be ADD, DEL or BATDEL, whose values are "add", "del" and "batdel"; the
     * constructor accepts any string.
     */
    public String control;

    /**
     *  maintype 1标题产品 2标题楼盘
     */
    public String maintype;
    /**
     * Arguments come as userid, mainid, maintype, control, not in field declaration order. All are
     * Strings, so passing control before maintype compiles and stores the two swapped.
     */
    public ParamCollectEx( String userid, String mainid,String maintype, String control) {
        this.userid = userid;
        this.mainid = mainid;
        this.maintype = maintype;
        this.control = control;
    }
}
