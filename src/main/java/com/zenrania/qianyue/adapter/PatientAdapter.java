/*
 * Binds each PatientBean to a patient_item row showing name, gender, mobile and birthday, with the
 * usual recycled-view holder. The adapter works directly on the caller's list, so changes to that
 * list show once the list view is told to refresh.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.patient.PatientBean;

import java.util.List;

/**
 * Lists the user's patients. Each row also holds iv_delete and a hidden cb_delete, which
 * PatientListAty swaps on a long press.
 */
public class PatientAdapter extends BaseAdapter {

    private Context context;
    private List<PatientBean> patientList;

    public PatientAdapter(Context context, List<PatientBean> patientList) {
        this.context = context;
        this.patientList = patientList;
    }

    @Override
    public int getCount() {
        return patientList.size();
    }

    @Override
    public Object getItem(int position) {
        return patientList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with a null parent means the row's layout params come from the ListView;
        // findViewById runs only once per new row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.patient_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.patient_item_name);
            viewHolder.gender = (TextView) convertView.findViewById(R.id.patient_item_gender);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.patient_item_mobile);
            viewHolder.birthday = (TextView) convertView.findViewById(R.id.patient_item_birthday);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched by position on every bind, so each row reflects the list's current
        // content rather than a copy.
        PatientBean patientBean = patientList.get(position);
        viewHolder.name.setText(patientBean.getName());
        // Only the exact string "male" maps to 男. Any other value, including null or "Male", shows
        // 女; calling equals on the literal keeps a null key from throwing.
        viewHolder.gender.setText("male".equals(patientBean.getGender_key()) ? "男" : "女");
        viewHolder.mobile.setText(patientBean.getMobile());
        viewHolder.birthday.setText(patientBean.getBirthday());
        return convertView;
    }

    static class ViewHolder {
        TextView name, gender, mobile, birthday;
    }
}
