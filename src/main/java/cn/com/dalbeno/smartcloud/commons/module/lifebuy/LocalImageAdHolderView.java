/*
 * One page of the life-buy banner, showing an ad image stretched to fill the page.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.entity.Ad4FrontEntity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.Holder;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 生活购 banner 的一页：显示广告图片
 */
public class LocalImageAdHolderView implements Holder<Ad4FrontEntity> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // The created view is kept in a field that UpdateUI draws into, so createView must run on
        // this holder first.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Ad4FrontEntity data) {
        // The image URL comes from the entity and is displayed with the shared banner options.
        ImageLoader.getInstance().displayImage(data.getImage(), imageView, ImageLoaderUtil.bannerOptions);
    }
}
