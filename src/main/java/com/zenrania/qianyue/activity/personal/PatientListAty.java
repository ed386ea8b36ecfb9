/*
 * Lists the user's saved patients, first from the local PatientDao, and opens AddPatientAty to add
 * one or UpdatePatient to edit the tapped one, both for a result. Whenever either screen returns,
 * onActivityResult asks the server for the user's patients through FindPatientTask and shows that
 * list, falling back to the local table if the reply can't be parsed. patientList and the adapter
 * are always replaced together, so a tapped position indexes the row the user sees.
 */
package com.zenrania.qianyue.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.adapter.PatientAdapter;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.bean.patient.PatientResponse;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import java.util.List;

public class PatientListAty extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private LinearLayout add;
    private ImageView    back;
    private ListView     listView;
    private PatientDao   dbManager;
    private PatientAdapter patientAdapter;
    private List<PatientBean>  patientList;

    /**
     * Views of the last row that was long-pressed; each long press overwrites them.
     */
    private ImageView  iv_delete;//删除按钮
    private CheckBox   cb_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_list);
        initView();
        initData();

    }

    private void initView() {
        back= (ImageView) findViewById(R.id.patient_back);
        add= (LinearLayout) findViewById(R.id.patient_add);
        listView= (ListView) findViewById(R.id.patient_lv);

        back.setOnClickListener(this);
        add.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // view is the pressed row, so only that row swaps its delete icon for a checkbox;
                // returning true consumes the press so onItemClick doesn't also fire.
                iv_delete= (ImageView) view.findViewById(R.id.iv_delete);
                cb_delete= (CheckBox) view.findViewById(R.id.cb_delete);
                iv_delete.setVisibility(View.GONE);
                cb_delete.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }
    private void initData(){

        dbManager=new PatientDaoImpl(this);
        patientList=dbManager.query();

        // With no stored patients no adapter is set and the user is prompted to add one.
        if (patientList!=null&&patientList.size()>0){

            patientAdapter=new PatientAdapter(this, patientList);
            listView.setAdapter(patientAdapter);

        }else {
            Snackbar.make(listView,"暂无常用患者信息，请添加",Snackbar.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.patient_back:
                finish();
                break;
            case R.id.patient_add:

                Intent intent=new Intent(this, AddPatientAty.class);
                startActivityForResult(intent,0);

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1=new Intent(this, UpdatePatient.class);
        // The PatientBean travels as an intent extra, so it must be Serializable or Parcelable.
        intent1.putExtra("patientBean", patientList.get(position));
        startActivityForResult(intent1,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, so backing out of either child screen also
        // triggers a refresh.
        try {
            FindPatientTask findPatientTask = new FindPatientTask();
            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
            String userId = sp.getString("userId", "");
            findPatientTask.execute(Constants.URL_GET_PATIENT + "userid=" + userId);
        }catch (Exception e){
            patientList=dbManager.query();
            patientAdapter=new PatientAdapter(this, patientList);
            patientAdapter.notifyDataSetChanged();
            listView.setAdapter(patientAdapter);
        }

    }
    class FindPatientTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getResponseString(PatientListAty.this, params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("PatientListAty",s);
            PatientResponse patientResponse = JsonUtils.getResponseObject(s, PatientResponse.class);

            // An unparsable reply or missing content reloads the list from the local table
            // instead.
            if (patientResponse == null || patientResponse.getContent() == null) {
                patientList = dbManager.query();
                patientAdapter = new PatientAdapter(PatientListAty.this, patientList);
                listView.setAdapter(patientAdapter);
            } else {
                // Server patients replace the displayed list but aren't written to the local
                // table.
                patientList = patientResponse.getContent();

                patientAdapter = new PatientAdapter(PatientListAty.this, patientList);
                listView.setAdapter(patientAdapter);
            }

        }
    }

}
