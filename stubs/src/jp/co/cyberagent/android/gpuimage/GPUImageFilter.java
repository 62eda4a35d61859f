package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's filter base class: with no OpenGL here a filter renders nothing; its
 * subclasses keep the values they are given, so the app's choice of filter and value is visible.
 */
public class GPUImageFilter {
}
