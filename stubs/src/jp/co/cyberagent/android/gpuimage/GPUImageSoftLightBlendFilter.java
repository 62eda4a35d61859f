package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's SoftLight blend filter (see GPUImageTwoInputFilter). */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
}
