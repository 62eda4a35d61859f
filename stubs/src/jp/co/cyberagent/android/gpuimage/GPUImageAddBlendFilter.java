package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Add blend filter (see GPUImageTwoInputFilter). */
public class GPUImageAddBlendFilter extends GPUImageTwoInputFilter {
}
