/*
 * Lets the user rate an order on two five-star rows, type a comment and post it. Each star tap
 * goes through onClick into setStar, which repaints that row and stores its score in accScore or
 * attrScore. Submitting builds a form-encoded body from the user key kept in preferences, the
 * order number passed as the "sn" extra, the text and both scores. CommentTask posts that body off
 * the main thread and, on a "success" reply, broadcasts "refreshOrder" and closes the screen.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentAty extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row selectors for setStar: 0 picks the abStar row and accScore, 1 picks the atStar row and
     * attrScore; any other value changes nothing.
     */
    private static final int TYPE_ABSTAR = 0;
    private static final int TYPE_ATSTAR = 1;
    private ImageView back;
    private ImageView abStar1;
    private ImageView abStar2;
    private ImageView abStar3;
    private ImageView abStar4;
    private ImageView abStar5;
    private ImageView atStar1;
    private ImageView atStar2;
    private ImageView atStar3;
    private ImageView atStar4;
    private ImageView atStar5;
    private EditText commentContent;
    private Button publishBt;
    private String userkey;
    private String orderSn;
    /**
     * Both scores start at 5, so a row the user never taps is submitted as 5; setStar only ever
     * assigns values from 1 to 5.
     */
    private int accScore = 5;
    private int attrScore = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_comment);
        initView();
        orderSn = getIntent().getStringExtra("sn");
    }

    /**
     * 初始化所有view
     */
    private void initView(){
        back = (ImageView)findViewById(R.id.pc_back);
        abStar1 = (ImageView)findViewById(R.id.pc_ab_star1);
        abStar2 = (ImageView)findViewById(R.id.pc_ab_star2);
        abStar3 = (ImageView)findViewById(R.id.pc_ab_star3);
        abStar4 = (ImageView)findViewById(R.id.pc_ab_star4);
        abStar5 = (ImageView)findViewById(R.id.pc_ab_star5);
        atStar1 = (ImageView)findViewById(R.id.pc_at_star1);
        atStar2 = (ImageView)findViewById(R.id.pc_at_star2);
        atStar3 = (ImageView)findViewById(R.id.pc_at_star3);
        atStar4 = (ImageView)findViewById(R.id.pc_at_star4);
        atStar5 = (ImageView)findViewById(R.id.pc_at_star5);
        commentContent = (EditText)findViewById(R.id.pc_content);
        publishBt = (Button)findViewById(R.id.pc_submit);

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        back.setOnClickListener(this);
        abStar1.setOnClickListener(this);
        abStar2.setOnClickListener(this);
        abStar3.setOnClickListener(this);
        abStar4.setOnClickListener(this);
        abStar5.setOnClickListener(this);
        atStar1.setOnClickListener(this);
        atStar2.setOnClickListener(this);
        atStar3.setOnClickListener(this);
        atStar4.setOnClickListener(this);
        atStar5.setOnClickListener(this);
        publishBt.setOnClickListener(this);
        // Falls back to an empty string if no key was ever stored; the value is sent unchanged as
        // the userkey field.
        userkey = getSharedPreferences("user",MODE_PRIVATE).getString("userkey","");
    }

    /**
     * 设置星星样式
     * @param type 类别
     * @param i 星星号码
     */
    private void setStar(int type ,int i){
        // In the chosen row, stars 1 to i get star_select and the rest get star_normal, and the
        // score becomes i. For example, i=3 lights the first three stars and sets the score to 3.
        // An i outside 1 to 5 matches no case and leaves both images and score as they were.
        if (type == TYPE_ABSTAR){
            switch (i){
                case 1:
                    accScore = 1;
                    abStar1.setImageResource(R.mipmap.star_select);
                    abStar2.setImageResource(R.mipmap.star_normal);
                    abStar3.setImageResource(R.mipmap.star_normal);
                    abStar4.setImageResource(R.mipmap.star_normal);
                    abStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 2:
                    accScore = 2;
                    abStar1.setImageResource(R.mipmap.star_select);
                    abStar2.setImageResource(R.mipmap.star_select);
                    abStar3.setImageResource(R.mipmap.star_normal);
                    abStar4.setImageResource(R.mipmap.star_normal);
                    abStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 3:
                    accScore = 3;
                    abStar1.setImageResource(R.mipmap.star_select);
                    abStar2.setImageResource(R.mipmap.star_select);
                    abStar3.setImageResource(R.mipmap.star_select);
                    abStar4.setImageResource(R.mipmap.star_normal);
                    abStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 4:
                    accScore = 4;
                    abStar1.setImageResource(R.mipmap.star_select);
                    abStar2.setImageResource(R.mipmap.star_select);
                    abStar3.setImageResource(R.mipmap.star_select);
                    abStar4.setImageResource(R.mipmap.star_select);
                    abStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 5:
                    accScore = 5;
                    abStar1.setImageResource(R.mipmap.star_select);
                    abStar2.setImageResource(R.mipmap.star_select);
                    abStar3.setImageResource(R.mipmap.star_select);
                    abStar4.setImageResource(R.mipmap.star_select);
                    abStar5.setImageResource(R.mipmap.star_select);
                    break;

            }
        }
        // A separate if rather than else; because the two type values differ, at most one block
        // runs per call.
        if (type == TYPE_ATSTAR){
            switch (i){
                case 1:
                    attrScore = 1;
                    atStar1.setImageResource(R.mipmap.star_select);
                    atStar2.setImageResource(R.mipmap.star_normal);
                    atStar3.setImageResource(R.mipmap.star_normal);
                    atStar4.setImageResource(R.mipmap.star_normal);
                    atStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 2 :
                    attrScore = 2;
                    atStar1.setImageResource(R.mipmap.star_select);
                    atStar2.setImageResource(R.mipmap.star_select);
                    atStar3.setImageResource(R.mipmap.star_normal);
                    atStar4.setImageResource(R.mipmap.star_normal);
                    atStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 3 :
                    attrScore = 3;
                    atStar1.setImageResource(R.mipmap.star_select);
                    atStar2.setImageResource(R.mipmap.star_select);
                    atStar3.setImageResource(R.mipmap.star_select);
                    atStar4.setImageResource(R.mipmap.star_normal);
                    atStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 4 :
                    attrScore = 4;
                    atStar1.setImageResource(R.mipmap.star_select);
                    atStar2.setImageResource(R.mipmap.star_select);
                    atStar3.setImageResource(R.mipmap.star_select);
                    atStar4.setImageResource(R.mipmap.star_select);
                    atStar5.setImageResource(R.mipmap.star_normal);
                    break;
                case 5 :
                    attrScore = 5;
                    atStar1.setImageResource(R.mipmap.star_select);
                    atStar2.setImageResource(R.mipmap.star_select);
                    atStar3.setImageResource(R.mipmap.star_select);
                    atStar4.setImageResource(R.mipmap.star_select);
                    atStar5.setImageResource(R.mipmap.star_select);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Star ids map one to one onto positions: pc_ab_starN calls setStar(TYPE_ABSTAR, N) and
        // pc_at_starN calls setStar(TYPE_ATSTAR, N).
        switch (v.getId()){
            case R.id.pc_back:
                finish();
                break;
            case R.id.pc_ab_star1:
                setStar(TYPE_ABSTAR, 1);
                break;
            case R.id.pc_ab_star2:
                setStar(TYPE_ABSTAR, 2);
                break;
            case R.id.pc_ab_star3:
                setStar(TYPE_ABSTAR, 3);
                break;
            case R.id.pc_ab_star4:
                setStar(TYPE_ABSTAR, 4);
                break;
            case R.id.pc_ab_star5:
                setStar(TYPE_ABSTAR, 5);
                break;
            case R.id.pc_at_star1:
                setStar(TYPE_ATSTAR, 1);
                break;
            case R.id.pc_at_star2:
                setStar(TYPE_ATSTAR, 2);
                break;
            case R.id.pc_at_star3:
                setStar(TYPE_ATSTAR, 3);
                break;
            case R.id.pc_at_star4:
                setStar(TYPE_ATSTAR, 4);
                break;
            case R.id.pc_at_star5:
                setStar(TYPE_ATSTAR, 5);
                break;
            case R.id.pc_submit:
                // Whitespace-only text counts as empty; the snackbar shows and the break skips the
                // request entirely.
                if (commentContent.getText().toString().trim().equals("")){
                    Snackbar.make(commentContent,"评论内容不能为空",Snackbar.LENGTH_SHORT).show();
                    break;
                }
                String params = null;
                try {
                    // Only the comment text is URL-encoded as UTF-8. The score field is sent as 0,
                    // while accScore goes out as expertise and attrScore as medicalAttitude. For
                    // example, scores 4 and 5 end the body with
                    // &score=0&expertise=4&medicalAttitude=5.
                    params = "userkey="+userkey+"&sn="+orderSn+"&content="
                            + URLEncoder.encode(commentContent.getText().toString().trim(),"UTF-8")
                            +"&score="+0+"&expertise="+accScore+"&medicalAttitude="+attrScore;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                CommentTask commentTask = new CommentTask();
                // The URL becomes params[0] and the body params[1], matching the indices read in
                // doInBackground. A new task is created on each tap because an AsyncTask instance
                // can run only once, so repeated taps send repeated posts.
                commentTask.execute(Constants.URL_PUBLISH_COMMENT,params);
                break;
            default:
                break;

        }

    }

    /**
     * Posts the comment in the background, then reports the outcome on the main thread and closes
     * the screen on success.
     */
    class CommentTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the string returned here is passed to onPostExecute on
            // the main thread.
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty response shows no message and leaves the screen open so the user can try
            // again.
            if (!s.equals("")){
                try {
                    JSONObject js = new JSONObject(s);
                    // A reply that is not JSON, or lacks "type", throws JSONException and shows
                    // the failure toast below. Any "type" other than "success" is reported as
                    // already commented.
                    if (js.getString("type").equals("success")){
                        Toast.makeText(PublishCommentAty.this,"评论成功",Toast.LENGTH_SHORT).show();
                        // The broadcast carries only the action "refreshOrder", with no extras,
                        // and is sent before finish.
                        Intent intent = new Intent("refreshOrder");
                        sendBroadcast(intent);
                        finish();
                    }else {
                        Toast.makeText(PublishCommentAty.this,"您已经评论过了",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PublishCommentAty.this,"评论失败",Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
