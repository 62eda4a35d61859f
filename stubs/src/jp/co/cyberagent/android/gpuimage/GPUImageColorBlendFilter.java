package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Color blend filter (see GPUImageTwoInputFilter). */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}
