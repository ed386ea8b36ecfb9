/*
 * Collects a new patient's name, gender, optional birth date and two 11-digit phone numbers, then
 * posts them as a form string to the add-patient URL. The save handler validates the fields in
 * order and builds the request, and AddPatientAsyncTask sends it off the main thread. On a
 * "success" reply it sets result code 1, finishes, and launches FindPatientTask, which downloads
 * the user's patients and inserts into the local PatientDao those whose id isn't stored yet. The
 * user id read from the "user" preferences in onCreate is used both in the request body and in the
 * follow-up query.
 */
package com.zenrania.qianyue.activity.personal;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.bean.patient.PatientResponse;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientAty extends AppCompatActivity implements View.OnClickListener,RadioButton.OnCheckedChangeListener {
    private LinearLayout       container;
    private ImageView          back;
    private TextView           save;
    private EditText           name;
    private RadioButton        male;
    private RadioButton        female;
    private TextView           age;
    private EditText           phone;
    private EditText           emecphone;

    private DatePickerDialog   datePickerDialog;
    /**
     * Chosen birth date as year-month-day without zero padding; the same text is shown in the age
     * view.
     */
    private String             dataString;
    private String             userId;
    private PatientDao         patientDao;
    private PatientBean        patientBean;



    /**
     * Gender sent to the server; it stays "male" unless the female radio button is checked, so an
     * untouched form submits male.
     */
    private String             genderString="male";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpatient);
        patientDao=new PatientDaoImpl(this);
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty userId here is what the save handler later reports as an expired login.
        userId=sp.getString("userId", "");

        // The dialog must exist before initView wires the age view, whose click shows it.
        initDate();
        initView();

    }
    private void initDate(){
        //获取Calendar对象，用于获取当前时间
        Calendar calendar= Calendar.getInstance();
        // The dialog opens on today's date; Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        //创建一个SimpleDateFormat用于格式日期输出
        final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
        //创建DatePickerDialog实例，需要传入当前上下文环境，以及绑定事件回调，
        // 还有一些年月日时间等。
        datePickerDialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            /**
             *此接口只有一个方法onDateSet(DatePicker view,int year,int month,int day)
             * 点击DatePickerDialog控件的设置（确定）按钮，回调该方法
             **/
            @Override
            public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth)
            {
                // monthOfYear is zero-based, hence the +1: monthOfYear 2 and dayOfMonth 5 produce
                // "...-3-5" with no leading zeros, unlike the title's yyyy/MM/dd pattern.
                dataString=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                age.setText(dataString);
            }
        },year,month,day);
        //设置标题
        datePickerDialog.setIcon(R.drawable.home_logo);
        datePickerDialog.setTitle("当前日期是"+simpleDateFormat.format(new Date()));
        datePickerDialog.setMessage("选择日期");

    }
    private void initView() {
        container= (LinearLayout) findViewById(R.id.addpatient_container);
        back = (ImageView) findViewById(R.id.addpatient_back);
        save = (TextView) findViewById(R.id.addpatient_save);
        name = (EditText) findViewById(R.id.addpatient_name);
        male = (RadioButton) findViewById(R.id.addpatient_man);
        female = (RadioButton) findViewById(R.id.addpatient_woman);
        age = (TextView) findViewById(R.id.addpatient_age);
        phone= (EditText) findViewById(R.id.addpatient_phone);
        emecphone= (EditText) findViewById(R.id.addpatient_emerphone);

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        age.setOnClickListener(this);
        male.setOnCheckedChangeListener(this);
        female.setOnCheckedChangeListener(this);
        container.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addpatient_container:
                // Making the container focusable lets a tap on empty space take focus away from
                // the edit fields.
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);
                break;
            case R.id.addpatient_back:
               finish();

                break;
            case R.id.addpatient_save:
                // Checks stop at the first failure: a blank name or phone (after trimming), then a
                // missing userId, then the phone and emergency phone lengths, which are measured
                // on the untrimmed text and must be exactly 11.
                if (name.getText().toString().trim().equals("")||
                        phone.getText().toString().trim().equals("")||
                        emecphone.getText().toString().trim().equals(""))
                {
                    Snackbar.make(save,"姓名和联系人号码不能为空",Snackbar.LENGTH_SHORT).show();
                }else if (userId==null||userId.equals("")){
                    Snackbar.make(back,"登录过期，请重新登录",Snackbar.LENGTH_SHORT).show();
                }else if (phone.getText().toString().length()!=11){
                    Snackbar.make(back,"电话号码必须为11位",Snackbar.LENGTH_SHORT).show();
                }else if (emecphone.getText().toString().length()!=11){
                    Snackbar.make(back,"电话号码必须为11位",Snackbar.LENGTH_SHORT).show();
                }
                else {
                    String birth="";
                    // The age view still showing its "选择生日" prompt, or being empty, means no date
                    // was picked, so birth stays empty and the birth parameter is left out.
                    if (age.getText().equals("选择生日")||age.getText().equals("")){

                    }else {
                        birth=age.getText().toString();
                    }
                    String params=null;
                    try {
                        if(birth.equals("")){
                            // Only the name is URL-encoded as UTF-8; the phones, gender and userId
                            // are appended as typed, and birth is added last when present.
                            params="name="+ URLEncoder.encode(name.getText().toString(),"utf-8")+"&mobile="+phone.getText()
                                    .toString()+"&gender="+genderString+"&userid="+userId+"&ecPhone="+emecphone.getText().toString();
                        }else {
                            params="name="+URLEncoder.encode(name.getText().toString(),"utf-8")+"&mobile="+phone.getText()
                                    .toString()+"&gender="+genderString+"&userid="+userId+"&ecPhone="+emecphone.getText().toString()
                                    +"&birth="+birth;
                        }
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }

                    AddPatientAsyncTask addPatientAsyncTask =new AddPatientAsyncTask();
                    // params[0] is the URL and params[1] the form body, matching the indexes
                    // doInBackground reads.
                    addPatientAsyncTask.execute(Constants.URL_ADD_PATIENT,params);
                }
                break;
            case R.id.addpatient_age:

                datePickerDialog.show();
                break;
            default:
                break;
        }
    }
    class AddPatientAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned string is passed to onPostExecute on the main
            // thread.
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty reply is treated as an unreachable server: the user is told and the screen
            // closes without setting a result.
            if (s.equals("")){
                Toast.makeText(AddPatientAty.this,"服务器跪了",Toast.LENGTH_SHORT).show();
                finish();
            }else {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String resultFlag = jsonObject.getString("type");

                    // Any type other than "success" leaves the screen open with no message, so the
                    // user can edit and retry.
                    if (resultFlag != null && resultFlag.equals("success")) {

                        patientBean= JsonUtils.getResponseObject(jsonObject.getJSONObject("content").toString(),
                                PatientBean.class);

                        Toast.makeText(AddPatientAty.this, "添加成功", Toast.LENGTH_SHORT).show();

                        // Result code 1 reaches the caller's onActivityResult once the activity
                        // finishes.
                        setResult(1);

                        finish();

                        // finish only schedules closing, so this task still starts and its
                        // onPostExecute can still use patientDao to copy the server list into the
                        // local table.
                        FindPatientTask findPatientTask =new FindPatientTask();
                        findPatientTask.execute(Constants.URL_GET_PATIENT + "userid="+userId);

                    }

                }catch (JSONException e){

                    e.printStackTrace();
                    // Reached when the reply isn't JSON or lacks the "type" or "content" key.
                    Toast.makeText(AddPatientAty.this,"服务器跪了",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The unchecking callback of the other button is ignored; only the newly checked button
        // sets the gender.
        if (isChecked){
            switch (buttonView.getId()){
                case R.id.addpatient_man:
                    genderString="male";
                    break;
                case R.id.addpatient_woman:
                    genderString="female";
                    break;
                default:
                    break;
            }
        }
    }
    class FindPatientTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getResponseString(AddPatientAty.this,params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            PatientResponse patientResponse= JsonUtils.getResponseObject(s,PatientResponse.class);

            if (patientResponse!=null&&patientResponse.getContent()!=null){

                // The stored ids are read once, so each downloaded patient is compared only with
                // rows present before this sync.
                List<String> simpleList=patientDao.findIdList();

                for (PatientBean  patientBean : patientResponse.getContent()){

                    // With no stored ids, every downloaded patient is inserted without comparison.
                    if (simpleList!=null&&simpleList.size()>0){
                        if (!isContainer(simpleList,patientBean.getId())){
                            patientDao.insert(patientBean);
                        }
                    }else {
                        patientDao.insert(patientBean);
                    }
                }

            }
        }
    }

    /**
     * Linear scan returning true when any id in the list matches by String.equals; an empty list
     * gives false.
     */
    private boolean isContainer(List<String> idList,String id){
        for (String mId:idList){
            if (mId.equals(id)){
                return true;
            }
        }
        return false;
    }
}
