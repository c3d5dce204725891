// Stand-in for the Wearable Support library (android.support.wearable.activity.ConfirmationActivity):
// shows the message it is started with for a moment, then closes.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;

    private static final long DISPLAY_MS = 1000;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
        // Shows a plain check or cross character where the library plays an animation, and
        // OPEN_ON_PHONE_ANIMATION gets the same check mark as a success.
        String mark = type == FAILURE_ANIMATION ? "\u2717" : "\u2713";
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        text.setText(message != null ? mark + "\n" + message : mark);
        setContentView(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DISPLAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
