package drabeVan.view;

import java.util.Locale;

/**
 * Surface data for a 3D table view.
 * 
 * <ul>
 *   <li>{@link #SAMPLES_PER_CELL} mesh positions per source cell,</li>
 *   <li>bilinear interpolation between integer cell indices,</li>
 *   <li>indices outside the table are clamped to the border.</li>
 * </ul>
 */
public class Advanced3DSurface
{
    /** Mesh samples per source cell. */
    public static final int SAMPLES_PER_CELL = 6;

    /** One axis (X or Y) of the source table. */
    public static class Axis
    {
        /**
         * The label for index i is min + i * step.
         */
        public final double min;
        public final double step;
        public final String name;
        /** Number of digits for {@link #label(int)}. */
        public final int decimals;

        public Axis(double min, double step, String name, int decimals)
        {
            this.min = min;
            this.step = step;
            this.name = name;
            this.decimals = decimals;
        }

        public String label(int i)
        {
            // Locale.US always uses '.' as the decimal point. A negative decimals value makes the
            // format string invalid.
            return String.format(Locale.US, "%." + decimals + "f", min + i * step);
        }
    }

    // Full table: [row][column].
    private final double[][] values;
    private final Axis x;
    private final Axis y;

    public Advanced3DSurface(double[][] values, Axis x, Axis y)
    {
        // The array is kept as given, so later changes to it show in the surface. rows and columns
        // read values[0], which fails on an empty table.
        this.values = values;
        this.x = x;
        this.y = y;
    }

    public int rows()    { return values.length; }
    public int columns() { return values[0].length; }
    public Axis xAxis()  { return x; }
    public Axis yAxis()  { return y; }

    /**
     * One interval more than columns, because the mesh runs from index -1 to columns. Clamping
     * makes flat ledges one cell wide at each border. With 4 columns: 5 intervals and 31 points.
     */
    public int xIntervals() { return columns() + 1; }
    public int yIntervals() { return rows() + 1; }

    /**
     * Bilinear value at fractional index {@code (px, py)}.
     *
     * <p>Indices outside the table are clamped to the nearest border cell.</p>
     */
    public double valueAt(double px, double py)
    {
        double fx = clamp(px, 0, columns() - 1);
        double fy = clamp(py, 0, rows() - 1);
        // i0 is capped at columns - 2 so that i0 + 1 is still a valid column. At fx = columns - 1
        // this gives ax = 1, which is exactly the last column. With a single column both indices
        // are 0 and ax is 0.
        int i0 = Math.min((int) fx, Math.max(columns() - 2, 0));
        int j0 = Math.min((int) fy, Math.max(rows() - 2, 0));
        int i1 = Math.min(i0 + 1, columns() - 1);
        int j1 = Math.min(j0 + 1, rows() - 1);
        // For example, fx = 2.5 gives i0 = 2 and ax = 0.5.
        double ax = fx - i0;
        double ay = fy - j0;
        double top    = values[j0][i0] * (1 - ax) + values[j0][i1] * ax;
        double bottom = values[j1][i0] * (1 - ax) + values[j1][i1] * ax;
        return top * (1 - ay) + bottom * ay;
    }

    private static double clamp(double v, double min, double max)
    {
        return v < min ? min : (v > max ? max : v);
    }

    // ------------------------------------------------------------------
    // Mesh generation (uses valueAt)
    // ------------------------------------------------------------------

    public int xPoints() { return xIntervals() * SAMPLES_PER_CELL + 1; }
    public int yPoints() { return yIntervals() * SAMPLES_PER_CELL + 1; }

    /**
     * Centered grid of {@code (x, y, z)} triplets.
     *
     * @param xSpan width of the X axis
     * @param zSpan depth of the Y axis
     * @param ySpan height
     * @param maxY  value mapped to {@code ySpan}
     */
    public float[] grid(float xSpan, float zSpan, float ySpan, float maxY)
    {
        int nx = xPoints();
        int ny = yPoints();
        float[] pos = new float[nx * ny * 3];
        int p = 0;
        for (int i = 0; i < nx; i++)
        {
            // Vertex i maps to table index i / SAMPLES_PER_CELL - 1. Column c falls on vertex (c +
            // 1) * SAMPLES_PER_CELL, the same spot xPosition(c) gives.
            double dx = i / (double) SAMPLES_PER_CELL - 1;
            for (int j = 0; j < ny; j++)
            {
                double dy = j / (double) SAMPLES_PER_CELL - 1;
                pos[p++] = -xSpan / 2f + i * xSpan / (nx - 1);
                // A value of 0 maps to -ySpan / 2 and maxY maps to +ySpan / 2. A maxY of 0 gives
                // infinite or NaN heights.
                pos[p++] = (float) valueAt(dx, dy) / maxY * ySpan - ySpan / 2f;
                // z falls as j grows, so row 0 sits at +zSpan / 2.
                pos[p++] = zSpan / 2f - j * zSpan / (ny - 1);
            }
        }
        return pos;
    }

    /** Per-vertex normals from central differences of adjacent grid neighbors. */
    public static float[] normals(float[] pos, int nx, int ny)
    {
        float[] out = new float[pos.length];
        for (int i = 0; i < nx; i++)
            for (int j = 0; j < ny; j++)
            {
                // Neighbours are clamped at the edges, which turns the central difference into a
                // one-sided one there.
                int left  = point(Math.max(i - 1, 0), j, ny);
                int right = point(Math.min(i + 1, nx - 1), j, ny);
                int below = point(i, Math.max(j - 1, 0), ny);
                int above = point(i, Math.min(j + 1, ny - 1), ny);
                float dx = (pos[right + 1] - pos[left + 1])
                        / (pos[right] - pos[left]);
                // The z spacing between above and below is negative, because z falls with j. The
                // sign of dz accounts for this.
                float dz = (pos[above + 1] - pos[below + 1])
                        / (pos[above + 2] - pos[below + 2]);
                int n = point(i, j, ny);
                out[n]     = -dx;
                // This normal is left unnormalised.
                out[n + 1] = 1;
                out[n + 2] = -dz;
            }
        return out;
    }

    private static int point(int i, int j, int ny)
    {
        // The layout is i-major with j inner, the same order grid writes its points in.
        return (i * ny + j) * 3;
    }

    /** Position of column {@code i} along X. */
    public float xPosition(int i, float xSpan) { return -xSpan / 2f + (i + 1) * xSpan / xIntervals(); }
    /** Position of row {@code i} along Y. */
    public float yPosition(int i, float zSpan) { return zSpan / 2f - (i + 1) * zSpan / yIntervals(); }
}
