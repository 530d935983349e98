/*
 * Mutable four-component vector of doubles. Components are read and written one at a time through
 * the getX to getW and setX to setW methods, or all at once through set and toArray. Components a
 * constructor does not receive are 0.0; for example, Vector4(2, 3) gives 2, 3, 0, 0.
 */
package unnamed;

public class Vector4 implements SectionConstants
{

    private double[] values = new double[4];

    public Vector4()
    {
        values[0] = 0.0;
        values[1] = 0.0;
        values[2] = 0.0;
        values[3] = 0.0;
    }
    
    public Vector4(double p1,double p2)
    {
        values[0] = p1;
        values[1] = p2;
        values[2] = 0.0;
        values[3] = 0.0;
    }

    /**
     * Goes through the public set method, so a subclass that overrides set also changes how this
     * constructor fills the vector.
     */
    public Vector4(double p1, double p2, double p3, double p4)
    {
        set(p1, p2, p3, p4);
    }

    public void setX(double d)
    {
        values[0] = d;
    }

    public void set(double p1, double p2, double p3, double p4)
    {
        values[0] = p1;
        values[1] = p2;
        values[2] = p3;
        values[3] = p4;
    }

    /**
     * Builds a fresh array on each call, so a caller can change the result without affecting this
     * vector.
     */
    public double[] toArray()
    {
        double result[] = new double[4];
        result[0] = values[0];
        result[1] = values[1];
        result[2] = values[2];
        result[3] = values[3];
        return result;
    }

    public double getX()
    {
        return  values[0];
    }

    public void setY(double d)
    {
        values[1] = d;
    }

    public double getY()
    {
        return values[1];
    }

    public void setZ(double d)
    {
        values[2] = d;
    }

    public double getZ()
    {
        return  values[2];
    }

    public void setW(double d)
    {
        values[3] = d;
    }

    public double getW()
    {
        return  values[3];
    }
}
