package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's Overlay blend filter (see GPUImageTwoInputFilter). */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}
