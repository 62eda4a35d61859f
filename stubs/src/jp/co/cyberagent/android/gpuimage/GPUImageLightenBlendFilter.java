package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Lighten blend filter (see GPUImageTwoInputFilter). */
public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}
