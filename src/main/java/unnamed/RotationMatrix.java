package unnamed;

import android.opengl.Matrix;

public class RotationMatrix
{
    // Constants.
    private static final int OFFSET_ZERO = 0;
    /**
     * These offsets slice the scratch array into 4x4 blocks. Calls on one instance must not
     * overlap, since all of them share this scratch array.
     */
    private static final int OFFSET_SECOND = 16;
    private static final int OFFSET_THIRD = 32;

    // Instance fields.
    private float[]matrix = new float[64]; // Holds 4 single 4x4 matrices of 16 elements at a time.


    /**
     * Builds Rz(-heading)·Rx(-pitch)·Ry(roll), with angles in degrees, and writes 16 floats at
     * result[offset].
     */
    public void rotateInverse (float[] result, int offset, float heading, float pitch, float roll)
    {
        Matrix.setRotateM(matrix, OFFSET_ZERO, -heading, 0.0f, 0.0f, 1.0f);
        Matrix.setRotateM(matrix, OFFSET_SECOND, -pitch, 1.0f, 0.0f, 0.0f);
        Matrix.multiplyMM(matrix, OFFSET_THIRD, matrix, OFFSET_ZERO, matrix, OFFSET_SECOND);
        Matrix.setRotateM(matrix, OFFSET_ZERO, roll, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(result, offset, matrix, OFFSET_THIRD, matrix, OFFSET_ZERO);
    }


    /**
     * Builds Ry(-roll)·Rx(pitch)·Rz(heading). The operand order must stay the mirror of
     * rotateInverse for the two to cancel.
     */
    public void rotateForward (float[] result, int offset, float heading, float pitch , float roll)
    {
        android.opengl.Matrix.setRotateM(matrix, OFFSET_ZERO, heading, 0.0f, 0.0f, 1.0f);
        android.opengl.Matrix.setRotateM(matrix, OFFSET_SECOND, pitch, 1.0f, 0.0f, 0.0f);
        android.opengl.Matrix.multiplyMM(matrix, OFFSET_THIRD, matrix, OFFSET_SECOND, matrix, OFFSET_ZERO);
        android.opengl.Matrix.setRotateM(matrix, OFFSET_ZERO, -roll, 0.0f, 1.0f, 0.0f);
        android.opengl.Matrix.multiplyMM(result, offset, matrix, OFFSET_ZERO, matrix, OFFSET_THIRD);
    }
}
