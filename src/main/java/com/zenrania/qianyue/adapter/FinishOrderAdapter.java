/*
 * Builds the rows of a list of finished orders, picking one of three row layouts from each order's
 * status string and giving any other status a plain text row with the order number.
 * getItemViewType chooses the type, and getView inflates the matching layout, fills it through a
 * view holder and wires its buttons. The button clicks go through LocalListener, which picks the
 * screen to open from the id of the clicked view and passes the row's order along. A tap anywhere
 * on a row opens the order detail screen with the same order. getFormatDate trims the appointment
 * time shown on canceled rows.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.convention.ConventionEditOrderAty;
import com.zenrania.qianyue.activity.order.OrderDetailAty;
import com.zenrania.qianyue.activity.order.PublishCommentAty;
import com.zenrania.qianyue.bean.order.FinishOrderBean;

import java.util.List;

public  class FinishOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor, so getCount and getView always read the caller's
     * current list.
     */
    private List<FinishOrderBean> orderBeanList;
    private static final int ORDER_STATUS_NUMBER = 4;
    public FinishOrderAdapter(Context context, List<FinishOrderBean> orderBeanList) {
        this.context = context;
        this.orderBeanList = orderBeanList;
    }

    @Override
    public int getCount() {
        return orderBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps the status string to a row type: "completed" is 0, "canceled" is 1, "reviewed" is 2,
     * and any other status is IGNORE_ITEM_VIEW_TYPE, which the list does not recycle. A null
     * status throws here.
     */
    @Override
    public int getItemViewType(int position) {
        FinishOrderBean order=orderBeanList.get(position);
        String status=order.getStatus();
        int type0=0,type1=1,type2=2;
        if(status.equals("completed")){
            return type0;
        }else if(status.equals("canceled")){
            return type1;
        }else if(status.equals("reviewed")){
            return type2;
        }else{
            return IGNORE_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three matches the types 0, 1 and 2 returned by getItemViewType; rows typed
        // IGNORE_ITEM_VIEW_TYPE stay outside this count.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            final FinishOrderBean order = orderBeanList.get(position);
            // The type alone picks the layout, the holder class and which buttons get listeners,
            // so a new status needs a case both here and in getItemViewType.
            int type=getItemViewType(position);
            switch (type) {
                case 0://1.已完成订单
                    // With convertView cleared, each call inflates a fresh order_com_item_com row
                    // and stores its holder as the tag.
                    convertView = null;
                    CompletedViewHolder holder1 = null;
                    if (null == convertView) {
                        convertView = View.inflate(context, R.layout.order_com_item_com, null);
                        holder1 = new CompletedViewHolder(convertView);
                        convertView.setTag(holder1);
                    } else {
                        holder1 = (CompletedViewHolder) convertView.getTag();
                    }
                    //设置数据
                    holder1.orderSn.setText(order.getSn());//订单编号
                    holder1.serverName.setText(order.getServerName());//服务名称
                    try{
                        String start=order.getStartTime();
                        String complete=order.getCompleteTime();
                        // substring(5,16) keeps the eleven characters at indexes 5 to 15; for a
                        // string shaped like yyyy-MM-dd HH:mm:ss that is month, day, hour and
                        // minute. A null or shorter time throws, and the catch leaves the range
                        // blank.
                        holder1.serviceTime.setText(start.substring(5,16)+"~"+complete.substring(5,16));
                    }catch(Exception e){
                        holder1.serviceTime.setText("");
                    }
                    holder1.hos.setText(order.getHospitalName());//设置医院名称
                    // The service count and the amount are joined into fixed text, so a null value
                    // shows as the word null.
                    holder1.times.setText("服务"+order.getServerCount()+"次");
                    holder1.price.setText("￥:"+order.getAmount()+"元");//设置订单总额
                    holder1.orderStatus.setText("订单已完成");

                    // Both buttons share the LocalListener class, which tells them apart by view
                    // id, so these ids must match the cases in its switch.
                    holder1.again.setOnClickListener(new LocalListener(order));
                    holder1.comment.setOnClickListener(new LocalListener(order));
                    break;

                case 1://2.已取消订单
                    convertView = null;
                    CanceledViewHolder holder2 = null;
                    if (null == convertView) {
                        convertView = View.inflate(context, R.layout.order_com_item_cancle, null);
                        holder2 = new CanceledViewHolder(convertView);
                        convertView.setTag(holder2);
                    } else {
                        holder2 = (CanceledViewHolder) convertView.getTag();
                    }
                    //设置数据
                    holder2.orderSn1.setText(order.getSn());
                    // Canceled rows show only the date part of the appointment time, not the
                    // start-to-complete range used by the other two types.
                    holder2.serviceTime1.setText(getFormatDate(order.getAppointTime()));
                    holder2.hos1.setText(order.getHospitalName());
                    // Canceled rows read getPrice, while completed and reviewed rows read
                    // getAmount.
                    holder2.price1.setText("￥:"+order.getPrice()+"元");

                    holder2.again1.setOnClickListener(new LocalListener(order));
                    break;

                case 2://3.已点评订单
                    convertView = null;
                    CompletedViewHolder holder3 = null;
                    if (null == convertView) {
                        convertView = View.inflate(context, R.layout.order_com_item_com, null);
                        holder3 = new CompletedViewHolder(convertView);
                        convertView.setTag(holder3);
                    } else {
                        holder3 = (CompletedViewHolder) convertView.getTag();
                    }
                    //设置数据
                    holder3.orderSn.setText(order.getSn());//订单编号
                    holder3.serverName.setText(order.getServerName());//服务名称
                    try{
                        String start=order.getStartTime();
                        String complete=order.getCompleteTime();
                        holder3.serviceTime.setText(start.substring(5,16)+"~"+complete.substring(5,16));
                    }catch (Exception e){
                        holder3.serviceTime.setText("");
                    }
                    holder3.hos.setText(order.getHospitalName());
                    holder3.times.setText("服务"+order.getServerCount()+"次");
                    holder3.price.setText("￥:"+order.getAmount()+"元");
                    // Reviewed rows hide the comment button, so only the again button gets a
                    // listener in this branch.
                    holder3.comment.setVisibility(View.GONE);//点评位置改为隐藏

                    holder3.again.setOnClickListener(new LocalListener(order));
                    break;

                default://未知状态
                    // android.R.layout.simple_list_item_1 has a TextView as its root, which is
                    // what lets the cast below work.
                    convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
                    ((TextView) convertView).setText("订单号："+order.getSn());
            }
            // Set after the switch so every row type, the plain fallback row included, opens the
            // detail screen; the flag extra tells that screen the order came from this list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailAty.class);
                    intent.putExtra("flag", "finishOrder");
                    intent.putExtra("orderBean", order);
                    context.startActivity(intent);
                }
            });

        return convertView;
    }
    /**
     * Returns the first ten characters of dateString. Null or empty input returns "", and a string
     * shorter than ten makes substring throw, which the catch also turns into "".
     */
    private String getFormatDate(String dateString){
        String a="";
        if (dateString!=null&&!dateString.equals("")){
            try{
                a=dateString.substring(0,10);
            }catch (Exception e){
                a="";
            }
        }
        return a;
    }


    class ViewHolder2{

        public ViewHolder2(View view) {

        }
    }
    /**
     * Caches the child views of order_com_item_cancle so a canceled row is filled without repeated
     * findViewById calls.
     */
    class CanceledViewHolder{
        TextView orderSn1,serviceTime1,hos1,price1,again1;

        public CanceledViewHolder(View view){
            orderSn1= (TextView) view.findViewById(R.id.com_item_cancle_sn);
            serviceTime1= (TextView) view.findViewById(R.id.com_item_cancle_servicedate);
            hos1= (TextView) view.findViewById(R.id.com_item_cancle_hos);
            price1= (TextView) view.findViewById(R.id.com_item_cancle_price);
            again1= (TextView) view.findViewById(R.id.com_item_cancle_again);
        }
    }
    /**
     * Caches the child views of order_com_item_com; both completed and reviewed rows use this
     * layout, so both use this holder.
     */
    class CompletedViewHolder{
        TextView orderSn,serverName,serviceTime,hos,times,price,again,comment,orderStatus;
        ImageView start1,start2,start3,start4,start5;
        public CompletedViewHolder(View view ){
            orderSn= (TextView) view.findViewById(R.id.com_item_com_sn);
            serverName= (TextView) view.findViewById(R.id.com_item_com_servicename);
            start1= (ImageView) view.findViewById(R.id.com_item_com_star1);
            start2= (ImageView) view.findViewById(R.id.com_item_com_star2);
            start3= (ImageView) view.findViewById(R.id.com_item_com_star3);
            start4= (ImageView) view.findViewById(R.id.com_item_com_star4);
            start5= (ImageView) view.findViewById(R.id.com_item_com_star5);
            serviceTime= (TextView) view.findViewById(R.id.com_item_com_servicedate);
            hos= (TextView) view.findViewById(R.id.com_item_com_hos);
            times= (TextView) view.findViewById(R.id.com_item_com_times);
            price= (TextView) view.findViewById(R.id.com_item_com_price);
            again= (TextView) view.findViewById(R.id.com_item_com_again);
            comment= (TextView) view.findViewById(R.id.com_item_com_comment);
            orderStatus= (TextView) view.findViewById(R.id.order_stutass);

        }
    }
    class ViewHolder3{

        public ViewHolder3(View view) {

        }
    }
    /**
     * Keeps the row's order so a button click can hand it to the next screen.
     */
    class LocalListener implements View.OnClickListener{
        FinishOrderBean order;
        public LocalListener(FinishOrderBean order){
            this.order=order;
        }
        @Override
        public void onClick(View v) {
            // Clicks from views whose id is not listed here do nothing.
            switch(v.getId()){
                //已完成订单
                case R.id.com_item_com_again://再次预约
                    Intent intentAgain0 = new Intent(context, ConventionEditOrderAty.class);
                    intentAgain0.putExtra("order",  order);
                    context.startActivity(intentAgain0);
                    break;
                // A canceled order is rebooked the same way as a completed one: the edit screen
                // receives the whole order.
                case R.id.com_item_cancle_again://已取消订单再次预约
                    Intent intentAgain = new Intent(context, ConventionEditOrderAty.class);
                    intentAgain.putExtra("order",  order);
                    context.startActivity(intentAgain);
                    break;
                // The review screen gets only the order number, not the whole order.
                case R.id.com_item_com_comment://点评订单
                    Intent intentComment = new Intent(context, PublishCommentAty.class);
                    intentComment.putExtra("sn",order.getSn());
                    context.startActivity(intentComment);
                    break;
            }
        }
    }
}
