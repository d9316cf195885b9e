/*
 * Lays out favorite products as square image tiles in a RecyclerView and opens the product detail
 * screen when a tile is tapped. onCreateViewHolder inflates a tile, and onBindViewHolder hands it
 * to bindProduct. bindProduct loads the image with Glide, sizes the frame from the screen width
 * and installs the click handler. The Context must be an Activity, both for the display metrics
 * cast and for starting the detail screen, which also receives countryId.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadadex.customer.ProductDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.Utils.RoundFrameLayoutNormal15;
import com.quadadex.customer.models.FavoriteProduct;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter {
    public List items;
    Context context;
    private int countryId;
    private LayoutInflater inflater;

    public ProductGridAdapter(Context context, ArrayList items, int countryId) {
        this.context = context;
        this.items = items;
        this.countryId = countryId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the RecyclerView default, so items have no stable ids.
        return super.getItemId(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindProduct((ProductViewHolder) viewHolder, i);
    }

    public FavoriteProduct getProduct(int i) {
        return (FavoriteProduct) this.items.get(i);
    }

    public void bindProduct(ProductViewHolder productViewHolder, int i) {
        FavoriteProduct product = getProduct(i);
        // A failed load shows the placeholder box instead of the product image.
        Glide.with(context).load(product.productImage).error(R.drawable.placeholder_box).into(productViewHolder.image);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // square tiles, three per row
        // Tile side is a third of the screen width minus 75 px. For example, 1080 px wide gives
        // 360, then 285 px.
        int width = displayMetrics.widthPixels/3 - 75;

        productViewHolder.frame.getLayoutParams().width = width;
        productViewHolder.frame.getLayoutParams().height = width;

        // The position is stored on the image view and read back when the image is tapped; the
        // handler then looks up the product in items at that index.
        productViewHolder.image.setTag(i);
        productViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteProduct product = (FavoriteProduct) items.get((Integer) view.getTag());
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The detail screen receives the product id, the product name and the adapter's
                // country id under these three extra keys.
                intent.putExtra("productId", product.productId);
                intent.putExtra("productName", product.productName);
                intent.putExtra("country_id", countryId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot set to false gives the tile layout params
        // from the RecyclerView without adding the tile to it here.
        return new ProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_product, viewGroup, false));
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        RoundFrameLayoutNormal15 frame;
        RoundedImageView image;

        ProductViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.prod_img);
            this.frame = view.findViewById(R.id.frame);
        }
    }
}
