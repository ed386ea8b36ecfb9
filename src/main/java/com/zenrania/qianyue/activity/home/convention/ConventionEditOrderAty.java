/*
 * Collects a booking request (hospital, patient name and phone, sex, a need/noneed choice, a note
 * and an appointment time) and, once the input passes its checks, starts PayOrderAty with these
 * values as intent extras. onCreate must find the views in initView before initData runs, because
 * initData writes to hosName and the hospital and patient setup attach click listeners to buttons
 * found there. Hospitals come from the local HospitalDao or, when it has none, from a background
 * HosTask. Patients come from PatientDao. Both feed popup lists whose row clicks land in
 * onItemClick, which, with the other listeners, fills the shared fields that the submit branch of
 * onClick reads.
 */
package com.zenrania.qianyue.activity.home.convention;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.order.PayOrderAty;
import com.zenrania.qianyue.activity.view.DateTimePickerDialog;
import com.zenrania.qianyue.adapter.SpinnerAdapter;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.bean.hospital.HospitalResponse;
import com.zenrania.qianyue.bean.order.FinishOrderBean;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.HospitalDao;
import com.zenrania.qianyue.db.HospitalDaoImpl;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click, checked-change and list-item listener, so each callback switches
 * on the id of the view that fired it.
 */
public class ConventionEditOrderAty extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private ScrollView scrollView;


    //显示日期的控件
    private TextView selectDate;
    private ImageView selectUser;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private TextView selectTime;

    private ImageView back;
    private RadioButton manRb;
    private RadioButton womenRb;
    private RadioButton needRb;
    private RadioButton noneedRb;
    private TextView hosName;
    private EditText username;
    private EditText userphone;
    private EditText notemessage;
    //提交按钮
    private Button submit;
    private Button selectHos;


    //预约时间
    private String appointTime;

    //选择医院弹出框
    private PopupWindow hosWindow;
    private SpinnerAdapter hosSpinnerAdapter;

    //选择患者弹出框
    private PopupWindow userWindow;
    private SpinnerAdapter userSpinnerAdapter;

    private PatientDao patientDao;//患者
    private HospitalDao hospitalDao;//医院

    /**
     * Starts as "male" and changes only when a sex radio button becomes checked, including when a
     * stored patient is picked.
     */
    private String sexStrng = "male";
    private String conDate;
    private String conTime;
    /**
     * Set from the "hosId" extra or from a hospital row click, and submitted as is, so it stays
     * null if neither happened.
     */
    private String hosId;
    /**
     * Set only when a stored patient is picked from the popup; otherwise it is submitted as null.
     */
    private String patientId;

    private PatientBean patientBean;

    /**
     * "-1" means no logged-in user: it is the fallback when the "user" preferences hold no userId,
     * and both the patient popup and submit refuse to go on with it.
     */
    private String userId;


    private PatientBean selectPatient;
    /**
     * Popup row positions index straight into this list, because the adapter names are built from
     * it in the same order.
     */
    private List<PatientBean> patientBeanList;

    /**
     * Filled from the database or from the HosTask response; the hospital popup rows follow its
     * order, so a row position is also an index here.
     */
    private List<HospitalBean> hospitalBeanList;

    private ArrayList<String> stringList;
    /**
     * Starts as "noneed" and changes only when one of the two need radio buttons becomes checked.
     */
    private String isneed ="noneed";
    /**
     * Becomes true once a stored patient is chosen and is never reset, so PayOrderAty can tell a
     * picked patient from typed-in details.
     */
    private boolean isExist;

    /**
     * Passed to PayOrderAty on submit; showDialog's callback sets it to the exact instant picked.
     */
    Calendar cal=Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convention_editorder);
        initView();
        initData();
        // Read after initData, so an order's hospital and patient name replace the "hosName" extra
        // shown earlier; with an empty hospital name, neither field is touched.
        FinishOrderBean order = (FinishOrderBean) getIntent().getSerializableExtra("order");
        if (order!=null&&!order.getHospitalName().equals("")){
            hosName.setText(order.getHospitalName());
            username.setText(order.getPatientName());

        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initView()
    {
        scrollView = (ScrollView) findViewById(R.id.scene_sv);
        back = (ImageView) findViewById(R.id.con_eo_back);
        manRb = (RadioButton) findViewById(R.id.con_eo_man);
        womenRb = (RadioButton) findViewById(R.id.con_eo_woman);
        needRb = (RadioButton) findViewById(R.id.con_eo_need);
        noneedRb = (RadioButton) findViewById(R.id.con_eo_noneed);
        hosName = (TextView) findViewById(R.id.con_eo_hosname);
        username = (EditText) findViewById(R.id.con_eo_name);
        userphone = (EditText) findViewById(R.id.con_eo_phone);
        notemessage = (EditText) findViewById(R.id.con_eo_note);
        submit = (Button) findViewById(R.id.con_eo_submit);
        selectHos = (Button) findViewById(R.id.con_eo_selecthos);
        selectUser = (ImageView) findViewById(R.id.con_eo_selectuser);
        selectTime = (TextView) findViewById(R.id.con_eo_time);

        manRb.setOnCheckedChangeListener(this);
        womenRb.setOnCheckedChangeListener(this);
        needRb.setOnCheckedChangeListener(this);
        noneedRb.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
        selectTime.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Posted instead of run now, so the scroll happens after the ScrollView has been laid out,
        // and the screen opens at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });

    }

    private void initData()
    {
        patientDao = new PatientDaoImpl(this);
        hospitalDao = new HospitalDaoImpl(this);

        SharedPreferences userPreference = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The userId read here is fixed for the life of the activity; a login made elsewhere while
        // this screen is open is not seen.
        userId = userPreference.getString("userId", "-1");

        String defaultHosName = getIntent().getStringExtra("hosName");
        String defaultHosId = getIntent().getStringExtra("hosId");
        // Only a non-null id replaces hosId, and the name is shown only when non-empty, so
        // otherwise the layout's own hospital text stays.
        if (defaultHosId != null)
        {
            hosId = defaultHosId;
        }
        if (defaultHosName != null && !defaultHosName.equals(""))
        {
            hosName.setText(defaultHosName);
        }
        //医院信息初始化并显示
        initHos();
        //用户信息初始化并显示
        initUser();
        //初始化时间框
        initTimer();
    }


    private void initHos()
    {
        // The cached list wins; only a null or empty result starts the network request, whose
        // result builds the popup later on the UI thread.
        hospitalBeanList = hospitalDao.query();
        if (hospitalBeanList != null && hospitalBeanList.size() > 0)
        {
            initHosWindow(hospitalBeanList);
        } else {
            HosTask hosTask = new HosTask();
            hosTask.execute(new String[]{Constants.URL_HOSPITAL + "?serviceOpen=true"});
        }

    }


    /**
     * Also registers the selectHos listener, so the hospital button does nothing until a list has
     * been loaded from the database or the network.
     */
    private void initHosWindow(List<HospitalBean> hospitalBeans) {
        List<String> stringList = new ArrayList<>();
        for (HospitalBean bean : hospitalBeans) {
            stringList.add(bean.getName());
        }
        hosSpinnerAdapter = new SpinnerAdapter(this, stringList);
        View view = View.inflate(this, R.layout.hos_window, null);
        ListView listView = (ListView) view.findViewById(R.id.hos_window_lv);
        listView.setAdapter(hosSpinnerAdapter);
        listView.setOnItemClickListener(this);
        // Created focusable and with a width from the x400 dimension; its height wraps the list.
        hosWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.x400),ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hosWindow.setTouchable(true);
        hosWindow.setOutsideTouchable(true);
        // A non-null background drawable is set so that touches outside the popup can dismiss it.
        hosWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
        selectHos.setOnClickListener(this);
    }


    /**
     * The popup is built even with no patients, on an empty adapter; the click handler checks the
     * list before showing it.
     */
    private void initUser() {
        patientBeanList = patientDao.query();
        stringList = new ArrayList<>();
        if (patientBeanList != null && patientBeanList.size() > 0) {
            for (PatientBean patientBean : patientBeanList) {
                stringList.add(patientBean.getName());
            }
        }
        userSpinnerAdapter = new SpinnerAdapter(this, stringList);
        View view = View.inflate(this, R.layout.user_window, null);
        ListView listView = (ListView) view.findViewById(R.id.user_window_lv);
        listView.setAdapter(userSpinnerAdapter);
        listView.setOnItemClickListener(this);
        userWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.x300), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userWindow.setTouchable(true);
        userWindow.setOutsideTouchable(true);
        userWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
        selectUser.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    private void initTimer()
    {
        // The current date and time seed both pickers' starting values.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                conDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                selectDate.setText(conDate);
                cal.set(year, monthOfYear+1, dayOfMonth);
            }
        }, year, month, day);


        Calendar instance = Calendar.getInstance();
        // The range runs from now to 1000*3600*24*6 = 518,400,000 ms later, six days, a value that
        // still fits in an int.
        DatePicker dp=datePickerDialog.getDatePicker();
        //设置最小日期
        dp.setMinDate(instance.getTime().getTime());
        //设置最大日期（六天之后）
        dp.setMaxDate(instance.getTime().getTime() + 1000*3600*24*6);
        datePickerDialog.setIcon(R.drawable.home_logo);
        datePickerDialog.setTitle("当前日期是" + dateFormat.format(new Date()));
        datePickerDialog.setMessage("选择预约日期");



        // Uses a 24-hour clock; a pick stores the text in conTime and writes the hour and minute
        // into cal.
        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
         {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {

                conTime = hourOfDay + ":" + minute;
                selectTime.setText(conTime);
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);

            }
        }, hour, minute, true);
        timePickerDialog.setIcon(R.drawable.home_logo);
        timePickerDialog.setMessage("选择预约时间");
    }

    /**
     * Trims first, so a field holding only spaces counts as empty; the Snackbar is anchored to
     * that field.
     */
    private boolean validateNull(EditText editText) {
        boolean isTrue = true;
        if (editText.getText().toString().trim().equals(""))
        {
            Snackbar.make(editText, "姓名，号码不能为空", Snackbar.LENGTH_SHORT).show();
            isTrue = false;
        }
        return isTrue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.con_eo_back:
                finish();
                break;

            case R.id.con_eo_selecthos:
                WindowManager windowManager = getWindowManager();
                int[] loaction = new int[2];
                selectHos.getLocationOnScreen(loaction);
                // x is half the screen width minus half the popup width, which centres it: a
                // 1080-pixel screen and a 400-pixel popup give 340. y puts the popup the y10
                // dimension below the button's bottom edge.
                hosWindow.showAtLocation(selectHos,Gravity.NO_GRAVITY,windowManager.getDefaultDisplay().getWidth()/2-hosWindow.getWidth()/2, (int) (loaction[1] + selectHos.getHeight() + getResources().getDimension(R.dimen.y10)));
                break;

            case R.id.con_eo_selectuser:
                // Login is checked before the patient list, so a logged-out user sees only the
                // login prompt.
                if (userId == null || userId.equals("-1"))
                {
                    Snackbar.make(selectUser, "请先登录", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (patientBeanList != null && patientBeanList.size() > 0)
                    {
                        userWindow.showAsDropDown(selectUser);
                    } else {
                        Snackbar.make(selectUser, "暂无患者信息，请先添加患者信息", Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.con_eo_time:
                showDialog();
                break;

            case R.id.con_eo_submit:
                // The submit checks run in order: hospital, name and phone, phone length,
                // appointment time, the 12-hour margin, then login. The first that fails shows its
                // message and stops.
                if (hosName.getText() != null && !hosName.getText().toString().equals("") && !hosName.getText().equals("(就诊医院)"))
                {
                    // Because of &&, the phone is not checked when the name is empty, so at most
                    // one empty-field message shows.
                    if (validateNull(username) && validateNull(userphone)) {
                        // Only lengths under 11 are rejected: 10 characters fail here, while 11 or
                        // more pass.
                        if (userphone.getText().toString().length() < 11)
                        {
                            Snackbar.make(selectUser, "手机号为11位", Snackbar.LENGTH_SHORT).show();
                        } else {
                            //验证预约时间
                            if(appointTime==null||appointTime.equals("")){
                                Snackbar.make(selectUser, "预约时间不能为空", Snackbar.LENGTH_SHORT).show();

                            }else if (TimeUtils.getStartTime(appointTime)<System.currentTimeMillis()){
                                // The TimeUtils result is compared with System.currentTimeMillis,
                                // so it is used as epoch milliseconds; a time already past is
                                // turned away before the 12-hour rule.
                                Snackbar.make(selectUser, "预约时间错误", Snackbar.LENGTH_SHORT).show();
                            }
                            else {
                                // 1000*3600*12 = 43,200,000 ms. For example, at 08:00 a pick for
                                // 18:00 the same day is only 10 hours ahead and is rejected, while
                                // 21:00 passes.
                                if (TimeUtils.getStartTime(appointTime)<System.currentTimeMillis()+1000*3600*12){
                                    Snackbar.make(selectUser, "请预约在12小时之后", Snackbar.LENGTH_SHORT).show();

                                    // Returning ends onClick at once, with the same effect as the
                                    // break below.
                                    return;
                                }

                                if (userId == null || userId.equals("-1"))
                                {
                                    Snackbar.make(selectUser, "请先登录", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    // Each collected value goes into the intent; sexStrng is sent
                                    // under both "sex" and "sexStrng".
                                    Intent intent = new Intent(this, PayOrderAty.class);
                                    intent.putExtra("hospital", hosName.getText().toString());
                                    intent.putExtra("username", username.getText().toString());
                                    intent.putExtra("phone", userphone.getText().toString());
                                    intent.putExtra("sex", sexStrng);
                                    intent.putExtra("isneed", isneed);
                                    intent.putExtra("isExist", isExist);
                                    intent.putExtra("sexStrng", sexStrng);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("note", notemessage.getText().toString());
                                    intent.putExtra("patientId", patientId);
                                    intent.putExtra("hosId", hosId);
                                    intent.putExtra("hosId", hosId);
                                    intent.putExtra("type", "convention");
                                    intent.putExtra("time", appointTime);
                                    // Calendar is Serializable, so it travels as a Serializable
                                    // extra.
                                    intent.putExtra("cal",cal);
                                    startActivity(intent);
                                }
                            }

                        }

                    }
                } else {
                    Snackbar.make(selectUser, "请选择医院", Snackbar.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The dialog starts at the current time and reports the picked instant in milliseconds. Its
     * callback is the only place appointTime is set, so submit refuses until a time has been
     * picked here.
     */
    private void showDialog() {
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                appointTime = getStringDate(date);
                selectTime.setText(appointTime);
                cal.setTimeInMillis(date);
            }
        });
        dialog.show();


    }



    /**
     * 格式化时间
     */
    public static String getStringDate(Long date) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // DateFormat.format(Object) accepts the Long as epoch milliseconds, and the pattern uses
        // the 24-hour HH.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Calls with isChecked false are ignored, so each value follows whichever button of its
        // pair was checked last.
        if (isChecked)
        {
            switch (buttonView.getId()) {
                case R.id.con_eo_man:
                    sexStrng = "male";
                    break;
                case R.id.con_eo_woman:
                    sexStrng = "female";
                    break;
                case R.id.con_eo_need:
                    isneed = "need";
                    break;
                case R.id.con_eo_noneed:
                    isneed = "noneed";
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
            case R.id.hos_window_lv:
                // In the else branch, the id comes from the same position as the clicked name,
                // since the popup rows follow hospitalBeanList order.
                if (!hosName.getText().equals(getResources().getString(R.string.order_hospital)) && (hospitalBeanList == null || hospitalBeanList.get(position) == null)) {
                    hosId = "2";
                } else {
                    hosId = hospitalBeanList.get(position).getId();
                }
                // The adapter is told the selected row and redrawn, and the shown name is taken
                // from the adapter so it matches the row clicked.
                hosSpinnerAdapter.setCurrentPosition(position);
                hosSpinnerAdapter.notifyDataSetChanged();
                hosName.setText(hosSpinnerAdapter.getItemString(position));
                hosWindow.dismiss();
                break;

            case R.id.user_window_lv:
                // Picking a stored patient records its id and marks it existing for PayOrderAty.
                isExist = true;
                selectPatient = patientBeanList.get(position);
                patientId = selectPatient.getId();
                userSpinnerAdapter.setCurrentPosition(position);
                userSpinnerAdapter.notifyDataSetChanged();
                username.setText(selectPatient.getName());
                // The name field is locked after a pick, and nothing here unlocks it, so picking
                // another patient still replaces the text programmatically.
                username.setFocusable(false);
                username.setFocusableInTouchMode(false);

                userphone.setText(selectPatient.getMobile());
                String sex = selectPatient.getGender_key();
                // Any gender other than "male", including null, checks the female button;
                // setChecked fires onCheckedChanged, which updates sexStrng.
                if ("male".equals(sex)) {
                    manRb.setChecked(true);
                    womenRb.setClickable(false);
                } else {
                    womenRb.setChecked(true);
                    manRb.setEnabled(false);
                }
                userWindow.dismiss();
                break;

            default:
                break;
        }
    }


    //获取医院列表
    class HosTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and hands the raw response text to onPostExecute.
            return HttpUtils.getResponseString(ConventionEditOrderAty.this, params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread. A null parse or null content leaves the hospital list unset,
            // and the hospital button without a listener.
            HospitalResponse hospitalResponse = JsonUtils.getResponseObject(s, HospitalResponse.class);
            if (hospitalResponse != null && hospitalResponse.getContent() != null) {
                hospitalBeanList = hospitalResponse.getContent();
                initHosWindow(hospitalBeanList);
            }
        }
    }
}
