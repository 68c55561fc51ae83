/*
 * Draws one banner page: the carousel calls createView to get a stretched ImageView, then UpdateUI
 * to load that page's banner image into it with the shared banner display options.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.entity.Banner;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.Holder;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 物业首页 banner 的一页：显示 banner 图片
 */
public class LocalImageHolderView implements Holder<Banner> {
    /**
     * Set by createView and used by UpdateUI, so UpdateUI must not run before createView.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        ImageLoader.getInstance().displayImage(data.image, imageView, ImageLoaderUtil.bannerOptions);
    }
}
