/*
 * Stand-in for the MMD library's model node (the library is not served): one Geometry of the PMD's
 * mesh and a Skeleton of its bones. d() skins the mesh in software to the bones' pose.
 */
package projectkyoto.jme3.mmd;

import com.jme3.animation.Skeleton;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.clone.Cloner;

import java.nio.FloatBuffer;

import projectkyoto.jme3.mmd.c.d_2;

public class g extends Node {

    private Skeleton skeleton;
    private final float[] bindPositions;
    private final short[] vertexBones;
    private final float[] vertexWeights;
    /** The motion playback that the model's control runs. */
    public d_2 playback;

    public g(String name, Geometry geometry, Skeleton skeleton, float[] bindPositions, short[] vertexBones,
            float[] vertexWeights) {
        super(name);
        attachChild(geometry);
        this.skeleton = skeleton;
        this.bindPositions = bindPositions;
        this.vertexBones = vertexBones;
        this.vertexWeights = vertexWeights;
    }

    /** Sets the outline's width, which the stand-in's edge filter does not draw. */
    public void a(float edgeSize) {
    }

    public Skeleton i() {
        return skeleton;
    }

    public d_2 b() {
        return playback;
    }

    /** Moves each vertex with its two bones, by its weight, from the bind pose to the current pose. */
    public void d() {
        Matrix4f[] offsets = skeleton.computeSkinningMatrices();
        Geometry geometry = (Geometry) getChild(0);
        Mesh mesh = geometry.getMesh();
        FloatBuffer positions = mesh.getFloatBuffer(VertexBuffer.Type.Position);
        Vector3f bind = new Vector3f(), first = new Vector3f(), second = new Vector3f();
        for (int v = 0; v < vertexWeights.length; v++) {
            bind.set(bindPositions[v * 3], bindPositions[v * 3 + 1], bindPositions[v * 3 + 2]);
            offsets[vertexBones[v * 2]].mult(bind, first);
            offsets[vertexBones[v * 2 + 1]].mult(bind, second);
            first.interpolateLocal(second, 1 - vertexWeights[v]);
            positions.put(v * 3, first.x).put(v * 3 + 1, first.y).put(v * 3 + 2, first.z);
        }
        mesh.getBuffer(VertexBuffer.Type.Position).setUpdateNeeded();
        geometry.updateModelBound(); // the mesh's bound, then the node's
    }

    /** A clone (the asset cache hands out clones) gets its own skeleton and mesh. */
    @Override
    public void cloneFields(Cloner cloner, Object original) {
        super.cloneFields(cloner, original);
        skeleton = cloner.clone(skeleton);
        Geometry geometry = (Geometry) getChild(0);
        geometry.setMesh(geometry.getMesh().deepClone());
    }
}
