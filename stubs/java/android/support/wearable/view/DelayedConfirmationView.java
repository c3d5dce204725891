// Stand-in for the Wearable Support library (android.support.wearable.view.DelayedConfirmationView):
// an image with a countdown. start() runs the timer; when it runs out the listener hears
// onTimerFinished, a tap while it runs gives onTimerSelected; reset() stops it.
package android.support.wearable.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws no countdown, unlike the library's view, which sweeps a progress ring round the image
 * while the timer runs; here only the set image shows.
 */
public class DelayedConfirmationView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DelayedConfirmationListener listener;
    private long totalTimeMs;
    private boolean running;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (listener != null) {
                listener.onTimerFinished(DelayedConfirmationView.this);
            }
        }
    };

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimerSelected(DelayedConfirmationView.this);
                }
            }
        });
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    public void start() {
        handler.removeCallbacks(finish);
        running = true;
        handler.postDelayed(finish, totalTimeMs);
    }

    public void reset() {
        handler.removeCallbacks(finish);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }
}
