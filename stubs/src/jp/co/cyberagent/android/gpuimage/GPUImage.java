package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage, an OpenGL ES filter
 * library; there is no OpenGL under Robolectric): only the scale types GPUImageView takes.
 */
public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }
}
