package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's ColorBurn blend filter (see GPUImageTwoInputFilter). */
public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
}
