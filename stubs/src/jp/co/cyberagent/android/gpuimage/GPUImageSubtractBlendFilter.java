package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Subtract blend filter (see GPUImageTwoInputFilter). */
public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {
}
