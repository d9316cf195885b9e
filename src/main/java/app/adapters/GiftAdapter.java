/*
 * Backs a list of gift rows, each showing a gift image, its point cost and a button that opens a
 * confirmation dialog. getView reuses rows through GiftViewHolder, sizes the image frame from the
 * display, colors the first three positions, then loads the image and the title. Confirming the
 * dialog passes the gift and its list position to the GiftSelectionListener given at construction,
 * while declining only closes the dialog. The Context must be an Activity, because getView casts
 * it to read display metrics, and each gift's points must parse as a double.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.GiftSelectionListener;
import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.Utils.RoundFrameLayoutNormal20;
import com.quadadex.customer.fragments.GiftFragment;
import com.quadadex.customer.models.Gift;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list read by position; getView casts each entry to Gift.
     */
    private List gifts;
    private GiftFragment fragment;
    private String label;
    private Context context;
    /**
     * Called only from the dialog's positive button and may be null, in which case confirming does
     * nothing beyond closing the dialog.
     */
    private GiftSelectionListener listener;
    private int screenWidth;
    private int itemHeight;

    public GiftAdapter(Context context, List gifts, String label, GiftFragment fragment,
                       GiftSelectionListener listener) {
        this.gifts = gifts;
        this.fragment = fragment;
        this.label = label;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // The display size is read once, when the adapter is built; itemHeight is a quarter of the
        // height in pixels, so a 1920 px tall display gives 480.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.itemHeight = (int) (display.getHeight() / 4.0);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final Gift gift = (Gift) getItem(position);
        GiftViewHolder holder;
        // The first use of a row inflates the layout and caches its views in a holder stored as
        // the view's tag; later calls with a recycled view read the holder back instead of looking
        // the views up again.
        if (v == null) {
            holder = new GiftViewHolder();
            v = inflater.inflate(R.layout.list_row_gift, null);
            holder.image = v.findViewById(R.id.image);
            holder.title = v.findViewById(R.id.title);
            holder.button = v.findViewById(R.id.btn_availgift);
            holder.frame = v.findViewById(R.id.frame);
            v.setTag(holder);
        } else {
            holder = (GiftViewHolder) v.getTag();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The frame side is a fifth of the screen height in pixels, set as both width and height
        // so the frame is square; a 1920 px tall screen gives 384 px. It is recomputed on every
        // bind.
        int width = displayMetrics.heightPixels/5;
        holder.frame.getLayoutParams().width = width;
        holder.frame.getLayoutParams().height = width;

        // position + 1 is at least 1. Position 0 takes goldColor, positions 1 and 2 take
        // colorAccent, and later positions take the row's plain colors, so a recycled row loses
        // its highlight.
        switch (position + 1) {
            case 1:
            case 0:
                holder.title.setTextColor(context.getResources().getColor(R.color.goldColor));
                holder.image.setBorderColor(context.getResources().getColor(R.color.goldColor));
                break;
            case 2:
            case 3:
                holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                break;
            default:
                holder.title.setTextColor(context.getResources().getColor(R.color.textPrimary));
                holder.image.setBorderColor(RoundedDrawable.DEFAULT_BORDER_COLOR);
        }

        // An image load failure is printed, and the row is still filled in and returned.
        try {
            AppUtils.loadImage(holder.image, gift.getGiftImage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Double.parseDouble throws NumberFormatException when points is not numeric, and nothing
        // here catches it.
        holder.title.setText(context.getString(R.string.string_give_points,
                AppUtils.formatCurrency(Double.parseDouble(gift.getPoints()))));
        // A new listener is set on every bind and replaces the one left from the row's previous
        // gift, so the dialog always uses the gift and position captured for this call.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setTitle(context.getString(R.string.string_avail_gift));
                // Both messages are HTML with bold labels and line breaks, rendered by
                // Html.fromHtml. Gift type 1 ends with the redeem question, and any other type
                // ends with the gift question.
                String msg = gift.getGiftType() == 1 ?
                        ("<b>" + context.getString(R.string.string_item) + "</b> " + gift.getTitle() + "<br>"
                                + "<b>" + context.getString(R.string.string_points) + "</b> " + AppUtils.formatCurrency(Double.parseDouble(gift.getPoints())) + "<br>"
                                + "<b>" + context.getString(R.string.string_product_id) + "</b> " + gift.getGiftDesc() + "<br><br>" + context.getString(R.string.string_do_you_want_redeem_gift_detailed)) :
                        ("<b>" + context.getString(R.string.string_item) + "</b> " + gift.getTitle() + "<br>"
                                + "<b>" + context.getString(R.string.string_points) + "</b> " + AppUtils.formatCurrency(Double.parseDouble(gift.getPoints())) + "<br>"
                                + "<b>" + context.getString(R.string.string_product_id) + "</b> " + gift.getGiftDesc() + "<br><br>" + context.getString(R.string.string_do_you_want_gift_detailed));
                b.setMessage(Html.fromHtml(msg));
                b.setPositiveButton(context.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener receives the position captured at bind time along
                                // with the gift itself.
                                if (listener != null) {
                                    listener.onGiftSelected(gift, position);
                                }
                            }
                        });
                b.setNegativeButton(context.getString(R.string.string_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                b.show();
            }
        });

        return v;
    }

    /**
     * Caches the four views looked up once for each inflated row.
     */
    private static class GiftViewHolder {
        com.makeramen.roundedimageview.RoundedImageView image;
        TextView title;
        LinearLayout button;
        RoundFrameLayoutNormal20 frame;
    }
}
