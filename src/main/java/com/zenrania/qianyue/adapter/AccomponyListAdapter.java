/*
 * Backs a list of HandlersBean entries for one order, identified by orderSn, and recycles one row
 * view per entry to show its photo, name and phone. The select button on a row opens a
 * confirmation dialog, and confirming posts the user key, the entry's user id and the order sn
 * through SelectAysnTask. On a success reply the task shows a result dialog whose button
 * broadcasts refreshOrder and finishes the hosting activity. It then removes the chosen entry and
 * refreshes the list. Other replies show the server's content or a timeout message.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.view.CircleImageView;
import com.zenrania.qianyue.bean.order.PeiZhenOrderBean;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class AccomponyListAdapter extends BaseAdapter{
    private Context context;
    private List<PeiZhenOrderBean.HandlersBean> accomponylist;
    private String orderSn;
    private String userkey;
    /**
     * Shared by the confirmation and result dialogs; each one builds a new builder and stores it
     * here.
     */
    AlertDialog.Builder builder;
    /**
     * The list is kept by reference, so removals made in SelectAysnTask also change the caller's
     * list.
     */
    public AccomponyListAdapter(Context context, List<PeiZhenOrderBean.HandlersBean> accomponylist,String orderSn,String userkey) {
        this.context = context;
        this.accomponylist = accomponylist;
        this.orderSn = orderSn;
        this.userkey = userkey;
    }

    @Override
    public int getCount() {
        return accomponylist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; rows read their entries directly from accomponylist by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccomoanyViewHolder holder = null;
        // A new row is inflated only when none is recycled; its holder rides in the view tag so
        // later binds skip the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.acc_list_subitem, null);
            holder = new AccomoanyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccomoanyViewHolder) convertView.getTag();
        }

        // The image is only requested when the entry has a URL.
        if(accomponylist.get(position).getImgUrl()!=null){
            ImageLoader.getInstance().displayImage(accomponylist.get(position).getImgUrl(),holder.list_peihu_image);
        }

        // Falls back to the user name when the entry has no name.
        if (accomponylist.get(position).getName()!=null){
            holder.list_subitem_name.setText(accomponylist.get(position).getName());
        }else {
            holder.list_subitem_name.setText(accomponylist.get(position).getUserName());
        }
        holder.list_subitem_times.setVisibility(View.GONE);
        holder.list_subitem_phone.setText("电话:"+accomponylist.get(position).getUserName());
        // The listener is set again on every bind so that it captures this row's current position
        // rather than one left over from a recycled view.
        holder.list_subitem_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder = new AlertDialog.Builder(context);
                builder.setMessage("你确定选择"+accomponylist.get(position).getName()+"吗？");
                builder.setTitle("选择陪护");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("Params",accomponylist.get(position).getUserId()+"------"+orderSn);
                        SelectAysnTask selectAysnTask = new SelectAysnTask(position);
                        String params = "userkey="+userkey+"&userId="+accomponylist.get(position).getUserId()+"&sn="+orderSn;
                        selectAysnTask.execute(new String[]{Constants.URL_ACCOM_SELECT,params});
                    }
                });

                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
        return convertView;
    }

    //获取字符串的时间(该字符串格式需要转时间的是：yyyy-MM-dd HH:mm:ss)
    public String getTime(String time) {
        // For input in the format yyyy-MM-dd HH:mm:ss, characters 5 to 15 keep MM-dd HH:mm; input
        // shorter than 16 characters throws StringIndexOutOfBoundsException.
        return time.substring(5, 16);
    }

    class SelectAysnTask extends AsyncTask<String,Void,String>{
        /**
         * The list position confirmed in the dialog; it is used to build the result message and to
         * remove that entry.
         */
        private int position;

        public SelectAysnTask(int position){
            this.position = position;
        }
        @Override
        protected String doInBackground(String... params) {

            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result is treated as no reply and leads to the timeout toast below.
            Map answer = JsonUtils.getResponseObject(s, Map.class);
            if(answer != null && "success".equals(answer.get("type"))){
                builder = new AlertDialog.Builder(context);
                builder.setTitle("选择成功");
                builder.setMessage("您已选择"+accomponylist.get(position).getName()+"于"+accomponylist.get(position).getTime()+"陪诊服务");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The refreshOrder broadcast lets a listener reload orders, and the cast
                        // requires the adapter's context to be an AppCompatActivity.
                        Intent intent = new Intent("refreshOrder");
                        context.sendBroadcast(intent);
                        ((AppCompatActivity)context).finish();
                    }
                });
                builder.show();
                // The result dialog's message is built before this removal, so it still names the
                // chosen entry.
                accomponylist.remove(position);
                notifyDataSetChanged();
            }else {
                Toast.makeText(context,answer != null ? String.valueOf(answer.get("content")) : "连接超时",Toast.LENGTH_SHORT).show();
            }
        }
    }

    class AccomoanyViewHolder{
        TextView list_subitem_times;
        TextView list_subitem_name;
        Button list_subitem_select;
        TextView list_subitem_phone;
        CircleImageView list_peihu_image;

        public AccomoanyViewHolder(View view){
            list_subitem_times = (TextView) view.findViewById(R.id.list_subitem_times);
            list_subitem_name = (TextView) view.findViewById(R.id.list_subitem_name);
            list_subitem_select = (Button) view.findViewById(R.id.list_subitem_select);
            list_subitem_phone = (TextView) view.findViewById(R.id.list_subitem_phone);
            list_peihu_image = (CircleImageView) view.findViewById(R.id.list_peihu_image);
        }
    }
}
