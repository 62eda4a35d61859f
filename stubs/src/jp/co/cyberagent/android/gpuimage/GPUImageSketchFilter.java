package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's sketch filter (no values). */
public class GPUImageSketchFilter extends GPUImageFilter {
}
