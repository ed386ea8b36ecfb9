/*
 * Collects an on-site order form (hospital, patient name, phone, sex, a need/no-need choice and a
 * note) and forwards it to PayOrderAty as Intent extras. onCreate binds the views first and then
 * loads data, because the hospital and patient setup attaches click listeners to buttons found in
 * initView. Hospitals come from the local HospitalDao, or, when it has none, from an HTTP request
 * whose JSON reply fills the hospital popup on the UI thread. Saved patients from PatientDao fill
 * a second popup, and picking one copies its details into the form and records its id.
 * Radio-button changes keep sexStrng and isneed current for submission.
 */
package com.zenrania.qianyue.activity.home.scene;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.order.PayOrderAty;
import com.zenrania.qianyue.adapter.SpinnerAdapter;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.bean.hospital.HospitalResponse;
import com.zenrania.qianyue.bean.order.OrderBean;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.HospitalDao;
import com.zenrania.qianyue.db.HospitalDaoImpl;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneAty extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private EditText username, userphone, notemessage;
    private PopupWindow hosWindow, userWindow;
    private RadioButton manRb, womenRb, needRb, noneedRb;
    private SpinnerAdapter hosSpinnerAdapter, userSpinnerAdapter;
    /**
     * Values sent on submit; they start as male and noneed and change only when one of the radio
     * buttons becomes checked.
     */
    private String sexStrng = "male", isneed = "noneed", userkey;
    private ScrollView scrollView;
    private Button selectHos, submit;
    private List<HospitalBean> hospitalBeanList;
    private ImageView back, selectUser;
    /**
     * Becomes true when a saved patient is chosen from the user popup; nothing in this class sets
     * it back to false.
     */
    private boolean isExist;
    private PatientDao patientDao;
    private HospitalDao hospitalDao;
    private List<PatientBean> patientBeanList;
    private PatientBean selectPatient;
    /**
     * Id of the chosen saved patient; it stays null when the details were typed in rather than
     * picked, and is passed to the payment screen as it is.
     */
    private String patientId;
    /**
     * Id of the chosen hospital, set in onItemClick when a hospital row is tapped.
     */
    private String hosId;
    /**
     * Logged-in user id read from the user preferences; the value -1 is treated in onClick as not
     * logged in.
     */
    private String userId;
    private TextView hosName;
    private OrderBean orderBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_editorder);
        initView();

        // initView must run first, because the data setup calls setOnClickListener on selectHos
        // and selectUser, which would still be null otherwise.
        initData();

    }


    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scene_sv);
        back = (ImageView) findViewById(R.id.scene_editorder_back);
        manRb = (RadioButton) findViewById(R.id.scene_editorder_man);
        womenRb = (RadioButton) findViewById(R.id.scene_editorder_woman);
        needRb = (RadioButton) findViewById(R.id.scene_editorder_need);
        noneedRb = (RadioButton) findViewById(R.id.scene_editorder_noneed);
        hosName = (TextView) findViewById(R.id.scene_editorder_hosname);


        username = (EditText) findViewById(R.id.scene_editorder_name);
        userphone = (EditText) findViewById(R.id.scene_editorder_phone);
        notemessage = (EditText) findViewById(R.id.scene_editorder_note);
        submit = (Button) findViewById(R.id.scene_editorder_submit);
        selectHos = (Button) findViewById(R.id.scene_editorder_selecthos);
        selectUser = (ImageView) findViewById(R.id.scene_editorder_selectuser);

        // One listener handles all four radio buttons, and only the button that becomes checked
        // updates state (see onCheckedChanged).
        manRb.setOnCheckedChangeListener(this);
        womenRb.setOnCheckedChangeListener(this);
        needRb.setOnCheckedChangeListener(this);
        noneedRb.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
        // selectHos and selectUser get their click listeners later, only once their popup windows
        // exist, so tapping the hospital button before the list loads does nothing.
        submit.setOnClickListener(this);
        // Posted so the scroll runs after the first layout pass, which leaves the form at its top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });


    }

    private void initData() {
        patientDao = new PatientDaoImpl(this);
        hospitalDao = new HospitalDaoImpl(this);
        // A missing userId key yields -1, the not-logged-in marker checked in onClick.
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "-1");
        initHos();
        initUser();
    }

    private void initHos() {
        // The local cache wins; the network is queried only when it returns null or an empty list.
        hospitalBeanList = hospitalDao.query();
        if (hospitalBeanList != null && hospitalBeanList.size() > 0) {
            initHosWindow(hospitalBeanList);
        } else {
            HosTask hosTask = new HosTask();
            // Only hospitals with service open are requested, and the popup is built in
            // HosTask.onPostExecute once the reply parses.
            hosTask.execute(Constants.URL_HOSPITAL + "?serviceOpen=true");
        }
    }

    /**
     * Rows are added in the order of hospitalBeans, so onItemClick can map a tapped row position
     * straight back to its bean.
     */
    private void initHosWindow(List<HospitalBean> hospitalBeans) {
        List<String> stringList = new ArrayList<>();
        for (HospitalBean hospitalBean : hospitalBeans) {
            stringList.add(hospitalBean.getName());
        }
        hosSpinnerAdapter = new SpinnerAdapter(this, stringList);
        View view = View.inflate(this, R.layout.hos_window, null);
        ListView listView = (ListView) view.findViewById(R.id.hos_window_lv);
        listView.setAdapter(hosSpinnerAdapter);
        listView.setOnItemClickListener(this);
        // A focusable popup x400 wide; together with outside touch and a set background drawable,
        // a tap outside it dismisses it.
        hosWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.x400), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hosWindow.setTouchable(true);
        hosWindow.setOutsideTouchable(true);
        hosWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Wiring the hospital button only here keeps it inert until a hospital list is available.
        selectHos.setOnClickListener(this);

    }

    private void initUser() {
        patientBeanList = patientDao.query();
        // Drop patients that have no id
        Iterator<PatientBean> iterator = patientBeanList.iterator();
        while (iterator.hasNext()) {
            PatientBean patientBean = iterator.next();
            if (patientBean.getId() == null) {
                iterator.remove();
            }
        }
        // Names are taken from the filtered list in order, so a row position in the user popup
        // indexes straight into patientBeanList.
        List<String> stringList = new ArrayList<>();
        if (patientBeanList != null && patientBeanList.size() > 0) {
            for (PatientBean patientBean : patientBeanList) {
                stringList.add(patientBean.getName());
            }

        }
        // The popup is built even when there are no patients; onClick checks the list size before
        // showing it.
        userSpinnerAdapter = new SpinnerAdapter(this, stringList);
        View view = View.inflate(this, R.layout.user_window, null);
        ListView listView = (ListView) view.findViewById(R.id.user_window_lv);
        listView.setAdapter(userSpinnerAdapter);
        listView.setOnItemClickListener(this);
        userWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.x300), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userWindow.setTouchable(true);
        userWindow.setOutsideTouchable(true);
        userWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        selectUser.setOnClickListener(this);
    }

    /**
     * Returns false and shows a Snackbar on the field when its trimmed text is empty; for example,
     * three spaces count as empty.
     */
    private boolean validateNull(EditText editText) {
        if (editText.getText().toString().trim().equals("")) {
            // The message names both name and phone because this one helper checks both fields.
            Snackbar.make(editText, "姓名，号码不能为空", Snackbar.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scene_editorder_back:
                finish();
                break;
            case R.id.scene_editorder_selecthos:
                WindowManager manager = getWindowManager();
                int[] loaction = new int[2];
                selectHos.getLocationOnScreen(loaction);
                // Centres the popup horizontally and places it just below the button. On a
                // 1080-px-wide display with a 400-px popup, x = 540 - 200 = 340, and y is the
                // button's top on screen plus its height plus the y10 gap.
                hosWindow.showAtLocation(selectHos, Gravity.NO_GRAVITY, manager.getDefaultDisplay().getWidth() / 2 - hosWindow.getWidth() / 2, (int) (loaction[1] + selectHos.getHeight() + getResources().getDimension(R.dimen.y10)));
                break;
            case R.id.scene_editorder_selectuser:
                // Choosing a saved patient needs a login and at least one patient with an id.
                if (userId != null && !userId.equals("-1")) {
                    if (patientBeanList != null && patientBeanList.size() > 0) {
                        userWindow.showAsDropDown(selectUser);
                    } else {
                        Snackbar.make(selectUser, "暂无患者信息，请先添加患者信息", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(selectUser, "请先登录", Snackbar.LENGTH_SHORT).show();
                }

                break;
            case R.id.scene_editorder_submit:
                // A hospital must be chosen before anything else is checked; an empty or
                // placeholder label stops the submit here.
                if (hosName.getText() == null || hosName.getText().toString().equals("") || hosName.getText().equals("(就诊医院)")) {
                    Snackbar.make(selectUser, "请选择医院", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // The && short-circuits, so when the name is empty only that Snackbar appears and
                // the phone is not checked.
                if (validateNull(username) && validateNull(userphone)) {
                    if (userId != null && !userId.equals("-1")) {
                        // The whole form goes to the payment screen as extras; patientId is null
                        // when no saved patient was picked, and sex is sent under both the sex and
                        // the sexStrng keys.
                        Intent intent = new Intent(SceneAty.this, PayOrderAty.class);
                        intent.putExtra("hospital", hosName.getText().toString());
                        intent.putExtra("username", username.getText().toString());
                        intent.putExtra("phone", userphone.getText().toString());
                        intent.putExtra("sex", sexStrng);
                        intent.putExtra("isneed", isneed);
                        intent.putExtra("isExist", isExist);
                        intent.putExtra("sexStrng", sexStrng);
                        intent.putExtra("userId", userId);
                        intent.putExtra("note", notemessage.getText().toString());
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("patientId", patientId);
                        intent.putExtra("type", "scene");
                        startActivity(intent);
                    } else {
                        Snackbar.make(selectUser, "请先登录", Snackbar.LENGTH_SHORT).show();
                    }

                }

                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only check events change state, so the last button checked in each pair decides the
        // value.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.scene_editorder_man:
                    sexStrng = "male";
                    break;
                case R.id.scene_editorder_woman:
                    sexStrng = "female";
                    break;
                case R.id.scene_editorder_need:
                    isneed = "need";
                    break;
                case R.id.scene_editorder_noneed:
                    isneed = "noneed";
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both popups share this listener, and the ListView id tells which list was tapped.
        switch (parent.getId()) {
            case R.id.hos_window_lv:
                // The fixed id 2 is used only when the label already differs from the
                // order_hospital string and no bean is available at that position; otherwise the
                // id comes from the tapped bean.
                if (!hosName.getText().equals(getResources().getString(R.string.order_hospital)) && (hospitalBeanList == null || hospitalBeanList.get(position) == null)) {
                    hosId = "2";
                } else
                    hosId = hospitalBeanList.get(position).getId();
                // Records the chosen row in the adapter and redraws the list before the label
                // takes that row's text.
                hosSpinnerAdapter.setCurrentPosition(position);
                hosSpinnerAdapter.notifyDataSetChanged();
                hosName.setText(hosSpinnerAdapter.getItemString(position));
                hosWindow.dismiss();
                break;
            case R.id.user_window_lv:
                // From here the order refers to this saved patient; the fields are filled from it
                // but stay editable.
                isExist = true;
                selectPatient = patientBeanList.get(position);
                patientId = selectPatient.getId();
                userSpinnerAdapter.setCurrentPosition(position);
                userSpinnerAdapter.notifyDataSetChanged();
                username.setText(selectPatient.getName());
                userphone.setText(selectPatient.getMobile());
                // Any gender key other than male, null included, checks the woman button, which
                // then sets sexStrng through onCheckedChanged.
                String sex = selectPatient.getGender_key();
                if ("male".equals(sex)) {
                    manRb.setChecked(true);
                } else {
                    womenRb.setChecked(true);
                }
                userWindow.dismiss();
                break;

        }
    }

    /**
     * Fetches the hospital list off the UI thread and builds the popup back on it.
     */
    class HosTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the full hospital URL, including the serviceOpen query built in
            // initHos.
            return HttpUtils.getResponseString(SceneAty.this, params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the parsed response or its content is null, nothing changes and the hospital
            // button keeps no click listener.
            HospitalResponse hospitalResponse = JsonUtils.getResponseObject(s, HospitalResponse.class);
            if (hospitalResponse != null && hospitalResponse.getContent() != null) {
                hospitalBeanList = hospitalResponse.getContent();
                initHosWindow(hospitalBeanList);
            }
        }
    }
}
