/*
 * Last registration step, where the user picks a password. Both password fields show a length hint
 * while typing and close the keyboard at 13 characters. Tapping the background layout hides the
 * keyboard. Complete runs ValidateUtils on the trimmed inputs, which returns an empty message when
 * they pass. It then sends the MD5 password with the "code" and "phone" extras from the launching
 * intent to the register URL through PasswordAsyncTask. Once the reply arrives, the screen shows a
 * success or failure toast and closes.
 */
package com.zenrania.qianyue.activity.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.RegisterResponse;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.KeyBoardUtils;
import com.zenrania.qianyue.util.MD5;
import com.zenrania.qianyue.util.ValidateUtils;

public class RegisterPasswordAty extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout relativeLayout;
    private TextInputLayout password;
    private TextInputLayout repassword;
    private Button complete;
    EditText passwordEdit;
    EditText repasswordEidt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_password);
        initView();
        initLogic();
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.register2);
        password = (TextInputLayout) findViewById(R.id.register_password);
        repassword = (TextInputLayout) findViewById(R.id.register_repassword);
        complete = (Button) findViewById(R.id.register_complete);
        passwordEdit = password.getEditText();
        repasswordEidt = repassword.getEditText();
        relativeLayout.setOnClickListener(this);
        complete.setOnClickListener(this);
    }

    private void initLogic() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown whenever the length is under 6, the lower bound in the hint text.
                if (s.length() < 6) {
                    passwordEdit.setError("密码长度必须为6-13位");
                }
                // Reaching exactly 13 characters, the upper bound in the hint, closes the
                // keyboard; input is not capped here.
                if (s.length() == 13) {
                    KeyBoardUtils.closeKeybord(passwordEdit, RegisterPasswordAty.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        repasswordEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same length rules as the first field.
                if (s.length() < 6) {
                    repasswordEidt.setError("密码长度必须为6-13位");
                }
                if (s.length() == 13) {
                    KeyBoardUtils.closeKeybord(repasswordEidt, RegisterPasswordAty.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register2:
                // Both fields are passed so the keyboard closes whichever one has focus.
                KeyBoardUtils.closeKeybord(passwordEdit, this);
                KeyBoardUtils.closeKeybord(repasswordEidt, this);
                break;
            case R.id.register_complete:
                String validateString = ValidateUtils.validatePassword(passwordEdit.getText().toString().trim(), repasswordEidt.getText().toString().trim());
                // An empty message means both passwords passed validation; otherwise the message
                // is shown in a snackbar.
                if (validateString.equals("")) {//判断是否能够通过验证
                    // The request carries the password digest plus the SMS code and phone number
                    // handed over by the previous screen through intent extras.
                    String requestParams = Constants.URL_REGISTER + "&password=" +
                            MD5.getMessageDigest(passwordEdit.getText().toString().getBytes()) + "&messageCode=" +
                            getIntent().getStringExtra("code") + "&phone=" +
                            getIntent().getStringExtra("phone");
                    PasswordAsyncTask passwordAsyncTask = new PasswordAsyncTask();
                    passwordAsyncTask.execute(requestParams);
                } else {
                    Snackbar.make(repassword, validateString, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
    发送注册请求
    * */
    class PasswordAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return HttpUtils.getResponseString(RegisterPasswordAty.this, url);
        }

        @Override
        protected void onPostExecute(String s) {
            //将返回结果分析
            RegisterResponse registerResponse = JsonUtils.getResponseObject(s, RegisterResponse.class);
            // Registration counts as successful only when the reply parses and includes a phone
            // number.
            if (registerResponse != null && registerResponse.getPhone() != null) {
                Toast.makeText(RegisterPasswordAty.this, getResources().getString(R.string.register_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegisterPasswordAty.this, getResources().getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
            }
            // The screen closes after either outcome.
            RegisterPasswordAty.this.finish();
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
