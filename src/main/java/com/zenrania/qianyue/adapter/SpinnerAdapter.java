/*
 * Binds plain strings to spinner_item rows for a popup list. The caller marks the chosen row
 * through setCurrentPosition and gets its text back with getItemString.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.qianyue.R;

import java.util.List;

/**
 * Rows of a drop-down popup list; the picked row is drawn in the selected colour.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<String> stringList;
    /**
     * -1 matches no row, so nothing is highlighted until setCurrentPosition is called.
     */
    private int currentPosition = -1;

    public SpinnerAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    /**
     * This only stores the index; rows already on screen keep their colour until the adapter is
     * told its data changed.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * The same element as getItem, but typed as String so no cast is needed.
     */
    public String getItemString(int position) {
        return stringList.get(position);
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public Object getItem(int position) {
        return stringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.spinner_item, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.spinner_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(stringList.get(position));
        // The colour is set on every bind, because a recycled row would otherwise keep its
        // previous colour.
        viewHolder.text.setTextColor(context.getResources().getColor(
                position == currentPosition ? R.color.text_select : R.color.text_normal));
        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }
}
