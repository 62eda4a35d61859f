package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for GPUImage's tone curve filter: reads a Photoshop curve (.acv) stream (version,
 * curve count, then per curve a point count and (output, input) pairs of 16-bit values 0..255)
 * and keeps its first curve, the RGB composite, as points from 0 to 1. Until then the curve is
 * the identity. An unreadable stream leaves the curve as it was.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] rgbCompositeControlPoints = {new PointF(0f, 0f), new PointF(0.5f, 0.5f), new PointF(1f, 1f)};

    public void setFromCurveFileInputStream(InputStream input) {
        DataInputStream in = new DataInputStream(input);
        try {
            in.readShort();
            int curves = in.readShort();
            if (curves < 1) {
                return;
            }
            PointF[] points = new PointF[in.readShort()];
            for (int i = 0; i < points.length; i++) {
                float y = in.readShort() / 255f;
                points[i] = new PointF(in.readShort() / 255f, y);
            }
            rgbCompositeControlPoints = points;
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PointF[] getRgbCompositeControlPoints() {
        return rgbCompositeControlPoints;
    }
}
