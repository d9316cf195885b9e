/*
 * Binds Category objects into item_category cells of a RecyclerView. Tapping a cell starts
 * ProductListActivity with the whole Category and the country id from the constructor. The list is
 * raw, so each element is cast to Category at bind time, and any other element type throws
 * ClassCastException there.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadadex.customer.ProductListActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.models.Category;

import java.util.List;

import app.utils.AppUtils;

/**
 * Home strip of categories; keeps the caller's list, so entries appended later show after
 * notifyDataSetChanged.
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.CategoryViewHolder> {
    private Context context;
    private List items;
    private int countryId;

    public CategoryRecyclerAdapter(Context context, List items, int countryId) {
        this.context = context;
        this.items = items;
        this.countryId = countryId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int i) {
        // The cast fails for any element that is not a Category.
        final Category category = (Category) items.get(i);
        holder.name.setText(category.getCategoryName());
        AppUtils.loadImage(holder.image, category.getCategoryImage());
        // The whole cell is clickable, and a new listener per bind makes a recycled holder open
        // its current category.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductListActivity.class);
                // The Category object itself goes into the intent, which compiles only because
                // Category is Serializable or Parcelable.
                intent.putExtra("category", category);
                intent.putExtra("country_id", countryId);
                context.startActivity(intent);
            }
        });
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        /**
         * Both views are looked up once per created holder and reused on every bind.
         */
        CategoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.categoryImage);
            name = view.findViewById(R.id.categoryName);
        }
    }
}
