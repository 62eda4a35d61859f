package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Screen blend filter (see GPUImageTwoInputFilter). */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}
