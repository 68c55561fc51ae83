/*
 * Radio group for guide-page dots. The number of dots comes from the length of the array given in
 * the radioview_array_length attribute, and initRadioButton then builds that many dot buttons.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dalbeno.smartcloud.commons.R;

/**
 * 自定义引导页radiogroup
 * 
 */
public class GuideRadioGroupView extends RadioGroup{

	private Context mContext;

	private int guideLength;

	public GuideRadioGroupView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		TypedArray typeArray	= context.obtainStyledAttributes(attrs, R.styleable.radioview);
		guideLength				= typeArray.getTextArray(R.styleable.radioview_array_length).length;
		typeArray.recycle();
	}

	/**
	 * 初始化radioButton
	 * @param radioButton
	 */
	public void initRadioButton(RadioButton[] radioButton) {
		// The caller's array needs at least guideLength slots. Every button except the last gets a
		// margin_10 right gap, so with three dots buttons 0 and 1 are spaced and button 2 is not,
		// and the first dot starts checked.
		if(guideLength>0) {
			for(int i=0;i<guideLength;i++) {
				RadioButton pRadioButton	= new RadioButton(mContext);
				LayoutParams layoutParams	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if(i!=guideLength-1) {
					layoutParams.rightMargin= getResources().getDimensionPixelSize(R.dimen.margin_10);
				}
				pRadioButton.setLayoutParams(layoutParams);
				pRadioButton.setButtonDrawable(R.drawable.sel_guide_dot);
				radioButton[i]			= pRadioButton;
				addView(pRadioButton);
			}
			radioButton[0].setChecked(true);
		}
	}

}
