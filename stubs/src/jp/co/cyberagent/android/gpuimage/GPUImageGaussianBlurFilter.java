package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Gaussian blur filter: keeps its blur size. */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }
}
