/*
 * Shows one of two panels, chosen by a radio group, and fills a text field in a panel with a value
 * picked on another screen. Each panel's row starts ChooseAirplaneActivity with its own airtype
 * extra and request code. onActivityResult uses the request code to decide which text view gets
 * the returned info string.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrato.app.R;

public class PickUpActivity extends Activity {

    LinearLayout mJie;
    LinearLayout mSong;
    /**
     * Set to 0 while radiobutton_jie is checked and to 1 while radiobutton_song is checked; only
     * the radio group listener changes it.
     */
    int type = 0;

    RadioGroup mRadioGroup;

    RelativeLayout mLayoutJieAirplaneNo;
    RelativeLayout mLayoutSongAirplaneNo;

    TextView mJieAirplaneNo;
    TextView mSongAirplaneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mJie = (LinearLayout) findViewById(R.id.jie);
        mSong = (LinearLayout) findViewById(R.id.song);
        mRadioGroup = (RadioGroup)findViewById(R.id.fragment_tab_rg);
        // Checked ids other than the two radio buttons leave both panels and type as they were.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton_jie){
                    mJie.setVisibility(View.VISIBLE);
                    mSong.setVisibility(View.GONE);
                    type = 0;
                }else if(checkedId == R.id.radiobutton_song){
                    mJie.setVisibility(View.GONE);
                    mSong.setVisibility(View.VISIBLE);
                    type =1;
                }
            }
        });
        ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
        mLayoutJieAirplaneNo = (RelativeLayout) findViewById(R.id.layout_choose_airplane);
        mLayoutSongAirplaneNo = (RelativeLayout) findViewById(R.id.layout_choose_airplane_song);
        mJieAirplaneNo = (TextView) findViewById(R.id.air_plane_id_value);
        mSongAirplaneNo = (TextView) findViewById(R.id.air_plane_id_song_value);
        mLayoutJieAirplaneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The first row sends airtype "1" with request 1111; the second row sends "2" with
                // 2222.
                bundle.putString("airtype","1" );
                Intent intent = new Intent(PickUpActivity.this, ChooseAirplaneActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,1111);
            }
        });
        mLayoutSongAirplaneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("airtype","2" );
                Intent intent = new Intent(PickUpActivity.this, ChooseAirplaneActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,2222);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing. On RESULT_OK, data is dereferenced without a
        // check, so the picker has to finish with an Intent.
        if(resultCode == Activity.RESULT_OK){
            String info = data.getStringExtra("info");
            // Any request code other than 1111 fills the second field. 2222 goes there, and so
            // would any other code.
            if(requestCode == 1111){
                mJieAirplaneNo.setText(info);
            }else{
                mSongAirplaneNo.setText(info);
            }
        }
    }
}
