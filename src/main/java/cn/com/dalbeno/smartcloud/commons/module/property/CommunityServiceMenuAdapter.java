package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview.MyItemTouchCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Grid adapter shared by both lists. isTop picks the delete or add icon, and showOption shows that
 * icon and disables item clicks. results is the same list object the activity holds, so drags and
 * swipes change the activity's list directly.
 */
public class CommunityServiceMenuAdapter extends RecyclerView.Adapter<CommunityServiceMenuAdapter.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    private OnItemDelListener delListener;
    private List<CommunityServiceMenu> results;
    private int src;
    /**
     * Assigned in onCreateViewHolder and read by the MyViewHolder constructor, so holders must be
     * created through onCreateViewHolder.
     */
    private Context context;
    private boolean showOption = false;
    private boolean isTop = false;

    //构造函数
    public CommunityServiceMenuAdapter(int src, List<CommunityServiceMenu> results) {
        this.results = results;
        this.src = src;
    }

    //提供set方法，便于activity调用
    public void setOptionListener(OnItemDelListener delListener) {
        this.delListener = delListener;
    }

    public void setShowOption(boolean showOption) {
        this.showOption = showOption;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    //定义内部类继承Viewholder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView delImg;
        public ImageView newImg;
        public TextView textView;
        public TextView newMsgView;

        public MyViewHolder(View itemView) {//构造函数，item高度为屏幕宽度的四分之一
            super(itemView);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The height is a quarter of the display width, matching the 4-column grid, so cells
            // come out close to square. For example, a 1080 px width gives 270 px.
            layoutParams.height = width / 4;
            itemView.setLayoutParams(layoutParams);

            textView = (TextView) itemView.findViewById(R.id.item_text);
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
            delImg = (ImageView) itemView.findViewById(R.id.img_del);
            newImg = (ImageView) itemView.findViewById(R.id.img_new);
            newMsgView = (TextView) itemView.findViewById(R.id.tv_new_count);
        }
    }

    @Override
    public CommunityServiceMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(src, parent, false);//创建每个item的view
        //绑定并且设置布局参数
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommunityServiceMenuAdapter.MyViewHolder holder,
                                 final int position) {//为position处的Item绑定数据
        final CommunityServiceMenu item = results.get(position);

        if (results.get(position) == null) {
            //此item为空
            holder.textView.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(item.img);
            holder.textView.setText(item.name);
        }

        // When present, the remote image replaces the local resource set above.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            ImageLoader.getInstance().displayImage(item.imgUrl, holder.imageView);
        }

        if (isTop) {
            holder.delImg.setImageResource(R.drawable.del_menu_ico);
        } else {
            holder.delImg.setImageResource(R.drawable.add_menu_ico);
        }

        if (showOption) {
            holder.delImg.setVisibility(View.VISIBLE);
        } else {
            holder.delImg.setVisibility(View.INVISIBLE);
        }

        // setOptionListener must be called before items are shown. The bind-time position is
        // passed to the activity, which looks the item up in its own list.
        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过回调接口通知Activity
                delListener.onItemOption(position);
            }
        });

        if (item.newAdd) {
            holder.newImg.setVisibility(View.VISIBLE);
        } else {
            holder.newImg.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item clicks are ignored while the option icons are shown.
                if (!showOption) {
                    delListener.onItemClick(position);
                }
            }
        });

        if (item.unReadMsgCount > 0) {
            holder.newMsgView.setVisibility(View.VISIBLE);
            holder.newMsgView.setText("" + item.unReadMsgCount);
        } else {
            holder.newMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() { //返回Item个数
        return ListUtil.isEmpty(results) ? 0 : results.size();
    }

    //行为，拖放和滑动
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Moves from or to index results.size() are ignored.
        if (fromPosition != results.size() && toPosition != results.size()) {
            //更新数据源中的顺序
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(results, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(results, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onSwiped(int position) {
        //从数据源中删除
        results.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnItemDelListener {//点击回调
        void onItemOption(int position);
        void onItemClick(int position);
    }
}
