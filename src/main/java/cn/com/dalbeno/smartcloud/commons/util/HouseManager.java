/*
 * Turns a list of HouseManageEntity into display strings for a house picker, and applies a chosen
 * entry as the current house. houseListResult yields one label per entry plus a trailing resource
 * string, so the picker has one more row than the list. selectHouseHandle takes an index into the
 * entity list, writes that house to PreferencesManager and posts a ChangeHouseEvent on the default
 * EventBus. Both methods format addresses through getAddress.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HouseManager
 * @Description: 房记录管理
 */
public class HouseManager {
    private Context mContext;
    private PreferencesManager manager;

    public HouseManager(Context context) {
        this.mContext = context;
        // Preferences come from the shared PreferencesManager instance for this context.
        manager = PreferencesManager.getInstance(mContext);
    }

    /**
     * 房记录列表
     *
     * @param houseListEntity
     * @return
     */
    public List<String> houseListResult(List<HouseManageEntity> houseListEntity) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < houseListEntity.size(); i++) {
            // Entries with status "3" are wrapped by the txt_title_no_exam format string; all
            // others show the community name plus the address directly.
            if (houseListEntity.get(i).getStatus().equals("3")) {
                result.add(String.format(mContext.getString(R.string.txt_title_no_exam), houseListEntity.get(i).getComname() + getAddress(houseListEntity, i)));
            } else {
                result.add(houseListEntity.get(i).getComname() + getAddress(houseListEntity, i));
            }
        }
        // This extra row sits at index size(), so a picker position equal to the list size maps to
        // no entity.
        result.add(mContext.getString(R.string.community_title_see_new_house));
        return result;
    }

    /**
     * 选择切换房记录
     *
     * @param houseManageEntities
     * @param selectPos
     */
    public void selectHouseHandle(List<HouseManageEntity> houseManageEntities, int selectPos) {
        // selectPos must be below the list size, so the trailing row from houseListResult cannot
        // be passed here.
        manager.setComid(houseManageEntities.get(selectPos).getComid());
        if (houseManageEntities.get(selectPos).getStatus().equals("3")) {
            manager.setComAddress(String.format(mContext.getString(R.string.txt_title_no_exam), houseManageEntities.get(selectPos).getComname() + getAddress(houseManageEntities, selectPos)));
        } else {
            manager.setComAddress(houseManageEntities.get(selectPos).getComname() + getAddress(houseManageEntities, selectPos));
        }
        manager.setComid(houseManageEntities.get(selectPos).getComid());
        manager.setStatus(houseManageEntities.get(selectPos).getStatus());
        manager.setComNmae(houseManageEntities.get(selectPos).getComname());
        manager.setHouseId(houseManageEntities.get(selectPos).getHouseId());
        manager.setAddress(houseManageEntities.get(selectPos).getHouseaddr());
        // Unlike GetBindHouseUtil, this also stores the chosen house's Openwyb value.
        manager.setOpenwyb(houseManageEntities.get(selectPos).getOpenwyb());
        // Posted after every preference is written, so subscribers read the new selection.
        EventBus.getDefault().post(new ChangeHouseEvent());
    }

    /**
     * 房地址
     *
     * @param houseManageEntities
     * @param position
     * @return
     */
    public String getAddress(List<HouseManageEntity> houseManageEntities, int position) {
        // Only the first two hyphens are replaced, so "1-2-3-4" gives "1号楼2单元3-4号房".
        String comAddres = houseManageEntities.get(position).getHouseaddr().replaceFirst("-", "号楼");
        String address = comAddres.replaceFirst("-", "单元") + "号房";
        return address;
    }


}
