/*
 * Only stores the brightness; the library also passes each new value to its OpenGL shader.
 */
package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's brightness filter: keeps its brightness. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
