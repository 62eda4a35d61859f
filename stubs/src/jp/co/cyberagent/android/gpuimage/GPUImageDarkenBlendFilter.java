package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Darken blend filter (see GPUImageTwoInputFilter). */
public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {
}
