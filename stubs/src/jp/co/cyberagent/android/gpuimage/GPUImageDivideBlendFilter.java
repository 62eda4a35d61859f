package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Divide blend filter (see GPUImageTwoInputFilter). */
public class GPUImageDivideBlendFilter extends GPUImageTwoInputFilter {
}
