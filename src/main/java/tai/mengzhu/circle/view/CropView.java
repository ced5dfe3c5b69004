/*
 * Draws a grey track between two margins one handle wide, a translucent blue band over the chosen
 * window, and solid blue handles just outside its edges, and lets a touch drag either handle.
 * setListener must come first: it sets the duration and opens the window over all of it, and
 * touches are ignored while the duration is not positive. x and time convert between milliseconds
 * and pixels, and every move or lift clamps the dragged edge and reports the window.
 */
package tai.mengzhu.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop window over a duration: the user drags its start and end handles; each move reports
 * the window in milliseconds.
 */
public class CropView extends View {

    public interface Listener {
        void onUpdateTime(int start, int end);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handle;
    private Listener listener;
    private int duration;
    private int start;
    private int end;
    /** The handle being dragged: 0 none, 1 start, 2 end. */
    private int dragging;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle width is 16dp, turned into pixels.
        handle = 16 * getResources().getDisplayMetrics().density;
    }

    /** Sets the duration in milliseconds and opens the window over all of it. */
    public void setListener(int duration, Listener listener) {
        this.duration = duration;
        this.listener = listener;
        start = 0;
        end = duration;
        refreshView();
    }

    public void refreshView() {
        invalidate();
    }

    /** The x of a time, between the two handle widths at the sides. */
    private float x(int time) {
        // Example: width 1000, handle 40 and duration 3000 put time 1500 at 40 + 920 * 1500 / 3000
        // = 500.
        return duration <= 0 ? handle : handle + (getWidth() - 2 * handle) * time / duration;
    }

    private int time(float x) {
        float track = getWidth() - 2 * handle;
        return track <= 0 ? 0 : Math.round((x - handle) * duration / track);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(handle, 0, getWidth() - handle, getHeight(), paint);
        paint.setColor(Color.parseColor("#663F8CFF"));
        canvas.drawRect(x(start), 0, x(end), getHeight(), paint);
        paint.setColor(Color.parseColor("#3F8CFF"));
        // The start handle sits left of x(start) and the end handle right of x(end), so the band
        // between them covers exactly the window.
        canvas.drawRect(x(start) - handle, 0, x(start), getHeight(), paint);
        canvas.drawRect(x(end), 0, x(end) + handle, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0) return false;
        float ex = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // These are distances from the touch to each handle's centre. A touch more than
                // two handle widths from both grabs nothing, and a tie goes to the start handle.
                float toStart = Math.abs(ex - (x(start) - handle / 2));
                float toEnd = Math.abs(ex - (x(end) + handle / 2));
                dragging = Math.min(toStart, toEnd) > 2 * handle ? 0 : toStart <= toEnd ? 1 : 2;
                return dragging != 0;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragging == 1) {
                    // The finger is on the handle's centre, half a handle left of x(start), so
                    // half a handle is added back before converting; start stays within [0, end].
                    start = Math.max(0, Math.min(end, time(ex + handle / 2)));
                } else if (dragging == 2) {
                    end = Math.max(start, Math.min(duration, time(ex - handle / 2)));
                }
                if (dragging != 0 && listener != null) {
                    listener.onUpdateTime(start, end);
                }
                // A lift ends the drag only after its final position has been applied and
                // reported.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) dragging = 0;
                invalidate();
                return true;
            default:
                // Any other action, such as a cancel, drops the drag.
                dragging = 0;
                return true;
        }
    }
}
