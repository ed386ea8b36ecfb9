/*
 * Shows a user's unfinished orders as a list, one row per order, with the row layout picked from
 * the order's status string across six view types. getView builds each row and fills it from the
 * order bean. It then attaches LocalListener instances, whose onClick picks an action from the
 * clicked view's id: cancel (confirm dialog, POST, "refreshOrder" broadcast, toast via
 * showCancelResult), pay through PayTask, open AccompanyListAty, or open ServerTimerAty. The
 * userkey and userId read from the "user" preferences at construction go with every request. The
 * handlers, timeCount and serverTime fields are written while rows are bound and read later by
 * callbacks, listeners or the runTime ticker.
 */
package com.zenrania.qianyue.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.home.AccompanyListAty;
import com.zenrania.qianyue.activity.order.OrderDetailAty;
import com.zenrania.qianyue.activity.order.ServerTimerAty;
import com.zenrania.qianyue.activity.view.CircleImageView;
import com.zenrania.qianyue.bean.order.PeiZhenOrderBean;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;
import com.zenrania.qianyue.task.PayTask;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * BaseAdapter subclass, so the hosting list calls getCount, getViewTypeCount, getItemViewType and
 * getView, and this class supplies each row's content and click behaviour.
 */
public class UnFinishOrderAdapter extends BaseAdapter {
    /**
     * Used to inflate row layouts, build dialogs, show toasts, send the refresh broadcast and
     * start activities, so it must be able to do all of these for as long as rows can be clicked.
     */
    private Context context;
    /**
     * Holds the caller's list by reference, so getCount and getView reflect whatever the list
     * holds when the list view next asks.
     */
    private List<UnFinishOrderResponse.ContentBean> orderList;
    /**
     * Read once in the constructor and sent as the "userkey" parameter on the grab and cancel
     * requests and passed to PayTask; it stays an empty string when the preference is absent.
     */
    private String userkey;
    /**
     * Holds the handler list from the most recent grab response, whichever row's request finished
     * last; it is replaced on each response.
     */
    List<PeiZhenOrderBean.HandlersBean> handlers;
    /**
     * Sent as "userId" on the three cancel requests; like userkey, it is an empty string if the
     * preference was never stored.
     */
    private String userId;

    public UnFinishOrderAdapter(Context context, List<UnFinishOrderResponse.ContentBean> orderList) {
        this.context = context;
        this.orderList = orderList;
        // Both values are read here only, so a later login or logout is not seen until a new
        // adapter is built.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        userkey = sp.getString("userkey", "");
        userId = sp.getString("userId", "");
    }

