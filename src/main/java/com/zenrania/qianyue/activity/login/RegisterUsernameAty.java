/*
 * First registration step: takes a phone number and an SMS code, checks both with the server and
 * passes them on to RegisterPasswordAty. Tapping the get-code button, or a focus change on the
 * phone field, starts ValidePhoneTask to ask whether the number is taken. Only when the number is
 * free does that task chain into CodeAsyncTask to request the code. The next-step button validates
 * both fields locally, then PhoneCodeTask asks the server to confirm the code and moves on when it
 * answers "true". Each task makes one HttpUtils.getResponseString call off the UI thread and
 * updates the screen in onPostExecute.
 */
package com.zenrania.qianyue.activity.login;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.KeyBoardUtils;
import com.zenrania.qianyue.util.ValidateUtils;

/**
 * 注册第一步，验证手机号和验证码
 */

public class RegisterUsernameAty extends AppCompatActivity implements View.OnClickListener {

	private TextInputLayout username;// 手机号码
	private Button getCode;// 获取验证码
	private TextInputLayout validecode;// 验证码
	private Button nextStep;// 下一步
	private RelativeLayout relativeLayout;
	private EditText usernameEdit, validecodeEdit;

	private TextView orLogin;//已有账号，去登陆

	/**
	 * Set only by ValidePhoneTask: true when the server did not report the number as registered,
	 * and read right there to decide whether a code is requested.
	 */
	private boolean phoneFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_username);
		initView();
		initLogic();
	}

	private void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.register1);
		username = (TextInputLayout) findViewById(R.id.register_username);
		getCode = (Button) findViewById(R.id.register_getcode);
		validecode = (TextInputLayout) findViewById(R.id.register_validecode);
		nextStep = (Button) findViewById(R.id.register_nextstep);
		orLogin = (TextView) findViewById(R.id.register_orlogin);

		// Text is read and watched through these inner EditTexts, while error messages are shown
		// on the surrounding TextInputLayouts.
		usernameEdit = username.getEditText();
		validecodeEdit = validecode.getEditText();

		relativeLayout.setOnClickListener(this);
		getCode.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		orLogin.setOnClickListener(this);
	}

	private void initLogic() {
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit using the untrimmed length. Exactly 11 characters clears the
				// error and hides the keyboard; any other length, including an emptied field,
				// shows the 11-digit error at once.
				if (s.length() == 11) {
					KeyBoardUtils.closeKeybord(usernameEdit,
							RegisterUsernameAty.this);
					username.setError(null);
					if (ValidateUtils.validatePhone(usernameEdit.getText()
							.toString().trim())){
				
					}
				} else {
					username.setError("手机号码必须为11位");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		validecodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same pattern for the code: exactly 6 characters clears the error and closes the
				// keyboard, and any other length shows the 6-digit error.
				if (s.length() == 6) {
					KeyBoardUtils.closeKeybord(validecodeEdit,
							RegisterUsernameAty.this);
					validecode.setError(null);
				} else {
					validecode.setError("验证码必须为6位");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		

		// hasFocus is ignored, so the server check runs both when the field gains focus and when
		// it loses it. Each such event with an 11-character trimmed number that passes
		// validatePhone starts a new ValidePhoneTask, and if the number is free, another code
		// request.
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (usernameEdit.getText().toString().trim().length() == 11) {
					if (ValidateUtils.validatePhone(usernameEdit.getText()
							.toString().trim())) {
						ValidePhoneTask validePhoneTask = new ValidePhoneTask();
						validePhoneTask
								.execute(new String[] { Constants.URL_ISPHONE
										+ usernameEdit.getText().toString()
												.trim() });
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getcode: // 获取验证码
			if (usernameEdit.length() == 11) {
				KeyBoardUtils.closeKeybord(usernameEdit,RegisterUsernameAty.this);
				username.setError(null);
				if (ValidateUtils.validatePhone(usernameEdit.getText()
						.toString().trim())) {
					ValidePhoneTask validePhoneTask = new ValidePhoneTask();
					validePhoneTask
							.execute(new String[] { Constants.URL_ISPHONE
									+ usernameEdit.getText().toString().trim() });
				}
			} else {
				username.setError("手机号码必须为11位");
			}
			break;
		case R.id.register_nextstep:// 下一步
			// validateUsernameAndCode returns an empty string when both values pass and otherwise
			// a message, which is shown in a Snackbar instead of contacting the server.
			String result = ValidateUtils.validateUsernameAndCode(usernameEdit
					.getText().toString().trim(), validecodeEdit.getText()
					.toString().trim());

			if (!result.equals("")) {
				Snackbar.make(username, result, Snackbar.LENGTH_SHORT).show();
			} else {
				PhoneCodeTask phoneCodeTask = new PhoneCodeTask();
				phoneCodeTask
						.execute(new String[] { Constants.URL_VALIDE_CODE + "messageCode="
								+ validecodeEdit.getText().toString()
								+ "&phone="
								+ usernameEdit.getText().toString() });
			}
			break;
		case R.id.register1:
			KeyBoardUtils.closeKeybord(usernameEdit, RegisterUsernameAty.this);
			KeyBoardUtils.closeKeybord(validecodeEdit, RegisterUsernameAty.this);
			break;
		case R.id.register_orlogin:
			startActivity(new Intent(this, LoginAty.class));
			finish();
			break;
		}
	}

	/**
	 * Success requires the reply to be the text "true" in any letter case, as Boolean.valueOf
	 * decides; null or any other body shows the wrong-code Snackbar.
	 */
	class PhoneCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getResponseString(RegisterUsernameAty.this,
					params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean flag = Boolean.valueOf(result);
			if(flag){
				Intent i = new Intent(RegisterUsernameAty.this, RegisterPasswordAty.class);
				// The password step receives the phone and code as extras, and this screen
				// finishes so that back does not return to it.
				i.putExtra("phone", usernameEdit.getText().toString());
				i.putExtra("code", validecodeEdit.getText().toString());
				startActivity(i);
				finish();
			}else{
				Snackbar.make(nextStep, "验证码错误", Snackbar.LENGTH_SHORT)
				.show();
			}
		}
	}

	/**
	 * A reply of "true" means the number is taken and sets the field error. Anything else, null
	 * included, clears the error and starts CodeAsyncTask with the field text read again at that
	 * moment.
	 */
	class ValidePhoneTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getResponseString(RegisterUsernameAty.this,
					params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				phoneFlag = !Boolean.valueOf(result);
			} catch (Exception e) {
				phoneFlag = false;
			}

			if (!phoneFlag) {
				username.setError("手机号码被注册");
			} else {//可以开始发送
				username.setError(null);
				CodeAsyncTask codeAsyncTask = new CodeAsyncTask();
				codeAsyncTask
						.execute(new String[] { Constants.URL_CODE + usernameEdit.getText() });
			}
		}
	}

	class CodeAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];

			return HttpUtils.getResponseString(RegisterUsernameAty.this,url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The reply is parsed as an integer: zero or more shows the sent toast and a
				// negative number shows the failure toast. A null or non-numeric reply lands in
				// the catch and shows the already-registered toast.
				int value = Integer.valueOf(result);
				if(value>=0){
					Toast.makeText(RegisterUsernameAty.this, "发送成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(RegisterUsernameAty.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			Toast.makeText(RegisterUsernameAty.this, "手机号码被注册", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
