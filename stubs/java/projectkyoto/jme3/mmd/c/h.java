/*
 * Stand-in for the MMD library's model control (the library is not served): each frame it skins
 * the model to the pose last computed, then queues the next step of the motion's playback on the
 * executor. a() waits for that step.
 */
package projectkyoto.jme3.mmd.c;

import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import projectkyoto.a.a.ad;
import projectkyoto.jme3.mmd.b.c_2;
import projectkyoto.jme3.mmd.g;

public class h extends AbstractControl {

    private final ScheduledThreadPoolExecutor executor;
    private final g model;
    private final d_2 playback;
    private Future<?> pending;

    public h(ScheduledThreadPoolExecutor executor, g model, ad motion, c_2 engine) {
        this.executor = executor;
        this.model = model;
        playback = new d_2(model.i(), motion, engine);
        model.playback = playback;
    }

    /** Waits for the step that the control has queued. */
    public synchronized void a() {
        if (pending == null)
            return;
        try {
            pending.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException("motion step failed", e.getCause());
        } finally {
            pending = null;
        }
    }

    /** The model the control runs. */
    public g b() {
        return model;
    }

    @Override
    protected void controlUpdate(float tpf) {
        a();
        model.d();
        synchronized (this) {
            pending = executor.submit(() -> playback.step(tpf));
        }
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }
}
