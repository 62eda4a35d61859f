package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's pixelation filter: keeps its pixel size. */
public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
