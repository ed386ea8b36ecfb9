/*
 * Login screen. Submitting builds a login URL from the URL-encoded user name and an MD5 digest of
 * the password, then sends it with LoginAsyncTask. On a "success" reply it sends a request binding
 * the user name to the stored registration id. It saves the login data in the "user" preferences,
 * starts FindPatientTask to fetch this user's patients, and closes the screen. FindPatientTask
 * inserts into the local database each returned patient whose id is not already stored.
 */
package com.zenrania.qianyue.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.LoginResponse;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.bean.patient.PatientResponse;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.MD5;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAty extends AppCompatActivity implements View.OnClickListener {
    private TextInputLayout usernameTextInputLayout;
    private TextInputLayout passwordTextInputLayout;
    private EditText username;
    private EditText password;
    private Button submit;
    private TextView findpassword;
    private TextView createuser;
    private LoginResponse loginResponseBean;//登录的返回的实体类
    private PatientResponse patientResponse;//绑定的患者信息返回的json实体类
    private PatientDao patientDao;//用于将该用户下的病人数据插入进数据库
    private String registerId;//用于绑定用户


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Read once at creation from the "context" preferences; it falls back to an empty value
        // when nothing is stored.
        registerId = getSharedPreferences("context", Context.MODE_PRIVATE).getString("registrationId", "");
        initView();
    }

    private void initView() {
        usernameTextInputLayout = (TextInputLayout) findViewById(R.id.login_username);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.login_password);
        submit = (Button) findViewById(R.id.login_submit);
        findpassword = (TextView) findViewById(R.id.login_findpassword);
        createuser = (TextView) findViewById(R.id.login_createuser);
        username = usernameTextInputLayout.getEditText();
        password = passwordTextInputLayout.getEditText();
        submit.setOnClickListener(this);
        findpassword.setOnClickListener(this);
        createuser.setOnClickListener(this);
        patientDao = new PatientDaoImpl(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
                // The user name is URL-encoded; the password is sent as the MD5 digest of its
                // bytes in the platform default charset.
                String loginString = Constants.URL_LOGIN + "username=" +
                        Uri.encode(username.getText().toString()) + "&password="+ MD5.getMessageDigest(password.getText().toString().getBytes());
                loginAsyncTask.execute(loginString);
                break;
            case R.id.login_createuser:
                // Finishing first removes the login screen, so backing out of registration does
                // not return here.
                finish();
                startActivity(new Intent(this, RegisterUsernameAty.class));
                break;
        }
    }

    /**
     * The bind response is not used.
     */
    class BindUserTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getResponseString(LoginAty.this, params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    class FindPatientTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getResponseString(LoginAty.this, params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            patientResponse = JsonUtils.getResponseObject(s, PatientResponse.class);
            // Nothing is stored when the body does not parse or has no content.
            if (patientResponse != null && patientResponse.getContent() != null) {
                // Stored ids are read once before the loop; when that list is null or empty, every
                // returned patient is inserted.
                List<String> idList = patientDao.findIdList();
                for (PatientBean patientBean : patientResponse.getContent()) {
                    if (idList != null && idList.size() > 0) {
                        boolean isContainer = isContainer(idList, patientBean.getId());
                        if (!isContainer) {
                            patientDao.insert(patientBean);
                        }
                    } else {
                        patientDao.insert(patientBean);
                    }
                }
            }
        }
    }

    /**
     * Linear scan with equals; true on the first matching id.
     */
    private boolean isContainer(List<String> idList, String id) {
        boolean isContainer = false;
        for (String mId : idList) {
            if (mId.equals(id)) {
                isContainer = true;
                break;
            }
        }
        return isContainer;
    }

    class LoginAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getResponseString(LoginAty.this, params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject object;
            try {
                // A body that is not a JSON object with a "type" field ends in the catch block and
                // shows a fixed toast.
                object = new JSONObject(s);
                String type = object.getString("type");
                if (type != null && !type.equals("")) {
                    // "error" shows the server's content as a toast; any other type value does
                    // nothing.
                    if (type.equals("error")) {
                        Toast.makeText(LoginAty.this, object.getString("content"), Toast.LENGTH_SHORT).show();
                    } else if (type.equals("success")) {
                        // The content field is itself parsed into the login bean. The following
                        // steps run in order: bind request, saving preferences, patient fetch,
                        // then closing the screen.
                        loginResponseBean = JsonUtils.getResponseObject(object.getString("content"), LoginResponse.class);
                        bindUser(username.getText().toString());//用户登录成功后发送一条绑定用户的请求
                        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        String imgUrl = loginResponseBean.getImgUrl();
                        // The image URL is written only when present, so a previously stored one
                        // is otherwise kept.
                        if (imgUrl != null && !imgUrl.equals("")) {
                            editor.putString("imgUrl", imgUrl);
                        }
                        editor.putString("userkey", loginResponseBean.getUserKey());
                        editor.putBoolean("orderFragmentFlag", true);
                        // The raw content JSON is also kept so the full login reply can be read
                        // later.
                        editor.putString("loginResponse", object.getString("content"));
                        editor.putString("userId", loginResponseBean.getId());
                        // commit writes synchronously, so the values are saved before the screen
                        // finishes.
                        editor.commit();
                        FindPatientTask findPatientTask = new FindPatientTask();
                        String patientReqeustUrl = Constants.URL_GET_PATIENT +
                                "userid=" + loginResponseBean.getId();
                        findPatientTask.execute(patientReqeustUrl);
                        LoginAty.this.finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginAty.this, "服务器跪了", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void bindUser(String loginName) {
        // The user name is URL-encoded; registerId is appended as read from preferences.
        String url = "?username=" + Uri.encode(loginName)+"&registerId=" + registerId;
        BindUserTask bindUserTask = new BindUserTask();
        bindUserTask.execute(Constants.URL_BIND_REGID_USER+url);
    }
}
