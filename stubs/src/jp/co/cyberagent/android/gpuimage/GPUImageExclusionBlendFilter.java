package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Exclusion blend filter (see GPUImageTwoInputFilter). */
public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}
