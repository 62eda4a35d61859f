package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Luminosity blend filter (see GPUImageTwoInputFilter). */
public class GPUImageLuminosityBlendFilter extends GPUImageTwoInputFilter {
}
