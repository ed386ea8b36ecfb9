/*
 * Builds the home screen from four entry tiles and a floating button, and sends each tap to its
 * screen. On view creation it also shows a one-time toast when the "message" preferences hold a
 * set "notice" flag, and clears the flag at once. The convention tile asks the server first and
 * opens the order editor only on a "success" reply. The floating button checks the local accompany
 * table's total before it opens AccompanyListAty.
 */
package com.zenrania.qianyue.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.home.convention.ConventionEditOrderAty;
import com.zenrania.qianyue.activity.home.scene.SceneAty;
import com.zenrania.qianyue.activity.home.treatment.TreatmentActivity;
import com.zenrania.qianyue.db.AccompanyDao;
import com.zenrania.qianyue.db.AccompanyDaoImpl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout treatmentLayout;
    private LinearLayout preferentialLayout;
    private LinearLayout sceneLayout;
    private LinearLayout conventionLayout;
    /**
     * Built in initView with the hosting activity as context and read only by the floating
     * button's click.
     */
    private AccompanyDao accompanyDao;
    private FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        treatmentLayout = (LinearLayout) view.findViewById(R.id.home_ll_treatment);
        preferentialLayout = (LinearLayout) view.findViewById(R.id.home_ll_preferential);
        sceneLayout = (LinearLayout) view.findViewById(R.id.home_ll_scene);
        conventionLayout = (LinearLayout) view.findViewById(R.id.home_ll_convention);
        fab=(FloatingActionButton)view.findViewById(R.id.home_fab);
        treatmentLayout.setOnClickListener(this);
        preferentialLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        conventionLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        // Recreated on every onCreateView, so each new view gets its own DAO.
        accompanyDao=new AccompanyDaoImpl(getActivity());
        //如果有人抢单，显示吐司
        SharedPreferences preferences=getActivity().getSharedPreferences("message",Context.MODE_PRIVATE);
       boolean notice=preferences.getBoolean("notice",false);
        if (notice){
            Toast.makeText(getActivity(),"有人接单，请查看",Toast.LENGTH_SHORT).show();
        // Clearing the flag right after the toast makes it show once for each time the flag is
        // set; commit writes the change to disk before returning.
        preferences.edit().putBoolean("notice",false).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ll_treatment:
                Intent treatIntent = new Intent(getActivity(), TreatmentActivity.class);
                startActivity(treatIntent);
                break;
            case R.id.home_ll_preferential:
                // The offers tile only shows a toast and opens no screen.
                Toast.makeText(getActivity(), "暂无优惠信息", Toast.LENGTH_SHORT).show();
                break;
            case R.id.home_ll_scene:
                Intent intent = new Intent(getActivity(), SceneAty.class);
                startActivity(intent);
                break;
            case R.id.home_ll_convention:
                // The POST carries no parameters; only the reply's "type" decides whether the
                // convention editor may open.
                OkHttpUtils.post()
                        .url(Constants.URL_SERVICE_ON)
                        .build()
                        .execute(new StringCallback() {
                                     @Override
                                     public void onError(Call call, Exception e) {
                                         Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                                     }

                                     @Override
                                     public void onResponse(String response) {
                                         Log.i("HomeFragment", response);
                                         try {
                                             JSONObject jsonObject = new JSONObject(response);
                                             // getString throws JSONException when a key is
                                             // missing or the body is not a JSON object. Example:
                                             // {"type":"fail","content":"closed"} toasts "closed",
                                             // while {"type":"success"} without "content" throws
                                             // before the type check and toasts the network error.
                                             String type = jsonObject.getString("type");
                                             String content = jsonObject.getString("content");
                                             if (type.equals("success")) {
                                                     /*跳到下一个活动*/
                                                 startActivity(new Intent(getActivity(), ConventionEditOrderAty.class));
                                             } else {
                                                 Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                                             }

                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                             Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                                         }
                                     }
                                 }
                        );
                break;
            case R.id.home_fab:
              // Only a total of exactly 1 shows the snackbar; a total of 0, 2 or more opens the
              // list screen.
              if (accompanyDao.getTotal()==1){
                  Snackbar.make(fab,"没有人抢单",Snackbar.LENGTH_SHORT).show();
              }else {
                  // The intent carries no extras, so AccompanyListAty reads orderId 0 and a null
                  // userkey.
                  Intent intent1=new Intent(getActivity(),AccompanyListAty.class);
                  startActivity(intent1);
              }
                break;
        }
    }

}
