/*
 * Only stores the centre, colour, start and end; the library also passes them to its vignette
 * shader.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in for GPUImage's vignette filter: keeps its centre, colour, start and end. */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF center;
    private float[] color;
    private float start;
    private float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public void setVignetteStart(float start) {
        this.start = start;
    }

    public float getVignetteStart() {
        return start;
    }

    public float getVignetteEnd() {
        return end;
    }
}
