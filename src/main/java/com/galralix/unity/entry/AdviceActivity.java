package com.galralix.unity.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_advice);

        TextView adviceTxt = findViewById(R.id.adviceTxt);
        TextView copyrightTxt = findViewById(R.id.copyrightTxt);

        String advice = "健康游戏忠告\n抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防上当受骗。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。";
        adviceTxt.setText(advice);

        Intent intent = getIntent();
        if(intent!=null){
            String text = "游戏著作权人：示例游戏工作室\n登记号：" + intent.getStringExtra("copyright");
            copyrightTxt.setText(text);
            // The image is added only when getBitmap returns a bitmap. It is placed on top of the
            // layout as an extra view, at its natural size, 10 px from the top-left corner.
            Bitmap image = UnityEntryHelper.getBitmap(this, intent.getStringExtra("cadpaPath"));
            if(image!=null){
                ImageView v = new ImageView(this);
                v.setImageBitmap(image);
                ViewGroup.LayoutParams screenLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setX(10);
                v.setY(10);
                addContentView(v, screenLayoutParams);
            }
        }

        Handler handler = new Handler();
        // The delayed call goes to the overridden finish below, so the game opens after 3000 ms.
        handler.postDelayed(new Runnable(){
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * 结束当前页面，并启动主游戏
     */
    public void finish(){
        // Overrides Activity.finish so that every call to finish, including the timer's, first
        // launches the game activity by class name and then closes this one with a fade-out.
        Intent intent = new Intent();
        intent.setClassName(this, "com.galralix.unity.entry.UnityPlayerActivity");
        startActivity(intent);
        overridePendingTransition(0, android.R.anim.fade_out);
        super.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed and ignored, so it cannot end the notice early.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            //skip back action
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
