/*
 * Lets the user edit or delete one patient record that arrives as a serialized PatientBean in the
 * launching Intent. onCreate finds the views and registers the listeners, then initDate fills the
 * views from the bean and prepares a date picker. A click on save checks the fields and posts an
 * update. A click on the delete row posts a removal of the bean's id. Each request runs in an
 * AsyncTask whose onPostExecute reads the JSON reply; on success it sets result code 2 or 3,
 * finishes, and writes the change to the local PatientDao. genderString is shared between the
 * radio listener and the save handler.
 */
package com.zenrania.qianyue.activity.personal;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePatient extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "UpdatePatient";
    private LinearLayout container;
    private ImageView back;
    private TextView save;
    private EditText name;
    private EditText phone;
    private EditText emecphone;
    private TextView age;
    private RadioButton male;
    private RadioButton female;
    private RelativeLayout delete;

    /**
     * Starts as male; once the listeners are set, checking a radio button in initDate overwrites
     * it to match the loaded record.
     */
    private String genderString = "male";
    /**
     * Holds the picked date in year-month-day form; the picker callback writes it and it is only
     * shown in the age view.
     */
    private String dataString;
    private DatePickerDialog datePickerDialog;
    private PatientDao patientDao;
    private String userId;
    private PatientBean patientBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_detail);
        patientDao = new PatientDaoImpl(this);
        // An empty string here means no stored login, and the save handler refuses to send in that
        // case.
        userId = getSharedPreferences("user",MODE_PRIVATE).getString("userId","");
        // initView must run first, because initDate writes into the views it finds and relies on
        // the radio listeners it registers to set genderString.
        initView();
        initDate();
    }

    private void initDate() {
        // The caller must put a PatientBean under this key; later uses, including both requests,
        // read patientBean without a null check.
        patientBean = (PatientBean) getIntent().getSerializableExtra("patientBean");
        name.setText(patientBean.getName());
        // Any gender key other than male checks the female button.
        if (patientBean.getGender_key().equals("male")){
            male.setChecked(true);
        }else {
            female.setChecked(true);
        }
        phone.setText(patientBean.getMobile());
        emecphone.setText(patientBean.getMobile());
        // The picker opens on today's date; Calendar.MONTH and monthOfYear are both zero-based,
        // hence the +1, so choosing the third month gives a string like year-3-5, without zero
        // padding.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dataString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                age.setText(dataString);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void initView() {
        container = (LinearLayout) findViewById(R.id.updatepatient_container);
        back = (ImageView) findViewById(R.id.updatepatient_back);
        save = (TextView) findViewById(R.id.updatepatient_save);
        name = (EditText) findViewById(R.id.updatepatient_name);
        male = (RadioButton) findViewById(R.id.updatepatient_man);
        female = (RadioButton) findViewById(R.id.updatepatient_woman);
        age = (TextView) findViewById(R.id.updatepatient_age);
        phone = (EditText) findViewById(R.id.updatepatient_phone);
        emecphone = (EditText) findViewById(R.id.updatepatient_emerphone);
        delete = (RelativeLayout) findViewById(R.id.addpatient_delete);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        age.setOnClickListener(this);
        male.setOnCheckedChangeListener(this);
        female.setOnCheckedChangeListener(this);
        container.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addpatient_delete:
                DeleteTask deleteTask = new DeleteTask();
                Log.i(TAG, "id=====" + patientBean.getId());
                // The server takes the id in a form field named ids, and DeleteTask handles the
                // reply.
                deleteTask.execute(new String[]{Constants.URL_DELETE_PATIENT,"ids="+patientBean.getId()});
                break;
            case R.id.updatepatient_age:
                datePickerDialog.show();
                break;
            case R.id.updatepatient_back:
                finish();
                break;
            case R.id.updatepatient_container:
                // Lets the container hold focus in touch mode when its blank area is tapped.
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);
                break;
            case R.id.updatepatient_save:
                if (name.getText().toString().trim().equals("") || phone.getText().toString().trim().equals("") || emecphone.getText().toString().trim().equals("")){//判断是否有为空的内容
                    Snackbar.make(save, "姓名和联系人号码不能为空", Snackbar.LENGTH_SHORT).show();
                }else {
                    // userId is read from preferences in onCreate, and the empty default stands
                    // for an expired or absent session.
                    if (userId == null || userId.equals("")){
                        Snackbar.make(back, "登录过期，请重新登录", Snackbar.LENGTH_SHORT).show();
                        return ;
                    }
                    // The length is taken from the untrimmed text, so spaces count: 12345678901
                    // passes, but the same digits with a leading space give 12 characters and
                    // fail.
                    if (phone.getText().toString().length() != 11){
                        Snackbar.make(back, "电话号码必须为11位", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (emecphone.getText().toString().length() != 11){
                        Snackbar.make(back, "电话号码必须为11位", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the name is URL-encoded because it may hold non-ASCII text; the phone
                    // numbers, gender, user id and patient id are added to the form body
                    // unencoded.
                    String params = null;
                    try {
                        params = "name="+URLEncoder.encode(name.getText().toString(),"utf-8")+"&mobile="+phone.getText().toString()
                                +"&gender="+genderString+"&userid="+userId+"&ecPhone="+emecphone.getText().toString()
                                +"&id="+patientBean.getId();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    UpdatePatientTask updatePatientTask = new UpdatePatientTask();
                    updatePatientTask.execute(new String[]{Constants.URL_UPDATE_PATIENT,params});
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The RadioGroup also reports the button it unchecks; only the checked one names the gender.
        if (!isChecked) {
            return;
        }
        // Any other button id leaves genderString unchanged.
        switch (buttonView.getId()){
            case R.id.updatepatient_man:
                genderString = "male";
                break;
            case R.id.updatepatient_woman:
                genderString = "female";
                break;
        }
    }

    /**
     * Takes the URL and the form body as its two parameters and posts them off the main thread.
     */
    class UpdatePatientTask extends AsyncTask<String,Integer,String>{
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A reply that is not JSON, or has no type or content, ends in the catch and shows
                // a generic server error without closing the screen.
                JSONObject jsonObject = new JSONObject(s);
                // Any type other than success shows the server's content text and keeps the screen
                // open so the user can try again.
                if (!jsonObject.getString("type").equals("success")){
                    Toast.makeText(UpdatePatient.this, jsonObject.getString("content"), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(UpdatePatient.this, "服务器跪了", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(UpdatePatient.this, "修改成功", Toast.LENGTH_SHORT).show();
            // Result code 2 tells the caller that the patient was updated.
            setResult(2);
            finish();
            // finish() only schedules the close, so these lines still run and copy the edited
            // name, mobile and gender into the bean before it is written to the local database.
            patientBean.setMobile(phone.getText().toString());
            patientBean.setGender_key(genderString);
            patientBean.setName(name.getText().toString());
            patientDao.update(patientBean);
        }
    }

    class DeleteTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Both keys are read before the type is tested, so a success reply that lacks
                // content also ends in the catch.
                String type = jsonObject.getString("type");
                String content = jsonObject.getString("content");
                Log.i("XXX", s);
                if (type.equals("success")){
                    Toast.makeText(UpdatePatient.this,content,Toast.LENGTH_SHORT).show();
                    // Result code 3 tells the caller that the patient was deleted; the local row
                    // is then removed by the same id.
                    setResult(3);
                    finish();
                    patientDao.delete(patientBean.getId());
                }else {
                    Toast.makeText(UpdatePatient.this,content,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(UpdatePatient.this, "服务器跪了", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
