/*
 * Runs a stamp-collecting pick game over a list of labels: each row hides its label behind a
 * button, and tapping the button flips it with a two-step rotation to show the label. All rows
 * share remainingStamps, starting at 3, and the selected list of picked labels. After the first
 * pick fetchGameAttend is called. After the third, the picks are compared: putConsumePoint is sent
 * for the label when all three match, and a toast shows when they differ. flippedPositions lets
 * recycled rows show the right side.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProductPickAdapter extends BaseAdapter {

    private List items;
    private List selected;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared by all rows, not per row: three picks in total across the list, after which no button
     * responds.
     */
    int remainingStamps = 3;

    /**
     * Positions of the cards flipped so far, so that a recycled row shows its new card's side.
     */
    private List flippedPositions = new ArrayList();

    public ProductPickAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        this.selected = new ArrayList();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PickViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_collect_stamp, null);

            holder = new PickViewHolder();
            holder.label = view.findViewById(R.id.label);
            holder.button = view.findViewById(R.id.button);
            holder.flipped = false;

            view.setTag(holder);
        } else {
            holder = (PickViewHolder) view.getTag();
        }

        // Each entry of items must be a CharSequence; its text is what gets recorded in selected
        // when picked.
        holder.label.setText((CharSequence) items.get(position));
        // Flip state comes from flippedPositions, so a recycled row takes its new position's side.
        // A flipped row shows the label, with the button gone and turned 90 degrees; an unflipped
        // row shows the button, with the label invisible.
        holder.flipped = flippedPositions.contains(position);
        holder.button.setVisibility(holder.flipped ? View.GONE : View.VISIBLE);
        holder.button.setRotationY(holder.flipped ? 90F : 0.0F);
        holder.label.setVisibility(holder.flipped ? View.VISIBLE : View.INVISIBLE);

        final PickViewHolder pickHolder = holder;

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap counts only on an unflipped card while picks remain, so each card is
                // picked at most once.
                if (!pickHolder.flipped && remainingStamps > 0) {
                    getSelected(ProductPickAdapter.this).add(pickHolder.label.getText().toString());

                    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

                    // Two 500 ms halves: the button turns edge-on from 0 to 90 degrees while
                    // speeding up, and only when that ends is it hidden and the label turned in
                    // from -90 to 0 while slowing down.
                    ObjectAnimator inHide = ObjectAnimator.ofFloat(pickHolder.button, "rotationY", 0.0F, 90F);
                    inHide.setDuration(500);
                    inHide.setInterpolator(accelerateInterpolator);

                    final ObjectAnimator outShow = ObjectAnimator.ofFloat(pickHolder.label, "rotationY", -90F, 0.0F);
                    outShow.setDuration(500);
                    outShow.setInterpolator(decelerateInterpolator);

                    inHide.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            pickHolder.button.setVisibility(View.GONE);
                            outShow.start();
                            pickHolder.label.setVisibility(View.VISIBLE);
                        }
                    });
                    inHide.start();

                    // The count drops at the tap, not when the animation ends, so the checks below
                    // run right away.
                    remainingStamps--;

                    pickHolder.flipped = true;
                    // Stored as a boxed Integer, which contains(position) in getView matches by
                    // value.
                    flippedPositions.add(position);


                    /* All stamps collected */
                    if (remainingStamps == 0) {
                        // Each pick adds one entry and lowers the count by one, so here selected
                        // holds exactly three labels.
                        final String first = (String) getSelected(ProductPickAdapter.this).get(0);
                        boolean consume = false;

                        // consume only when every pick equals the first one
                        for (int k = 1; k < getSelected(ProductPickAdapter.this).size(); k++) {
                            // e.g. A, A, A leaves consume true, while A, A, B sets true at k=1,
                            // then false at k=2 and stops.
                            if (!first.equals(getSelected(ProductPickAdapter.this).get(k))) {
                                consume = false;
                                break;
                            }
                            consume = true;
                        }

                        /* All picks match */
                        if (consume) {
                            try {
                                // The matched label is sent as the consumed point, and the toast
                                // naming it shows only once the response callback runs; JSON or
                                // encoding errors while building the request are printed and no
                                // toast shows.
                                CatalogApi.putConsumePoint(getContext(ProductPickAdapter.this), first, new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object obj) {
                                        AppUtils.showToast(getContext(ProductPickAdapter.this), getContext(ProductPickAdapter.this).getString(R.string.consume_stamp_info, first));
                                    }
                                });
                            } catch (JSONException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        /* Picks differ */
                        } else {
                            AppUtils.showToast(getContext(ProductPickAdapter.this), getContext(ProductPickAdapter.this).getString(R.string.collect_stamp_not_loyal_info));
                        }
                    }

                    /* One stamp collected */
                    if (remainingStamps == 2) {
                        try {
                            // Called once, on the first pick, when the count has gone from 3 to 2;
                            // its response is ignored.
                            CatalogApi.fetchGameAttend(getContext(ProductPickAdapter.this), new ResponseCallback() {
                                @Override
                                public void onResponse(Object obj) {
                                }
                            });
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Static accessors for the anonymous listeners.
     */
    static Context getContext(ProductPickAdapter adapter) {
        return adapter.context;
    }

    static List getSelected(ProductPickAdapter adapter) {
        return adapter.selected;
    }

    static class PickViewHolder {
        TextView label;
        ImageButton button;
        boolean flipped = false;
    }
}
