/** Stand-in for MultiType 3.x (not in the offline repository): MultiTypeAdapter, a list of mixed items, each shown by the binder registered for its class. */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks each item's binder by exact class first, then by superclass; a class registered twice
 * keeps its first binder, where MultiType 3.x replaces it, and a miss throws
 * IllegalStateException, not BinderNotFoundException.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder> binders = new ArrayList<>();
    private List<?> items = Collections.emptyList();

    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        classes.add(clazz);
        binders.add(binder);
    }

    /** The adapter keeps this list itself: later changes to it show after a notify call. */
    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    public @NonNull List<?> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> c = items.get(position).getClass();
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i) == c) return i;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(c)) return i;
        }
        throw new IllegalStateException("no binder registered for " + c.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        binders.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
