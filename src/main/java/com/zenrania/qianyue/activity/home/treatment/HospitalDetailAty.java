/*
 * Hospital detail screen built from the HospitalBean passed in the intent's "hospitalBean" extra.
 * initView binds views and listeners, then initData fills the name, address, phone and logo, and
 * shows the badge when a tag is named "三甲". The experts and comprehensive tabs swap which of two
 * layouts is visible, and the convention tab opens ConventionEditOrderAty with the hospital's name
 * and id. The heart icon flips isLoved, and marking posts a favourite request through
 * CollectionAask.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.home.convention.ConventionEditOrderAty;
import com.zenrania.qianyue.activity.view.PercentLinearLayout;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.bean.hospital.HospitalTag;
import com.zenrania.qianyue.util.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HospitalDetailAty extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView love;
    private ImageView hosLogo;
    private ImageView topthree;
    private TextView hosName;
    private TextView hosLocation;
    private TextView hosContact;

    private TextView expertsTab;
    private TextView comprehensiveTab;
    private TextView conventionTab;

    private PercentLinearLayout expertsLayout;
    private RelativeLayout comprehensiveLayout;

    private HospitalBean hospitalBean;
    /**
     * Set only when the bean carries at least one tag.
     */
    private List<HospitalTag> hospitalTagList;
    /**
     * The screen always opens unmarked; each tap on the icon flips it.
     */
    private boolean isLoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_detail);
        // initView must run first because initData writes into the views it binds.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.hospital_detail_back);
        love = (ImageView) findViewById(R.id.hospital_detail_love);
        hosLogo = (ImageView) findViewById(R.id.hospital_detail_logo);
        topthree = (ImageView) findViewById(R.id.hospital_detail_topthree);
        hosName = (TextView) findViewById(R.id.hospital_detail_name);
        hosLocation = (TextView) findViewById(R.id.hospital_detail_loaction);
        hosContact = (TextView) findViewById(R.id.hospital_detail_contact);
        expertsTab = (TextView) findViewById(R.id.hospital_detail_experts);
        comprehensiveTab = (TextView) findViewById(R.id.hospital_detail_comprehensive);
        conventionTab = (TextView) findViewById(R.id.hospital_detail_convention);

        expertsLayout= (PercentLinearLayout) findViewById(R.id.hospital_detail_expertslayout);
        comprehensiveLayout= (RelativeLayout) findViewById(R.id.hospital_detail_comprehensivelayout);

        back.setOnClickListener(this);
        love.setOnClickListener(this);
        expertsTab.setOnClickListener(this);
        comprehensiveTab.setOnClickListener(this);
        conventionTab.setOnClickListener(this);
    }


    private void initData() {
        hospitalBean = (HospitalBean) getIntent().getSerializableExtra("hospitalBean");
        // The screen relies on the caller supplying the bean; its id is read here with no null
        // check.
        Log.i("HospitalDetailAty",hospitalBean.getId());
        hosName.setText(hospitalBean.getName());
        hosLocation.setText(hospitalBean.getAddress());
        hosContact.setText(hospitalBean.getPhone());
        // A null image URL shows the bundled default image instead of loading one.
        if (hospitalBean.getImageUrl() != null) {
            ImageLoader.getInstance().displayImage(hospitalBean.getImageUrl(), hosLogo);
        } else {
            hosLogo.setImageResource(R.mipmap.image_default);
        }

        if (hospitalBean.getHospitalTags() != null && hospitalBean.getHospitalTags().size() > 0) {
            hospitalTagList = hospitalBean.getHospitalTags();
            // The loop stops at the first tag named "三甲". Without such a tag, the badge keeps
            // whatever visibility the layout gives it.
            for (final HospitalTag tag : hospitalTagList) {
                if (tag.getName().equals("三甲")) {
                    topthree.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // isLoved is still false here, so the unmarked icon is what actually shows on open.
        if (isLoved){
            love.setImageResource(R.mipmap.love_selected);
        }else{
            love.setImageResource(R.mipmap.love);
        }
        // The experts tab starts highlighted as the selected tab.
        expertsTab.setTextColor(getResources().getColor(R.color.primary_color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hospital_detail_back:
                finish();
                break;
            case R.id.hospital_detail_love:
                dealLove();
                break;
            case R.id.hospital_detail_experts:
                // INVISIBLE, not GONE, keeps the hidden layout's space in the parent.
                expertsLayout.setVisibility(View.VISIBLE);
                expertsTab.setTextColor(getResources().getColor(R.color.primary_color));
                comprehensiveTab.setTextColor(getResources().getColor(R.color.black));
                comprehensiveLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.hospital_detail_comprehensive:
                expertsLayout.setVisibility(View.INVISIBLE);
                expertsTab.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTab.setTextColor(getResources().getColor(R.color.primary_color));
                comprehensiveLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.hospital_detail_convention:
                // The extras are keyed "hosName" and "hosId", which the order screen reads.
                Intent intent = new Intent(HospitalDetailAty.this, ConventionEditOrderAty.class);
                intent.putExtra("hosName",hospitalBean.getName());
                intent.putExtra("hosId",hospitalBean.getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Marking sends a favourite request; unmarking only changes the icon.
     */
    private void dealLove() {
        // The icon shows the state being switched to, and the flag is flipped last so the next tap
        // reverses it.
        if (isLoved){
            love.setImageResource(R.mipmap.love);
        }else{
            love.setImageResource(R.mipmap.love_selected);

            String hosId =hospitalBean.getId();
            String params = "hospitalId="+hosId;
            CollectionAask collectionAask = new CollectionAask();
            collectionAask.execute(Constants.URL_COLLECTION_HOS,params);
        }
        isLoved = !isLoved;
    }

    /**
     * Posts on a worker thread, with strings[0] as the URL and strings[1] as the body, e.g.
     * "hospitalId=12".
     */
    class CollectionAask extends AsyncTask<String,Integer,String>{
        @Override
        protected String doInBackground(String... strings) {

            return HttpUtils.postResponseString(strings[0],strings[1]);


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!s.equals("")){
            }
        }
    }
}
