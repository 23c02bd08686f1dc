/*
 * Stand-in for a phone's GPU (there is no GL under Robolectric): a Robolectric shadow of GLES20,
 * listed in robolectric.properties, that answers the limits a mid-range phone reports.
 */
package stubs;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class PhoneGLES20Shadow extends ShadowGLES20 {

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        // Other pnames leave params unwritten here, where real GLES20 fills every valid query.
        if (pname == GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS)
            params.put(params.position(), 256);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_RENDERER ? "Adreno (TM) 610" : "";
    }
}
