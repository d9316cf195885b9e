/*
 * Lists questions scored out of 20 on a custom seek bar, one QuestionRating per row. Each bar
 * change is written straight into the item at that row's position and refreshes the row's score
 * text. The SeekBarChangeListener then gets the position and the new whole value.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.SeekBarChangeListener;

import com.quadadex.customer.R;
import com.quadadex.customer.customSeekBar.CustomSeekBar;
import com.quadadex.customer.customSeekBar.OnValueChangedListener;
import com.quadadex.customer.models.QuestionRating;

import java.util.List;

public class QuestionSeekBarAdapter extends BaseAdapter {

  private Context context;
  private List items;
  private SeekBarChangeListener listener;

  public QuestionSeekBarAdapter(Context context, List items, SeekBarChangeListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  /**
   * Returns the live list, whose ratings the bars change as the user moves them.
   */
  public List getItemList() {
    return items;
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
    final SeekBarViewHolder holder;

    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      view = inflater.inflate(R.layout.item_question_seek_bar, null);

      holder = new SeekBarViewHolder();
      holder.title = view.findViewById(R.id.title);
      holder.score = view.findViewById(R.id.score);
      holder.seekBar = view.findViewById(R.id.seekBar);
      holder.row = view.findViewById(R.id.row);

      view.setTag(holder);
    } else {
      holder = (SeekBarViewHolder) view.getTag();
    }

    // Transparent background set on every bind, so a recycled row carries no earlier color.
    holder.row.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    // Score reads rating over a fixed 20, e.g. a rating of 14 shows 14/20.
    holder.score.setText(String.valueOf(((QuestionRating) items.get(position)).getRating() + "/20"));
    holder.title.setText(((QuestionRating) items.get(position)).getQueTitle());
    // The listener is replaced on each bind, so it writes to the item at this row's current
    // position; value.intValue() drops any fraction, e.g. 12.7 is stored as 12.
    holder.seekBar.setOnSeekBarChangeListener(new OnValueChangedListener() {
      @Override
      public void onValueChanged(Number value) {
        ((QuestionRating) getItems(QuestionSeekBarAdapter.this).get(position)).setRating(value.intValue());
        holder.score.setText(String.valueOf(((QuestionRating) getItems(QuestionSeekBarAdapter.this).get(position)).getRating() + "/20"));
        getListener(QuestionSeekBarAdapter.this).onSeekBarChanged(position, value.intValue());
      }
    });
    // The bar shows this item's rating, as the score text does.
    holder.seekBar.setProgress(((QuestionRating) items.get(position)).getRating());

    return view;
  }

  static SeekBarChangeListener getListener(QuestionSeekBarAdapter adapter) {
    return adapter.listener;
  }

  static List getItems(QuestionSeekBarAdapter adapter) {
    return adapter.items;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  static class SeekBarViewHolder {
    TextView title;
    TextView score;
    CustomSeekBar seekBar;
    LinearLayout row;
  }
}
