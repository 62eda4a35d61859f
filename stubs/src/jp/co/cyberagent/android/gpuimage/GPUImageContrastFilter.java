/*
 * Only stores the contrast; the library also passes each new value to its shader.
 */
package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's contrast filter: keeps its contrast. */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
