/*
 * Shows either a login entry or the saved user's profile, depending on what the "user"
 * shared-preferences file holds. showUser runs on every resume and switches between the two
 * layouts. A tapped profile row starts ModifyUserinfo for a result, passing the current
 * LoginResponse, a flag naming the field and the row's current text. The returned user is saved
 * back under "loginResponse" before the view is redrawn. The patient row opens PatientListAty and
 * the login row opens LoginAty; neither waits for a result.
 */
package com.zenrania.qianyue.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.login.LoginAty;
import com.zenrania.qianyue.bean.LoginResponse;
import com.zenrania.qianyue.util.SharepreferenceHelper;

/**
 * 个人中心: the logged-in user's profile rows (each opens ModifyUserinfo) and the patient list, or
 * a way to log in when nobody is logged in.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult, so that only results of screens started by
     * modify() are handled.
     */
    private static final int REQUEST_MODIFY = 1;

    private View loginLayout;
    private View userinfoLayout;
    private TextView nickname;
    private TextView realname;
    private TextView gender;
    private TextView phone;
    /**
     * The user last read by showUser; it is null when nothing is stored, and modify() passes it on
     * unchanged.
     */
    private LoginResponse loginResponse;
    /**
     * Both the read in showUser and the write in onActivityResult use file "user" and key
     * "loginResponse", so the two places must stay in step.
     */
    private SharepreferenceHelper helper = new SharepreferenceHelper();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.personal, container, false);
        loginLayout = view.findViewById(R.id.personal_login);
        userinfoLayout = view.findViewById(R.id.personal_userinfo);
        nickname = (TextView) view.findViewById(R.id.personal_nickname);
        realname = (TextView) view.findViewById(R.id.personal_realname);
        gender = (TextView) view.findViewById(R.id.personal_gender);
        phone = (TextView) view.findViewById(R.id.personal_phone);
        // Listeners go on the row containers rather than on the TextViews, so a tap anywhere in a
        // row counts; onClick switches on these same ids.
        loginLayout.setOnClickListener(this);
        view.findViewById(R.id.personal_nickname_layout).setOnClickListener(this);
        view.findViewById(R.id.personal_realname_layout).setOnClickListener(this);
        view.findViewById(R.id.personal_gender_layout).setOnClickListener(this);
        view.findViewById(R.id.personal_phone_layout).setOnClickListener(this);
        view.findViewById(R.id.personal_patient).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Calling showUser here rather than once in onCreateView makes the screen follow whatever
        // preferences hold each time the fragment becomes visible again.
        super.onResume();
        showUser();
    }

    // Logged in means a userkey is saved, as OrderFragment decides it.
    private void showUser() {
        String userkey = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userkey", "");
        loginResponse = helper.getResponseObject(getActivity(), "user", "loginResponse", LoginResponse.class);
        // A missing key yields the "" default, so an absent userkey counts as logged out; both the
        // key and the stored object must exist before the profile is shown.
        if (userkey.equals("") || loginResponse == null) {
            loginLayout.setVisibility(View.VISIBLE);
            userinfoLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            userinfoLayout.setVisibility(View.VISIBLE);
            nickname.setText(loginResponse.getNickname());
            realname.setText(loginResponse.getName());
            gender.setText(loginResponse.getGender());
            phone.setText(loginResponse.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_login:
                startActivity(new Intent(getActivity(), LoginAty.class));
                break;
            case R.id.personal_nickname_layout:
                // The flag names the field to edit and the title is the text shown now, e.g.
                // ("nickname", the current nickname).
                modify("nickname", nickname.getText().toString());
                break;
            case R.id.personal_realname_layout:
                modify("realname", realname.getText().toString());
                break;
            case R.id.personal_gender_layout:
                modify("gender", gender.getText().toString());
                break;
            case R.id.personal_phone_layout:
                modify("phone", phone.getText().toString());
                break;
            case R.id.personal_patient:
                startActivity(new Intent(getActivity(), PatientListAty.class));
                break;
        }
    }

    private void modify(String flag, String title) {
        Intent intent = new Intent(getActivity(), ModifyUserinfo.class);
        intent.putExtra("loginBean", loginResponse);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        // startActivityForResult is called on the Fragment, so the answer comes back to this
        // fragment's onActivityResult rather than only to the activity's.
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    // ModifyUserinfo answers 100 with the changed user; it is saved so later screens see it too.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An answer with code 100 but no intent is ignored, so backInfo is only read when data
        // exists.
        if (requestCode == REQUEST_MODIFY && resultCode == 100 && data != null) {
            LoginResponse backInfo = (LoginResponse) data.getSerializableExtra("backInfo");
            // The new user is written before showUser runs, because showUser reads it back from
            // preferences rather than using backInfo directly.
            helper.saveResponseString(getActivity(), "user", "loginResponse", new Gson().toJson(backInfo));
            showUser();
        }
    }
}
