/*
 * Edits one field of the logged-in user's profile, chosen by the "flag" intent extra: nickname,
 * realname, phone or gender. The text fields use the editor panel type1; gender uses radio buttons
 * in type2 whose choice is written into a text view. Saving updates the LoginResponse passed in as
 * "loginBean", stores the value in a preferences file named by the "userkey" entry of the "user"
 * preferences, and posts loginResponse.toString() to the update URL through UserTask. On a
 * "success" reply the changed object goes back to the caller under "backInfo" with result code
 * 100.
 */
package com.zenrania.qianyue.activity.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.LoginResponse;
import com.zenrania.qianyue.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserinfo extends AppCompatActivity implements View.OnClickListener,RadioButton.OnCheckedChangeListener{
    private LinearLayout type1;
    private LinearLayout type2;
    private TextView cancle;
    private TextView save;
    private TextView title;
    private EditText editText;
    private ImageView clear;
    private TextView gender;
    private RadioButton manRb;
    private RadioButton womenRb;
    private LoginResponse loginResponse;
    /**
     * Names the field being edited; it selects the panel, the title, the input limits and which
     * setter save calls.
     */
    private String flag;

    private String params;
    SharedPreferences userPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_userinfo);
        initView();
    }

    private void initView() {
        type1= (LinearLayout) findViewById(R.id.modify_userinfo_type1);
        type2= (LinearLayout) findViewById(R.id.modify_userinfo_type2);
        cancle= (TextView) findViewById(R.id.modify_userinfo_cancle);
        save= (TextView) findViewById(R.id.modify_userinfo_save);
        title= (TextView) findViewById(R.id.modify_userinfo_item);
        editText= (EditText) findViewById(R.id.modify_userinfo_edittext);
        clear= (ImageView) findViewById(R.id.modify_userinfo_clear);
        gender= (TextView) findViewById(R.id.modify_userinfo_gender);
        manRb= (RadioButton) findViewById(R.id.mu_man);
        womenRb= (RadioButton) findViewById(R.id.mu_woman);

        loginResponse= (LoginResponse) getIntent().getSerializableExtra("loginBean");
        flag=getIntent().getStringExtra("flag");
        String titleStr=getIntent().getStringExtra("title");
        // The "title" extra prefills the editor with the current value, while the title view gets
        // its label from setTitleText.
        editText.setText(titleStr);

        // A missing flag falls to the text panel, the same as any non-gender flag.
        if (flag==null||!flag.equals("gender")){
            type2.setVisibility(View.GONE);
            type1.setVisibility(View.VISIBLE);
        }else {
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.VISIBLE);

        }

        setTitleText();
        cancle.setOnClickListener(this);
        save.setOnClickListener(this);
        clear.setOnClickListener(this);
        manRb.setOnCheckedChangeListener(this);
        womenRb.setOnCheckedChangeListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String userkey = sharedPreferences.getString("userkey", "");
        // userPreferences is a per-user file whose name is the stored userkey; save writes the
        // edited field there.
        userPreferences = getSharedPreferences(userkey, MODE_PRIVATE);
    }

    private void setTitleText() {
        // Switching on a null String throws NullPointerException, so null is mapped to "", which
        // lands in the default branch.
        switch (flag==null?"":flag){
            case "nickname":
                title.setText("昵称");
                break;
            case "realname":
                title.setText("真实姓名");
                break;
            case "gender":
                title.setText("性别");

                break;
            case "phone":
                title.setText("联系电话");
                // Phone input is limited to digits and at most 11 characters; save rejects fewer
                // than 11, so a saved number has exactly 11.
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // With no flag or no loginBean every click is ignored, the cancel and clear buttons
        // included.
        if (flag!=null&&!flag.equals("")&&loginResponse!=null){

            switch (v.getId()) {
                case R.id.modify_userinfo_cancle:
                    finish();
                    break;
                case R.id.modify_userinfo_save:
                    UserTask userTask = new UserTask();
                    SharedPreferences.Editor edit = userPreferences.edit();
                    // An unknown flag changes nothing but still commits the preferences and posts
                    // the unchanged user.
                    switch (flag) {
                        case "nickname":

                            loginResponse.setNickname(editText.getText().toString());
                            edit.putString("nickName",editText.getText().toString());
                            break;
                        case "realname":

                            loginResponse.setName(editText.getText().toString());
                            edit.putString("realName",editText.getText().toString());

                            break;
                        case "gender":
                            // Sends the gender view's text, which the radio buttons set to 男 or 女;
                            // if neither was checked, it is whatever text the layout gave that
                            // view.
                            loginResponse.setGender(gender.getText().toString());
                            edit.putString("gender",gender.getText().toString());
                            break;
                        case "phone":
                            // Returns before commit and before the request, so a short number is
                            // neither stored nor sent.
                            if (editText.getText().toString().length()<11){
                                Toast.makeText(this,"电话号码必须为11位",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            loginResponse.setPhone(editText.getText().toString());
                            edit.putString("phone",editText.getText().toString());
                            break;
                        default:
                            break;
                    }
                    // The local value is written before the server answers, so it keeps the new
                    // value even if the update is rejected.
                    edit.commit();
                    // The request body is whatever LoginResponse.toString produces, so that
                    // method's output has to be a form string the update URL accepts.
                    params = loginResponse.toString();
                    Log.i("ModifyUserinfo",params);
                    userTask.execute(Constants.URL_UPDATE_USER,params);
                    break;
                case R.id.modify_userinfo_clear:
                    editText.setText("");
                    break;
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            switch (buttonView.getId()){
                case R.id.mu_man:
                    gender.setText("男");
                    break;
                case R.id.mu_woman:
                    gender.setText("女");
                    break;
                default:
                    break;
            }
        }
    }

    class UserTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... param) {
            return HttpUtils.postResponseString(param[0], param[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The server's "content" text is shown as the message on both success and failure.
                String type = jsonObject.getString("type");
                String content = jsonObject.getString("content");
                if (type.equals("success")){
                    Toast.makeText(ModifyUserinfo.this, content, Toast.LENGTH_SHORT).show();

                    Intent backIntent = new Intent();

                    backIntent.putExtra("backInfo",loginResponse);
                    // Result code 100 with the edited LoginResponse lets the caller refresh its
                    // profile without reloading it.
                    setResult(100,backIntent);
                    finish();
                }else {
                    Toast.makeText(ModifyUserinfo.this, content, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached when the reply isn't JSON or lacks "type" or "content"; the screen stays
                // open.
                Toast.makeText(ModifyUserinfo.this, "服务器跪了", Toast.LENGTH_SHORT).show();
            }
            Log.i("MODIFYUserinfo",s);
        }
    }
}
