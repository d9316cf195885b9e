/*
 * Backs a slideshow of promo images: each list entry is cast to Promo and its image loaded into
 * the single ImageView of a row inflated from item_slideshow, with that view kept in an
 * ImageViewHolder tag for reuse.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Promo;

import java.util.List;

public class ProductImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public, so callers reach the same list the adapter reads; a change to it shows on the next
     * getView or after notifyDataSetChanged.
     */
    public List images;

    public ProductImageAdapter(Context context, List images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageViewHolder holder;

        Promo promo = (Promo) getItem(position);

        if (view == null) {
            holder = new ImageViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_slideshow, null);

            holder.image = view.findViewById(R.id.promo);

            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        // Loaded on every bind, new or recycled, so a reused row shows its new promo's image.
        AppUtils.loadImage(holder.image, promo.getImage());

        return view;
    }

    static class ImageViewHolder {
        ImageView image;
    }
}
