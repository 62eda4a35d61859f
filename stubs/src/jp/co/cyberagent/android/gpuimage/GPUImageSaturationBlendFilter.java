package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Saturation blend filter (see GPUImageTwoInputFilter). */
public class GPUImageSaturationBlendFilter extends GPUImageTwoInputFilter {
}
