package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Difference blend filter (see GPUImageTwoInputFilter). */
public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
}
