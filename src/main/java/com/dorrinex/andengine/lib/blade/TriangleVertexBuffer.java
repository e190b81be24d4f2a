/*
 * Holds the coordinates of one triangle for hardware upload. update copies elements 0 to 5 of the
 * given array into the int backing store, writes them into the float buffer from the start,
 * rewinds, and flags the buffer for re-upload. The method is synchronized, so two update calls on
 * the same buffer cannot interleave.
 */
package com.dorrinex.andengine.lib.blade;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class TriangleVertexBuffer extends VertexBuffer {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int VERTICES_PER_TRIANGLE = 3; 

	// ===========================================================
	// Constructors
	// ===========================================================

	public TriangleVertexBuffer(final int pDrawType) {
		// Capacity is three vertices times two coordinates, six floats.
		super(VERTICES_PER_TRIANGLE * 2, pDrawType, true); 
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public synchronized void update(float[] vertices) {

		int[] bufferData = this.mBufferData;

		// Raw int bits keep each float's exact bit pattern, so the int put stores the same values;
		// elements past index 5 are ignored.
		bufferData[0] = Float.floatToRawIntBits(vertices[0]);
		bufferData[1] = Float.floatToRawIntBits(vertices[1]);

		bufferData[2] = Float.floatToRawIntBits(vertices[2]);
		bufferData[3] = Float.floatToRawIntBits(vertices[3]);

		bufferData[4] = Float.floatToRawIntBits(vertices[4]);
		bufferData[5] = Float.floatToRawIntBits(vertices[5]);

		final FastFloatBuffer buffer = this.getFloatBuffer();
		buffer.position(0);
		buffer.put(bufferData);
		// Rewinds so the buffer is read from the first coordinate.
		buffer.position(0);

		// Marks the buffer for upload to the GPU the next time it is used.
		super.setHardwareBufferNeedsUpdate();
	}

}
