/*
 * Fills a list of hospitals with a logo, name, address and phone for each HospitalBean, recycling
 * rows through a view holder kept in each row's tag. The logo comes from the image URL through the
 * Universal Image Loader singleton, or from a bundled default when the URL is null or empty.
 * Tapping the detail area of a row opens the hospital detail screen with that row's bean.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.treatment.HospitalDetailAty;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {

    private List<HospitalBean> hospitalBeanList;
    private Context context;

    public HospitalAdapter(List<HospitalBean> hospitalBeanList, Context context) {
        this.hospitalBeanList = hospitalBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hospitalBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The view lookups run only when a new row is inflated; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.treatment_item, null);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.treatment_item_detail_more);
            viewHolder.hospitalLogo = (ImageView) convertView.findViewById(R.id.treatment_item_logo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.treatment_item_name);
            viewHolder.location = (TextView) convertView.findViewById(R.id.treatment_item_loaction);
            viewHolder.contact = (TextView) convertView.findViewById(R.id.treatment_item_contact);
            viewHolder.detail = (ImageView) convertView.findViewById(R.id.treatment_item_more);
            viewHolder.features = (TextView) convertView.findViewById(R.id.treatment_item_features);
            viewHolder.description = (TextView) convertView.findViewById(R.id.treatment_item_description);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HospitalBean hospitalBean = hospitalBeanList.get(position);

        // The else branch sets the default picture each time, so a recycled row with no URL does
        // not keep the logo of the hospital it showed before.
        if (hospitalBean.getImageUrl() != null && !hospitalBean.getImageUrl().equals("")) {
            ImageLoader.getInstance().displayImage(hospitalBean.getImageUrl(), viewHolder.hospitalLogo);
        }else {
            viewHolder.hospitalLogo.setImageResource(R.mipmap.hospital_default);
        }
        viewHolder.name.setText(hospitalBean.getName());
        viewHolder.location.setText(hospitalBean.getAddress());
        viewHolder.contact.setText(hospitalBean.getPhone());
        viewHolder.detail.setImageResource(R.mipmap.treatment_allowright);
        // A new listener is attached on every bind, capturing this position's bean, so a recycled
        // row always opens the hospital it now shows; only the detail area reacts, not the whole
        // row.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HospitalDetailAty.class);
                intent.putExtra("hospitalBean", hospitalBean);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView contact, description, name, location, features;
        ImageView hospitalLogo, detail;
        LinearLayout linearLayout;
    }
}
