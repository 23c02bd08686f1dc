/*
 * Stand-in for the MMD library's edge (outline) filter (the library is not served): it draws with
 * GL, which the stand-in host does not have, so as a scene processor it does nothing.
 */
package projectkyoto.jme3.mmd;

import com.jme3.post.SceneProcessor;
import com.jme3.profile.AppProfiler;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.texture.FrameBuffer;

public class b_2 implements SceneProcessor {

    private boolean initialized;

    @Override
    public void initialize(RenderManager rm, ViewPort vp) {
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void cleanup() {
        initialized = false;
    }

    @Override
    public void reshape(ViewPort vp, int w, int h) {
    }

    @Override
    public void preFrame(float tpf) {
    }

    @Override
    public void postQueue(RenderQueue rq) {
    }

    @Override
    public void postFrame(FrameBuffer out) {
    }

    @Override
    public void setProfiler(AppProfiler profiler) {
    }
}
