/*
 * Binds each DepartmentBean's name to a department_item row. The row at currentPosition gets the
 * selected text colour on white, and every other row gets the normal colour on light grey.
 * setCurrentPosition only stores the index, so the caller must notify a data set change before
 * rows redraw. The adapter holds the caller's list, and getCount reads its size on each call.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.department.DepartmentBean;

import java.util.List;

/**
 * Lists a hospital's departments; the picked one (the first at start, as its doctors are shown
 * first) is highlighted.
 */
public class HospitalDepartmentAdapter extends BaseAdapter {

    private Context context;
    private List<DepartmentBean> departmentBeanList;
    /**
     * Starts at 0, so the first row is highlighted before any pick; an index outside the list
     * highlights no row.
     */
    private int currentPosition = 0;

    public HospitalDepartmentAdapter(Context context, List<DepartmentBean> departmentBeanList) {
        this.context = context;
        this.departmentBeanList = departmentBeanList;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        return departmentBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return departmentBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row view is inflated only when none is recycled; the holder kept in the tag saves
        // the findViewById on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.department_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.department_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(departmentBeanList.get(position).getName());
        // Both branches set the colour and background because a recycled view keeps its last look;
        // without the else, old highlights would remain on reused rows.
        if (position == currentPosition) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_select));
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_normal));
            convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
