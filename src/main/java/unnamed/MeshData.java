package unnamed;

import java.nio.ByteBuffer;

/** A triangle mesh in heap buffers: the vertices as floats (x, y, z each) and the triangles as int indices. */
public class MeshData {

	private final ByteBuffer vertices;
	private final ByteBuffer indices;
	private final int vertexCount;

	public MeshData(float[] vertices, int[] indices) {
		this.vertices = ByteBuffer.allocate(vertices.length * 4);
		this.vertices.asFloatBuffer().put(vertices);
		this.indices = ByteBuffer.allocate(indices.length * 4);
		this.indices.asIntBuffer().put(indices);
		this.vertexCount = vertices.length / 3;
	}

	public ByteBuffer getVertices() {
		return vertices;
	}

	public ByteBuffer getIndices() {
		return indices;
	}

	public int getVertexCount() {
		return vertexCount;
	}
}
