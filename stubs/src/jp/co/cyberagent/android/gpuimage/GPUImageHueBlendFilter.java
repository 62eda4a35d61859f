package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Hue blend filter (see GPUImageTwoInputFilter). */
public class GPUImageHueBlendFilter extends GPUImageTwoInputFilter {
}
