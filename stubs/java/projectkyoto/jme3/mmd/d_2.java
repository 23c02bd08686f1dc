/*
 * Stand-in for the MMD library's PMD loader (the library is not served): reads the header, name,
 * vertices, faces, the first material's colour and the bones, and gives one solid, software-skinned
 * mesh. Textures, morphs and physics are not read.
 */
package projectkyoto.jme3.mmd;

import com.jme3.animation.Bone;
import com.jme3.animation.Skeleton;
import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import projectkyoto.a.a.ac;
import projectkyoto.a.a.c_2;

public class d_2 implements AssetLoader {

    static final Charset SHIFT_JIS = Charset.forName("Shift_JIS");

    @Override
    public Object load(AssetInfo info) throws IOException {
        ByteBuffer in = read(info);
        String file = info.getKey().getName();
        if (in.remaining() < 283 || in.get() != 'P' || in.get() != 'm' || in.get() != 'd')
            throw new ac("Not a PMD model: " + file);
        try {
            in.position(7);
            String name;
            try {
                name = SHIFT_JIS.newDecoder().decode(ByteBuffer.wrap(bytes(in, 20))).toString();
            } catch (CharacterCodingException e) {
                throw new c_2("Unreadable model name in " + file);
            }
            in.position(283);
            int vertexCount = in.getInt();
            float[] positions = new float[vertexCount * 3];
            short[] vertexBones = new short[vertexCount * 2];
            float[] weights = new float[vertexCount];
            for (int v = 0; v < vertexCount; v++) {
                in.asFloatBuffer().get(positions, v * 3, 3);
                in.position(in.position() + 32); // position, normal, uv
                vertexBones[v * 2] = in.getShort();
                vertexBones[v * 2 + 1] = in.getShort();
                weights[v] = in.get() / 100f;
                in.get(); // edge flag
            }
            short[] indices = new short[in.getInt()];
            in.asShortBuffer().get(indices);
            in.position(in.position() + indices.length * 2);
            int materialCount = in.getInt();
            ColorRGBA color = materialCount > 0
                    ? new ColorRGBA(in.getFloat(in.position()), in.getFloat(in.position() + 4),
                            in.getFloat(in.position() + 8), in.getFloat(in.position() + 12))
                    : ColorRGBA.White;
            in.position(in.position() + materialCount * 70);
            Bone[] bones = new Bone[in.getShort() & 0xffff];
            int[] parents = new int[bones.length];
            Vector3f[] origins = new Vector3f[bones.length];
            for (int i = 0; i < bones.length; i++) {
                bones[i] = new Bone(text(in, 20));
                parents[i] = in.getShort() & 0xffff;
                in.position(in.position() + 5); // tail, type, IK parent
                origins[i] = new Vector3f(in.getFloat(), in.getFloat(), in.getFloat());
            }
            for (int i = 0; i < bones.length; i++) {
                boolean child = parents[i] < bones.length;
                if (child)
                    bones[parents[i]].addChild(bones[i]);
                Vector3f local = child ? origins[i].subtract(origins[parents[i]]) : origins[i];
                bones[i].setBindTransforms(local, Quaternion.IDENTITY, Vector3f.UNIT_XYZ);
            }
            Mesh mesh = new Mesh();
            mesh.setBuffer(VertexBuffer.Type.Position, 3, positions.clone());
            mesh.setBuffer(VertexBuffer.Type.Index, 3, indices);
            mesh.updateBound();
            Geometry geometry = new Geometry(name, mesh);
            Material material = new Material(info.getManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", color);
            geometry.setMaterial(material);
            return new g(name, geometry, new Skeleton(bones), positions, vertexBones, weights);
        } catch (BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new ac("Truncated PMD model: " + file);
        }
    }

    static ByteBuffer read(AssetInfo info) throws IOException {
        try (InputStream in = info.openStream()) {
            return ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    /** A name field: its bytes up to the first zero. */
    static byte[] bytes(ByteBuffer in, int length) {
        byte[] field = new byte[length];
        in.get(field);
        int end = 0;
        while (end < length && field[end] != 0)
            end++;
        return java.util.Arrays.copyOf(field, end);
    }

    static String text(ByteBuffer in, int length) {
        return new String(bytes(in, length), SHIFT_JIS);
    }
}
