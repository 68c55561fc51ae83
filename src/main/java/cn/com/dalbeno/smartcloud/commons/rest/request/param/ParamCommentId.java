/*
 * Wraps one comment id, stored unchanged, as a request parameter.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamCommentId {
    public String commentid;

    public ParamCommentId(String commentid) {
        this.commentid = commentid;
    }
}
