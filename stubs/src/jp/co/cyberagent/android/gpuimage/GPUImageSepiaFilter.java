package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's sepia filter: keeps its intensity. */
public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    public GPUImageSepiaFilter(float intensity) {
        this.intensity = intensity;
    }
}