    @Override
    public int getCount() {
        // One row per order; an empty list gives an empty list view.
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows reach their order through values captured in getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct non-negative values getItemViewType returns (0 to 5),
        // since the list view sizes its recycling pools from it.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // The status must be non-null, because equals is called on it directly.
        String status = orderList.get(position).getStatus();
        // Comparisons are exact and case-sensitive; for example "pendingAccept" gives type 1,
        // while "PendingAccept" falls through to the end.
        if (status.equals("pendingPayment")) {
            //待付款
            return 0;
        } else if (status.equals("pendingAccept")) {
            //待接单
            return 1;

        } else if (status.equals("pendingStartService")) {
            //待服务
            return 2;

        } else if (status.equals("serviceStarted")) {
            //服务中
            return 3;
        } else if (status.equals("pendingRefund")) {
            //待退款
            return 4;

        } else if (status.equals("pendingFinalPayment")) {
            //待付尾款
            return 5;
        }
        // Any other status returns AdapterView's ignore type, so the row is not recycled and
        // getView renders it through the default branch as a plain text line.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Chooses a layout from getItemViewType, fills it from the order at that position, wires the
     * row's buttons, and finally makes the whole row open OrderDetailAty.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // These flags are local and start false, so each call inflates a fresh layout for its type
        // and builds a new holder; the convertView passed in is replaced in every branch.
        boolean payCreated = false;
        View payView = null;
        boolean acceptOrderCreated = false;
        View acceptOrderView = null;
        boolean serviceCreated = false;
        View serviceView = null;
        boolean servicingCreated = false;
        View servicingView = null;
        boolean waitpayCreated = false;
        View waitpayView = null;
        boolean paymentCreated = false;
        View paymentView = null;

        // Final so the anonymous listeners created below can capture the order for this position.
        final UnFinishOrderResponse.ContentBean order = orderList.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0://待付款
                OrderHolder0 orderHolder0;
                if (!payCreated) {
                    payView = View.inflate(context, R.layout.order_uncom_item_unpay, null);
                    orderHolder0 = new OrderHolder0(payView);
                    payView.setTag(orderHolder0);
                } else {
                    orderHolder0 = (OrderHolder0) payView.getTag();
                }
                // From here the returned row is the newly inflated layout for this type.
                convertView = payView;
                // Image loading is skipped when there is no URL, so the view keeps whatever the
                // layout shows by default.
                if (order.getHospitalImageUrl() != null) {
                    ImageLoader.getInstance().displayImage(order.getHospitalImageUrl(), orderHolder0.order_hospLogo);
                }
                // getFormatDate trims the appointment text to its first 16 characters, or shows an
                // empty string when it is shorter.
                orderHolder0.conTime.setText(getFormatDate(order.getAppointTime()));
                orderHolder0.order_sn.setText(order.getSn());
                orderHolder0.order_name.setText("约诊人:" + order.getPatientName());
                orderHolder0.hos.setText(order.getHospitalName());
                // The price string from the bean is placed between the currency sign and the yuan
                // suffix without any numeric formatting.
                orderHolder0.price.setText("￥:" + order.getPrice() + "元");
                // A separate LocalListener is made for each button, and its onClick tells the two
                // apart by view id.
                orderHolder0.cancle.setOnClickListener(new LocalListener(order, this, position));
                orderHolder0.pay.setOnClickListener(new LocalListener(order, this, position));
                break;

            // Rows waiting for acceptance show how many handlers the server lists for the order,
            // fetched again every time the row is bound.
            case 1://待接单
                OrderHolder1 orderHolder1;
                if (!acceptOrderCreated) {
                    acceptOrderView = View.inflate(context, R.layout.order_uncom_item_unorder, null);
                    orderHolder1 = new OrderHolder1(acceptOrderView);
                    acceptOrderView.setTag(orderHolder1);
                } else {
                    orderHolder1 = (OrderHolder1) acceptOrderView.getTag();
                }
                convertView = acceptOrderView;
                if (order.getHospitalImageUrl() != null) {
                    ImageLoader.getInstance().displayImage(order.getHospitalImageUrl(), orderHolder1.order_hospLogo);
                }
                orderHolder1.order_sn1.setText(order.getSn());
                orderHolder1.order_name1.setText("约诊人:" + order.getPatientName());
                orderHolder1.unOrderConTime.setText(getFormatDate(order.getAppointTime()));
                orderHolder1.unOrderHos.setText(order.getHospitalName());

                // The holder is copied into a final local so the asynchronous callback writes the
                // count into the row built by this call.
                final OrderHolder1 holder = orderHolder1;
                // The request runs asynchronously; the count view keeps its layout default until
                // onResponse runs, and on failure only a stack trace is printed.
                OkHttpUtils
                        .post()
                        .url(Constants.URL_ORDER_GRAB)
                        .addParams("userkey", userkey)
                        .addParams("orderId", String.valueOf(order.getId()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(String response) {
                                // The parsed object and its handler list are used without null
                                // checks, so the response must parse and contain a handler list.
                                PeiZhenOrderBean responseObject = JsonUtils.getResponseObject(response, PeiZhenOrderBean.class);
                                handlers = responseObject.getHandlers();
                                // The count is shown as plain text; for example three handlers
                                // display as "3".
                                holder.unOrderCount.setText(handlers.size() + "");
                            }
                        });

                // Cancel and select share the LocalListener type and are separated in onClick by
                // the ids of these two views.
                orderHolder1.unOrderCancle.setOnClickListener(new LocalListener(order, this, position));
                orderHolder1.unOrderSelect.setOnClickListener(new LocalListener(order, this, position));
                break;

            // Rows waiting for service show the assigned server's photo, name, phone and a star
            // rating.
            case 2://待陪诊
                OrderHolder2 orderHolder2;
                if (!serviceCreated) {
                    serviceView = View.inflate(context, R.layout.order_uncom_item_unservice, null);
                    orderHolder2 = new OrderHolder2(serviceView);
                    serviceView.setTag(orderHolder2);
                } else {
                    orderHolder2 = (OrderHolder2) serviceView.getTag();
                }
                convertView = serviceView;
                // This branch and the ones below load the server image, not the hospital image
                // used by types 0 and 1.
                if (order.getServerImgUrl() != null) {
                    ImageLoader.getInstance().displayImage(order.getServerImgUrl(), orderHolder2.serviceImage);
                }
                orderHolder2.unSerTime.setText(getFormatDate(order.getAppointTime()));
                orderHolder2.order_sn2.setText(order.getSn());
                orderHolder2.unSerHos.setText(order.getHospitalName());
                orderHolder2.unSerServiceName.setText("陪诊人:" + order.getServerName());
                orderHolder2.unSerMobile.setText(order.getServerPhone());

                // When the rate is null the star images stay as the layout sets them.
                String serverRate = order.getServerRate();
                if (serverRate != null) {
                    // Double.valueOf throws NumberFormatException for text that is not a number,
                    // so the rate must be numeric whenever it is present.
                    double starNum = Double.valueOf(serverRate);
                    // Math.round rounds half up to the nearest whole star; for example "3.6"
                    // becomes 4.0 and "4.4" becomes 4.0.
                    starNum = Math.round(starNum);

                    // Only values 1 through 5 change the images, so a rounded 0 or anything above
                    // 5 leaves every star untouched.
                    switch ((int) starNum) {
                        // Each case sets all five images, so a rating of n lights stars 1 to n and
                        // resets the rest to normal.
                        case 1:

                            orderHolder2.unSerStar1.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar2.setImageResource(R.mipmap.star_normal);
                            orderHolder2.unSerStar3.setImageResource(R.mipmap.star_normal);
                            orderHolder2.unSerStar4.setImageResource(R.mipmap.star_normal);
                            orderHolder2.unSerStar5.setImageResource(R.mipmap.star_normal);
                            break;
                        case 2:
                            orderHolder2.unSerStar1.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar2.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar3.setImageResource(R.mipmap.star_normal);
                            orderHolder2.unSerStar4.setImageResource(R.mipmap.star_normal);
                            orderHolder2.unSerStar5.setImageResource(R.mipmap.star_normal);
                            break;
                        case 3:
                            orderHolder2.unSerStar1.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar2.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar3.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar4.setImageResource(R.mipmap.star_normal);
                            orderHolder2.unSerStar5.setImageResource(R.mipmap.star_normal);
                            break;
                        case 4:
                            orderHolder2.unSerStar1.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar2.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar3.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar4.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar5.setImageResource(R.mipmap.star_normal);
                            break;
                        case 5:
                            orderHolder2.unSerStar1.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar2.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar3.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar4.setImageResource(R.mipmap.star_select);
                            orderHolder2.unSerStar5.setImageResource(R.mipmap.star_select);
                            break;
                    }
                }
                // Only cancel is wired for this type; taps elsewhere reach the row click listener
                // set at the end of getView.
                orderHolder2.unSerCancle.setOnClickListener(new LocalListener(order, this, position));
                break;

            // Rows in service also show elapsed time since the service started.
            case 3://服务中
                OrderHolder3 orderHolder3;
                if (!servicingCreated) {
                    servicingView = View.inflate(context, R.layout.order_uncom_item_servicing, null);
                    orderHolder3 = new OrderHolder3(servicingView);
                    servicingView.setTag(orderHolder3);
                } else {
                    orderHolder3 = (OrderHolder3) servicingView.getTag();
                }
                convertView = servicingView;
                if (order.getServerImgUrl() != null) {
                    ImageLoader.getInstance().displayImage(order.getServerImgUrl(), orderHolder3.serviceImage);
                }
                // The fields below are the same as type 2, read through the servicing layout's own
                // holder.
                orderHolder3.serTime.setText(getFormatDate(order.getAppointTime()));
                orderHolder3.order_sn3.setText(order.getSn());
                orderHolder3.serHos.setText(order.getHospitalName());
                orderHolder3.serServiceName.setText("陪诊人:" + order.getServerName());
                orderHolder3.serMobile.setText(order.getServerPhone());

                //计时器
                timeCount = TimeUtils.showTimeCount(System.currentTimeMillis() - TimeUtils.getStartTime(order.getStartTime()));
                // serverTime is the adapter field that the OrderHolder3 constructor just set, so
                // this writes into the row built in this call. The text is computed once per bind
                // from the current clock minus the parsed start time, and timeCount keeps that
                // text for the end-service click.
                serverTime.setText(timeCount);
                // A null rate becomes 0, which matches no case below, so no star image is changed.
                double serRate = order.getServerRate() == null ? 0 : Double.valueOf(order.getServerRate());
                // Same rounding and star rule as type 2; for example 2.5 rounds to 3 and lights
                // three stars.
                switch ((int) Math.round(serRate)) {
                    case 1:
                        orderHolder3.serStar1.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar2.setImageResource(R.mipmap.star_normal);
                        orderHolder3.serStar3.setImageResource(R.mipmap.star_normal);
                        orderHolder3.serStar4.setImageResource(R.mipmap.star_normal);
                        orderHolder3.serStar5.setImageResource(R.mipmap.star_normal);
                        break;
                    case 2:
                        orderHolder3.serStar1.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar2.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar3.setImageResource(R.mipmap.star_normal);
                        orderHolder3.serStar4.setImageResource(R.mipmap.star_normal);
                        orderHolder3.serStar5.setImageResource(R.mipmap.star_normal);
                        break;
                    case 3:
                        orderHolder3.serStar1.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar2.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar3.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar4.setImageResource(R.mipmap.star_normal);
                        orderHolder3.serStar5.setImageResource(R.mipmap.star_normal);
                        break;
                    case 4:
                        orderHolder3.serStar1.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar2.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar3.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar4.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar5.setImageResource(R.mipmap.star_normal);
                        break;
                    case 5:
                        orderHolder3.serStar1.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar2.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar3.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar4.setImageResource(R.mipmap.star_select);
                        orderHolder3.serStar5.setImageResource(R.mipmap.star_select);
                        break;
                }
                // End service opens ServerTimerAty through the LocalListener branch for this view
                // id.
                orderHolder3.serEndService.setOnClickListener(new LocalListener(order, this, position));
                break;

            // Refund rows show the refund amount and the raw appointment text, with no button
            // wiring.
            case 4://待退款
                OrderHolder4 orderHolder4;
                if (!waitpayCreated) {
                    waitpayView = View.inflate(context, R.layout.order_uncom_item_waitpay, null);
                    orderHolder4 = new OrderHolder4(waitpayView);
                    waitpayView.setTag(orderHolder4);
                } else {
                    orderHolder4 = (OrderHolder4) waitpayView.getTag();
                }
                convertView = waitpayView;
                if (order.getServerImgUrl() != null) {
                    ImageLoader.getInstance().displayImage(order.getServerImgUrl(), orderHolder4.serviceImage);
                }
                orderHolder4.hospName.setText(order.getHospitalName());
                orderHolder4.userName.setText(order.getServerName());
                // String.valueOf prints the amount as Java renders the returned value, with no
                // fixed number of decimals.
                orderHolder4.money.setText(String.valueOf(order.getRefundAmount()));
                // The appointment text is shown in full here, not trimmed by getFormatDate as in
                // types 0 to 3.
                orderHolder4.serviceDate.setText(order.getAppointTime());

                break;
            // Rows with a final payment due show the remaining amount and a pay button.
            case 5://待尾款
                OrderHolder5 orderHolder5;
                if (!paymentCreated) {
                    paymentView = View.inflate(context, R.layout.order_uncom_item_payment, null);
                    orderHolder5 = new OrderHolder5(paymentView);
                    paymentView.setTag(orderHolder5);
                } else {
                    orderHolder5 = (OrderHolder5) paymentView.getTag();
                }
                convertView = paymentView;

                if (order.getServerImgUrl() != null) {
                    ImageLoader.getInstance().displayImage(order.getServerImgUrl(), orderHolder5.serviceImage);
                }
                //待尾款的金额
                Double weikuan = order.getAmount() - order.getAmountPaid();
                // The balance is amount minus amount paid, shown with two decimals in the default
                // locale; for example 200.0 minus 50.5 gives "149.50". The same string is later
                // passed to PayTask as the sum to pay.
                final String result = String.format("%.2f", weikuan);
                orderHolder5.weikuan.setText(result);
                orderHolder5.serviceDate.setText(order.getAppointTime());
                orderHolder5.hospName.setText(order.getHospitalName());
                orderHolder5.userName.setText(order.getServerName());

                // An inline listener is used here because the payment needs the formatted balance,
                // not the order price that LocalListener's pay branch sends.
                orderHolder5.payweikuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PayTask payTask = new PayTask(context, order.getSn(), userkey, result, order);
                        payTask.execute();
                    }
                });
                break;
            // Reached for the ignore type, so any status outside the six known ones still gets a
            // row.
            default://未知状态
                // The root of simple_list_item_1 is a TextView, which is what allows the cast on
                // the next line.
                convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
                ((TextView) convertView).setText("订单号：" + order.getSn());
        }

        // Set on every row type, including the default one; buttons with their own listeners take
        // their own taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailAty.class);
                // putExtra accepts the bean only through its Serializable or Parcelable overload,
                // so ContentBean must implement one of them.
                intent.putExtra("unOrderBean", order);
                intent.putExtra("flag", "unFinshOrder");
                context.startActivity(intent);
            }
        });
        // Never null, because every branch of the switch assigns a freshly inflated view.
        return convertView;
    }

    /**
     * Returns the first 16 characters of the time text, or an empty string for null, empty or
     * shorter input.
     */
    private String getFormatDate(String time) {
        String ss = "";
        // Null and empty text skip the substring and keep the empty default.
        if (time != null && !time.equals("")) {
            try {
                // Text shorter than 16 characters makes substring throw
                // StringIndexOutOfBoundsException, which the empty catch absorbs; for example a
                // 10-character value yields "", while a 19-character value keeps its first 16
                // characters.
                ss = time.substring(0, 16);
            } catch (Exception e) {

            }
        }
        return ss;
    }

    /**
     * Looks up the unpaid layout's child views once, when the holder is built for a freshly
     * inflated row.
     */
    class OrderHolder0 {
        private TextView conTime;
        private TextView hos;
        private TextView price;
        private TextView cancle;
        private TextView pay;
        private TextView order_sn;
        private TextView order_name;
        private ImageView order_hospLogo;

        /**
         * Each findViewById returns null if the layout lacks that id, and the later setText on it
         * would then throw.
         */
        public OrderHolder0(View view) {
            conTime = (TextView) view.findViewById(R.id.uncom_item_unpay_date);
            hos = (TextView) view.findViewById(R.id.uncom_item_unpay_hos);
            price = (TextView) view.findViewById(R.id.uncom_item_unpay_price);
            cancle = (TextView) view.findViewById(R.id.uncom_item_unpay_cancle);
            pay = (TextView) view.findViewById(R.id.uncom_item_unpay_pay);
            order_sn = (TextView) view.findViewById(R.id.order_sn);
            order_name = (TextView) view.findViewById(R.id.order_name);
            order_hospLogo = (ImageView) view.findViewById(R.id.order_hospLogo);
        }
    }

    /**
     * Holds views of the final-payment layout; several of its ids share names with the servicing
     * layout but are resolved inside this view only.
     */
    class OrderHolder5 {
        TextView weikuan;
        TextView payweikuan;
        CircleImageView serviceImage;
        TextView serviceDate;
        TextView hospName;
        TextView userName;

        /**
         * weikuan takes the balance text, and payweikuan is the view the pay click listener is
         * attached to.
         */
        public OrderHolder5(View view) {
            weikuan = (TextView) view.findViewById(R.id.uncom_item_payMoney);
            payweikuan = (TextView) view.findViewById(R.id.uncom_item_pay);
            serviceImage = (CircleImageView) view.findViewById(R.id.uncom_item_servicing_image);
            serviceDate = (TextView) view.findViewById(R.id.uncom_item_servicing_date);
            hospName = (TextView) view.findViewById(R.id.uncom_item_servicing_hos);
            userName = (TextView) view.findViewById(R.id.uncom_item_servicing_servicename);
        }
    }

    /**
     * Holds the refund layout's views; it has no buttons because getView wires none for this type.
     */
    class OrderHolder4 {
        TextView money;
        TextView userName;
        TextView hospName;
        CircleImageView serviceImage;
        TextView serviceDate;

        public OrderHolder4(View view) {
            money = (TextView) view.findViewById(R.id.uncom_item_money);
            hospName = (TextView) view.findViewById(R.id.uncom_item_servicing_hos);
            userName = (TextView) view.findViewById(R.id.uncom_item_servicing_servicename);
            serviceImage = (CircleImageView) view.findViewById(R.id.uncom_item_servicing_image);
            serviceDate = (TextView) view.findViewById(R.id.uncom_item_servicing_date);
        }
    }

    /**
     * Holds the servicing layout's views, including the five star images and the end-service
     * button.
     */
    class OrderHolder3 {
        private TextView serTime;
        private TextView order_sn3;
        private TextView serHos;
        private TextView serServiceName;
        private ImageView serStar1;
        private ImageView serStar2;
        private ImageView serStar3;
        private ImageView serStar4;
        private ImageView serStar5;
        private TextView serMobile;
        private TextView serEndService;
        private CircleImageView serviceImage;

        /**
         * Building this holder also updates adapter state, because the constructor writes the
         * adapter's serverTime field.
         */
        public OrderHolder3(View view) {
            serTime = (TextView) view.findViewById(R.id.uncom_item_servicing_date);
            order_sn3 = (TextView) view.findViewById(R.id.order_sn);
            serHos = (TextView) view.findViewById(R.id.uncom_item_servicing_hos);
            serServiceName = (TextView) view.findViewById(R.id.uncom_item_servicing_servicename);
            // serverTime belongs to the adapter, not to this holder, so it always points at the
            // timer view of the servicing row built most recently; runTime and getView write
            // through it.
            serverTime = (TextView) view.findViewById(R.id.uncom_item_servicing_time);
            serStar1 = (ImageView) view.findViewById(R.id.uncom_item_servicing_star1);
            serStar2 = (ImageView) view.findViewById(R.id.uncom_item_servicing_star2);
            serStar3 = (ImageView) view.findViewById(R.id.uncom_item_servicing_star3);
            serStar4 = (ImageView) view.findViewById(R.id.uncom_item_servicing_star4);
            serStar5 = (ImageView) view.findViewById(R.id.uncom_item_servicing_star5);
            serMobile = (TextView) view.findViewById(R.id.uncom_item_servicing_mobile);
            serEndService = (TextView) view.findViewById(R.id.uncom_item_servicing_endservice);
            serviceImage = (CircleImageView) view.findViewById(R.id.uncom_item_servicing_image);
        }
    }

    /**
     * Holds the unserviced layout's views; the image lookup uses a hosp-named id, but getView
     * loads the server photo into it.
     */
    class OrderHolder2 {
        private TextView unSerTime;
        private TextView order_sn2;
        private TextView unSerHos;
        private TextView unSerServiceName;
        private ImageView unSerStar1;
        private ImageView unSerStar2;
        private ImageView unSerStar3;
        private ImageView unSerStar4;
        private ImageView unSerStar5;
        private TextView unSerMobile;
        private TextView unSerCancle;
        private ImageView serviceImage;

        public OrderHolder2(View view) {
            unSerTime = (TextView) view.findViewById(R.id.uncom_item_unservice_date);
            order_sn2 = (TextView) view.findViewById(R.id.order_sn);
            unSerHos = (TextView) view.findViewById(R.id.uncom_item_unservice_hos);
            unSerServiceName = (TextView) view.findViewById(R.id.uncom_item_unservice_servicename);
            unSerStar1 = (ImageView) view.findViewById(R.id.uncom_item_unservice_star1);
            unSerStar2 = (ImageView) view.findViewById(R.id.uncom_item_unservice_star2);
            unSerStar3 = (ImageView) view.findViewById(R.id.uncom_item_unservice_star3);
            unSerStar4 = (ImageView) view.findViewById(R.id.uncom_item_unservice_star4);
            unSerStar5 = (ImageView) view.findViewById(R.id.uncom_item_unservice_star5);
            unSerMobile = (TextView) view.findViewById(R.id.uncom_item_unservice_mobile);
            unSerCancle = (TextView) view.findViewById(R.id.uncom_item_unservice_cancle);
            // The found view is cast to CircleImageView but kept in an ImageView field, which is
            // enough for the image loader.
            serviceImage = (CircleImageView) view.findViewById(R.id.uncom_item_hosp_image);
        }
    }

    /**
     * Holds the awaiting-acceptance layout's views, including the count filled by the grab
     * response and the cancel and select buttons.
     */
    class OrderHolder1 {
        private TextView unOrderConTime;
        private TextView unOrderHos;
        private TextView unOrderCount;
        private TextView unOrderCancle;
        private TextView unOrderSelect;
        private TextView order_sn1;
        private TextView order_name1;
        private ImageView order_hospLogo;

        /**
         * The logo comes from the hosp_image id, unlike OrderHolder0, which reads order_hospLogo.
         */
        public OrderHolder1(View view) {
            unOrderConTime = (TextView) view.findViewById(R.id.uncom_item_unorder_date);
            unOrderHos = (TextView) view.findViewById(R.id.uncom_item_unorder_hos);
            unOrderCount = (TextView) view.findViewById(R.id.uncom_item_unorder_numbervalue);
            unOrderCancle = (TextView) view.findViewById(R.id.uncom_item_unorder_cancle);
            unOrderSelect = (TextView) view.findViewById(R.id.uncom_item_unorder_select);
            order_sn1 = (TextView) view.findViewById(R.id.order_sn);
            order_name1 = (TextView) view.findViewById(R.id.order_name);
            order_hospLogo = (ImageView) view.findViewById(R.id.hosp_image);
        }
    }

    /**
     * One instance serves one button; it keeps the order it was made for and picks its action from
     * the clicked view's id.
     */
    class LocalListener implements View.OnClickListener {
        /**
         * The builder is made with the adapter's context when the listener is created, and the
         * cancel branches fill it in before each show.
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        UnFinishOrderResponse.ContentBean order;
        private int position;
        UnFinishOrderAdapter unFinishOrderAdapter;

        /**
         * The order is the one bound to the row, so the actions below use its sn, id, price and
         * start time as they were when the row was built.
         */
        public LocalListener(UnFinishOrderResponse.ContentBean order, UnFinishOrderAdapter unFinishOrderAdapter, int position) {
            this.order = order;
            this.unFinishOrderAdapter = unFinishOrderAdapter;
            this.position = position;
        }

        /**
         * Ids not listed in the switch do nothing.
         */
        @Override
        public void onClick(View v) {
            // The ids checked here match the buttons listed in getView: unpaid cancel and pay,
            // unaccepted cancel and select, unserviced cancel, and servicing end service.
            switch (v.getId()) {
                // The three cancel branches send the same request and differ only in the dialog
                // message and in logging.
                case R.id.uncom_item_unpay_cancle:
                    builder.setTitle("取消订单");
                    builder.setMessage("订单未付款，您确定取消吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request goes out only after the positive button is pressed; the
                            // negative button closes the dialog and does nothing else.
                            OkHttpUtils
                                    .post()
                                    .url(Constants.URL_ORDER_OFF)
                                    .addParams("userkey", userkey)
                                    .addParams("userId", userId)
                                    .addParams("sn", order.getSn())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            // The raw response is logged before the broadcast so
                                            // the server's answer can be inspected.
                                            Log.i("Order", response);
                                            // The "refreshOrder" broadcast is sent for any
                                            // response the HTTP layer delivers, even when
                                            // showCancelResult then reports failure, so receivers
                                            // reload the list either way.
                                            Intent intent = new Intent("refreshOrder");
                                            context.sendBroadcast(intent);
                                            showCancelResult(response);
                                        }
                                    });
                        }
                    });
                    // A null listener on the negative button just dismisses the dialog.
                    builder.setNegativeButton("取消", null);
                    builder.show();
                    break;

                // Pays for an unpaid order with the price string from the bean, not a value
                // computed here.
                case R.id.uncom_item_unpay_pay:
                    String sn = order.getSn();
                    String cost = order.getPrice();
                    // PayTask receives the context, order sn, userkey, cost and the order itself,
                    // and execute starts it.
                    PayTask payTask = new PayTask(context, sn, userkey, cost, order);
                    payTask.execute();
                    break;

                // Same cancel request as the unpaid branch, shown with the message for an order
                // that has been paid.
                case R.id.uncom_item_unorder_cancle:
                    builder.setTitle("取消订单");
                    builder.setMessage("订单已付款，您确定取消吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OkHttpUtils
                                    .post()
                                    .url(Constants.URL_ORDER_OFF)
                                    .addParams("userkey", userkey)
                                    .addParams("userId", userId)
                                    .addParams("sn", order.getSn())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Intent intent = new Intent("refreshOrder");
                                            context.sendBroadcast(intent);
                                            showCancelResult(response);
                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                    break;

                // Opens AccompanyListAty for this order so a handler can be chosen.
                case R.id.uncom_item_unorder_select:
                    Intent intent = new Intent(context, AccompanyListAty.class);
                    // The order id is sent under the "owerId" key, so the receiving activity must
                    // read that exact key.
                    intent.putExtra("owerId", order.getId());
                    intent.putExtra("userkey", userkey);
                    context.startActivity(intent);
                    break;

                // Same cancel request again, for an order waiting for service.
                case R.id.uncom_item_unservice_cancle:
                    builder.setTitle("取消订单");
                    builder.setMessage("订单待服务状态，您确定取消吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OkHttpUtils
                                    .post()
                                    .url(Constants.URL_ORDER_OFF)
                                    .addParams("userkey", userkey)
                                    .addParams("userId", userId)
                                    .addParams("sn", order.getSn())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Intent intent = new Intent("refreshOrder");
                                            context.sendBroadcast(intent);
                                            showCancelResult(response);
                                            Log.i("Order", "刷新数据哟呵");
                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();

                    break;
                // Opens the timer screen for an order in service, passing its sn and start time.
                case R.id.uncom_item_servicing_endservice:
                    Intent timeIntent = new Intent(context, ServerTimerAty.class);
                    timeIntent.putExtra("sn", order.getSn());
                    timeIntent.putExtra("startTime", timeCount);
                    // Both putExtra calls use the "startTime" key, so the second replaces the
                    // first and the activity receives the value from TimeUtils.getStartTime, not
                    // the timeCount text.
                    timeIntent.putExtra("startTime", TimeUtils.getStartTime(order.getStartTime()));
                    context.startActivity(timeIntent);
                    break;
            }
        }
    }

    // The cancel request counts as done only when the server answers "success".
    private void showCancelResult(String response) {
        // A response that does not parse to a map gives null, and null is reported as a failed
        // cancel.
        Map answer = JsonUtils.getResponseObject(response, Map.class);
        Toast.makeText(context, answer != null && "success".equals(answer.get("type")) ? "订单取消成功" : "订单取消失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts mTicker once per second while runTime's loop is active.
     */
    Handler stepTimeHandler;
    /**
     * Reposts itself at every tick through stepTimeHandler, so it runs until its callbacks are
     * removed from the handler.
     */
    Runnable mTicker;

    /**
     * Starts a ticker that rewrites serverTime with the time elapsed since startTime and
     * reschedules itself on each whole second of uptime.
     */
    private void runTime(final Long startTime) {
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, normally the main thread that can also update the view.
        stepTimeHandler = new Handler();
        mTicker = new Runnable() {
            @Override
            public void run() {

                // Elapsed milliseconds are wall-clock now minus startTime, so startTime must be in
                // the same epoch-millisecond units as System.currentTimeMillis.
                String content = TimeUtils.showTimeCount(System.currentTimeMillis() - startTime);
                serverTime.setText(content);
                // Scheduling uses uptime because postAtTime takes an uptimeMillis time.
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second; for example now = 12345 gives 12345 % 1000 =
                // 345 and next = 12345 + 655 = 13000. At an exact multiple such as 13000, the next
                // tick lands one second later at 14000.
                long next = now + (1000 - now % 1000);
                // Posting the same Runnable each time keeps one chain of ticks for each runTime
                // call, and each call starts a new chain with a new handler.
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        // The first run happens at once, on the caller's thread, before any scheduled tick.
        mTicker.run();
    }

    /**
     * The elapsed-time text from the latest servicing-row bind; it is kept on the adapter, so it
     * is shared by all rows and not tied to one order.
     */
    private String timeCount;
    /**
     * Points at the timer view of the servicing row built last, set in the OrderHolder3
     * constructor and written by getView and the ticker.
     */
    private TextView serverTime;
}
