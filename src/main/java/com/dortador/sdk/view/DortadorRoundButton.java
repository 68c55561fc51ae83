/*
 * Builds a Button whose background is a StateListDrawable that switches between two supplied
 * images, or between rounded, stroked color shapes, when the button is pressed or selected. The
 * XML constructors read the styled attributes once and build that selector. The setBackGround
 * overloads rebuild it at runtime from color resource ids. The selector, the uniform radius and
 * the stroke width are fields shared by all of these. setEnabled reads the selector and radius to
 * show a flat background while disabled and to restore the selector when enabled again, so a
 * setBackGround call after inflation also changes what re-enabling restores.
 */
package com.dortador.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dortador.sdk.utils.ToolsUtil;

public class DortadorRoundButton extends Button {

    /**
     * 圆角半径
     */
    private int radius;
    /**
     * 边框宽度
     */
    private int strokeWidth = 2;
    /**
     * 按钮背景的selector
     */
    private StateListDrawable selector;

    /**
     * Reads no attributes, so the selector stays unset and the radius stays zero until a
     * setBackGround overload is called.
     */
    public DortadorRoundButton(Context context) {
        super(context);
    }

    public DortadorRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the background built here replaces any background the Button's
        // style already applied.
        setAttributeSet(context, attrs);
    }

    public DortadorRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributeSet(context, attrs);
    }

    private void setAttributeSet(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read and no background is built, so the field
        // defaults remain.
        if (!isInEditMode()){
            // The styleable array and every index below are looked up by name at runtime, so these
            // strings must match the declared styleable "dortadorRoundButton" and its
            // "dortadorRoundButton_<attr>" entries exactly.
            TypedArray array = context.obtainStyledAttributes(attrs, ToolsUtil.getStyleableIntArray(getContext(), "dortadorRoundButton"));
            // 正常状态背景颜色
            int normalSolid = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorNormalSolid"), 0);
            // 点击状态背景颜色
            int pressedSolid = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorPressedSolid"), 0);
            // 边框颜色
            int stroke = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorStroke"), 0);
            // 圆角半径
            radius = array.getDimensionPixelSize(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorRoundButtonRadius"), 0);
            // 左上角圆角半径
            int leftTopRadius = array.getDimensionPixelSize(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorRoundButtonLeftTopRadius"), 0);
            // 左下角圆角半径
            int leftBottomRadius = array.getDimensionPixelSize(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorRoundButtonLeftBottomRadius"), 0);
            // 右上角圆角半径
            int rightTopRadius = array.getDimensionPixelSize(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorRoundButtonRightTopRadius"), 0);
            // 右下角圆角半径
            int rightBottomRadius = array.getDimensionPixelSize(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorRoundButtonRightBottomRadius"), 0);
            // 正常状态背景图片
            Drawable normalDrawable = array.getDrawable(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorNormalDrawable"));
            // 点击状态背景图片
            Drawable pressedDrawable = array.getDrawable(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorPressedDrawable"));
            // 是否需要选中状态
            boolean isSelected = array.getBoolean(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorIsSelected"), false);
            // 正常状态文字颜色
            int normalTextColor = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorNormalTextColor"), 0);
            // 选中状态文字颜色
            int selectedTextColor = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorSelectedTextColor"), 0);
            // 边框宽度
            strokeWidth = array.getDimensionPixelSize(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorStrokeWidth"), 2);
            // 正常状态边框颜色
            int normalStroke = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorNormalStroke"), 0);
            // 点击状态边框颜色
            int pressStroke = array.getColor(ToolsUtil.getIdByName(getContext(), "styleable", "dortadorRoundButton_dortadorPressedStroke"), 0);
            // Every value has been copied out above, so the TypedArray can be returned to its pool
            // here; reading from it after recycle is not allowed.
            array.recycle();
            //生成每一个状态的 Drawable
            selector = new StateListDrawable();
            // Images are used only when both are given; if either is missing, the shapes below are
            // drawn from the color attributes and the lone image is ignored.
            if (normalDrawable != null && pressedDrawable != null) { //设置背景图片
                //按下
                if (isSelected) {//需要选中状态
                    // With isSelected the pressed image marks the selected state instead of the
                    // touch, so it shows while setSelected(true) holds, and a press alone keeps
                    // the normal image.
                    selector.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
                } else {//不需要选中状态
                    selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
                //默认
                selector.addState(new int[]{}, normalDrawable);
                // Text color attributes are not applied on this image path.
                setBackgroundDrawable(selector);
            } else { //设置背景颜色
                //默认
                GradientDrawable normal = new GradientDrawable();//创建drawable
                normal.setColor(normalSolid);
                // A nonzero uniform radius overrides every per-corner value; for example, radius
                // 12 with left-top 8 rounds all four corners by 12.
                if (radius != 0) {
                    normal.setCornerRadius(radius);
                } else if (leftTopRadius != 0 || leftBottomRadius != 0 || rightTopRadius != 0 || rightBottomRadius != 0) {
                    // setCornerRadii takes x/y pairs clockwise from the top-left, so left-top 8
                    // alone gives {8,8,0,0,0,0,0,0} and rounds only that corner; these corner
                    // values never reach the radius field.
                    normal.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
                }
                // A state-specific normal stroke color wins over the shared stroke color; if both
                // are 0, the stroke is drawn fully transparent at strokeWidth, and a color
                // attribute set to transparent black reads the same as unset.
                if (normalStroke != 0) {
                    normal.setStroke(strokeWidth, normalStroke);
                } else {
                    normal.setStroke(strokeWidth, stroke);
                }
                //按下
                if (pressedSolid != 0 || pressStroke != 0) {
                    // Built only when a pressed fill or pressed stroke was given; otherwise the
                    // selector holds only the default entry and the button looks the same in every
                    // state.
                    GradientDrawable pressed = new GradientDrawable();//创建drawable
                    // With only pressStroke set, pressedSolid is 0, so the pressed fill is
                    // transparent.
                    pressed.setColor(pressedSolid);
                    if (radius != 0) {
                        pressed.setCornerRadius(radius);
                    } else if (leftTopRadius != 0 || leftBottomRadius != 0 || rightTopRadius != 0 || rightBottomRadius != 0) {
                        pressed.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
                    }
                    if (pressStroke != 0) {
                        pressed.setStroke(strokeWidth, pressStroke);
                    } else {
                        pressed.setStroke(strokeWidth, stroke);
                    }
                    //添加
                    if (isSelected) {//需要选中状态
                        selector.addState(new int[]{android.R.attr.state_selected}, pressed);
                    } else {//不需要选中状态
                        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
                    }
                }
                //添加
                selector.addState(new int[]{}, normal);
                // The empty state set matches everything and a StateListDrawable uses the first
                // entry that matches, which is why the default was added after the pressed or
                // selected entry; added first, it would hide them.
                setBackgroundDrawable(selector);
                //设置文字颜色
                if (normalTextColor != 0 && selectedTextColor != 0) {
                    // Text colors apply only when both are nonzero; ColorStateList also takes the
                    // first match, so selected outranks pressed and the empty set is the fallback,
                    // e.g. a pressed, unselected button gets selectedTextColor.
                    int[][] states = new int[3][1];
                    states[0] = new int[]{android.R.attr.state_selected};
                    states[1] = new int[]{android.R.attr.state_pressed};
                    states[2] = new int[]{};
                    setTextColor(new ColorStateList(states, new int[]{selectedTextColor, selectedTextColor, normalTextColor}));
                }
            }
        }
    }

    /**
     * The four color arguments are color resource ids resolved through Resources, so an unknown id
     * throws Resources.NotFoundException.
     */
    public void setBackGround(int normalSolid, int pressedSolid, int normalStroke, int pressStroke, int radius, boolean isSelected) {
        int normalSolidColor = getResources().getColor(normalSolid);
        int pressedSolidColor = getResources().getColor(pressedSolid);
        int normalStrokeColor = getResources().getColor(normalStroke);
        int pressStrokeColor = getResources().getColor(pressStroke);
        //生成每一个状态的 Drawable
        selector = new StateListDrawable();
        //默认
        GradientDrawable normal = new GradientDrawable();//创建drawable
        normal.setColor(normalSolidColor);
        //按下
        GradientDrawable pressed = new GradientDrawable();//创建drawable
        pressed.setColor(pressedSolidColor);
        // A negative radius keeps the radius already stored from XML or an earlier call; zero or
        // more replaces it, and setEnabled uses the stored value as well.
        if (radius < 0) {
            normal.setCornerRadius(this.radius);
            pressed.setCornerRadius(this.radius);
        } else {
            this.radius = radius;
            normal.setCornerRadius(this.radius);
            pressed.setCornerRadius(this.radius);
        }
        // Strokes are set only when both resolved colors are nonzero, so one transparent color
        // drops the border from both states.
        if (normalStrokeColor != 0 && pressStrokeColor != 0) {
            normal.setStroke(strokeWidth, normalStrokeColor);
            pressed.setStroke(strokeWidth, pressStrokeColor);
        }
        //添加
        if (isSelected) {//需要选中状态
            // Unlike the XML path, isSelected adds a selected entry on top of the pressed one, so
            // pressing still shows the pressed shape.
            selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        //默认
        selector.addState(new int[]{}, normal);
        // Replacing the field means a later setEnabled(true) restores this selector rather than
        // the one built from XML.
        setBackgroundDrawable(selector);
    }

    /**
     * Same as the four-color overload, except that one stroke color borders both states; a
     * resolved color of 0 leaves both states without a border.
     */
    public void setBackGround(int normalSolid, int pressedSolid, int normalStroke, int radius, boolean isSelected) {
        int normalSolidColor = getResources().getColor(normalSolid);
        int pressedSolidColor = getResources().getColor(pressedSolid);
        int normalStrokeColor = getResources().getColor(normalStroke);
        //生成每一个状态的 Drawable
        selector = new StateListDrawable();
        //默认
        GradientDrawable normal = new GradientDrawable();//创建drawable
        normal.setColor(normalSolidColor);
        //按下
        GradientDrawable pressed = new GradientDrawable();//创建drawable
        pressed.setColor(pressedSolidColor);
        if (radius < 0) {
            normal.setCornerRadius(this.radius);
            pressed.setCornerRadius(this.radius);
        } else {
            this.radius = radius;
            normal.setCornerRadius(this.radius);
            pressed.setCornerRadius(this.radius);
        }
        if (normalStrokeColor != 0) {
            normal.setStroke(strokeWidth, normalStrokeColor);
            pressed.setStroke(strokeWidth, normalStrokeColor);
        }
        //添加
        if (isSelected) {//需要选中状态
            selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        //默认
        selector.addState(new int[]{}, normal);
        setBackgroundDrawable(selector);
    }

    /**
     * Fill-only variant: neither shape gets a stroke, so strokeWidth is not used here.
     */
    public void setBackGround(int normalSolid, int pressedSolid, int radius, boolean isSelected) {
        int normalSolidColor = getResources().getColor(normalSolid);
        int pressedSolidColor = getResources().getColor(pressedSolid);
        //生成每一个状态的 Drawable
        selector = new StateListDrawable();
        //默认
        GradientDrawable normal = new GradientDrawable();//创建drawable
        normal.setColor(normalSolidColor);
        //按下
        GradientDrawable pressed = new GradientDrawable();//创建drawable
        pressed.setColor(pressedSolidColor);
        if (radius < 0) {
            normal.setCornerRadius(this.radius);
            pressed.setCornerRadius(this.radius);
        } else {
            this.radius = radius;
            normal.setCornerRadius(this.radius);
            pressed.setCornerRadius(this.radius);
        }
        //添加
        if (isSelected) {//需要选中状态
            selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        //默认
        selector.addState(new int[]{}, normal);
        setBackgroundDrawable(selector);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling puts the stored selector back; disabling replaces it on screen only, leaving
        // the field intact.
        if (enabled) {//恢复可点击
            setBackgroundDrawable(selector);
        } else {//不可点击
            // Only the uniform radius is checked, so a button rounded through per-corner
            // attributes gets square gray corners while disabled.
            if (radius != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#eaeaea"));
                drawable.setCornerRadius(radius);
                setBackgroundDrawable(drawable);
            } else {
                setBackgroundColor(Color.parseColor("#eaeaea"));
            }
        }
        // The enabled flag itself is still set through the superclass, after the background has
        // been changed.
        super.setEnabled(enabled);
    }

    /**
     * Same as setEnabled(boolean), except that the disabled fill is the color resource solid
     * instead of the fixed gray; solid is ignored when enabling.
     */
    public void setEnabled(boolean enabled,int solid) {
        if (enabled) {//恢复可点击
            setBackgroundDrawable(selector);
        } else {//不可点击
            if (radius != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getResources().getColor(solid));
                drawable.setCornerRadius(radius);
                setBackgroundDrawable(drawable);
            } else {
                setBackgroundColor(getResources().getColor(solid));
            }
        }
        super.setEnabled(enabled);
    }

    /**
     * Resource-id counterpart of the XML text colors: selected and pressed use selectedTextColor,
     * and every other state uses normalTextColor. It takes two arguments, so it sits beside
     * TextView's setTextColor(int), and the call below goes to the ColorStateList overload.
     */
    public void setTextColor(int normalTextColor, int selectedTextColor) {
        int normalColor = getResources().getColor(normalTextColor);
        int selectedColor = getResources().getColor(selectedTextColor);
        int[][] states = new int[3][1];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};
        setTextColor(new ColorStateList(states, new int[]{selectedColor, selectedColor, normalColor}));
    }

}
