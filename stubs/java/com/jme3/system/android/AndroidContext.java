/*
 * Stand-in for jME's Android context (jme3-android is not served): there is no GL, so it renders
 * nothing (NullRenderer). The app's initialize() and then update() about 60 times a second run on
 * the main thread. Its view turns a one-finger tap into the left mouse button and a two-finger
 * pinch into SCALE_MOVE / SCALE_END touch events.
 */
package com.jme3.system.android;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jme3.input.MouseInput;
import com.jme3.input.RawInputListener;
import com.jme3.input.TouchInput;
import com.jme3.input.event.InputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.system.NanoTimer;
import com.jme3.system.NullContext;
import com.jme3.system.NullRenderer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AndroidContext extends NullContext {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Touches touches = new Touches();
    private View view;
    private float pinchSpan;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            listener.update();
            handler.postDelayed(this, 16);
        }
    };

    @Override
    public void create(boolean waitFor) {
        timer = new NanoTimer();
        renderer = new NullRenderer();
        view = new View(JmeAndroidSystem.getActivity()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return touch(event);
            }
        };
        created.set(true);
        handler.post(() -> listener.initialize());
        resume();
    }

    /** The view that shows the scene. */
    public View getView() {
        return view;
    }

    /** Stops the frames until resume(). */
    public void pause() {
        handler.removeCallbacks(frame);
    }

    public void resume() {
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    public void destroy(boolean waitFor) {
        pause();
        if (created.getAndSet(false))
            listener.destroy();
    }

    @Override
    public TouchInput getTouchInput() {
        return touches;
    }

    private boolean touch(MotionEvent event) {
        int x = (int) event.getX(), y = view.getHeight() - (int) event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
            touches.events.add(new MouseButtonEvent(MouseInput.BUTTON_LEFT,
                    event.getActionMasked() == MotionEvent.ACTION_DOWN, x, y));
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            pinchSpan = span(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() > 1 && pinchSpan > 0) {
                float span = span(event);
                scale(TouchEvent.Type.SCALE_MOVE, x, y, span / pinchSpan);
                pinchSpan = span;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            scale(TouchEvent.Type.SCALE_END, x, y, 1f);
            pinchSpan = 0;
            break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void scale(TouchEvent.Type type, int x, int y, float factor) {
        TouchEvent event = new TouchEvent(type, x, y, 0, 0);
        event.setScaleFactor(factor);
        touches.events.add(event);
    }

    /** Hands the view's events to the input manager while it updates its devices. */
    static class Touches implements TouchInput {
        final Queue<InputEvent> events = new ConcurrentLinkedQueue<>();
        private RawInputListener listener;

        @Override
        public void update() {
            for (InputEvent event; (event = events.poll()) != null;) {
                if (event instanceof TouchEvent)
                    listener.onTouchEvent((TouchEvent) event);
                else
                    listener.onMouseButtonEvent((MouseButtonEvent) event);
            }
        }

        @Override
        public void setInputListener(RawInputListener listener) {
            this.listener = listener;
        }

        @Override
        public void initialize() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public long getInputTimeNanos() {
            return System.nanoTime();
        }

        @Override
        public void setSimulateMouse(boolean simulate) {
        }

        @Override
        public boolean isSimulateMouse() {
            return false;
        }

        @Override
        public void setSimulateKeyboard(boolean simulate) {
        }

        @Override
        public boolean isSimulateKeyboard() {
            return false;
        }

        @Override
        public void setOmitHistoricEvents(boolean omit) {
        }
    }
}
