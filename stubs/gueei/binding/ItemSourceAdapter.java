// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The adapter of a list view bound with itemSource/itemTemplate: its sources one after another, each
 * item shown through its source's template and bound to the item.
 */
class ItemSourceAdapter extends BaseAdapter {
    private final Context context;
    private final List<?>[] sources;
    private final int[] templates;
    private final Map<View, Binder.InflateResult> inflated = new WeakHashMap<View, Binder.InflateResult>();

    ItemSourceAdapter(Context context, int sourceCount, int[] templates) {
        this.context = context;
        this.sources = new List<?>[sourceCount];
        this.templates = templates;
    }

    void setSource(int index, List<?> source) {
        sources[index] = source;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (List<?> source : sources) {
            count += source != null ? source.size() : 0;
        }
        return count;
    }

    /** Index of the source that shows the item at this position. */
    private int sourceOf(int position) {
        for (int i = 0; i < sources.length; i++) {
            int size = sources[i] != null ? sources[i].size() : 0;
            if (position < size) {
                return i;
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Object getItem(int position) {
        int source = sourceOf(position);
        for (int i = 0; i < source; i++) {
            position -= sources[i] != null ? sources[i].size() : 0;
        }
        return sources[source].get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return sources.length;
    }

    @Override
    public int getItemViewType(int position) {
        return sourceOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Binder.InflateResult result = convertView != null ? inflated.get(convertView) : null;
        if (result == null) {
            int source = sourceOf(position);
            result = Binder.inflateView(context, templates[Math.min(source, templates.length - 1)], parent, false);
            inflated.put(result.rootView, result);
        }
        return Binder.bindView(context, result, getItem(position));
    }
}
