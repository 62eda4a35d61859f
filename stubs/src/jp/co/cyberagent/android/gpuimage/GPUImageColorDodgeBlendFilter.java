package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's ColorDodge blend filter (see GPUImageTwoInputFilter). */
public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
