/*
 * Only stores the saturation; the library also passes each new value to its shader.
 */
package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's saturation filter: keeps its saturation. */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}
