package cn.com.dalbeno.smartcloud.commons.widget.shapeimage;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

/**
 * Image view shaped by a rounded-rectangle mask (the plug-in ad box).
 */
public class PorterShapeImageView extends RoundedImageView {

    public PorterShapeImageView(Context context) {
        super(context);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
