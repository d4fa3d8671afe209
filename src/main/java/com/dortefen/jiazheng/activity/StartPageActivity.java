/*
 * Shows a full-screen start image with a skip label counting down seconds, then opens the main tab
 * screen. A daemon Timer posts an empty message each second, and the main-thread handler lowers
 * the count, updates the label and leaves the page once the count is 1. Skip, back and the timeout
 * each cancel the timer, open the main screen, recycle the bitmap and finish. The image-click flow
 * does the same through StartPageActivity$2 and its reply listener, which read the package-visible
 * fields.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.StartPageBean;

import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends Activity {

    private int countdown;
    private ImageView imgStartPage;
    private String localImagePath;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With a duration of 3 the label reads 3, then 2 and 1 on the next two ticks. The
            // third tick finds countdown at 1 and leaves, about three seconds in.
            if (countdown != 1) {
                countdown--;
                txtSkip.setText("跳过 " + String.valueOf(countdown) + " S");
            } else {
                timer.cancel();
                jumpToMain();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                finish();
            }
        }
    };
    TextView txtSkip;
    StartPageBean startPageBean;
    Timer timer;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        initData();
        initViews();
        startCountdown();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The start image is read from this fixed path in app files; if it cannot be decoded,
        // decodeFile returns null and the view shows no image.
        localImagePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/startpage.png";
        // Requires a "startPageBean" extra; its duration becomes the number of one-second ticks
        // counted down.
        startPageBean = (StartPageBean) bundle.getSerializable("startPageBean");
        countdown = startPageBean.getDuration();
    }

    private void initViews() {
        imgStartPage = (ImageView) findViewById(R.id.start_page_img);
        imgStartPage.setOnClickListener(new StartPageActivity$2(this));
        txtSkip = (TextView) findViewById(R.id.start_skip_txt);
        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                jumpToMain();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                finish();
            }
        });
    }

    private void startCountdown() {
        bitmap = BitmapFactory.decodeFile(localImagePath);
        imgStartPage.setImageBitmap(bitmap);
        txtSkip.setText("跳过 " + String.valueOf(countdown) + " S");
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        timer = new Timer(true);
        // First tick after one second, then one every second; the timer thread is a daemon, so it
        // does not keep the process alive.
        timer.schedule(task, 1000, 1000);//延时1000ms后执行，1000ms执行一次
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        // Drops any tick already queued, so no stale message lowers the count while the page is
        // stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A cancelled Timer cannot be rescheduled, so a new one is made; countdown is not reset,
        // so the label resumes where it stopped.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendMessage(new Message());
            }
        }, 1000, 1000);
    }

    final void jumpToMain() {
        Intent intent = new Intent();
        intent.setClass(StartPageActivity.this, FragmentTabPager.class);
        // CLEAR_TOP with SINGLE_TOP reuses a FragmentTabPager already in the task and clears the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                timer.cancel();
                jumpToMain();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
