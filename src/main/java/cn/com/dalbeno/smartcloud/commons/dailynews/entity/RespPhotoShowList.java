/*
 * Turns the JSON array of a photo-show response into a list of ZhuangItem held on this instance,
 * and returns the instance, or null if conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.entity;

import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;
import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class RespPhotoShowList extends BaseResponseEntity<RespPhotoShowList> implements Serializable {

    public List<ZhuangItem> data;

    @Override
    public RespPhotoShowList parseFromResp(JsonArray respData) {
        RespPhotoShowList result = this;
        try {
            // data is assigned on this object, so the non-null return is always this. Any
            // exception from JsonUtils is caught and turned into a null result.
            data = JsonUtils.toJsonList(respData, ZhuangItem.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
