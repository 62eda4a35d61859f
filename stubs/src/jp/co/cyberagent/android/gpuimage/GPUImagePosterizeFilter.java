package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's posterize filter: keeps its colour levels. */
public class GPUImagePosterizeFilter extends GPUImageFilter {
    private int colorLevels;

    public GPUImagePosterizeFilter(int colorLevels) {
        this.colorLevels = colorLevels;
    }
}
