/*
 * Lists a hospital's doctors, showing each one's name, a fixed note in the mobile field and a
 * visiting-schedule line. Only the first DoctorScheduleBean of a doctor is read, and
 * getFormatSchedule turns its schedule string into day and half-day labels. Any exception while
 * formatting that string, as well as a missing or empty schedule list, falls back to the same
 * no-schedule text, and rows are recycled through a view holder kept in the tag.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.doctor.DoctorBean;
import com.zenrania.qianyue.bean.doctor.DoctorScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class HospitalDoctorAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorBean> doctorBeanList;

    public HospitalDoctorAdapter(Context context,List<DoctorBean> doctorBeanList) {
        this.context = context;
        this.doctorBeanList = doctorBeanList;
    }

    @Override
    public int getCount() {
        return doctorBeanList.size();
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.hospital_doctor_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.doctor_item_name);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.doctor_item_mobile);
            viewHolder.schedule = (TextView) convertView.findViewById(R.id.doctor_item_schedule);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //load data
        viewHolder.name.setText(doctorBeanList.get(position).getName());
        viewHolder.mobile.setText("暂无医生详情");
        List<DoctorScheduleBean> scheduleBeanList = doctorBeanList.get(position).getDoctorSchedule();
        // Null and empty schedule lists both take the fallback text, so get(0) below always has an
        // element.
        if (scheduleBeanList != null && scheduleBeanList.size() > 0) {
            // The catch covers a null schedule string or a token getFormatSchedule cannot split,
            // showing the same fallback text as a doctor with no schedule.
            try {
                viewHolder.schedule.setText("出诊信息："+getFormatSchedule(scheduleBeanList.get(0).getSchedule()));
            }catch (Exception e) {
                viewHolder.schedule.setText("出诊信息：暂无出诊信息");
            }
        }else {
            viewHolder.schedule.setText("出诊信息：暂无出诊信息");
        }
        return convertView;
    }

    /**
     * Splits the schedule on single spaces into tokens shaped day-halfDay, maps day "1" to "7" to
     * the week-day labels and "am"/"pm" to the half-day labels, and ends each token with "; ". For
     * "1-am 3-pm" the result is "星期一上午; 星期三下午; ". An unknown day or half-day adds no label but
     * still adds "; ". A token with no "-", including the empty token two spaces in a row produce,
     * throws at str[1], and the caller catches it.
     */
    private String getFormatSchedule(String schedule) {
        StringBuffer stringBuffer = new StringBuffer();
        List<List<String>> scheduleStr = new ArrayList<>();
        String[] arrays = schedule.split(" ");
        for (int i = 0; i < arrays.length; i++) {
            List<String> li = new ArrayList<>();
            String[] str = arrays[i].split("-");
            String day = str[0];
            String halfDay = str[1];

            switch (day) {
                case "1":
                    li.add("星期一" );
                    break;
                case "2":
                    li.add("星期二");
                    break;
                case "3":
                    li.add("星期三");
                    break;
                case "4":
                    li.add("星期四");
                    break;
                case "5":
                    li.add("星期五");
                    break;
                case "6":
                    li.add("星期六");
                    break;
                case "7":
                    li.add("星期日");
                    break;
            }

            switch (halfDay) {
                case "am":
                    li.add("上午");
                    break;
                case  "pm":
                    li.add("下午");
                    break;
            }
            li.add("; ");
            scheduleStr.add(li);
        }

        for (List<String> s: scheduleStr) {
            for (String aa: s) {
                stringBuffer.append(aa);
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Caches the three text views of hospital_doctor_item; it is stored as the row's tag and read
     * back when the row is recycled.
     */
    static class ViewHolder {
        TextView name, mobile, schedule;
    }
}
