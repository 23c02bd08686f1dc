/*
 * Stand-in for the MMD library's engine (the library is not served): the world that holds the
 * models that controls run, and its gravity. There is no physics.
 */
package projectkyoto.jme3.mmd.b;

import com.jme3.math.Vector3f;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import projectkyoto.jme3.mmd.g;

public class c_2 {

    private final World world = new World();

    public World a() {
        return world;
    }

    public static class World {
        /** The models that controls run. */
        public final Set<g> models = ConcurrentHashMap.newKeySet();
        public final Vector3f gravity = new Vector3f(0, -9.8f, 0);

        /** Takes a model out of the world. */
        public void b(g model) {
            models.remove(model);
        }

        /** The physics space: in the stand-in, the world itself. */
        public World d() {
            return this;
        }

        public void setGravity(Vector3f gravity) {
            this.gravity.set(gravity);
        }
    }
}
