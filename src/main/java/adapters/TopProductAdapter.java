/*
 * Shows each Product in a RecyclerView as one image tile and starts ProductDetailActivity when a
 * tile is tapped. The constructor's context, list and country id are kept in fields. The list is
 * read by position at bind time, and the country id goes unchanged into every detail intent.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadadex.customer.ProductDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.models.Product;

import java.util.ArrayList;

/**
 * Top products as image tiles, like ProductGridAdapter but for Product; a tap opens the product.
 */
public class TopProductAdapter extends RecyclerView.Adapter<TopProductAdapter.ProductViewHolder> {
    private Context context;
    /**
     * Only the reference is kept, and getItemCount reads its size on each call, so later list
     * changes show after the adapter is notified.
     */
    private ArrayList<Product> items;
    private int countryId;

    public TopProductAdapter(Context context, ArrayList<Product> items, int countryId) {
        this.context = context;
        this.items = items;
        this.countryId = countryId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView adds the item view itself.
        return new ProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_product, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int i) {
        final Product product = items.get(i);
        // If Glide fails to load the product image, the tile shows placeholder_box instead.
        Glide.with(context).load(product.productImage).error(R.drawable.placeholder_box).into(holder.image);
        // A new listener captures this bind's product, so a recycled holder opens its current
        // product and not the one it first showed.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The extra keys are plain strings, so renaming one here needs the same change
                // wherever they are read.
                intent.putExtra("productId", product.productId);
                intent.putExtra("productName", product.productName);
                intent.putExtra("country_id", countryId);
                context.startActivity(intent);
            }
        });
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ProductViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.prod_img);
        }
    }
}
