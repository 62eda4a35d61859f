package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Dissolve blend filter (see GPUImageTwoInputFilter). */
public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {
}
