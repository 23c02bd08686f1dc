/*
 * Stand-in for the MMD library's engine (the library is not served): its world. There is no physics,
 * so the world keeps no models and no gravity.
 */
package projectkyoto.jme3.mmd.b;

import com.jme3.math.Vector3f;

import projectkyoto.jme3.mmd.g;

public class c_2 {

    private final World world = new World();

    public World a() {
        return world;
    }

    public static class World {
        /** Takes a model out of the world. */
        public void b(g model) {
        }

        /** The physics space: in the stand-in, the world itself. */
        public World d() {
            return this;
        }

        public void setGravity(Vector3f gravity) {
        }
    }
}
