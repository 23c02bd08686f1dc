/*
 * Stand-in for the MMD library's motion playback (the library is not served): moves the frame on at
 * 30 frames a second in steps of the accuracy, and poses the bones from the motion's key frames.
 * With auto play on it wraps at the last frame; with it off it stops there.
 */
package projectkyoto.jme3.mmd.c;

import com.jme3.animation.Bone;
import com.jme3.animation.Skeleton;
import com.jme3.math.Transform;
import com.jme3.math.Vector3f;

import java.util.Map;
import java.util.TreeMap;

import projectkyoto.a.a.ad;
import projectkyoto.jme3.mmd.b.c_2;

public class d_2 {

    private final Skeleton skeleton;
    private final ad motion;
    private final c_2 engine;
    private volatile boolean autoPlay;
    private volatile float accuracy = 1f / 60f;
    private volatile float frame;
    private float pendingTime;

    d_2(Skeleton skeleton, ad motion, c_2 engine) {
        this.skeleton = skeleton;
        this.motion = motion;
        this.engine = engine;
    }

    public void a(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Seconds a step. */
    public void b(float accuracy) {
        this.accuracy = accuracy;
    }

    public synchronized void a(int frame) {
        this.frame = Math.max(0, Math.min(frame, h()));
    }

    public int f() {
        return (int) frame;
    }

    public int h() {
        return motion == null ? 0 : motion.lastFrame;
    }

    public c_2 i() {
        return engine;
    }

    void step(float tpf) {
        float next;
        synchronized (this) {
            next = frame;
            for (pendingTime += tpf; pendingTime >= accuracy; pendingTime -= accuracy)
                next += 30 * accuracy;
            int last = h();
            if (next > last)
                next = autoPlay && last > 0 ? next % last : last;
            frame = next;
        }
        if (motion == null)
            return;
        Transform pose = new Transform();
        for (Map.Entry<String, TreeMap<Integer, Transform>> keys : motion.keyFrames.entrySet()) {
            Bone bone = skeleton.getBone(keys.getKey());
            if (bone == null)
                continue;
            Map.Entry<Integer, Transform> before = keys.getValue().floorEntry((int) next);
            Map.Entry<Integer, Transform> after = keys.getValue().ceilingEntry((int) next + 1);
            if (before == null)
                before = after;
            if (after == null)
                after = before;
            float span = after.getKey() - before.getKey();
            pose.interpolateTransforms(before.getValue(), after.getValue(),
                    span == 0 ? 0 : (next - before.getKey()) / span);
            bone.setUserTransforms(pose.getTranslation(), pose.getRotation(), Vector3f.UNIT_XYZ);
        }
        skeleton.updateWorldVectors();
    }
}
