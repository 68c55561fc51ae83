/*
 * Full-screen preview of one problem photo: it decodes a JPEG byte array passed in the launch
 * intent, shows it, and closes when the image is tapped.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.R;

/**
 * 房屋验收问题图片预览
 */
public class ProblemPreviewActivity extends Activity{
	
	public static final String KEY_BITMAP = "bitmap";
	private ImageView mPreImg;
	private Bitmap mBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_problem_preview);
		
		//初始化
		mPreImg = (ImageView)findViewById(R.id.img_preview);
		
		Intent intent = getIntent();
		if(null != intent){
			byte[] bis = intent.getByteArrayExtra(KEY_BITMAP);
			// The byte array must be present under KEY_BITMAP, as the problem adapter supplies
			// after compressing a thumbnail to JPEG.
			mBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			mPreImg.setImageBitmap(mBitmap);
		}
		
		mPreImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProblemPreviewActivity.this.finish();
			}
		});
	}
}
