/*
 * Feeds a grid of photos picked for a post. The last entry may be a placeholder whose localUrl
 * equals the title_publish string, and that entry acts as an add button. The caller's list is held
 * by reference, so the count and the items follow its changes. Photo rows try a compressed bitmap
 * first and fall back to the image loader. A long press reveals a delete button when editing is
 * allowed. Taps on the add tile go to DelPhotoListener.addPhoto, and taps on a delete button go to
 * delPhoto with the photo's path.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.PhotoInfo;
import cn.com.dalbeno.smartcloud.commons.util.ImageChooseUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PublishPhotoAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, stored without copying; getCount and getView read it directly on every
     * call.
     */
    private ArrayList<PhotoInfo> mPhotoList;
    private PublishPhotoAdapter.DelPhotoListener mDelPhotoListener;
    /**
     * When false, long presses no longer reveal the delete button; the flag is read when the press
     * happens.
     */
    private boolean isEdit = true;

    public PublishPhotoAdapter(Context context, ArrayList<PhotoInfo> data, PublishPhotoAdapter.DelPhotoListener listener) {
        super();
        this.mContext = context;
        this.mPhotoList = data;
        this.mDelPhotoListener = listener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Takes effect on the next long press; a delete button already showing stays until its row is
     * rebound.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when photos are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_photo, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.del = (ImageView) convertView.findViewById(R.id.img_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.del.setVisibility(View.VISIBLE);
        final String filePath = mPhotoList.get(position).localUrl;
        Log.i("PublishAdapter", "position:" + position + ", filePath:" + filePath + ",size:" + mPhotoList.size());

        // Every bind starts with delete hidden, overriding the VISIBLE above, so a button revealed
        // by a long press does not carry over to a recycled row.
        holder.del.setVisibility(View.INVISIBLE);
        //最后一项为添加占位时，显示添加按钮
        if (position == mPhotoList.size() - 1 && mContext.getString(R.string.title_publish).equals(mPhotoList.get(position).localUrl)) {
            holder.photo.setImageResource(R.drawable.ic_publish_add);
            // Clears any long-press handler a recycled photo row may carry, so the add tile never
            // shows a delete button.
            holder.photo.setOnLongClickListener(null);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelPhotoListener.addPhoto();
                }
            });
        } else {
            try {
                // compressImage is tried first, and a null result falls back to ImageLoader on the
                // same path. FileNotFoundException clears the image view.
                Bitmap bm = ImageChooseUtil.compressImage((Activity) mContext, filePath);

                if (null != bm) {
                    holder.photo.setImageBitmap(bm);
                } else {
                    ImageLoader.getInstance().displayImage(mPhotoList.get(position).localUrl, holder
                            .photo, ImageLoaderUtil.picOptions);
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                holder.photo.setImageDrawable(null);

            }
            // Delete reports the file path captured at bind time rather than the position, so the
            // listener has to find the photo by its path.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelPhotoListener.delPhoto(filePath);
                }
            });
            holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //非最后一个
                    if (!mContext.getString(R.string.title_publish).equals(filePath)) {
                        //可编辑的才能删除
                        if (isEdit) {
                            holder.del.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            // An empty click handler replaces the addPhoto handler that a recycled add tile may
            // carry, so tapping a photo does nothing.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView photo;
        ImageView del;
    }

    public interface DelPhotoListener {
        /**
         * Called when the add tile is tapped.
         */
        void addPhoto();

        /**
         * Receives the localUrl of the photo whose delete button was tapped.
         */
        void delPhoto(String path);
    }
}
