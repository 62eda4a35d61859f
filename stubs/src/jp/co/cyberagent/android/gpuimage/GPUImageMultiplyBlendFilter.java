package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Multiply blend filter (see GPUImageTwoInputFilter). */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
}
