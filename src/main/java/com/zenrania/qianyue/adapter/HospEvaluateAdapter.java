/*
 * Shows the reviews held by one HospCommentBean as rows of masked member name, review text and
 * creation date. The bean's review list is read afresh on each getCount and getView call, and a
 * view holder stored in each row's tag avoids repeated view lookups when rows are recycled.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.hospital.HospCommentBean;

/**
 * 医院评论列表adapter
 */
public class HospEvaluateAdapter extends BaseAdapter {
    private HospCommentBean hospCommentBean;

    private Context context;

    public HospEvaluateAdapter(HospCommentBean hospCommentBean, Context context) {
        this.hospCommentBean = hospCommentBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the bean's review list on each call, so changes to that list show once the adapter
        // is notified.
        return hospCommentBean.getReviews().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The member text is cut to its first seven characters followed by four asterisks, so it must
     * be at least seven characters long; nothing here catches the exception a shorter or null
     * value would cause. Content and creation date are shown as stored.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospCommentHolder hospCommentHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hospital_evaluate_item, null);
            hospCommentHolder = new HospCommentHolder(convertView);
            convertView.setTag(hospCommentHolder);
        }else {
            hospCommentHolder = (HospCommentHolder) convertView.getTag();
        }
        //加载数据
        hospCommentHolder.tv_comment_name.setText(hospCommentBean.getReviews().get(position).getMember().substring(0,7)+"****");
        hospCommentHolder.tv_comment_hospital.setText(hospCommentBean.getReviews().get(position).getContent());
        hospCommentHolder.tv_comment_time.setText(hospCommentBean.getReviews().get(position).getCreateDate());
        return convertView;
    }

    static class HospCommentHolder {
        private TextView tv_comment_name;
        private TextView tv_comment_hospital;
        private TextView tv_comment_time;

        public HospCommentHolder(View convertView) {
            tv_comment_hospital = (TextView) convertView.findViewById(R.id.tv_comment_hospital);
            tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
        }
    }
}
