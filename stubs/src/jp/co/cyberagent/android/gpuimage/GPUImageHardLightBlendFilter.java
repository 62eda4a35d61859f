package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's HardLight blend filter (see GPUImageTwoInputFilter). */
public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
}
