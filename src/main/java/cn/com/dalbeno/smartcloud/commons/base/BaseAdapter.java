/*
 * Holds rows in a list that the subclass's getView reads through getItem, with helpers to clear it
 * and to append to it.
 */
package cn.com.dalbeno.smartcloud.commons.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed adapter; subclasses write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> list = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when rows move.
        return position;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Does not notify the list; follow with notifyDataSetChanged or addAllDataAndNorify.
     */
    public void clearData() {
        list.clear();
    }

    public void addAllData(List<T> data) {
        // A null batch is ignored.
        if (data != null) {
            list.addAll(data);
        }
    }

    public void addAllDataAndNorify(List<T> data) {
        addAllData(data);
        notifyDataSetChanged();
    }
}
