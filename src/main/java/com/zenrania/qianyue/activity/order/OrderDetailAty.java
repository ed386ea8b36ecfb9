/*
 * Shows one order's hospital, staff, patient, amount and time rows, filled from one of three
 * intent shapes chosen by the "flag" extra. "finishOrder" reads a FinishOrderBean, "order" reads
 * separate string extras, and any other value reads an UnFinishOrderResponse.ContentBean. Each
 * fill path first passes every row's value through fiterView, which hides the row when the value
 * is null or empty, and then sets the labelled texts. Status codes become Chinese labels through
 * getOrderState. For unfinished orders the status also chooses which amount and label are shown.
 */
package com.zenrania.qianyue.activity.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.order.FinishOrderBean;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;

/**
 * 订单页面
 */

public class OrderDetailAty extends AppCompatActivity{
    private ImageView iv_back;
    //-----------------------控件--------------------
    private TextView hosName;
    private TextView orderSn;
    private TextView orderState;
    private TextView serverName;
    private TextView serverSex;
    private TextView serverAge;
    private TextView serverPhone;
    private TextView patientName;
    private TextView patientSex;
    private TextView patientAge;
    private TextView patientPhone;
    private TextView payMoney;
    private TextView appTime;
    private TextView startTime;
    private TextView endTime;
    /**
     * Label beside the amount. Only the unfinished-order path changes it, and only for three
     * payment statuses.
     */
    private TextView money_status;
    //-----------------------控件--------------------
    //-----------------------bean--------------------
    private FinishOrderBean finishOrderBean;
    /**
     * Holds the bean for whichever path ran; the other bean field stays null.
     */
    private UnFinishOrderResponse.ContentBean unFinishOrderBean;
    //-----------------------bean--------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        // initView must come first because every fill path writes into the views it looks up.
        initView();
        getIntentData();
    }

    private void getIntentData() {
        String flag = getIntent().getStringExtra("flag");
        // The "flag" extra must be present, since equals is called on it directly. The comparisons
        // are case-sensitive, and any unmatched value is read as an unfinished order.
        if (flag.equals("finishOrder")){//已完成订单
            finishOrderBean = (FinishOrderBean) getIntent().getSerializableExtra("orderBean");
            initData(finishOrderBean);
        }else if(flag.equals("order")){
            initDataOrder();
        }else{//未完成订单
            unFinishOrderBean= (UnFinishOrderResponse.ContentBean) getIntent().getSerializableExtra("unOrderBean");
            initData(unFinishOrderBean);
        }
    }

    private void initDataOrder() {
        String hosptialName = getIntent().getStringExtra("hosptialName");//医院名字

        String userName = getIntent().getStringExtra("userName");//患者姓名
        String userSex = getIntent().getStringExtra("userSex");//患者性别
        String userPhone = getIntent().getStringExtra("userPhone");//联系电话
        String orderSnValue = getIntent().getStringExtra("orderSn");//订单号
        String price = getIntent().getStringExtra("price");//服务金额
        String time = getIntent().getStringExtra("time");//预约时间

        // Rows this path has no data for get "" and so are hidden: status, all four server rows,
        // patient age, and start and end time.
        fiterView(hosName ,hosptialName);
        fiterView(orderSn ,orderSnValue);
        fiterView(orderState ,"");
        fiterView(serverName ,"");
        fiterView(serverSex ,"");
        fiterView(serverAge ,"");
        fiterView(serverPhone ,"");
        fiterView(patientName ,userName);
        fiterView(patientSex ,userSex);
        fiterView(patientAge ,"");
        fiterView(patientPhone ,userPhone);
        fiterView(payMoney ,price);
        fiterView(appTime ,time);
        fiterView(startTime ,"");
        fiterView(endTime ,"");
        //医院字符串设置
        hosName.setText(hosptialName);
        //订单号设置
        orderSn.setText(orderSnValue);
        //患者姓名
        patientName.setText(userName);
        //患者性别设置
        patientSex.setText(userSex);
        //联系方式
        patientPhone.setText(userPhone);
        // Here the values are shown without labels or currency formatting; only the appointment
        // time gets a prefix.
        payMoney.setText(price);
        //预约时间
        appTime.setText("预约服务时间："+time);
    }

    private void initView() {
        //-----------------------控件--------------------
        hosName = (TextView) findViewById(R.id.od_hos);
        orderSn= (TextView) findViewById(R.id.od_ordersn);
        orderState= (TextView) findViewById(R.id.od_orderstate);
        serverName= (TextView) findViewById(R.id.od_server_name);
        serverSex= (TextView) findViewById(R.id.od_server_sex);
        serverAge= (TextView) findViewById(R.id.od_server_age);
        serverPhone= (TextView) findViewById(R.id.od_server_phone);
        patientName= (TextView) findViewById(R.id.od_patient_name);
        patientSex= (TextView) findViewById(R.id.od_patient_sex);
        patientAge= (TextView) findViewById(R.id.od_patient_age);
        patientPhone= (TextView) findViewById(R.id.od_patient_phone);
        payMoney= (TextView) findViewById(R.id.od_patient_pay);
        appTime= (TextView) findViewById(R.id.od_apptime);
        startTime= (TextView) findViewById(R.id.od_starttime);
        endTime= (TextView) findViewById(R.id.od_endtime);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        money_status= (TextView) findViewById(R.id.money_status);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //--------1------已完成订单--------
    private void initData(FinishOrderBean orderBean){
        // Visibility comes from the raw values, while the texts set afterwards carry prefixes, so
        // a hidden row still receives its text. Server age and patient age are always hidden
        // because "" is passed. The server-name and amount rows are shown or hidden by getServer
        // and getPrice, while their texts come from getServerName and getAmount.
        fiterView(hosName ,orderBean.getHospitalName());
        fiterView(orderSn ,orderBean.getSn());
        fiterView(orderState ,orderBean.getStatus());
        fiterView(serverName ,orderBean.getServer());
        fiterView(serverSex ,orderBean.getServerGender());
        fiterView(serverAge ,"");
        fiterView(serverPhone ,orderBean.getServerPhone());
        fiterView(patientName ,orderBean.getPatientName());
        fiterView(patientSex ,orderBean.getPatientGender());
        fiterView(patientAge ,"");
        fiterView(patientPhone ,orderBean.getPatientPhone());
        fiterView(payMoney ,orderBean.getPrice());
        fiterView(appTime ,orderBean.getAppointTime());
        fiterView(startTime ,orderBean.getStartTime());
        // Below, the gender text maps only "male" to 男, and any other value, null included, shows
        // 女. The status row uses getOrderState, so an unknown non-empty code leaves that row
        // visible but blank.
        fiterView(endTime ,orderBean.getCompleteTime());

        //医院字符串设置
        hosName.setText(orderBean.getHospitalName());
        //订单号设置
        orderSn.setText("订单号："+orderBean.getSn());
        //订单状态
        orderState.setText(getOrderState(orderBean.getStatus()));
        //服务人员姓名
        serverName.setText("姓名："+orderBean.getServerName());
        //服务人员性别
        serverSex.setText("性别："+orderBean.getServerGender());
        //年龄
        serverAge.setText("年龄："+orderBean.getServerAge());
        //联系方式
        serverPhone.setText("联系电话："+orderBean.getServerPhone());
        //患者姓名
        patientName.setText("姓名："+orderBean.getPatientName());
        //患者性别设置
        patientSex.setText("性别："+("male".equals(orderBean.getPatientGender())?"男":"女"));
        //患者年龄
        patientAge.setText("年龄："+"");
        //联系方式
        patientPhone.setText("联系电话："+orderBean.getPatientPhone());
        //服务金额
        payMoney.setText("￥:"+orderBean.getAmount()+"元");
        //预约时间
        appTime.setText("预约服务时间："+orderBean.getAppointTime());
        //开始服务时间
        startTime.setText("开始服务时间："+orderBean.getStartTime());
        //结束服务时间
        endTime.setText("结束服务时间："+orderBean.getCompleteTime());
    }

    /**
     * Only ever hides a view and never sets VISIBLE, so a present value leaves the layout's own
     * visibility in place. Example: null or "" gives GONE, while "0" changes nothing.
     */
    private void fiterView(TextView textView ,String value) {
        if(value==null||value.equals("")) {
            textView.setVisibility(View.GONE);
        }
    }

    //--------1------未完成订单--------
    private void initData(UnFinishOrderResponse.ContentBean orderBean){

        // Same visibility rules and labels as the finished path, except the server-name row
        // follows getServerName; the amount row's label and value depend on the status checks
        // below.
        fiterView(hosName ,orderBean.getHospitalName());
        fiterView(orderSn ,orderBean.getSn());
        fiterView(orderState ,orderBean.getStatus());
        fiterView(serverName ,orderBean.getServerName());
        fiterView(serverSex ,orderBean.getServerGender());
        fiterView(serverAge ,"");
        fiterView(serverPhone ,orderBean.getServerPhone());
        fiterView(patientName ,orderBean.getPatientName());
        fiterView(patientSex ,orderBean.getPatientGender());
        fiterView(patientAge ,"");
        fiterView(patientPhone ,orderBean.getPatientPhone());
        fiterView(payMoney ,orderBean.getPrice());
        fiterView(appTime ,orderBean.getAppointTime());
        fiterView(startTime ,orderBean.getStartTime());
        fiterView(endTime ,orderBean.getCompleteTime());

        //医院字符串设置
        hosName.setText(orderBean.getHospitalName());
        //订单号设置
        orderSn.setText("订单号："+orderBean.getSn());
        //订单状态
        orderState.setText(getOrderState(orderBean.getStatus()));
        //服务人员姓名
        serverName.setText("姓名："+orderBean.getServerName());
        //服务人员性别
        serverSex.setText("性别："+orderBean.getServerGender());
        //年龄
        serverAge.setText("年龄："+orderBean.getServerAge());
        //联系方式
        serverPhone.setText("联系电话："+orderBean.getServerPhone());
        //患者姓名
        patientName.setText("姓名："+orderBean.getPatientName());
        //患者性别设置
        patientSex.setText("性别："+("male".equals(orderBean.getPatientGender())?"男":"女"));
        //患者年龄
        patientAge.setText("年龄："+"");
        //联系方式
        patientPhone.setText("联系电话："+orderBean.getPatientPhone());
        //服务金额
        if (orderBean.getStatus().equals("pendingPayment")) {
            // getStatus() must be non-null here because equals is called on it; a null status only
            // hid the status row above. A pending payment shows the full price in red.
            money_status.setText("待付金额:");
            payMoney.setText("￥:"+orderBean.getPrice()+"元");
            payMoney.setTextColor(getResources().getColor(R.color.text_red));
        }else if (orderBean.getStatus().equals("pendingFinalPayment")) {
            // The remaining balance is amount minus amount paid, formatted to two decimals: 300 -
            // 100.5 gives "199.50". String.format uses the default locale, so some locales print a
            // comma as the decimal separator.
            money_status.setText("等待支付尾款:");
            Double weikuan =orderBean.getAmount()-orderBean.getAmountPaid();
            String result = String.format("%.2f",weikuan);
            payMoney.setText("￥:"+result+"元");
            payMoney.setTextColor(getResources().getColor(R.color.text_red));
        }else if (orderBean.getStatus().equals("pendingRefund")) {
            money_status.setText("退款金额:");
            // The refund is shown in the default text colour. In the final else branch the label
            // keeps whatever the layout set.
            payMoney.setText("￥:"+orderBean.getRefundAmount() +"元");
        }else{
            payMoney.setText("￥:"+orderBean.getPrice()+"元");
        }

        //预约时间
        appTime.setText("预约服务时间："+orderBean.getAppointTime());
        //开始服务时间
        startTime.setText("开始服务时间："+orderBean.getStartTime());
        //结束服务时间
        endTime.setText("结束服务时间："+orderBean.getCompleteTime());

    }



    /**
     * 根据传进来的state返回中文状态，未知状态返回空字符串
     * 		待付款(pendingPayment)待接单(pendingAccept)待服务(pendingStartService)服务中(serviceStarted)
     * 		待退款(pendingRefund)待付尾款(pendingFinalPayment)已完成(completed)已取消(canceled)已点评(reviewed)
     * @param status 订单状态
     */
    private String getOrderState(String status) {
        String state="";
        // Null and empty are filtered out first, because a switch on a null String throws
        // NullPointerException.
        if (status!=null&&!status.equals("")){

            switch (status) {
                case "pendingPayment":
                    state="待付款";
                    break;
                case "pendingAccept":
                    state="待接单";
                    break;
                case "pendingStartService":
                    state="待服务";
                    break;
                case "serviceStarted":
                    state="服务中";
                    break;
                case "completed":
                    state="已完成";
                    break;
                case "canceled":
                    state="已取消";
                    break;
                case "pendingRefund":
                    state="待退款";
                    break;
                case "pendingFinalPayment":
                    state="待付尾款";
                    break;
                case "reviewed":
                    state="已点评";
                    break;

                default:
                    break;
            }

        }
        return state;
    }



}
