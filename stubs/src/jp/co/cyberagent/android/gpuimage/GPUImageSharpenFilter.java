/*
 * Only stores the sharpness; the library also passes each new value to its shader.
 */
package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's sharpen filter: keeps its sharpness. */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public float getSharpness() {
        return sharpness;
    }
}
