package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's LinearBurn blend filter (see GPUImageTwoInputFilter). */
public class GPUImageLinearBurnBlendFilter extends GPUImageTwoInputFilter {
}
