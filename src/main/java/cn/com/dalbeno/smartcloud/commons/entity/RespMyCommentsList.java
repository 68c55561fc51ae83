/*
 * Holds the user's comments as a list of CommentEntity. parseFromResp fills that list in place
 * from a JSON array.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespMyCommentsList extends BaseResponseEntity<RespMyCommentsList> {
    public List<CommentEntity> data;

    /**
     * Sets data on this same instance and returns it. If anything fails, it prints the stack trace
     * and returns null, so callers must null-check the result.
     */
    @Override
    public RespMyCommentsList parseFromResp(JsonArray array) {
        RespMyCommentsList respMyCommentsList = this;
        try {
            respMyCommentsList.data = JsonUtils.toJsonList(array, CommentEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respMyCommentsList;
    }
}
