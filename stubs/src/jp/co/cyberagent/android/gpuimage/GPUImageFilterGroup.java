package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for GPUImage's filter chain: keeps its filters in the order added (null is skipped). */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
